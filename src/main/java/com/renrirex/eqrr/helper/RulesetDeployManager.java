/*
 * Deploys a ruleset from an uploaded package jar whose entries are bom.jar, rule.jar,
 * conf.properties and any other jars. parseRulePubPkg must run first: it loads the entries into
 * fields and takes the labels and creator from conf.properties. createRuleset then finds or
 * creates the app and adds a ruleset, while updateRuleset attaches new resource rows to an
 * existing ruleset id. Unlike HBRulesetDeployManager, it does not remove an existing ruleset with
 * the same label. isValidateJar checks an uploaded file by extension, zip header, entry names and
 * entry count.
 */
package com.renrirex.eqrr.helper;

import com.renrirex.eqrr.RulesetConstants;
import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.eqrr.common.rr.domain.TRulesetResource;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.ThreadConstants;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.brlutils.IOUtils;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class RulesetDeployManager {
	
	private Dao dao = (Dao) SpringApplicationContext.getBean("dao");
	private static Logger logger = LoggerFactory.getLogger(RulesetDeployManager.class);
	
	private String appLabel = null;
	private String appName = null;
	private String rsLabel = null;
	private String rsName = null;
	private byte[] ruleJar = null; 
	private byte[] bomJar = null;
	private byte[] confProp = null;
	/**
	 * Keyed by jar entry name, which becomes the resource label on upload.
	 */
	private Map<String,byte[]> functionJarMap = new HashMap<String,byte[]>(); 
	
	public void createRuleset(InputStream in){
		parseRulePubPkg(in);
		RuleAppHelper appHelper = new RuleAppHelper();
		RulesetHelper rsHelper = new RulesetHelper();
		TRuleApp app = appHelper.getRuleAppByLabel(appLabel);
		// An existing app with the same label is reused as it is.
		if(app==null){
			//创建应用
			app = appHelper.createRuleApp(appLabel,appName);
		}
		//创建规则点
		TRuleset rs = rsHelper.createRuleset(app.getAppId(), rsLabel, rsName, "0");
		createRulesetResource(rs.getRulesetId());
	}
	
	/**
	 * Changes no app or ruleset row; it only inserts new resource rows under the given id.
	 */
	public void updateRuleset(String rulesetId,InputStream in){
		parseRulePubPkg(in);
		createRulesetResource(rulesetId);
	}
	
	/**
	 * 解析上传的规则点零散资源，获取其中的bom.jar、conf.properties、rule.jar及其他jar
	 * @param in
	 */
	private void parseRulePubPkg(InputStream in){
		// try-with-resources closes both the package stream and the jar reader when the block ends
		// or throws.
		try (InputStream pkgIn = in; JarInputStream jis = new JarInputStream(pkgIn)) {
			JarEntry entry = null;
			while((entry = jis.getNextJarEntry())!=null){
				String name = entry.getName();
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				int data;
				// read returns -1 at the end of the current entry, so each pass of the outer loop
				// collects exactly one entry.
				while ((data = jis.read()) != -1) {
					bas.write(data);
				}
				byte[] content = bas.toByteArray();
				if(name.equals("bom.jar")){
					bomJar = content;
				}else if(name.equals("rule.jar")){
					ruleJar = content;
				}else if(name.equals("conf.properties")){
					// The raw bytes are kept for upload, while a re-encoded copy is what gets
					// parsed.
					confProp = content;
					content = EncodingHelper.correctEncoding(content);
					content = EncodingHelper.getBytes(EncodingHelper.getString(content));
					Properties properties = new Properties();
					properties.load(new ByteArrayInputStream(content));
					appLabel = properties.getProperty("ruleAppLabel");
					appName = convertISOToUTF8Code(properties.getProperty("ruleAppName"));
					rsLabel = properties.getProperty("ruleBaseLabel");
					rsName = convertISOToUTF8Code(properties.getProperty("ruleBaseName"));
					UserSession.setProperty(ThreadConstants.LOGINNAME_PROPERTY, convertISOToUTF8Code(properties.getProperty("createdBy")));
				}else if(name.contains(".jar")){
					functionJarMap.put(name, content);
				}else{
					logger.debug("WARNING: unexpected jar entry: " + name);
					// Any other entry stops the parse with UnexpectedError carrying its name;
					// fields set from earlier entries stay set.
					throw new GenericEqException(EqErrorDefs.UnexpectedError,name);
				}//if-else
			
			}//while
			jis.close();
			in.close();
		} catch (IOException e) {
			// A read failure is wrapped in GenericEqException.
			throw new GenericEqException(e);
		}//try-catch
		
	}
	
	private void createRulesetResource(String rulesetId){
		//上传BOM、RULE、PROPERTY及扩展jar
		uploadResource(bomJar,"bom.jar",RulesetConstants.TYPE_BOM,rulesetId);
		uploadResource(ruleJar,"rule.jar",RulesetConstants.TYPE_RULESET,rulesetId);
		uploadResource(confProp,"conf.properties",RulesetConstants.TYPE_CONFIG,rulesetId);
		if(!functionJarMap.isEmpty()){
			Iterator it = functionJarMap.keySet().iterator();
			String resourceName = null;
			while(it.hasNext()){
				resourceName = (String)it.next();
				uploadResource(functionJarMap.get(resourceName),resourceName,RulesetConstants.TYPE_EXTERNALJAR,rulesetId);
			}//while
		}//if
	}
	
	private void uploadResource(byte[] resourceData,String resourceLabel,String resourceType,String rulesetId){
		String resourceId = UUIDHexIdGenerator.generate().toString();
		TRulesetResource resource = new TRulesetResource();
		resource.setRulesetId(rulesetId);
		logger.debug("resourceLabel:" + resourceLabel);
		resource.setRulesetResourceLabel(resourceLabel);
		resource.setRulesetResourceId(resourceId);
		resource.setType(resourceType+"");
		resource.setData(resourceData);
		dao.insert("teqRulesetResource.insertWithBlob", resource);
	}
	
	/**
	 * Undoes the ISO-8859-1 reading done by Properties.load, as in HBRulesetDeployManager.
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
	 * Produces two lowercase hex digits per byte; null or empty input gives null.
	 */
	private String convertBytesToHexString(byte[] src){

        StringBuilder stringBuilder = new StringBuilder();

        if (src == null || src.length <= 0) {

            return null;

        }

        for (int i = 0; i < src.length; i++) {

            int v = src[i] & 0xFF;

            String hv = Integer.toHexString(v);

            if (hv.length() < 2) {

                stringBuilder.append(0);

            }

            stringBuilder.append(hv);

        }

        return stringBuilder.toString();

    }

	/**
	 * Returns false and adds a message to inInfo on any failed check. The extension, header and
	 * entry-name checks also delete the file, but the count check leaves it in place.
	 */
	public boolean isValidateJar(String filePath,EiInfo inInfo) throws FileNotFoundException, IOException {
		File rulesetFile = new File(filePath);
		if(rulesetFile ==null){
			inInfo.addMsg("文件上传失败!");
			return false;
		}else if(!filePath.endsWith(".jar")){
			inInfo.addMsg("请上传jar格式的文件!");
			IOUtils.deleteDir(rulesetFile);
			return false;
		}
		
		InputStream jarin = new FileInputStream(rulesetFile);
		byte[] b = new byte[4];
		// An empty file returns -1 and skips the header check; a file of one to three bytes keeps
		// zeros in the rest of b and fails the check.
		int byteLength = jarin.read(b, 0, 4);
		jarin.close();
		//校验zip文件头
		if(byteLength != -1 && !convertBytesToHexString(b).equals("504b0304")){
			inInfo.addMsg("jar文件损坏!");
			IOUtils.deleteDir(rulesetFile);
			return false;	
		}
		
		int numJar = 0;
		try (InputStream in = new FileInputStream(rulesetFile)) {
		JarInputStream jis = new JarInputStream(in);
		JarEntry entry = null;
		while((entry = jis.getNextJarEntry())!=null){
			String name = entry.getName();
			// Only names containing ".jar" or exactly "conf.properties" are allowed; anything else
			// sets status -1.
			if(!name.contains(".jar")&&!"conf.properties".equals(name)){
				jis.close();
				inInfo.setStatus(-1);
				inInfo.addMsg("jar文件中包含非法文件:"+name);
				IOUtils.deleteDir(rulesetFile);
				return false;				
			}
			numJar ++;
		}//while
		jis.close();
		}
		
		// Counts entries, not which names are present: conf.properties plus bom.jar alone gives 2
		// and is rejected.
		if(numJar < 3){
			inInfo.setStatus(-1);
			inInfo.addMsg("jar文件中缺少文件!");
			return false;
		}
		
		return true;
	}
}
