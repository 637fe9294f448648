/*
 * Serves the rule history screen. query runs the history statement and adds a rule group name to
 * each result row, using the groups of the session's rule app. It then has RulePropHelper add
 * history properties and combo data to the output, for the ruleArtifactId and version in the first
 * inqu_status row. load fetches one artifact version and decodes its content to a string. It
 * returns that string on the same EiInfo, together with the vocabulary XML of the session rule
 * base. initLoad only delegates to the base class.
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
 * <p>Description: 规则历史</p>
 */
public class ServiceEQRDB3 extends ServiceEPBase implements ISecurityConstants{
    private static final String RULEBASE = "ruleBaseId";
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDB3.class);
	/**
	 * Set again on every query call; load uses its own local helper instead of this field.
	 */
	private RuleArtifactHelper helper;
	/**
	 * serviceid:eqrdb3
	 * 初始化
	 */
	@Override
    public EiInfo initLoad(EiInfo inInfo) {
		if(logger.isDebugEnabled()){
			logger.debug("initLoad(EiInfo) - start");
		}
		EiInfo outInfo = super.initLoad(inInfo);
        if(logger.isDebugEnabled()){
        	logger.debug("initLoad(EiInfo) - end");
        }
        return outInfo;
	}


	/**
	 * serviceid:eqrdb3
	 * 规则历史 查询
	 */
	 public EiInfo query(EiInfo inInfo) {
		String ruleAppId=(String)UserSession.getInSessionProperty("ruleAppId");
		TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();
		EiInfo outInfo=super.query(inInfo,"teqRdDRuleArtifactHistory.query", tRdDRuleArtifactBean);
		EiBlock block =outInfo.getBlock("result");
		List<TRdDRuleArtifact> list = block.getRows();
		helper=new RuleArtifactHelper();
		// The group list is fetched once per query and then used for every row, instead of being
		// looked up once per row.
		List<Map<String, String>> ruleGroupMapList = helper.getRuleGroupMapList(ruleAppId);
		// A null or empty result skips naming; each row is handled as a Map and given its group
		// name in place.
		if(list!=null&&list.size()>0){
			for(int i=0;i<list.size();i++){
				Map map=(Map)list.get(i);
				helper.setRuleGroupName(ruleGroupMapList, map);
			}
		}
		// The flat key "inqu_status-0-ruleArtifactId" refers to the ruleArtifactId column of row 0
		// of the inqu_status block.
		String ruleArtifactId=inInfo.getString("inqu_status"+"-"+"0"+"-"+"ruleArtifactId");
		String version=inInfo.getString("inqu_status"+"-"+"0"+"-"+"version");
        RulePropHelper rulePropHelper = new RulePropHelper();
        rulePropHelper.queryRuleHisPropAndSetCombox(ruleArtifactId,version, outInfo);
		return outInfo;
	}


	/**
	 * serviceid:eqrdb3
	 * 加载规则内容及词汇表
	 */
    public  EiInfo load(EiInfo inInfo){
    	if(logger.isDebugEnabled()){
			logger.debug("load rule - start");
		}
    	String ruleBaseId=(String)UserSession.getInSessionProperty(RULEBASE);
    	String ruleArtifactId=(String)inInfo.get("ruleArtifactId");
    	String version=(String) inInfo.get("version");
    	RuleArtifactHelper helper=new RuleArtifactHelper();
		TRdDRuleArtifact ruleArtifact = helper.getRuleArtifact(ruleArtifactId,version);  
		VocabularyManager manager=VocabularyManager.getInstance();
		String vocXml=manager.getVocabularyXml(ruleBaseId);
		logger.debug("vocXml:"+vocXml);
		// Stays the empty string when no artifact is found or its content is null, so "rule" is
		// always set.
		String ruleXml="";
		if(ruleArtifact!=null && ruleArtifact.getContent()!=null && ruleArtifact.getContent().length>=0){
			ruleXml= EncodingHelper.getString(ruleArtifact.getContent());
		}

		// The input EiInfo itself is returned, carrying the vocabulary XML, the decoded rule text
		// and the requested artifact id.
		inInfo.set("vocabulary", vocXml);
		inInfo.set("rule", ruleXml);
		inInfo.set("ruleArtifactId",ruleArtifactId);
		if(logger.isDebugEnabled()){
			logger.debug("load rule - end");
		}
		return inInfo;
	}
}
