package com.renrirex.eqrd.translator.param;

import org.xml.sax.Attributes;

public interface ParameterType {
    String getTypeName();

    /**
     * 反序列化当前对象
     * 
     * @param attributes
     */
    void deserialize(Attributes attributes);

    /**
     * 反序列化当前参数的值
     * 
     * @param attributes
     * @return 值
     */
    Object deserializeData(Attributes attributes);

    /**
     * 将序列化的当前参数的值转换成完整的对象
     * 
     * @param data
     *        当前参数的值
     * @return 完整的对象
     */
    Object getValue(Object data);

    /**
     * data is the object returned by deserializeData of this same instance; implementations cast
     * it.
     */
    void translate(Object data);
}
