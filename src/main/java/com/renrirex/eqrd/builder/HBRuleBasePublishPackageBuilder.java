/*
 * Packages and publishes the deployable rule resources for one rule base and trust code. It first
 * checks for rules with failed translation and for an empty filtered rule set. It then builds in
 * memory a jar of compiled business-model classes, the external jars, a key:value config text, the
 * main rule flow content and a DRL header and body, and compiles header plus body with Drools to
 * validate them. Results pass between steps through instance fields, so the three generation
 * methods must run before uploadRuleResources. Old resources are deleted and new rows inserted
 * only while errMsg is empty; errMsg is never cleared, so its messages carry over to later calls
 * on the same instance.
 */
package com.renrirex.eqrd.builder;

import com.renrirex.eqrd.common.rd.domain.THBTrustRbBuildMonitor;
import com.renrirex.eqrd.common.rd.domain.THBTrustRbResourcePool;
import com.renrirex.eqrd.common.rd.domain.TRdDBomRef;
import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomainRef;
import com.renrirex.eqrd.common.rd.domain.TRdDExternaljar;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleApp;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.eqrd.constants.RulesetConstants;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.EqrdConfigProperty;
import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.eqrd.helper.RuleAppHelper;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.eqrd.helper.RuleBaseHelper;
import com.renrirex.eqrd.helper.RulePackageHelper;
import com.renrirex.eqrd.ruleset.selector.RuleArtifactSelector;
import com.renrirex.eqrd.ruleset.selector.SelectorManager;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.util.DateUtils;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqException;
import com.renrirex.iplatrules.commons.util.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.log4j.Logger;
import org.drools.builder.KnowledgeBuilder;
import org.drools.builder.KnowledgeBuilderConfiguration;
import org.drools.builder.KnowledgeBuilderErrors;
import org.drools.builder.KnowledgeBuilderFactory;
import org.drools.builder.ResourceType;
import org.drools.io.impl.ByteArrayResource;

public class HBRuleBasePublishPackageBuilder {
    private String appId = null;
    private String ruleBaseId = null;
    private String trustCode = null;
    /**
     * Set by genTrustRulePkg from the package of the first filtered rule; it becomes the package
     * name in the DRL header and the label prefix of the uploaded header and DRL rows.
     */
    private String rulePkgPath = null;
    /**
     * An empty array, not null, when the rule base has no view domain reference or no BOM
     * references, so an empty bom.jar row is still uploaded.
     */
    private byte[] bomJar = null;
    private List<TRdDExternaljar> jarList = null;
    private byte[] confContent = null;
    /**
     * Raw content of the rule base's main rule flow, stored without any conversion.
     */
    private byte[] rf = null;
    private byte[] trustRulePkgHeader = null;
    private byte[] trustRulePkgSlide = null;
    
    private RulePackageHelper rpHelper = new RulePackageHelper();
    private RuleBaseHelper rbHelper = new RuleBaseHelper();
    private RuleAppHelper raHelper = new RuleAppHelper();
    private RuleArtifactHelper ruleHelper = new RuleArtifactHelper();
    private BomHelper bomHelper = new BomHelper();
    private ExternalBomHelper ehmHelper = new ExternalBomHelper();
    private static final Logger logger = Logger.getLogger(HBRuleBasePublishPackageBuilder.class);
    private Dao dao = null;
    private FileManager fileManager = null;
    /**
     * Class loader for this app's BOM classes, handed to the Drools builder so the imports in the
     * generated header resolve during validation.
     */
    private BomDbClassLoader bomCL = null;
    /**
     * The same configured selector filters the error check, the emptiness check and the rule list
     * that is packaged, so all three see one rule set.
     */
    private RuleArtifactSelector ruleSelector;
    public HBRuleBasePublishPackageBuilder(String appId,String ruleBaseId,String trustCode) {
    	this.appId = appId;
        this.ruleBaseId = ruleBaseId;
        this.trustCode = trustCode;
        dao = (Dao) SpringApplicationContext.getBean("rulesDao");
        fileManager = new FileManager();
        bomCL = BomDbClassLoader.getClassLoader(appId);
        ruleSelector = SelectorManager.getInstance().getSelector(EqrdConfigProperty.RULEARTIFACTSELECTOR);
    }
    
    /**
     * Messages present after basicCheck, or added later by genBomJar or validatePkgDrl, stop the
     * deploy before anything is cleared or uploaded; callers read them through getErrMsg.
     */
    public void deployTrustPlanRules() {
        // basicCheck runs both checks before it decides, so one failed deploy can report
        // translation errors and the empty-set message together.
        boolean deployableFlag = basicCheck();
        if(!deployableFlag) {
        	return;
        }
        logger.debug("build start.............");
        //构建资源
        buildRuleResources();
        // This catches BOM jar I/O failures and DRL compile errors. Returning here leaves the
        // previously published resources in place, because they are deleted only inside
        // uploadRuleResources.
        if(errMsg.size() > 0) {
        	return;
        }
        //释放资源
        uploadRuleResources();
        //更新监测表
        updateMonitor();    
    }
    /**
     * 1新增监测,2更新最近构建时间
     * */
    private void updateMonitor() {
    	// The monitor row is keyed by rule base only, so deploying any trust code of the base
    	// refreshes the same row.
    	THBTrustRbBuildMonitor monitor = getMonitor(ruleBaseId);//规则库级别
        if (monitor == null) {
            addMonitor(ruleBaseId);
        } else { 
            updateBuildFlag(ruleBaseId);
        }
    }
    /**
     *前置数据校验
     * 1规则转译结果错误
     * 2没有需要发布的规则
     */
    private boolean basicCheck(){
    	boolean isFineFlag = true;
    	checkTranslateErrorRules();
    	checkNoBuildRules();
    	 // The result depends only on errMsg, which also holds messages left from earlier calls on
    	 // this instance.
    	 if(errMsg.size() ==0){
    		isFineFlag = true;
    	 }
    	 else{
    		isFineFlag = false;
    	 }
       return isFineFlag;
    }
    /***除去过滤器的结果为空,认为没有要发布的规则*/
    private void checkNoBuildRules() {
    	// The same query and selector that genTrustRulePkg uses, so an empty result here means
    	// there would be nothing to package.
    	List<TRdDRuleArtifact> ruleList = rpHelper.getRuleListByTrustCodeForBuild(ruleBaseId,trustCode,ruleSelector);
		if(null == ruleList || ruleList.size() == 0){
			errMsg.add("不存在满足过滤器["+EqrdConfigProperty.RULEARTIFACTSELECTOR+"]的规则");
		}
	}
	/**
     * 检查转译错误：查询规则库下转译错误的规则列表，若规则不为空，标记出错规则路径及名称。 
     * 需要检查规则转译结果 
     */
    private void checkTranslateErrorRules() {
        List<TRdDRuleArtifact> translateErrorRules = ruleHelper.getNoTranslateSuccessRuleListUnderTrustCode(ruleBaseId, trustCode);
        if(translateErrorRules == null || translateErrorRules.size()==0){
            return;
        }
        // The first pass counts only rules the selector allows, so the count in the header matches
        // the detail lines that follow. For example, 5 failing rules with 2 allowed gives a count
        // of 2 and two lines; 0 allowed adds no message.
        int errRulesCount = 0;
        for(TRdDRuleArtifact rule:translateErrorRules){
        	if(!ruleSelector.isRuleArtifactAllowed(rule)){
            	continue;
            }//过滤
        	++errRulesCount;
        }
        if(errRulesCount == 0){ return; }
        StringBuilder translateErrMsgBuilder = new StringBuilder();
        String rulePkgFullNamePath = null;
        translateErrMsgBuilder.append("存在" + errRulesCount + "条规则转译不通过,详细信息如下:\n");
        for(TRdDRuleArtifact rule:translateErrorRules){
        	if(!ruleSelector.isRuleArtifactAllowed(rule)){
            	continue;
            }//过滤
        	rulePkgFullNamePath = rpHelper.getRulePkgFullNamePath(ruleBaseId, rule.getRulePkgId());
            // A null translation result means the rule was never defined. Otherwise the result
            // bytes are decoded as the error text.
            if(rule.getTranslateResult() == null){
            	translateErrMsgBuilder.append("规则包[" + rulePkgFullNamePath + "]下规则[" + rule.getName() + "]:" + "尚未进行规则定义!\n");
            }else{
            	translateErrMsgBuilder.append("规则包[" + rulePkgFullNamePath + "]下规则[" + rule.getName() + "]:" + EncodingHelper.getString(rule.getTranslateResult()) + "\n");
            }            
        }
        // The whole report becomes one errMsg entry, however many rules it lists.
        errMsg.add(translateErrMsgBuilder.toString());
    }
    
    private void buildRuleResources() {
        //bom jar
        genBomJar();
        //external jar
        jarList = ehmHelper.getExternalJarByBOMBaseId(appId);
        //conf, ruleflow
        genConfFileAndMainFlow();
        //pkg file and drl
        genTrustRulePkg();
        
    }
    
    /**
     * 上传资源
     * 1发布资源
     * 2预加载资源
     */
    private void uploadRuleResources() {
        // These deletes pass no trust code. DRL rows alone are deleted per trust code, so the DRL
        // bodies of other trust codes stay while the other resource types are replaced for the
        // whole rule base.
        clearCommonResource(ruleBaseId, RulesetConstants.TYPE_BOM);
        clearCommonResource(ruleBaseId, RulesetConstants.TYPE_EXTERNALJAR);
        clearCommonResource(ruleBaseId, RulesetConstants.TYPE_CONFIG);
        clearCommonResource(ruleBaseId, RulesetConstants.TYPE_DRLHEADER);
        clearDrlResource(ruleBaseId,trustCode);
        clearCommonResource(ruleBaseId, RulesetConstants.TYPE_RULEFLOW);
        // Shared resources are stored with an empty trust code. Only the DRL body and the rule
        // flow rows carry this trust code.
        uploadResource(bomJar, "bom.jar", RulesetConstants.TYPE_BOM ,ruleBaseId,"");
        for (TRdDExternaljar extJar : jarList) {
            uploadResource(extJar.getData(), extJar.getLabel() + ".jar", RulesetConstants.TYPE_EXTERNALJAR,ruleBaseId,"");
        }
        uploadResource(confContent, "conf.properties", RulesetConstants.TYPE_CONFIG,ruleBaseId,"");
        TRdDRuleArtifact mainRuleFlow = rbHelper.getMainRuleFlow(ruleBaseId);
        // With package path "a.b" and flow label "main", the rule flow row below is labelled
        // "a.b.main.rf".
        String ruleflowPkgPath = rpHelper.getRulePkgFullLabelPath(mainRuleFlow.getRuleBaseId(), mainRuleFlow.getRulePkgId());
        // The label joins the package path and " header", e.g. "a.b.drl header", which keeps it
        // apart from the body's "a.b.drl".
        uploadResource(trustRulePkgHeader, rulePkgPath + ".drl header", RulesetConstants.TYPE_DRLHEADER,ruleBaseId,"");
        uploadResource(trustRulePkgSlide, rulePkgPath + ".drl", RulesetConstants.TYPE_DRL,ruleBaseId,trustCode);
        uploadResource(rf, ruleflowPkgPath + "." + mainRuleFlow.getLabel() + ".rf", RulesetConstants.TYPE_RULEFLOW,ruleBaseId,trustCode);
    }
    
    /**
     * On an empty filtered list it returns with the header, body and rulePkgPath left null.
     * deployTrustPlanRules never reaches it in that state, because basicCheck fails first.
     */
    public void genTrustRulePkg() {    	
        List<TRdDRuleArtifact> ruleList = rpHelper.getRuleListByTrustCodeForBuild(ruleBaseId,trustCode,ruleSelector);        
        if(null == ruleList || ruleList.size() == 0){
            return;
        }        
        // Every rule is written under this one package, whatever package the other rules sit in.
        TRdDRuleArtifact rule = ruleList.get(0);        
        rulePkgPath = rpHelper.getRulePkgFullLabelPath(ruleBaseId, rule.getRulePkgId());
        // get package header
        StringBuilder pkgHeaderBuilder = new StringBuilder();        
        // For path "a.b" the header starts with "package a.b", then one import per BOM qualified
        // name used by the rule base.
        pkgHeaderBuilder.append("package ").append(rulePkgPath).append("\n");

        List<String> qNamesOfBOMsUsedByRuleBase = bomHelper.getQNamesOfBOMsUsedByRuleBase(ruleBaseId);
        if (qNamesOfBOMsUsedByRuleBase != null && qNamesOfBOMsUsedByRuleBase.size() > 0) {
            for (String qName : qNamesOfBOMsUsedByRuleBase) {
                pkgHeaderBuilder.append("import ").append(qName).append("\n");
            }
        }        
        // A package-level ruleflow-group attribute named after the package path, so every rule in
        // the body joins that group.
        pkgHeaderBuilder.append("ruleflow-group \"").append(rulePkgPath).append("\"\n");
        trustRulePkgHeader = EncodingHelper.getBytes(pkgHeaderBuilder.toString());        
        // get package body        	
        StringBuilder pkgBuilder = new StringBuilder();
        String ruleDrl = null;
        for(TRdDRuleArtifact ra :ruleList) {
        	ruleDrl = rpHelper.generateRuleDrl(ra);
            // Null or single-character DRL output is skipped, along with its description comment.
            if (ruleDrl != null && ruleDrl.length() > 1) {
            	//注释
            	if(null != ra.getDescription()){
            		pkgBuilder.append("\n").append("/*"+EncodingHelper.getString(EncodingHelper.correctEncoding(ra.getDescription().getBytes())).replace("*/", "* /")+"*/").append("\n");
            	}        	
                pkgBuilder.append(ruleDrl).append("\n");
            }        	
        }
        ruleList = null;        
        // The body is stored apart from the header. The two are joined only for validation.
        trustRulePkgSlide = EncodingHelper.correctEncoding(EncodingHelper.getBytes(pkgBuilder.toString())); // DRL slide entity
        // Appending to pkgHeaderBuilder here happens after the header bytes were taken, so
        // trustRulePkgHeader holds the header alone.
        String pkg = pkgHeaderBuilder.append(pkgBuilder.toString()).toString();        
        errMsg.addAll(validatePkgDrl(pkg));
    }
    /**
     * Returns a new list each call; the local errMsg hides the field, so callers must merge the
     * result themselves. All Drools errors come back as one string entry.
     */
    public List<String> validatePkgDrl(String drl) {
        logger.debug("drl:\n" + drl);
        List<String> errMsg = new ArrayList<String>();
        try {
        	Properties properties = new Properties();
            KnowledgeBuilderConfiguration cf = KnowledgeBuilderFactory.newKnowledgeBuilderConfiguration(properties, bomCL);
            KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder(cf);
            // getBytes uses the platform default charset, not EncodingHelper.
            kbuilder.add(new ByteArrayResource(drl.getBytes()), ResourceType.DRL);
            KnowledgeBuilderErrors ruleErrors = kbuilder.getErrors();            
            if (ruleErrors.size() > 0){
                errMsg.add(ruleErrors.toString());
            }            
        } catch (Exception e) {
        	// Any failure during the build is reported as its localized message, which may be
        	// null.
        	errMsg.add(e.getLocalizedMessage());            
        }
        return errMsg;
    }
    public void genConfFileAndMainFlow() {
        // The app is looked up through the rule base's own appId, not the appId field.
        TRdDRuleBase ruleBase = rbHelper.getRuleBase(ruleBaseId);
        TRdDRuleApp ruleApp = raHelper.getRuleApp(ruleBase.getAppId());
        
        TRdDRuleArtifact mainRuleFlow = rbHelper.getMainRuleFlow(ruleBaseId);
        
        StringBuilder sb = new StringBuilder();
        sb.append("ruleAppLabel:").append(ruleApp.getLabel()).append("\n");
        sb.append("ruleAppName:").append(ruleApp.getName()).append("\n");
        sb.append("ruleBaseLabel:").append(ruleBase.getLabel()).append("\n");
        sb.append("ruleBaseName:").append(ruleBase.getName()).append("\n");
        // The main flow reference is its package label path plus flow label, e.g. "a.b.main".
        sb.append("mainRuleFlow:").append(rpHelper.getRulePkgFullLabelPath(ruleBaseId, mainRuleFlow.getRulePkgId()) + "." + mainRuleFlow.getLabel()).append("\n");
        sb.append("mainRuleFlowName:").append(mainRuleFlow.getName()).append("\n");
        // createdTime is a 14-character timestamp string, and createdBy is the login name from the
        // current thread's user session.
        sb.append("createdTime:").append(DateUtils.curDateTimeStr14()).append("\n");
        sb.append("createdBy:").append(UserSession.getLoginName()).append("\n");
        confContent = EncodingHelper.getBytes(sb.toString());
        
        logger.debug("ruleflow:" + EncodingHelper.getString(mainRuleFlow.getContent()));
        rf = mainRuleFlow.getContent();
    }
    /**
     * 从DB中获取编译class，生成jar包并读入内存
     */
    public void genBomJar(){
        // Writes the BOM classes to a temporary jar file, then reads it back into bomJar.
        logger.debug("规则库发布包构建 - 生成业务模型 JAR - start");
        File bomJarFile = null;
        
        bomJarFile = fileManager.newFile("bom.jar");
        
        String bomJarFilePath = bomJarFile.getAbsolutePath();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ruleBaseId", ruleBaseId);
        // Only the first view domain reference of the rule base is used; its BOM references choose
        // the classes to pack.
        List result = dao.query("teqRdDBomViewDomainRef.query", params);
        if (result.size() == 0) {
        	bomJar = new byte[0];
        	return;
        }
        TRdDBomViewDomainRef vdref = (TRdDBomViewDomainRef) result.get(0);
        
        params.put("bomViewDomainId", vdref.getBomViewDomainId());
        result = dao.query("teqRdDBomRef.query", params);
        if(result.size()==0){
        	bomJar = new byte[0];
        	return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileOutputStream out = null;
        JarOutputStream jos = null;
        FileInputStream in = null;
        try{
            out = new FileOutputStream(bomJarFile);
            jos = new JarOutputStream(out);
            BomBuilder bb = new BomBuilder(appId);
            for(int i=0;i<result.size();i++){
            	TRdDBomRef bref = (TRdDBomRef)result.get(i);
            	BomBuilder.ClassDef cdef = bb.getClassDefFromBomId(bref.getBomId());
            	// Entry names follow the class path layout, e.g. "com.x.Order" becomes
            	// "com/x/Order.class".
            	JarEntry je = new JarEntry(cdef.qName.replace('.', '/') + ".class");
                je.setSize(cdef.classData.length);
                jos.putNextEntry(je);
                jos.write(cdef.classData);   
            }
            // The jar is closed before it is read back so that its central directory is written;
            // the later closeQuietly calls then close these streams again.
            jos.close();
            out.close();
            in = new FileInputStream(bomJarFilePath);
            int data=0;
			 // Copies the finished file into bos one byte at a time.
			 while ((data = in.read()) != -1) {  
				 bos.write(data);  
			 }  
			 in.close();  
        }
        catch(IOException e){
        	logger.debug(e);
        	// After an I/O error or EqException the message is recorded, and bomJar still receives
        	// whatever bos holds at that point.
        	errMsg.add(e.getMessage());
        }catch(EqException e){
        	logger.debug(e);
        	errMsg.add(e.getMessage());
        }finally{
        	closeQuietly(jos);
        	closeQuietly(out);
        	closeQuietly(in);
        }
        // Runs after both success and caught failures, but not on the two early returns above.
        fileManager.tearDown();
        logger.debug("规则库发布包构建 - 生成业务模型 JAR - end");
        bomJar = bos.toByteArray();
    }
    
    /**
     * Each call inserts a new row with a fresh hex id and a 19-character timestamp. The clear
     * methods remove older rows.
     */
    private void uploadResource(byte[] resourceData, String resourceLabel, String resourceType,String ruleBaseId,String trustCode) {
        //规则库资源信息入库
        String resourceId = UUIDHexIdGenerator.generate().toString();
        THBTrustRbResourcePool resource = new THBTrustRbResourcePool();
        resource.setResourceId(resourceId);
        resource.setResourceLabel(resourceLabel);
        resource.setRuleBaseId(ruleBaseId);
        resource.setTrustCode(trustCode);
        resource.setResourceType(resourceType);
        resource.setResourceData(resourceData);
        resource.setLastChangedDate(DateUtils.curDateTimeStr19());
        dao.insert("teqHBRBTrustRbResourcePool.insertWithBlob", resource);
    }
    
    private void clearCommonResource(String ruleBaseId, String resourceType) {
    	Map paraMap = new HashMap<String, Object>();
        paraMap.put("ruleBaseId", ruleBaseId);
        paraMap.put("resourceType", resourceType);
        // Only rule base and type are passed, so rows of that type are removed for every trust
        // code.
        dao.delete("teqHBRBTrustRbResourcePool.delete", paraMap);
    }       
    private void clearDrlResource(String ruleBaseId, String trustCode) {
        Map paraMap = new HashMap<String, Object>();
        paraMap.put("ruleBaseId", ruleBaseId);
        paraMap.put("trustCode", trustCode);
        // Adds the trust code so that only this trust code's DRL bodies are removed.
        paraMap.put("resourceType", RulesetConstants.TYPE_DRL);
        dao.delete("teqHBRBTrustRbResourcePool.delete", paraMap);
    } 
    /**
     * Null streams are ignored, and close errors are only logged at debug level, so cleanup never
     * hides the original failure.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            logger.debug(e);
        }
    }
    
    public void updateBuildFlag(String ruleBaseId) {
        Map kv = new HashMap();
        kv.put("ruleBaseId", ruleBaseId);
        // Sets the rebuild flag to "1" and stamps the build time on the existing row.
        kv.put("isNeedBuild", "1");
        kv.put("lastBuildDate", DateUtils.curDateTimeStr19()); //添加最近构建时间戳
        dao.update("teqHBRBTrustRbBuildMonitor.updateBuildFlag", kv);
    }
    public void addMonitor(String ruleBaseId) {
        Map kv = new HashMap();
        kv.put("ruleBaseId", ruleBaseId);
        kv.put("isNeedBuild", "1");
        // A new row also starts unlocked.
        kv.put("isLocked", "0");
        kv.put("lastBuildDate", DateUtils.curDateTimeStr19()); //添加最近构建时间戳
        dao.insert("teqHBRBTrustRbBuildMonitor.insert", kv);
    }
    public THBTrustRbBuildMonitor getMonitor(String ruleBaseId) {
        Map kv = new HashMap();
        kv.put("ruleBaseId", ruleBaseId);
        List monitors = dao.query("teqHBRBTrustRbBuildMonitor.query", kv);
        // If several rows match, the first one returned by the query is used.
        if (monitors != null && monitors.size() >= 1) {
            return (THBTrustRbBuildMonitor) monitors.get(0);
        }
        return null;
    }
	/**
	 * The field initializer runs before the constructor body, so the list exists from construction
	 * even though it is declared here.
	 */
	private List<String> errMsg = new ArrayList<String>();

	
	public List<String> getErrMsg() {
		return errMsg;
	}

	
	/**
	 * Replaces the list; messages recorded later, and the checks in deployTrustPlanRules, use the
	 * list passed in.
	 */
	public void setErrMsg(List<String> errMsg) {
		this.errMsg = errMsg;
	}

}
