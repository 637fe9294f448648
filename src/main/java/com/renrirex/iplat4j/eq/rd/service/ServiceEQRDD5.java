/*
 * Serves a rule test case as two trees, one for input data and one for output data, built from XML
 * describing the rule artifact's business objects. initLoad loads the stored test case, or
 * regenerates it from the current object model when it is missing, cannot be parsed or no longer
 * matches. It then builds both trees in a data manager cached under the artifact ID and returns
 * the two root UUIDs. getChildNodes later fetches that cached manager through the ruleArtifactId
 * field set by initLoad. It picks the input or output maps from the node key and turns the
 * children into rows with the columns declared in initMetaData.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.builder.BomDbClassLoader;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleTest;
import com.renrirex.eqrd.helper.RuleTestHelper;
import com.renrirex.eqrd.ruletest.RuleTestDataManager;
import com.renrirex.eqrd.ruletest.RuleTestDataManagerFacotry;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ef.ui.tree.TreeService;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 *描 述： 规则测试用例数据树<br><br>
 */
public class ServiceEQRDD5 extends TreeService{

	private static Logger  logger = LoggerFactory.getLogger(ServiceEQRDD5.class);
    /**
     * Both fields are instance state written by initLoad, and getChildNodes depends on
     * ruleArtifactId having been set on the same instance.
     */
    private RuleTestHelper rth = null;
    private String ruleArtifactId = null;

    public EiInfo initLoad(EiInfo inInfo){
		logger.debug("initLoad(EiInfo) - start");
		//获取规则工件ID
		ruleArtifactId = (String)inInfo.get("ruleArtifactId");
		rth = new RuleTestHelper();
		//获取规则测试用例
		TRdDRuleTest ruleTest = rth.getTRdDRuleTest(ruleArtifactId);
		String inputXml = null;
		String outputXml = null;
		//为false时表示已保存的测试用例无法解析，已重新生成
		boolean flag = true;
		try{
			String appId = (String)UserSession.getInSessionProperty("ruleAppId");
			// The class loader for the session's rule application is used both to build the
			// default objects and to parse the saved XML.
			BomDbClassLoader  classLoader = BomDbClassLoader.getClassLoader(appId);
			List<Object> objList = rth.getInitAttributeBomList(ruleArtifactId, classLoader);
			RuleTestDataManager dataManager = new RuleTestDataManager(classLoader);
	        //获取规则测试用例为空，重新生成
	        if(ruleTest == null){
	        	// With no saved test case, input and output start as the same XML generated from
	        	// the default objects, and that XML is stored as a new record.
	        	inputXml = rth.convertObjToXml(objList);
				outputXml = inputXml;
	        	//持久化对象
	        	rth.createRuleTestXml(ruleArtifactId, inputXml.getBytes());
	        }else{
	        	try{
	        		//解析已保存的输入、输出数据
					inputXml = rth.convertObjToXml(rth.convertXmlToObj(new String(ruleTest.getInput()), classLoader));
					outputXml = rth.convertObjToXml(rth.convertXmlToObj(new String(ruleTest.getOutput()), classLoader));
	        	}catch(Exception ex){
	        		ex.printStackTrace();
	    			//解析失败，重新生成并更新测试用例
	    			inputXml = rth.convertObjToXml(objList);
	    			outputXml = inputXml;
	        		rth.updateRuleTestXml(ruleArtifactId, inputXml.getBytes());
	        		flag = false;
	        	}
	        }

	        // When the saved case parsed, the input tree is built once to test whether it still
	        // matches. On a mismatch, both input and output are replaced by the default XML and
	        // saved.
	        if(flag){
	          dataManager.constructInputTree(inputXml);
	          //已保存的输入数据与当前BOM不符时重新生成
	          if(!rth.isConstructTree(ruleArtifactId, dataManager)){
	            inputXml = rth.convertObjToXml(objList);
	            outputXml = inputXml;
	            rth.updateRuleTestXml(ruleArtifactId, inputXml.getBytes());
	          }
	        }

	        //构造输入树
			dataManager.constructInputTree(inputXml);

			//构造输出树
			dataManager.constructOutTree(outputXml);
			// The trees were rebuilt from the final inputXml and outputXml, so the cached manager
			// reflects any regeneration above. The cache key is the artifact ID that getChildNodes
			// later uses.
			RuleTestDataManagerFacotry.newInstance().cacheCurrentTestCaseDataManager(ruleArtifactId, dataManager);
			Map<String, String> rootUuidMap = rth.getRootUuidMap(dataManager);

			inInfo.set("inputTreeRootUuid", rootUuidMap.get("inputTreeRootUuid"));
			inInfo.set("outputTreeRootUuid", rootUuidMap.get("outputTreeRootUuid"));
		}catch(GenericEqException ex){
			inInfo.setStatus(-1);
			inInfo.addMsg(ex.getMessage());
		}
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}

	/* (non-Javadoc)
	 * 改写 IPlatform4J方法
	 */
    public List getChildNodes(String parent) {
    	logger.debug("getChildNodes(" + parent +") - start");
    	rth = new RuleTestHelper();
    	// The node key is parsed into a flag and a UUID. Flag "0" selects the input tree's element
    	// maps, and any other value selects the output tree's.
    	Map<String,String> treeNodeMap = rth.getTreeNodeKeyParseMap(parent);
    	//flag为"0"表示输入树，否则为输出树
    	String flag = treeNodeMap.get("flag");
    	String uuid = treeNodeMap.get("uuid");
		// Reads the manager cached by initLoad for the artifact ID stored in this instance.
		RuleTestDataManager dataManager = RuleTestDataManagerFacotry.newInstance().getCurrentTestCaseDataManager(this.ruleArtifactId);
		Map<org.dom4j.Element,String> map = null;
		Map<String, org.dom4j.Element> map1 = null;
		if("0".equals(flag)){
			map = dataManager.getInEtToIdMap();
			map1 = dataManager.getInIdToEtMap();
		}else{
			map = dataManager.getOutEtToIdMap();
			map1 = dataManager.getOutIdToEtMap();
		}
		logger.debug("getChildNodes(" + parent +") - end");
		// The child map's keys become each row's label and key, and its values become the text.
		return formatPkgList( rth.getTreeBuildMap(uuid, flag, map, map1));
    }

    public List getTopNodes() {
    	return null;
    }

	@Override
	public EiBlockMeta initMetaData() {
		// Declares the four columns label, text, leaf (numeric) and key, matching the row maps
		// that formatPkgList builds.
		EiBlockMeta eiMetadata = new EiBlockMeta();
		EiColumn eiColumn = new EiColumn("label");
		eiColumn.setDescName("label");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("text");
		eiColumn.setDescName("text");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("leaf");
		eiColumn.setDescName("leaf");
		eiColumn.setType(EiConstant.COLUMN_TYPE_NUMBER);
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		eiColumn = new EiColumn("key");
		eiColumn.setDescName("key");
		eiColumn.setNullable(false);
		eiColumn.setPrimaryKey(false);
		eiMetadata.addMeta(eiColumn);

		return eiMetadata;
	}

	/**
     * 格式化树结构
     * @param map
     * @return
     */
    protected List formatPkgList(Map map) {
        Map kv = null;
        Iterator it = null;
        List cpylist = null;
        // A null or empty map leaves the iterator and the list null, so the method returns null
        // rather than an empty list.
        if(map != null && map.size() > 0){
            it = map.keySet().iterator();
            cpylist = new LinkedList();
        }

        while(it != null && it.hasNext()){
          String key = (String)it.next();
          String value = (String)map.get(key);
          kv = new HashMap();
          kv.put("label",key);
          kv.put("key", key);
          kv.put("text",value);
          // Every row is given leaf "0", and the map key serves as both label and key. For
          // example, an entry k1 → "Order" becomes label k1, key k1 and text Order.
          kv.put("leaf", "0");
          cpylist.add(kv);
        }
        return cpylist;
      }
}
