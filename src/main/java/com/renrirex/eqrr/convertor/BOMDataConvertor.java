package com.renrirex.eqrr.convertor;

import com.renrirex.eqrr.fact.IplatRulesEiInfo;

/**
 * <p>
 * Description:BOM数据转换接口
 * </p>
 * 
 */
public interface BOMDataConvertor {

	/**
	 * 
	 * <p>
	 * Description:把IplatRulesEiInfo中的Un-Typed BOM转换成实际的Typed BOM以进行后续处理
	 * </p>
	 * <p>
	 * @param inInfo
	 * @return
	 * </p>
	 */
	public IplatRulesEiInfo convertEiInfoToBoms(IplatRulesEiInfo inInfo);
	
	/**
	 * 
	 * <p>
	 * Description:将规则执行完毕返回的实际的Typed BOM转换成EiInfo中的Un-Typed BOM
	 * </p>
	 * <p>
	 * @param realResp
	 * @return
	 * </p>
	 */
	public IplatRulesEiInfo convertBomsToEiInfo(IplatRulesEiInfo realResp);
}
