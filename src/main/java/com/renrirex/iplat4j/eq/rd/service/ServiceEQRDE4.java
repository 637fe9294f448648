/*
 * Moves or copies rule artifacts into a target rule package picked from a tree, and builds the
 * status and messages sent back to the page. initLoad fills a combo block with the rule bases
 * reachable from the session's rule app. move and copy both check the picked node with
 * processInputError and take the package id from the "ruleBaseId###rulePkgId" node label built by
 * ServiceEQRDE401. They hand the work to RuleArtifactHelper, then add a warning when the target
 * rule base's view domain differs from the session's. Any exception becomes a status -1 reply
 * carrying the exception message.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomainRef;
import com.renrirex.eqrd.helper.RuleAppHelper;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEQRDE4 extends ServiceEPBase implements ISecurityConstants{
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDE4.class);
	/**初始化页面下拉框的内容
	 */
	@Override
	@SuppressWarnings("unchecked")
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		
		RuleAppHelper raHelper = new RuleAppHelper();
		// Both this and the ruleBaseId lookup below call toString on the session value, so the
		// session must already hold ruleAppId and ruleBaseId.
		String appId = UserSession.getInSessionProperty("ruleAppId").toString();
		List ruleBaseList = raHelper.getAccessRuleBasesByAppId(appId);
		
		// Only ruleBaseId and name are declared as columns, so the combo block exposes just those
		// two fields of each rule base row.
		inInfo.addBlock("ruleBaseNameComboxBlock").setRows(ruleBaseList);
		inInfo.getBlock("ruleBaseNameComboxBlock").addMeta(new EiColumn("ruleBaseId"));
		inInfo.getBlock("ruleBaseNameComboxBlock").addMeta(new EiColumn("name"));
		
		String ruleBaseId = UserSession.getInSessionProperty("ruleBaseId").toString();
		// The session's current rule base id is echoed back under the key ruleBaseId.
		inInfo.set("ruleBaseId", ruleBaseId);
		
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	
	/** 移动规则
	 */
	@SuppressWarnings("unchecked")
	public EiInfo move(EiInfo inInfo){
		logger.debug("move(EiInfo) - start");
		
		try{
			//获取参数
			String destRuleBaseIdAndPkgId = inInfo.getString("destRuleBaseIdAndPkgId");
			// A null result means the picked node is usable; otherwise the status -1 error info is
			// returned as the whole reply.
			EiInfo errorInfo = processInputError(destRuleBaseIdAndPkgId);
			if(errorInfo != null){
				return errorInfo;
			}
			
			String destRuleBaseId = inInfo.getString("destRuleBaseId");//用于移动后是否显示提示信息
			// The node label is split on "###" and index 1 is the package id, e.g. "RB1###PK7"
			// gives "PK7"; a label without the separator throws, and the catch below turns that
			// into a failure reply.
			String destRulePkgId = destRuleBaseIdAndPkgId.split(ServiceEQRDE401.treeNodeLabelListSeparator)[1];
			String srcRulePkgId = inInfo.getString("srcRulePkgId");
			String srcRuleArtifactIds = inInfo.getString("srcRuleArtifactIds");//是以逗号分隔的rule_artifact_id
			
			//调用业务处理类
			RuleArtifactHelper ruleArtifactHelper = new RuleArtifactHelper();
			// A false result makes setMoveTipInfo report failure with the helper's own tip
			// message.
			boolean operateSuccflag = ruleArtifactHelper.moveRuleArtifactToRulePkg(srcRuleArtifactIds, destRulePkgId, srcRulePkgId);
			// The count is the number of ids submitted, e.g. "a1,a2,a3" gives 3; it is not a count
			// confirmed by the helper.
			int moveRuleCount = srcRuleArtifactIds.split(",").length;
			
			//设置返回提示信息
			EiInfo outInfo = setMoveTipInfo(destRuleBaseId, ruleArtifactHelper, operateSuccflag, moveRuleCount);
			logger.debug("move(EiInfo) - end");
			return outInfo;
			
		}catch(Exception e){
			// Any exception here, including a null srcRuleArtifactIds at the split, ends as status
			// -1 with the exception message added.
			logger.error(e);
			EiInfo outInfo = new EiInfo();
			outInfo.setStatus(-1);
			outInfo.setMsg("移动失败!");
			outInfo.addMsg(e.getMessage());
			logger.debug("move(EiInfo) - end");
			return outInfo;
		}
		
	}

	
	/** 判断技术性规则复制时是否是复制到同一个规则包
	 */
	private boolean isCopyTechnicalRuleToSameRulepkg(String srcRulePkgId,
			String destRulePkgId, String rule_artifact_type) {
		// Returns true only when the type is "0" and both package ids are equal; with type "0" a
		// null srcRulePkgId throws NullPointerException.
		if("0".equals(rule_artifact_type)){//技术性规则
			if(srcRulePkgId.equals(destRulePkgId)){
				return true;
			}
		}
		return false;
	}

	/** 复制规则
	 */
	@SuppressWarnings("unchecked")
	public EiInfo copy(EiInfo inInfo){
		logger.debug("copy(EiInfo) - start");
		
		try{
			//获取参数
			String destRuleBaseIdAndPkgId = inInfo.getString("destRuleBaseIdAndPkgId");
			EiInfo errorInfo = processInputError(destRuleBaseIdAndPkgId);
			if(errorInfo != null){
				return errorInfo;
			}

			String destRuleBaseId = inInfo.getString("destRuleBaseId");
			String destRulePkgId = destRuleBaseIdAndPkgId.split(ServiceEQRDE401.treeNodeLabelListSeparator)[1];
			// The value is passed to the helper as is, with no comma split, so exactly one id is
			// expected.
			String srcRuleArtifactId = inInfo.getString("srcRuleArtifactIds");//是以逗号分隔的rule_artifact_id,这里目前只有一个规则，所以不用分割
			String destRuleLabel = inInfo.getString("label");
			String destRuleName = inInfo.getString("name");
			
			String srcRulePkgId = inInfo.getString("srcRulePkgId");
			String rule_artifact_type = inInfo.getString("rule_artifact_type");
			
			//调用业务处理类
			RuleArtifactHelper ruleArtifactHelper = new RuleArtifactHelper();
			ruleArtifactHelper.copyRuleArtifactToRulePkg(srcRuleArtifactId, destRulePkgId,destRuleLabel,destRuleName);
			// This check runs after the copy has been done, and its result goes to setCopyTipInfo.
			boolean copyTechnicalRuleToSameRulepkgFlag = isCopyTechnicalRuleToSameRulepkg(srcRulePkgId,destRulePkgId,rule_artifact_type);
			
			//设置返回提示信息
			EiInfo outInfo = setCopyTipInfo(destRuleBaseId, ruleArtifactHelper,rule_artifact_type,copyTechnicalRuleToSameRulepkgFlag);
			logger.debug("copy(EiInfo) - end");
			return outInfo;
			
		}catch(Exception e){
			// Failures are only logged at debug level, unlike move, which logs them at error
			// level.
			e.printStackTrace();
			logger.debug(e.getMessage());
			EiInfo outInfo = new EiInfo();
			outInfo.setStatus(-1);
			outInfo.setMsg("复制失败!");
			outInfo.addMsg(e.getMessage());
			logger.debug("copy(EiInfo) - end");
			return outInfo;
		}
	}
	
	/**
	 * 验证范围选择框返回值
	 */
	private EiInfo processInputError(String destRuleBaseIdAndPkgId) {
		// The status is preset to -1 so both rejection paths return an error reply.
		EiInfo outInfo = new EiInfo();
		outInfo.setStatus(-1);
		if(destRuleBaseIdAndPkgId == null || destRuleBaseIdAndPkgId.trim().length() == 0){
			outInfo.setMsg("请选择一个目标包结点!");
			return outInfo;
		}
		else if(destRuleBaseIdAndPkgId.contains("root")){
			outInfo.setMsg("请选择一个具体的目标规则包!");
			return outInfo;
		}
		return null;
	}

	private EiInfo setMoveTipInfo(String destRuleBaseId,
			RuleArtifactHelper ruleArtifactHelper, boolean moveSuccflag,int moveRuleCount) {
		EiInfo outInfo = new EiInfo();
		if(moveSuccflag){
			outInfo.setStatus(1);
			// The count goes at the start of the message, e.g. 3 gives "3条规则移动成功!".
			outInfo.setMsg(moveRuleCount+"条规则移动成功!");
			if(!isRefSameBomViewDomain(destRuleBaseId)){
				outInfo.addMsg("目标规则库和当前规则库引用的视图域不同，移动后的规则中某些业务对象可能不能显示!");
			}
		}
		else{
			outInfo.setStatus(-1);
			outInfo.setMsg("移动失败!");
			outInfo.addMsg(ruleArtifactHelper.getOperateTipMsg());
		}
		return outInfo;
	}

	private EiInfo setCopyTipInfo(String destRuleBaseId,
			RuleArtifactHelper ruleArtifactHelper, String rule_artifact_type, boolean copyTechnicalRuleToSameRulepkgFlag) {
		EiInfo outInfo = new EiInfo();
		// A copy that reaches this point always reports status 1; a failed copy reaches the
		// caller's catch block instead.
		outInfo.setStatus(1);
		outInfo.setMsg("复制成功!");
		// The label and name the helper actually gave the copy are shown only when the label
		// contains "copyOf" or the name contains "的副本".
		if(ruleArtifactHelper.getActualDestRuleLabelMsg().contains("copyOf")
				||ruleArtifactHelper.getActualDestRuleNameMsg().contains("的副本")){
			outInfo.addMsg("提示：新复制的规则记录的标签名："+
					ruleArtifactHelper.getActualDestRuleLabelMsg()+"　名称："+
					ruleArtifactHelper.getActualDestRuleNameMsg());
		}
		if(!isRefSameBomViewDomain(destRuleBaseId)){
			outInfo.addMsg("目标规则库和当前规则库引用的视图域不同，复制后的规则中某些业务对象可能不能显示!");
		}
		return outInfo;
	}
	
	private boolean isRefSameBomViewDomain(String destRuleBaseId){//判断视图域引用是否相同
		String srcRuleBaseId = UserSession.getInSessionProperty("ruleBaseId").toString();
		// If the target is the session's own rule base, it returns true before any query runs.
		if(destRuleBaseId.equals(srcRuleBaseId)){
			return true;
		}
		
		String srcBomViewDomainId = "";
		String destBomViewDomainId = "";
		
		Map paraMap = new HashMap();
		paraMap.put("ruleBaseId", srcRuleBaseId);
		List srcBomViewDomainRefList = dao.query("teqRdDBomViewDomainRef.query", paraMap);
		if(srcBomViewDomainRefList != null && srcBomViewDomainRefList.size() > 0){
			// Only the first reference row's domain id is used; with no rows the id stays "", so
			// two bases that both lack a reference count as the same.
			srcBomViewDomainId = ((TRdDBomViewDomainRef)srcBomViewDomainRefList.get(0)).getBomViewDomainId();
		}
		
		// The same map is reused, and put replaces the ruleBaseId value for the second query.
		paraMap.put("ruleBaseId", destRuleBaseId);
		List destBomViewDomainRefList =  dao.query("teqRdDBomViewDomainRef.query", paraMap);
		if(destBomViewDomainRefList != null && destBomViewDomainRefList.size() > 0){
			destBomViewDomainId = ((TRdDBomViewDomainRef)destBomViewDomainRefList.get(0)).getBomViewDomainId();
		}
		
		if(destBomViewDomainId.equals(srcBomViewDomainId)){
			return true;
		}

		return false;
	}
	
}
