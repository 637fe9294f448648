package com.renrirex.eqrd.translator.param;

/**
 * Resolves external parameters by parent entity uuid and variable name.
 */
public interface ExternalParameterSet {
    /**
     * 根据父实体uuid及变量名称获取实际的参数定义
     * 
     * @param pUuid
     *  父实体uuid
     * @param varName
     *  变量名称
     * @return
     *  所引用的参数对象
     */
    ExternalParameter getVariable(String pUuid, String varName);
}
