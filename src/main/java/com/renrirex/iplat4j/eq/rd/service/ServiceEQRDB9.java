/*
 * Serves past versions of rule artifacts. query runs the history query, fills each result row's
 * rule group name from the group list of the session's rule application, and then loads the
 * historical custom properties for the artifact and version given in row 0 of "inqu_status" into
 * the output. load fetches one version of an artifact, turns its rule and decision-table content
 * into strings, and returns them together with the vocabulary XML of the session's rule base.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.eqrd.helper.RulePropHelper;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.List;
import java.util.Map;

/**
 * 功能：规则流历史版本类
 */
public class ServiceEQRDB9 extends ServiceEPBase implements ISecurityConstants{
	
	private static final String RULEBASE = "ruleBaseId";
	private static Logger logger =LoggerFactory.getLogger(ServiceEQRDB9.class);
	/**
	 * Assigned in query only; load declares its own local helper.
	 */
	private RuleArtifactHelper helper;
	public EiInfo initLoad(EiInfo inInfo){
		logger.debug("initLoad(EiInfo) - start");
		EiInfo outInfo = super.initLoad(inInfo);
		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}
	
	/**
	 * 查询操作
	 */
	public EiInfo query(EiInfo inInfo){
		String ruleAppId = (String) UserSession.getInSessionProperty("ruleAppId");
		
		TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();
		EiInfo outInfo;
		  outInfo =super.query(inInfo,"teqRdDRuleArtifactHistory.query", tRdDRuleArtifactBean);
		  
		//拼装ruleGroupName
	  	EiBlock block = outInfo.getBlock("result");
  	  	List<TRdDRuleArtifact> list = block.getRows();
  	  	helper = new RuleArtifactHelper();
  	  	// The group list is fetched once and reused for every row.
  	  	List<Map<String,String>> ruleGroupMapList = helper.getRuleGroupMapList(ruleAppId);
  	  	if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++)
			{
				// Rows are handled as maps here, because setRuleGroupName takes a Map.
				Map map = (Map) list.get(i);
				helper.setRuleGroupName(ruleGroupMapList,map);
			}
		}
  	  	//查询规则自定义属性并设置combox
		String ruleArtifactId = inInfo.getString("inqu_status-0-ruleArtifactId");
		String version = inInfo.getString("inqu_status-0-version");
		RulePropHelper rulePropHelper = new RulePropHelper();
		rulePropHelper.queryRuleHisPropAndSetCombox(ruleArtifactId,version,outInfo);
		return outInfo;		
	}	

	public EiInfo load(EiInfo inInfo){
		logger.debug("load rule - start");
		String ruleBaseId  = (String)UserSession.getInSessionProperty(RULEBASE);
		String ruleArtifactId = (String)inInfo.get("ruleArtifactId");
		String version = (String)inInfo.get("version");
		
		logger.debug("ruleArtifactId:" + ruleArtifactId);
		logger.debug("ruleBaseId:" + ruleBaseId);
		logger.debug("version:" + version);
		
		//查询规则
		RuleArtifactHelper helper = new RuleArtifactHelper();
		TRdDRuleArtifact ruleArtifact = helper.getRuleArtifact(ruleArtifactId, version);
		//查询词汇表，规则依赖于词汇表
		String vocXml = VocabularyManager.getInstance().getVocabularyXml(ruleBaseId);
		logger.debug("vocXml:" + vocXml);
		String ruleXml = "";
		String dtXml = "";
		// The rule XML and the dt XML each stay "" when the artifact or its content is null.
		if(ruleArtifact!=null&&ruleArtifact.getContent()!=null&&ruleArtifact.getContent().length>=0){
			ruleXml = EncodingHelper.getString(ruleArtifact.getContent());
		}
		if(ruleArtifact!=null&&ruleArtifact.getDtContent()!=null&&ruleArtifact.getDtContent().length>=0){
			dtXml = EncodingHelper.getString(ruleArtifact.getDtContent());
		}	
		
		//装载规则到返回数据块中
		inInfo.set("vocabulary", vocXml);
		inInfo.set("rule", ruleXml);
		inInfo.set("dt", dtXml);
		inInfo.set("ruleArtifactId",ruleArtifactId);	
		logger.debug("load rule - end");
		return inInfo;
	}
	
}
