/*
 * Converts between the rule-service request/response stubs and an IplatRulesEiInfo. On the way in,
 * the descriptor goes under "rulesetDescriptor", and each input or global parameter is wrapped in
 * a NamedFact row of the "inOutFacts" or "globals" block. On the way back, those same two blocks
 * are read and each row's NamedFact is unwrapped. Both directions rely on the same block names and
 * on the row key "NamedFact".
 */
package com.renrirex.eqrr.convert;

import com.renrirex.eqrr.client.stub.IPlatRulesRuleServiceRequest;
import com.renrirex.eqrr.client.stub.IPlatRulesRuleServiceResponse;
import com.renrirex.eqrr.fact.IplatRulesEiBlock;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.eqrr.fact.NamedFact;
import com.renrirex.eqrr.fact.UntypedBom;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 规则引擎ServiceEiInfo服务调用的转换器
 */
public class IplatRulesEiInfoClientConvertor {

	/**
 * 将规则服务请求转换为 IplatRulesEiInfo
 * @param request 规则服务请求
 * @return IplatRulesEiInfo
*/
public static IplatRulesEiInfo convertRequestToInfo(IPlatRulesRuleServiceRequest request){
		// A null request is rejected before anything is built, so callers never get an empty info.
		if (request==null){
			throw new GenericEqException("输入参数为空");
		}
		
		String ruleServiceDescriptor=request.getRuleServiceDescriptor();
		// A descriptor of only whitespace, such as "  ", trims to length 0 and is rejected like
		// null.
		if (ruleServiceDescriptor==null||ruleServiceDescriptor.trim().length()==0){
			throw new GenericEqException("规则描述为空");
		}
		
		IplatRulesEiInfo inInfo=new IplatRulesEiInfo();
		inInfo.set("rulesetDescriptor",ruleServiceDescriptor);
		
		List<UntypedBom> inBoms=request.getInParameters();
		// The block is added before the null check, so the info always has an "inOutFacts" block,
		// even one with no rows.
		IplatRulesEiBlock inOutFacts=inInfo.addBlock("inOutFacts");
		if (inBoms!=null&&inBoms.size()>0){
			for (int i=0;i<inBoms.size();i++){
				// Each row is a new single-entry map keyed "NamedFact", which is the key
				// convertInfoToReponse reads back.
				Map<String,NamedFact> map=new HashMap<String,NamedFact>();
				NamedFact namedFact=new NamedFact();
				// The id is the list position, so three inputs get ids "0", "1" and "2", and rows
				// keep the list order.
				namedFact.setId(String.valueOf(i));
				namedFact.setUntypedBom(inBoms.get(i));
				map.put("NamedFact", namedFact);
				
				inOutFacts.addRow(map);
				
			}
		}
		
		Map<String,UntypedBom> globalBomMap=request.getGlobalParameters();
		IplatRulesEiBlock globals=inInfo.addBlock("globals");
		if (globalBomMap!=null&&globalBomMap.size()>0){
			// Each global's map key becomes its fact id, which convertInfoToReponse uses as the
			// key when it rebuilds the globals map; row order follows the map's iteration order.
			Set set=globalBomMap.keySet();
			Iterator iter=set.iterator();
			while(iter.hasNext()){
				String key=(String)iter.next();
				Map<String,NamedFact> map=new HashMap<String,NamedFact>();
				NamedFact namedFact=new NamedFact();
				namedFact.setId(key);
				namedFact.setUntypedBom(globalBomMap.get(key));
				map.put("NamedFact", namedFact);
				
				globals.addRow(map);
				
			}
		}
		
		return inInfo;
	}
	
	/**
 * 将 IplatRulesEiInfo 转换为规则服务响应
 * @param response 规则服务返回的信息
 * @return IPlatRulesRuleServiceResponse
*/
public static IPlatRulesRuleServiceResponse convertInfoToReponse(IplatRulesEiInfo response){
		if (response==null){
			// A null info gives a null response rather than an exception, unlike the request
			// direction.
			return null;
		}
		
		
		// Any error code makes this method throw, carrying the error definition and context,
		// before a response object is built.
		if (response.getErrorCode()!=null)throw new GenericEqException(IplatRulesEiInfo.getErrorDef(response),response.getErrorContext());
		
		IPlatRulesRuleServiceResponse result=new IPlatRulesRuleServiceResponse();
		IplatRulesEiBlock reponseInOutFacts=response.getBlock("inOutFacts");
		IplatRulesEiBlock reponseGlobals=response.getBlock("globals");
		List outParameters=null;
		List globalParameters=null;
		if (reponseInOutFacts!=null){
			outParameters=reponseInOutFacts.getRows();
		}
		if (reponseGlobals!=null){
			globalParameters=reponseGlobals.getRows();
		}
		
		// The null test in the loop condition turns a missing block into zero output parameters;
		// rows are read by index from the same block whose row list gave the size.
		for (int i=0;outParameters!=null&&i<outParameters.size();i++){
			Map map=(Map) reponseInOutFacts.getRow(i);
			// Every row must hold a NamedFact under "NamedFact", as written by
			// convertRequestToInfo.
			NamedFact namefact=(NamedFact) map.get("NamedFact");
			UntypedBom outBom=namefact.getUntypedBom();
			
			result.getOutParameters().add(outBom);
		}
		
		for (int i=0;globalParameters!=null&&i<globalParameters.size();i++){
			Map map=(Map) reponseGlobals.getRow(i);
			// Global facts are matched back by id alone, so two rows with the same id leave only
			// the later one in the map.
			NamedFact namefact=(NamedFact) map.get("NamedFact");
			
			//key就用id 
			result.getGlobalParameters().put(namefact.getId(), namefact.getUntypedBom());
		}
		
		//复制信息块中的attr信息
		result.setAttr(response.getAttr());
		
		// The response also carries the info's attr map, set just above.
		return result;
	}

}
