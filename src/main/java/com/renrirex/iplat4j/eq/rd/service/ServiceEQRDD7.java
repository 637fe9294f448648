/*
 * Serves the inline-edit grid for a rule test case's data tree. `query` turns the selected tree
 * node into id/label/type/value rows. `insert`, `update` and `delete` change the input test data
 * held by the artifact's RuleTestDataManager, then persist the regenerated input XML through
 * RuleTestHelper. `add` pre-fills label and type for a new list item, and `test` runs the input
 * objects through a Drools session and stores the resulting output. The tree node key and artifact
 * id come from the "inqu_status" fields of the request. In `query`, `insert`, `update`, `delete`
 * and `test`, a failure is reported as status -1 plus the exception message rather than rethrown.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.builder.BomDbClassLoader;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleTest;
import com.renrirex.eqrd.helper.RuleTestHelper;
import com.renrirex.eqrd.ruletest.RuleTestDataManager;
import com.renrirex.eqrd.ruletest.RuleTestDataManagerFacotry;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.List;
import java.util.Map;

import org.dom4j.Element;
import org.drools.runtime.StatefulKnowledgeSession;

/**
 * 
 * <p>Title: [测试用例数据管理模块(总框架结构)]</p>
 * <p>Description: [ 测试用例数据管理行内编辑类]</p>
 */
public class ServiceEQRDD7 extends ServiceEPBase{

	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDD7.class);
	
	/**
	 * Each handler assigns a fresh RuleTestHelper here before using it, so no handler depends on
	 * helper state left by an earlier call.
	 */
	private RuleTestHelper rth = null;
	
	/**
	 * 初始化加载数据
	 * @param inInfo
	 * @return
	 */
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		// Nothing is preloaded; the request comes back unchanged.
		logger.debug("initLoad(EiInfo) - start");
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * 查询测试数据内容
	 * @param inInfo
	 * @return
	 */
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		// The key encodes type, uuid and flag, which RuleTestHelper splits into a map so the
		// node's kind and position in the tree can be read separately.
		rth = new RuleTestHelper();
		
		//获得当前的treenode信息	
		String key = (String)inInfo.get("inqu_status-0-key");
		//获取ruleArtifactId
		String ruleArtifactId = (String)inInfo.get("inqu_status-0-ruleArtifactId");
		//分解key得到type||uuid||flag
		Map<String,String> treeNodeMap = rth.getTreeNodeKeyParseMap(key);
		//获取类型
		String type = treeNodeMap.get("type");
		//获取uuid
		String uuid = treeNodeMap.get("uuid");
		//获取标识,0为input,其他为output
		String flag = treeNodeMap.get("flag");
		
		
		// This manager supplies both the element-to-id and id-to-element maps that
		// `getPageMapList` needs to locate the node's children.
		RuleTestDataManager helper = RuleTestDataManagerFacotry.newInstance().getCurrentTestCaseDataManager(ruleArtifactId);
		
		Map<Element,String> map = null;
		Map<String,Element> map1 = null;
		// Flag "0" selects the input tree's maps. Any other value, including null when the key
		// carries no flag, selects the output tree's maps.
		if("0".equals(flag)){
			map = helper.getInEtToIdMap();
			map1 = helper.getInIdToEtMap();
		}else{
			map = helper.getOutEtToIdMap();
			map1 = helper.getOutIdToEtMap();
		}
		
		//定义block元数据
		EiBlockMeta blockMeta = new EiBlockMeta();
	    // The metadata is set before rows are added, so the grid receives these four columns even
	    // when the node yields no rows.
	    EiColumn eiColumn0 = new EiColumn("id");
	    EiColumn eiColumn1 = new EiColumn("label");
	    EiColumn eiColumn2 = new EiColumn("type");
	    EiColumn eiColumn3 = new EiColumn("value");
	    blockMeta.addMeta(eiColumn0);
	    blockMeta.addMeta(eiColumn1);
	    blockMeta.addMeta(eiColumn2);
	    blockMeta.addMeta(eiColumn3);
	    //动态创建result
	    inInfo.getBlock("result").setBlockMeta(blockMeta);
	    //将查询到的node组装成id,label,type的方式
		try {
			// The rows are built from the node named by type and uuid using both lookup maps. On
			// any exception the status is -1 and the method returns early without the success
			// message.
			inInfo.getBlock("result").addRows(rth.getPageMapList(type,uuid,map,map1));
		} catch (Exception e) {
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		//得到返回的记录条数
		int rowCount = inInfo.getBlock("result").getRowCount();
		// The count is read back from the block, so with three rows added the message reads
		// "查询成功,本次查询返回3条记录!".
		inInfo.addMsg("查询成功,本次查询返回" + rowCount + "条记录!");
		logger.debug("query(EiInfo) - end");
		return inInfo;
	}

	/**
	 * 新增测试数据内容
	 * @param inInfo
	 * @return
	 */
	public EiInfo insert(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");
		rth = new RuleTestHelper();
		//获得当前的treenode信息	
		String key = (String)inInfo.get("inqu_status-0-key");
		//获取ruleArtifactId
		String ruleArtifactId = (String)inInfo.get("inqu_status-0-ruleArtifactId");
		
		RuleTestDataManager dataManager = RuleTestDataManagerFacotry.newInstance().getCurrentTestCaseDataManager(ruleArtifactId);
		//分解key得到type||uuid||flag
		Map<String,String> treeNodeMap = rth.getTreeNodeKeyParseMap(key);
		//获取uuid
		String uuid = treeNodeMap.get("uuid");
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			// Every submitted row becomes a new child of the selected node. Only label and value
			// are stored; type is used just to check the value.
			for(int i=0;i<list.size();i++){
				Map kv = (Map)list.get(i);
				//拿得到的结果创造新的node，放到数据结构中
				String label = (String)kv.get("label");
				String type = (String)kv.get("type");
				String value = (String)kv.get("value");
				// If validation throws, the loop stops. Rows added before it stay in the manager,
				// but the XML write below is skipped because it follows the loop.
				value = rth.validateValueType(type, label, value);
				// Nodes always go into the input test data, whatever flag the tree key carries.
				dataManager.addNodeToInputTestData(uuid, label, value);
			}
			// The whole input document is regenerated and saved once, after all rows, rather than
			// once per row.
			rth.updateRuleTestInputXml(ruleArtifactId, dataManager.generateInputXml().getBytes());
		} catch (Exception e) { 
			e.printStackTrace();
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
		}
		// The success message is added only when no exception set status -1.
		if(inInfo.getStatus()!=-1){
			inInfo.addMsg("新增记录成功!");
		}
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}

	/**
	 * 删除测试数据内容块
	 * @param inInfo
	 * @return
	 */
	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		rth = new RuleTestHelper();
		//获取ruleArtifactId
		String ruleArtifactId = (String)inInfo.get("inqu_status-0-ruleArtifactId");
		RuleTestDataManager dataManager = RuleTestDataManagerFacotry.newInstance().getCurrentTestCaseDataManager(ruleArtifactId);
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			for(int i=0;i<list.size();i++){
				Map kv = (Map)list.get(i);
				// Rows are identified only by their "id" column; label, type and value are ignored
				// on delete.
				String id = (String)kv.get("id");
				dataManager.removeNodeFromInputTestData(id);
			}
			// The input XML is persisted only after every id has been removed.
			rth.updateRuleTestInputXml(ruleArtifactId, dataManager.generateInputXml().getBytes());
		} catch (Exception e) {
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
		}
		if(inInfo.getStatus()!=-1){
			inInfo.addMsg("删除记录成功!");
		}
		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}

	/**
	 * 修改测试数据内容block
	 * @param inInfo
	 * @return
	 */
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		rth = new RuleTestHelper();
		//获取ruleArtifactId
		String ruleArtifactId = (String)inInfo.get("inqu_status-0-ruleArtifactId");
		RuleTestDataManager dataManager = RuleTestDataManagerFacotry.newInstance().getCurrentTestCaseDataManager(ruleArtifactId);
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			for(int i=0;i<list.size();i++){
				Map kv = (Map)list.get(i);
				// Only the value of node "id" changes. Label and type are read solely so
				// `validateValueType` can check or convert the new value.
				String id = (String)kv.get("id");
				String type = (String)kv.get("type");
				String value = (String)kv.get("value");
				String label = (String)kv.get("label");
				value = rth.validateValueType(type, label, value);
				dataManager.updateInputTestData(id, value);
			}
			// This is the same persistence step as `insert` and `delete`: regenerate the full
			// input XML, then save it for the artifact.
			rth.updateRuleTestInputXml(ruleArtifactId, dataManager.generateInputXml().getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
		}
		if(inInfo.getStatus()!=-1){
			inInfo.addMsg("修改记录成功!");
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * 行内新增方法
	 * @param inInfo
	 * @return
	 */
	public EiInfo add(EiInfo inInfo){
		// `add` has no try/catch, so an exception here reaches the caller instead of becoming
		// status -1.
		rth = new RuleTestHelper();
		//获取ruleArtifactId
		String ruleArtifactId = (String)inInfo.get("inqu_status-0-ruleArtifactId");
		//获得当前的treenode信息	
		String key = (String)inInfo.get("inqu_status-0-key");
		//分解key得到type||uuid||flag
		Map<String,String> treeNodeMap = rth.getTreeNodeKeyParseMap(key);
		//获取类型
		String type = treeNodeMap.get("type");
		//获取uuid
		String uuid = treeNodeMap.get("uuid");
		//标识,0为input,其他为output
		String flag = treeNodeMap.get("flag");
		// Only a list node in the input tree gets defaults. For any other node the request is
		// returned untouched.
		if("list".equals(type)&&"0".equals(flag)){
			RuleTestDataManager helper = RuleTestDataManagerFacotry.newInstance().getCurrentTestCaseDataManager(ruleArtifactId);
			Map<String,Element> map = helper.getInIdToEtMap();
			Element el = map.get(uuid);
			// The element's genericType picks the label. For example, "java.lang.Integer" gives
			// label "int" while type keeps the full class name. An unlisted class uses its name
			// for both label and type.
			String genericType = el.attributeValue("genericType");
			if("java.lang.Integer".equals(genericType)){
				inInfo.set("label", "int");
			}else if("java.lang.Long".equals(genericType)){
				inInfo.set("label", "long");
			}else if("java.lang.Double".equals(genericType)){
				inInfo.set("label", "double");
			}else if("java.lang.Boolean".equals(genericType)){
				inInfo.set("label", "boolean");
			}else if("java.lang.String".equals(genericType)){
				inInfo.set("label", "string");
			}else if("java.util.Date".equals(genericType)){
				inInfo.set("label", "date");
			}else{
				inInfo.set("label", genericType);
			}
			inInfo.set("type", genericType);
		}
		return inInfo;
	}
	
	/**
	 * 引擎测试方法
	 * @return
	 */
	public EiInfo test(EiInfo inInfo){
		logger.debug("test(EiInfo) - start");
		rth = new RuleTestHelper();
		
		String ruleArtifactId = (String)inInfo.get("inqu_status-0-ruleArtifactId");
		String ruleArtifactType = (String)inInfo.get("inqu_status-0-ruleArtifactType");
		RuleTestDataManager dataManager = RuleTestDataManagerFacotry.newInstance().getCurrentTestCaseDataManager(ruleArtifactId);
		//调用规则引擎
		try {
			//获取当前应用对应的classloader
			String appId=(String) UserSession.getInSessionProperty("ruleAppId");
			BomDbClassLoader classLoader = BomDbClassLoader.getClassLoader(appId);
			
			//获取输入文本信息及规则测试记录
			String inputXml = dataManager.generateInputXml();
			// The test record is fetched before the run. When it is null, the rules still fire,
			// but no output is saved or returned.
			TRdDRuleTest ruleTest = rth.getTRdDRuleTest(ruleArtifactId);
			
			//初始化StatefulKnowledgeSession
			StatefulKnowledgeSession ksession = rth.getStatefulKnowledgeSession(ruleArtifactId,ruleArtifactType,classLoader);
			List<Object> objList;
			// The `finally` block disposes the session even when conversion, insertion or firing
			// throws. `objList` is then only used after a successful run.
			try {
				//将xml文本转化为obj对象列表
				objList = rth.convertXmlToObj(inputXml,classLoader);
				//将所有对象放入Session
				for(Object obj:objList){
					//设置引用关系为null
					rth.setAttributeToNull(obj,classLoader);
					ksession.insert(obj);
				}
				//执行规则
				ksession.fireAllRules();
			} finally {
				//释放Session
				ksession.dispose();
			}
			
			// The same object instances that were inserted now carry whatever changes the fired
			// rules made, and they are serialised as the output.
			if(ruleTest!=null){
				
				//更新出参的key字段
				for(Object obj:objList){
					rth.setAttribute(obj,classLoader);
				}
				String outputXml = rth.convertObjToXml(objList);
				rth.updateRuleTestOutputXml(ruleArtifactId, outputXml.getBytes());
				// The manager's output tree is rebuilt from the new XML, and both tree root uuids
				// are returned so the page can reload its two trees.
				dataManager.constructOutTree(outputXml);
				Map<String,String> rootUuidMap = rth.getRootUuidMap(dataManager);
				inInfo.set("inputTreeRootUuid", rootUuidMap.get("inputTreeRootUuid"));
				inInfo.set("outputTreeRootUuid", rootUuidMap.get("outputTreeRootUuid"));
			}
		} catch (Exception e) {
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
		}
		// Both a thrown exception and a status already set to -1 by a helper suppress the success
		// message.
		if(inInfo.getStatus()!=-1){
			inInfo.addMsg("调用规则引擎成功,请在输出数据查看返回结果!");
		}
		logger.debug("test(EiInfo) - end");
		return inInfo;
	}
	
}
