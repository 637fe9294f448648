/*
 * Serves the rule-artifact maintenance screen: each public method takes an EiInfo, reads its
 * blocks or attributes, and returns the same EiInfo with rows, status and messages set. query runs
 * a filtered lookup, adds an edit-permission flag and template name to each result row, then
 * appends fixed dropdown blocks for rule type, rule group and status. insert, update and delete
 * check the result rows and pass them to base-class persistence under named SQL statements.
 * validate compiles one artifact's generated DRL with Drools, and check extracts interval
 * constraints from the selected rules into a decision tree to report overlaps and gaps. Caught
 * failures are reported by setting status -1 and adding a message.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.brl.check.ConditionDataExtractor;
import com.renrirex.eqrd.builder.BomDbClassLoader;
import com.renrirex.eqrd.check.CheckWarning;
import com.renrirex.eqrd.check.Constraint;
import com.renrirex.eqrd.check.DecesionTree;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleTemplate;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.EqrdConfigProperty;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.eqrd.helper.RuleTestHelper;
import com.renrirex.eqrd.security.PropertyCategary;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderConfiguration;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.impl.ByteArrayResource;

/**
 * Binds the base service to the rule-artifact object type; the session property ruleAppId selects
 * which application's templates, groups and class loader are used.
 */
public class ServiceEQRDB4 extends EqrdServiceEPBase {
    
    private static final Logger logger = LoggerFactory
    .getLogger(ServiceEQRDB4.class);

    /**
     * Used by query and check, each of which replaces it with a new instance before use; because
     * it is an instance field, two calls running on the same service object would share it.
     */
    private RuleArtifactHelper helper;

    public ServiceEQRDB4() {
        // The object type given here is the same one query later uses to look up each artifact for
        // its permission check.
        super(ObjectType.OT_RuleArtifact);
    }

    
    @Override
    public EiInfo initLoad(EiInfo inInfo) {
        logger.debug("initLoad(EiInfo) - start");
        
        // Adds nothing beyond the base-class load; the debug lines only bracket it.
        inInfo = super.initLoad(inInfo);
        
        logger.debug("initLoad(EiInfo) - end");
        return inInfo;
    }


    /**
     * 查询规则制品列表 输出参数：result是规则制品的列表
     * 同时输出规则类型、规则组和规则操作状态的下拉数据
     */
    public EiInfo query(EiInfo inInfo) {
        logger.debug("query(EiInfo) - start");
        // Read from the session, not the request, so the templates and groups listed below come
        // from the user's current application.
        String ruleAppId = (String)UserSession.getInSessionProperty("ruleAppId");
        helper = new RuleArtifactHelper();
        //删除不必要的查询条件
        EiBlock queryBlock = inInfo.getBlock("inqu_status");
        // Drops the ruleArtifactId filter whenever it is present with values, so the list query is
        // never narrowed to one artifact id.
        if(queryBlock != null && queryBlock.getCol("ruleArtifactId") != null
        		&& queryBlock.getCol("ruleArtifactId").size() > 0){
        	queryBlock.removeCol("ruleArtifactId");
        }
        //对查询条件的合法性进行验证
        try{
        	// Invalid conditions stop here with status -1 and the exception message, before any
        	// database access.
        	DataProcess.checkQueryCondition(inInfo);
        }catch(Exception e){
        	logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
        }
        //查询出所有规则制品
        TRdDRuleArtifact tRdDRuleArtifactBean = new TRdDRuleArtifact();
        // The customAttrQuery statement fills the result block, whose rows are then read as maps
        // keyed by column name.
        inInfo = super.eqrdQuery(inInfo, "teqRdDRuleArtifact.customAttrQuery", tRdDRuleArtifactBean);
        //原始查询结果
        EiBlock block = inInfo.getBlock("result");
        List list = block.getRows();

        // Declares the extra ruleTemplateName column so the value setRuleTemplateName puts on each
        // row below is part of the block's metadata.
        EiBlockMeta ruleTemplateNameBlockMeta = new EiBlockMeta();
        EiColumn ruleTemplateNameColumn = new EiColumn("ruleTemplateName");
        ruleTemplateNameBlockMeta.addMeta(ruleTemplateNameColumn);
        inInfo.getBlock("result").addBlockMeta(ruleTemplateNameBlockMeta);

        // Loaded once and reused for every row, rather than looked up per row.
        List<Map<String, String>> ruleTemplateMapList = helper.getRuleTemplateMapList(ruleAppId);
        if (list != null && list.size() > 0){
        	for(int i=0; i<list.size(); i++){
        		Map map = (Map)list.get(i);
        		String ruleArtifactId = (String)map.get("ruleArtifactId");
        		com.renrirex.eqrd.security.SecurityManager sm = com.renrirex.eqrd.security.SecurityManager.getInstance();
                // Each row triggers its own object lookup and security check, so the cost grows
                // with the number of result rows.
                ManagedObject mobj = ObjectManager.getInstance().getObject(ObjectType.OT_RuleArtifact, ruleArtifactId);
                
                // Stored as the strings true or false rather than a boolean, matching the other
                // string-valued row fields.
                boolean flag = sm.verifyUpdate(mobj, PropertyCategary.CONTENTS);
                if (flag) {
                	map.put("updateContentFlag", "true");
                } else {
                	map.put("updateContentFlag", "false");
                }
                //赋值ruleTemplateName
        		helper.setRuleTemplateName(ruleTemplateMapList, map);
        	}
        }

        //输出一个所有规则技术类型
        EiBlockMeta blockMeta = new EiBlockMeta();
		EiColumn eiColumn = new EiColumn("ruleTypeName");
		blockMeta.addMeta(eiColumn);
		EiColumn eiColumn1 = new EiColumn("ruleType");
		blockMeta.addMeta(eiColumn1);
		// Fixed code list: 0 technical rule, 2 business rule, 4 decision table; these are the
		// ruleType values that insert requires on each new row.
		inInfo.addBlock("ruleTypeBlock");
		inInfo.getBlock("ruleTypeBlock").setBlockMeta(blockMeta);
		Map map = new HashMap<String, String>();
		map.put("ruleTypeName", "技术规则");
		map.put("ruleType", "0");
		inInfo.getBlock("ruleTypeBlock").addRow(map);
		Map map1 = new HashMap<String, String>();
		map1.put("ruleTypeName", "业务规则");
		map1.put("ruleType", "2");
		inInfo.getBlock("ruleTypeBlock").addRow(map1);
		Map map2 = new HashMap<String, String>();
		map2.put("ruleTypeName", "决策表");
		map2.put("ruleType", "4");
		inInfo.getBlock("ruleTypeBlock").addRow(map2);
		
        //输出一个所有规则组类型
        EiBlockMeta blockMeta1 = new EiBlockMeta();
		EiColumn eiColumn2 = new EiColumn("ruleGroupName");
		blockMeta1.addMeta(eiColumn2);
		EiColumn eiColumn3 = new EiColumn("ruleGroupId");
		blockMeta1.addMeta(eiColumn3);
		inInfo.addBlock("ruleGroupBlock");
		inInfo.getBlock("ruleGroupBlock").setBlockMeta(blockMeta1);
		//增加一个空白的
		List ruleGroupBlockList = new ArrayList<String>();
		// This first row has an empty name and id, so the group list always has at least one row
		// even when the application has no groups.
		Map map11 = new HashMap<String, String>();
		map11.put("ruleGroupName", "");
		map11.put("ruleGroupId", "");
		ruleGroupBlockList.add(map11);
		
		// Each returned template supplies the name and template id for one group row; a null or
		// empty list leaves only the blank row.
		List<TRdDRuleTemplate> ruleGroupList = helper.getRuleGroupList(ruleAppId);
		if (ruleGroupList != null && ruleGroupList.size() > 0){
			for (int i =0; i<ruleGroupList.size(); i++){
				Map map12 = new HashMap<String, String>();
				map12.put("ruleGroupName", ruleGroupList.get(i).getName());
				map12.put("ruleGroupId", ruleGroupList.get(i).getRuleTemplateId());
				ruleGroupBlockList.add(map12);
			}
		}
        inInfo.getBlock("ruleGroupBlock").addRows(ruleGroupBlockList);
		
        //输出规则操作状态：0 新建  1 已定义 2 已验证 3 拒绝 4：可部署 
        EiBlockMeta bm = new EiBlockMeta();
		EiColumn ec =  new EiColumn("statusName");
		bm.addMeta(ec);
		EiColumn ec1 =  new EiColumn("status");
		bm.addMeta(ec1);
		inInfo.addBlock("statusBlock");
		inInfo.getBlock("statusBlock").setBlockMeta(bm);
		Map statusMap = new HashMap<String, String>();
		statusMap.put("statusName", "新建");
		statusMap.put("status", "0");
		inInfo.getBlock("statusBlock").addRow(statusMap);
		Map statusMap1 = new HashMap<String, String>();
		statusMap1.put("statusName", "已定义");
		statusMap1.put("status", "1");
		inInfo.getBlock("statusBlock").addRow(statusMap1);
		Map statusMap2 = new HashMap<String, String>();
		statusMap2.put("statusName", "已验证");
		statusMap2.put("status", "2");
		inInfo.getBlock("statusBlock").addRow(statusMap2);
		Map statusMap3 = new HashMap<String, String>();
		statusMap3.put("statusName", "拒绝");
		statusMap3.put("status", "3");
		inInfo.getBlock("statusBlock").addRow(statusMap3);
		Map statusMap4 = new HashMap<String, String>();
		statusMap4.put("statusName", "可部署");
		statusMap4.put("status", "4");
		inInfo.getBlock("statusBlock").addRow(statusMap4);
        
        logger.debug("query(EiInfo) - end");
        return inInfo;
    }
    
    /**
     * 增加规则制品，规则制品的rulePkgId来自于输入参数inInfo的inqu_status块
     */
    public EiInfo insert(EiInfo inInfo) {
    	logger.debug("insert(EiInfo) - start");
    	try {
    		//1.取得rulePkgId
    		EiBlock blockInqu = inInfo.getBlock("inqu_status");
    		// Only the first inqu_status row is read; a missing block or an empty row list throws,
    		// and the catch below turns that into status -1.
    		Map kv = (Map)blockInqu.getRows().get(0);
    		String rulePkgId = (String)kv.get("rulePkgId");
    		//2.取得要插入的数据
    		EiBlock block = inInfo.getBlock("result");
    		List list = block.getRows();
    		//3.检查唯一性
    		DataProcess.checkLabelAndNameUniqueness(list);
    		//4.检查排序号
	        //规则制品id就是uuid
	        //isMainFlow 固定为 0
	        for(int i=0; i<list.size(); i++){
	        	Map map = (Map)list.get(i);
	        	// Each row gets a fresh hex UUID as its id, the package id from the query block
	        	// and isMainFlow 0, overwriting whatever the client sent.
	        	map.put("ruleArtifactId", (String)UUIDHexIdGenerator.generate());
	        	map.put("rulePkgId", rulePkgId);
	        	map.put("isMainFlow", "0");
	        	// A row without ruleType ends the whole call with status -1 before anything is
	        	// inserted, since the insert runs only after the loop; rows already visited keep
	        	// the ids just assigned.
	        	if (map.get("ruleType") == null || "".equals(map.get("ruleType"))){
	        		inInfo.setStatus(-1);
	                inInfo.addMsg("新增记录失败：请选择一个规则类型！");
	                return inInfo;
	        	}
	        	DataProcess.checkSortId(map);
	        	DataProcess.addInsetInfo(map);
	        }
	        // 执行插入操作	 
	        super.eqrdInsert(inInfo, "teqRdDRuleArtifact.insertWithBlob",new TRdDRuleArtifact());
	        // Reached only when every row passed its checks and the single base-class insert did
	        // not throw.
	        inInfo.addMsg("新增记录成功!");
    	} catch(Exception e){
    		logger.debug(e);
    		e.printStackTrace();
    		inInfo.setStatus(-1);
            inInfo.addMsg("新增记录失败!"+e.getMessage());
    	}
    	logger.debug("insert(EiInfo) - end");
    	return inInfo;
    }
    /**
     * 批量删除 规则制品 
     */
    public EiInfo delete(EiInfo inInfo) {
    	logger.debug("delete(EiInfo) - start");
	    try {
	        // 执行删除操作
	    	super.eqrdDelete(inInfo, "teqRdDRuleArtifact.delete", new TRdDRuleArtifact());
	        // Reached only if the base delete did not throw; any exception skips this message and
	        // sets status -1 instead.
	        inInfo.addMsg("删除记录成功!");
	    } catch (Exception e) {
	    	logger.error(e);
	        inInfo.setStatus(-1);
	        // 将错误信息放入到ei的msg端，便于调用者读取错误信息
	        inInfo.addMsg("删除记录失败!" + e.getMessage());
	    }
	    logger.debug("delete(EiInfo) - end");
	    return inInfo;
    }

    /**
     * 修改规则制品的name和label
     */
    public EiInfo update(EiInfo inInfo){
    	logger.debug("update(EiInfo) - start");
    	try {
    		//1.取得要修改的数据
    		EiBlock block = inInfo.getBlock("result");
    		List list = block.getRows();
    		//2.检查唯一性
	        DataProcess.checkLabelAndNameUniqueness(list);
	        //3.检查列表中的数据合法性
	        for(int i=0; i<list.size(); i++){
	        	// Every row gets its sort-id check and update info before anything is written; an
	        	// exception from any row skips the update entirely.
	        	Map map = (Map)list.get(i);
	        	//3.1 检查排序号
	        	DataProcess.checkSortId(map);
	        	//3.2 赋值更新信息
	        	DataProcess.addUpdateInfo(map);
	        }
    		//4.执行更新操作
	        super.eqrdUpdate(inInfo, "teqRdDRuleArtifact.updateLabelAndName", new TRdDRuleArtifact());
	        inInfo.addMsg("修改记录成功!");
    	} catch (Exception e) {
    		// Unlike delete, the error is not logged; only the returned message carries it.
    		inInfo.setStatus(-1);
            inInfo.addMsg("修改记录失败!" + e.getMessage());
        }
    	logger.debug("update(EiInfo) - end");
    	return inInfo;
    	
    }
    /**
     * 验证规则：根据输入的ruleArtifactId生成DRL并用Drools编译
     */
    public EiInfo validate(EiInfo inInfo) {
    	// Both values come from top-level EiInfo attributes rather than a block and go unchanged
    	// to the DRL generator.
    	String ruleArtifactId = (String)inInfo.get("ruleArtifactId");
    	String ruleType = (String)inInfo.get("ruleArtifactType");
    	RuleTestHelper rth = new RuleTestHelper();
    	
    	// 把规则集放入到Drools引擎进行编译，查看是否有逻辑错误，如果有，那么抛出错误
        String appId = (String)UserSession.getInSessionProperty("ruleAppId");
        
        // The class loader is chosen by application id, so type names in the generated DRL resolve
        // through it rather than through the service's own loader.
        BomDbClassLoader loader = BomDbClassLoader.getClassLoader(appId);
        Properties properties = new Properties();
        properties.setProperty("drools.maxThreads", "5");
        properties
            .setProperty("drools.indexLeftBetaMemory", "false");
        properties.setProperty("drools.indexRightBetaMemory", "true");
        KnowledgeBuilderConfiguration cf = KnowledgeBuilderFactory.newKnowledgeBuilderConfiguration(properties, loader);
        KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder(cf);
        try {
        	// The DRL string is turned into bytes with the platform default charset and compiled
        	// as one resource.
        	kbuilder.add(new ByteArrayResource(rth
	                .getRuleDrl(ruleArtifactId, ruleType)
	                .getBytes()), ResourceType.DRL);
			// Only a generic message is returned; the builder's own error list is not copied into
			// the reply, and a successful compile adds no message.
			if(kbuilder.hasErrors()){
				inInfo.setStatus(-1);
            	inInfo.addMsg("规则编译失败!");
			}
		} catch (Exception e) {
			inInfo.setStatus(-1);
        	inInfo.addMsg(e.getMessage());
		}
		return inInfo;
	}

    
    /**
     * 区间检测
     * 1.输入一个或是多个（批量）规则，启用产品定制时检测是否属于
     * 同一个产品，如果不是同一个产品，此次功能提示错误。如果是同一个产品，
     * 则继续。
     * 2.检测这些规则的区间重叠和区间间距
     */
	public EiInfo check(EiInfo inInfo) {
		logger.debug("check(EiInfo) - start");
		//新建一个制品帮助类
		helper = new RuleArtifactHelper();
		try {
			String selectedTrustCode = null;
			//1.取得原始检测数据
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			
			// An empty selection returns early with a message but leaves the status unchanged.
			if (list == null || (list != null && list.size() == 0)){
				inInfo.addMsg("区间检测不通过!:请选择要检测的规则");
				return inInfo;
			}
			//检测选中的执行测试的规则，是否属于同一个产品，如果是，则继续，不是，则提示错误。
			Map mapt = (Map) list.get(0);
			selectedTrustCode = (String) mapt.get("trustCode");
			// A blank trustCode on the first row becomes null, so the decision tree receives null
			// rather than an empty or whitespace code.
			selectedTrustCode = (selectedTrustCode != null && selectedTrustCode
					.trim().equals("")) ? null : selectedTrustCode;
			// The same-product rule applies only when the customize setting is on; with it off,
			// rules with mixed trustCode are checked together under the first row's code. A
			// mismatch returns without setting status -1.
			if (EqrdConfigProperty.HBTRUST_CUSTOMIZE_ENABLE
					&& (!isCheckedRulesBelongToSameTrustCode((list)))) {
				inInfo.addMsg("区间检测不通过!:选中的规则不属于同一产品");
				return inInfo;
			}
			//2.读取规则内容
			List<String> ruleXmlList = new ArrayList<String>();
			ConditionDataExtractor extractor = new ConditionDataExtractor();
			List<TRdDRuleArtifact> ruleList = new ArrayList<TRdDRuleArtifact>();
			String ruleXml = null;
			//获取RuleXml
			for(int i=0; i<list.size(); i++){
				Map map = (Map)list.get(i);
				String ruleArtifactId = (String)map.get("ruleArtifactId");
				// Each selected row is reloaded by id, so constraints come from the stored
				// content, not from the submitted row.
				TRdDRuleArtifact ruleArtifact = helper.getRuleArtifact(ruleArtifactId);
				if (ruleArtifact.getContent() != null){
				    ruleXml = EncodingHelper.getString(ruleArtifact.getContent());
				}
				ruleXmlList.add(ruleXml);
				ruleList.add(ruleArtifact);
			}
			// preHandle returns constraints keyed by rule name; any constraint error means the
			// tree is never built.
			Map<String, List<Constraint>> constrMap = extractor.preHandle(ruleList);
			logger.debug("决策树构建数据："+constrMap);
			if(extractor.getConstraintErrMsg().size() > 0){
				logger.debug(extractor.getConstraintErrMsg());
				logger.debug(extractor.getValidateErrMsg());
				inInfo.setStatus(-1);
				inInfo.addMsg("区间检测不通过!" + extractor.getConstraintErrMsg()+ " "
						+ extractor.getValidateErrMsg());
			}else {
				// All rules' constraints are added before check runs, so overlaps and gaps are
				// found across the whole selection.
				DecesionTree tree = new DecesionTree(selectedTrustCode);
				Set<String> ruleNames = constrMap.keySet();
				for(String ruleName : ruleNames){
					tree.addRule(ruleName, constrMap.get(ruleName));
				}
				List<CheckWarning> warningList = tree.check();
				if (warningList == null || (warningList != null && warningList.size() == 0)){
					inInfo.addMsg("无区间重叠和间距!");
				}else{

					StringBuilder sb = new StringBuilder();
					logger.debug("区间检测警告:" + warningList.size());
					sb.append("区间检测警告:\n");
					for(CheckWarning warn : warningList){
						logger.debug(warn);
						sb.append(warn).append("\n");
						
					}
					// Warnings set status -1 just like errors; the message holds a header followed
					// by one warning per line.
					inInfo.setStatus(-1);
					inInfo.addMsg(sb.toString());
				}
			}
		}catch(Exception e){
			
			e.printStackTrace();
			logger.debug(e.getMessage());
			inInfo.setStatus(-1);
			inInfo.addMsg("区间检测不通过!" + e.getMessage());
		}
		logger.debug("check(EiInfo) - end");
		return inInfo;
	}


	/**
	 * @功能描述：判断选择的规则是否属于同一个产品的。
	 */
	private boolean isCheckedRulesBelongToSameTrustCode(List list) {
		String selectedTrustCode = null;
		String currRuleTrustCode = null;
		Map map = null;
		// A null list counts as one product; an empty list also returns true because the loop
		// never runs.
		if (list == null)
			return true;
		for (int i = 0; i < list.size(); i++) {
			map = (Map) list.get(i);
			currRuleTrustCode = (String) map.get("trustCode");
			// A null trustCode counts as empty: for codes A, null, A the second row compares empty
			// with A and the method returns false, while null followed by empty returns true. No
			// trimming is done here, unlike the first-row handling in check, so codes that differ
			// only by spaces do not match.
			currRuleTrustCode = currRuleTrustCode !=null?currRuleTrustCode:"";
			if (i == 0) {
				selectedTrustCode = currRuleTrustCode;
			} else if (!selectedTrustCode.equals(currRuleTrustCode)) {
				return false;
			}
		}
		return true;
	}

   
}
