package com.renrirex.eqrd.vocabulary;

/**
 * 这种类型存在于数据库中, 且可以修改, 或运行时动态生成
 * <ul>
 * <li>BOM
 * <li>枚举域
 * </ul>
 */
public interface DynamicType extends TypeBase {
    /**
     * The built-in kind this type belongs to, e.g. Bom or Enumeration.
     */
    StaticType getAbstractType();
}
