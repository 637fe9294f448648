/*
 * Builds a ruleset for a rule base from resources held by the pool helper and registers it. It
 * fetches a BOM jar and a properties resource, then packs the DRL header, every DRL text and every
 * rule flow into a temporary rule.jar. It reads the app and ruleset labels from the properties,
 * creates the app or removes the old same-label ruleset, and stores each resource as a blob row.
 * Finally it refreshes the rule base pool with the new descriptor. The fields carry state from one
 * step of createRuleset to the next, so each instance holds the data of one deployment.
 */
package com.renrirex.eqrr.helper;

import com.renrirex.eqrr.RulesetConstants;
import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.eqrr.common.rr.domain.TRulesetResource;
import com.renrirex.eqrr.rulebase.IPlatRuleBaseManager;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.ThreadConstants;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.FileManager;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

public class HBRulesetDeployManager {
	
	/**
	 * Looked up by bean name when the object is built, so the Spring context must already be
	 * running.
	 */
	private Dao dao = (Dao) SpringApplicationContext.getBean("dao");
	private static Logger logger = LoggerFactory.getLogger(HBRulesetDeployManager.class);
	
	private String ruleBaseId = null;
	private String appLabel = null;
	private String appName = null;
	private String rsLabel = null;
	private String rsName = null;
	private String rulesetDescriptor = null;
	private byte[] ruleJar = null; 
	private byte[] bomJar = null;
	private byte[] confProp = null;
	/**
	 * Replaced by composeRulesetResource; each key becomes the resource label when uploaded.
	 */
	private Map<String,byte[]> extJarMap = new HashMap<String,byte[]>(); 
	/**
	 * Every resource that this class deploys is read through this helper.
	 */
	private HBRuleResourcePoolHelper poolHelper = new HBRuleResourcePoolHelper();
	
	/**
	 * 
	 * @param ruleBaseId: 规则基地ID
	 */
	public HBRulesetDeployManager(String ruleBaseId){
		this.ruleBaseId = ruleBaseId;
	}
	
	/**
	 * 创建规则点的所有流程：
	 * 1.组成规则点必要资源
	 * 2.获取规则基地属性文件
	 * 3.创建规则点
	 * 4.上传资源对象
	 * 5.更新规则池
	 */
	public void createRuleset(){
		// Order matters: this fills confProp, which parseProperties reads, and parseProperties
		// sets the labels and login name that createAppAndRuleset needs.
		composeRulesetResource();
		parseProperties();
		
		//创建规则点成功后，返回规则点ID
		uploadRulesetResource(createAppAndRuleset());
		// /hbloan/1.0/hbloanruleflow/1.0
		IPlatRuleBaseManager.getInstance().getRbPool().update(rulesetDescriptor);
	}
	
	/**
	 * 通过配置文件创建规则点
	 * @return
	 */
	private String createAppAndRuleset(){
		RuleAppHelper appHelper = new RuleAppHelper();
		RulesetHelper rsHelper = new RulesetHelper();
		TRuleApp app = appHelper.getRuleAppByLabel(appLabel);
		
		if(app==null){
			//创建应用
			app = appHelper.createRuleApp(appLabel,appName);
		}else{
			//应用已存在时，先删除同标签的旧规则点
			rsHelper.deleteExistRulesetByAppIdAndRulesetLabel(app.getAppId(), rsLabel);
		}
		//创建规则点
		TRuleset rs = rsHelper.createRuleset(app.getAppId(), rsLabel, rsName, "0");
		// Gives four segments after the leading slash, which is the form
		// RulesetDescriptorHelper.isFourSegmentContainVersion accepts; createRuleset hands it to
		// the pool update.
		rulesetDescriptor = "/"+appLabel+"/"+app.getVersion()+"/"+rsLabel+"/"+rs.getVersion();
		return rs.getRulesetId();
	}
	
	private void parseProperties(){
		Properties properties = new Properties();
		try {
			properties.load(new ByteArrayInputStream(confProp));
		} catch (IOException e) {
			// An IOException from loading the properties becomes a GenericEqException with code
			// UnexpectedError.
			throw new GenericEqException(EqErrorDefs.UnexpectedError,e.getLocalizedMessage());
		}//try-catch
		// A missing key yields null; convertISOToUTF8Code passes null through unchanged.
		appLabel = properties.getProperty("ruleAppLabel");
		appName = convertISOToUTF8Code(properties.getProperty("ruleAppName"));
		rsLabel = properties.getProperty("ruleBaseLabel");
		rsName = convertISOToUTF8Code(properties.getProperty("ruleBaseName"));
		// Stores createdBy in the thread-local user session before any app or ruleset row is
		// written.
		UserSession.setProperty(ThreadConstants.LOGINNAME_PROPERTY, convertISOToUTF8Code(properties.getProperty("createdBy")));
	}
	
	private void composeRulesetResource(){
		//获取BOM、PROPERTY、JAVA_EXT_JARS
		bomJar = poolHelper.getRuleResource(ruleBaseId, RulesetConstants.TYPE_BOM);
		confProp = poolHelper.getRuleResource(ruleBaseId, RulesetConstants.TYPE_CONFIG);
		//生成编译包
		ruleJar = generateRulePkgJar();
		extJarMap = poolHelper.getExtJars(ruleBaseId);
	}
	
	/**
	 * 根据DRL LIB、DRL FLOW生成编译包
	 * @return
	 */
	private byte[] generateRulePkgJar(){
		String ruleJarFileName = "rule.jar";
		FileManager fileManager = new FileManager();
		String drlHeader = EncodingHelper.getString(poolHelper.getRuleResource(ruleBaseId, RulesetConstants.TYPE_DRLHEADER));
		List<String> drls = poolHelper.getTrustPlanDRLResource(ruleBaseId);
		String pkgDrl = null;
		StringBuilder sb = new StringBuilder();
		// With header H and DRLs A and B, the package text is "H\nA\nB\n".
		sb.append(drlHeader).append("\n");
		for(String drl : drls){
			sb.append(drl).append("\n");
		}
		pkgDrl = sb.toString();
		// Maps each rule flow label to its bytes; each pair becomes one jar entry named by the
		// label.
		Map<String,byte[]> rfMap = poolHelper.getRuleFlows(ruleBaseId);
		File pubPkgFile = null;
		// The temporary file comes from FileManager, and tearDown in the finally block runs
		// whether or not the build succeeds.
		pubPkgFile = fileManager.newFile(ruleJarFileName);
		String ruleJarFilePath = pubPkgFile.getAbsolutePath();
		ByteArrayOutputStream bas = null;
		FileOutputStream out = null;
		JarOutputStream jarOut = null;
		FileInputStream in = null;
		try {
			out = new FileOutputStream(pubPkgFile);
			jarOut = new JarOutputStream(out);
			// The combined DRL text is the first entry, named by the rule base's DRL package name.
			jarOut = addEntryToJar(EncodingHelper.getBytes(pkgDrl), poolHelper.getDrlPackageName(ruleBaseId), jarOut);
			Iterator it = rfMap.keySet().iterator();
			while(it.hasNext()){
				String rfLabel = (String)it.next();
				jarOut = addEntryToJar(rfMap.get(rfLabel),rfLabel,jarOut);
			}//while
			// The jar is closed before it is read back, so the file holds the complete archive,
			// including its central directory.
			jarOut.close();
			out.close();
			in = new FileInputStream(ruleJarFilePath);
			bas = new ByteArrayOutputStream();
			int data;
			while ((data = in.read()) != -1) {
				bas.write(data);
			}//while
			in.close();
		} catch (IOException e) {
			logger.debug(e);
			throw new GenericEqException(EqErrorDefs.RuleBasePubPkgBuildError,e.getMessage());
		} finally {
			// Closing streams that are already closed has no effect, so these calls only matter
			// when an exception stops the try block early.
			closeQuietly(jarOut);
			closeQuietly(out);
			closeQuietly(in);
			fileManager.tearDown();
		}//try-catch
		// Reached only on success, because every IOException has already been rethrown.
		return bas.toByteArray();
	}
	
	/**
	 * 向一个jar包中添加一个entry
	 * @param entryData
	 * @param entryName
	 * @param jarOut
	 * @return
	 */
	private JarOutputStream addEntryToJar(byte[] entryData,String entryName,JarOutputStream jarOut){
		// putNextEntry closes the previous active entry, so entries are never closed one by one
		// here.
		try {
			JarEntry entry = new JarEntry(entryName);
			jarOut.putNextEntry(entry);
			jarOut.write(entryData);
		} catch (IOException e) {
			logger.debug(e);
			throw new GenericEqException(EqErrorDefs.RuleBasePubPkgBuildError,e.getMessage());
		}//try-catch
		// Returns the same stream, so callers can reassign it in a chain.
		return jarOut;
	}
	
	/**
	 * Skips null and logs an IOException at debug level instead of throwing it.
	 */
	private void closeQuietly(Closeable c){
		if(c==null)return;
		try {
			c.close();
		} catch (IOException e) {
			logger.debug(e);
		}
	}
	
	/**
	 * Writes three fixed resources, then one row per external jar; each row gets its own new id.
	 */
	private void uploadRulesetResource(String rulesetId){
		//上传BOM、RULE、PROPERTY及扩展jar
		uploadResource(bomJar,"bom.jar",RulesetConstants.TYPE_BOM,rulesetId);
		uploadResource(ruleJar,"rule.jar",RulesetConstants.TYPE_RULESET,rulesetId);
		uploadResource(confProp,"conf.properties",RulesetConstants.TYPE_CONFIG,rulesetId);
		if(!extJarMap.isEmpty()){
			Iterator it = extJarMap.keySet().iterator();
			String resourceName = null;
			while(it.hasNext()){
				resourceName = (String)it.next();
				uploadResource(extJarMap.get(resourceName),resourceName,RulesetConstants.TYPE_EXTERNALJAR,rulesetId);
			}//while
		}//if
	}
	
	private void uploadResource(byte[] resourceData,String resourceLabel,String resourceType,String rulesetId){
		// Each resource row gets a fresh UUID hex id.
		String resourceId = UUIDHexIdGenerator.generate().toString();
		TRulesetResource resource = new TRulesetResource();
		resource.setRulesetId(rulesetId);
		logger.debug("resourceLabel:" + resourceLabel);
		resource.setRulesetResourceLabel(resourceLabel);
		resource.setRulesetResourceId(resourceId);
		resource.setType(resourceType+"");
		resource.setData(resourceData);
		// The row is written through the mapped statement teqRulesetResource.insertWithBlob.
		dao.insert("teqRulesetResource.insertWithBlob", resource);
	}
	
	/**
	 * Properties.load reads text as ISO-8859-1, so UTF-8 text comes back split into one char per
	 * byte. Re-encoding with ISO-8859-1 and decoding as UTF-8 restores it: "é" is stored as bytes
	 * C3 A9, loads as "Ã©", and converts back to "é".
	 */
	private String convertISOToUTF8Code(String str){
		if(str==null)return null;
		try {
			str = new String(str.getBytes("ISO8859-1"),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new GenericEqException(e);
		}
		return str;
	}
	
	/**
	 * Returns lowercase, two-digit hex for each byte, so {0x50, 0x0B} becomes "500b"; null or
	 * empty input returns null.
	 */
	private String convertBytesToHexString(byte[] src){

        StringBuilder stringBuilder = new StringBuilder();

        if (src == null || src.length <= 0) {

            return null;

        }

        for (int i = 0; i < src.length; i++) {

            // Masking maps a negative byte into 0..255, so -1 becomes 255 and then "ff".
            int v = src[i] & 0xFF;

            String hv = Integer.toHexString(v);

            // Pads single-digit values, so 0x0B yields "0b" and not "b".
            if (hv.length() < 2) {

                stringBuilder.append(0);

            }

            stringBuilder.append(hv);

        }

        return stringBuilder.toString();

    }

}
