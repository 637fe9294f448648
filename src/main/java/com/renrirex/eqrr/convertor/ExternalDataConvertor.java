package com.renrirex.eqrr.convertor;

import com.renrirex.eqrr.fact.IplatRulesEiInfo;

/**
 * 
 * <p>
 * Description:外部数据转换接口
 * </p>
 * 
 */
public interface ExternalDataConvertor {

    /**
     * 
     * <p>
     * Description:将客户提供的外部数据转换成引擎的输入
     * </p>
     * <p>
     * @param inInfo
     * @return
     * </p>
     */
    public IplatRulesEiInfo convertInInfo(IplatRulesEiInfo inInfo);


    /**
     * 
     * <p>
     * Description:将引擎的输出转换成客户提供的外部数据
     * </p>
     * <p>
     * @param inInfo
     * @return
     * </p>
     */
    public IplatRulesEiInfo convertOutInfo(IplatRulesEiInfo inInfo);
}
