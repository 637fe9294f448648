/*
 * Checks and splits ruleset descriptors in the full form "/app/appVersion/ruleset/rulesetVersion"
 * or the short form "/app/ruleset". It also completes the short form with the latest versions
 * stored in the database. The checks count the pieces from split("/"), where the leading slash
 * yields an empty first piece, so the full form gives 5 pieces and the short form gives 3. The
 * getters index into that same split.
 */
package com.renrirex.eqrr.helper;

import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RulesetDescriptorHelper {

	private static Logger logger = LoggerFactory.getLogger(RulesetDescriptorHelper.class);
	private Dao dao = (Dao) SpringApplicationContext.getBean("dao");
	/**
	 * 是否是4段式，并包含版本号
	 * @param fullRulesetDescriptor
	 * @return true：是，false：否
	 */
    public static boolean isFourSegmentContainVersion(String fullRulesetDescriptor){
    	if(fullRulesetDescriptor==null||fullRulesetDescriptor.trim().length()==0){
    		return false;
    	}
    	// "/defaultapp/2.0/miniloan/3.0" splits to ["", "defaultapp", "2.0", "miniloan", "3.0"],
    	// length 5. split drops trailing empty pieces, so "/a/1/b/2/" also passes.
    	String[] labels = fullRulesetDescriptor.split("/");
    	if(labels.length==5){
    		return true;
    	}
    	else{
    		return false;
    	}
    	
    }
    
    /**
	 * 是否是2段式，不包含版本号
	 * @param rulesetDescriptor
	 * @return true：是，false：否
	 */
    public static boolean isSecondSegmentNotContainVersion(String rulesetDescriptor){
    	if(rulesetDescriptor==null||rulesetDescriptor.trim().length()==0){
    		return false;
    	}
    	// "/app/ruleset" splits to ["", "app", "ruleset"], length 3.
    	String[] labels = rulesetDescriptor.split("/");
    	if(labels.length==3){
    		return true;
    	}
    	else{
    		return false;
    	}
    	
    }
    
    /**
     * 判断规则描述符是否是四段式包含版本号、或者是2段式不包含版本号
     * @param rulesetDescriptor
     * @return true描述符正确 false,描述符错误
     */
    public static boolean isRulesetDescriptorValid(String rulesetDescriptor){
    	// Accepts a descriptor that matches either form.
    	if(!isSecondSegmentNotContainVersion(rulesetDescriptor)&&!isFourSegmentContainVersion(rulesetDescriptor)){
    		return false; 
    	}else{
    		return true;
    	}
    }
    /**
     * Does no bounds check, so a descriptor with too few segments throws
     * ArrayIndexOutOfBoundsException; validate it first.
     */
    private static String getLabelOrVersionNumber(String fullRulesetDescriptor,int index){
    	
    	String[] labels = fullRulesetDescriptor.split("/");
    	return labels[index];
    }
    
    //return 前一个/与后一个/之间的字符串
    public static String getAppLabel(String fullRulesetDescriptor){
    	return getLabelOrVersionNumber(fullRulesetDescriptor,1);
    }
    
  //return 前第二个/与第三个/之间的字符串
    public static String getAppVersionNumber(String fullRulesetDescriptor){
    	return getLabelOrVersionNumber(fullRulesetDescriptor,2);
    }
    
    
  //return 后第二个/与第一个/之间的字符串
    public static String getRulesetLabel(String fullRulesetDescriptor){
    	return getLabelOrVersionNumber(fullRulesetDescriptor,3);
    }
    
    //return 后一个/与字符串结尾之间的字符串
    public static String getRulesetVersionNumber(String fullRulesetDescriptor){
    	return getLabelOrVersionNumber(fullRulesetDescriptor,4);
    }
    
    /**
     * 使用版本最大的APP、版本最大的RULESET补全规则描述符的版本号
     * @param rulesetDescriptor
     * @return 规则描述符，或NULL
     */
    public String addVersionNumber(String rulesetDescriptor){
    	// Expects the short form, with the app label at index 1 and the ruleset label at index 2.
    	String[] labels = rulesetDescriptor.split("/");
    	String appLabel = labels[1];
    	String rulesetLabel = labels[2];
    	String appLastestVersionNumber = "";
    	String appLastestVersionAppId = "";
    	// Passes the bare app label as the query parameter and uses the version and appId of the
    	// first row.
    	List<HashMap> appLastestVersionInfoList = dao.query("teqRuleApp.queryLastestVersionAppInfo",appLabel);
    	if (appLastestVersionInfoList != null && appLastestVersionInfoList.size() > 0){
			HashMap<String, String> lastestAppInfo = appLastestVersionInfoList.get(0);
			appLastestVersionNumber = lastestAppInfo.get("version");
			appLastestVersionAppId = lastestAppInfo.get("appId");
    	}else{
    		return null;
    	}
    	
    	String rulesetVersionNumber = "";
    	Map paraMap = new HashMap();
    	paraMap.put("appId", appLastestVersionAppId);
    	paraMap.put("rulesetLabel", rulesetLabel);
    	List<String> rulesetVersionNumberList = dao.query("teqRuleset.queryLastestVersionRulesetInfo", paraMap);
    	// Needs exactly one result; zero rows, several rows or a blank version all return null.
    	if(rulesetVersionNumberList != null && rulesetVersionNumberList.size() == 1){
    		rulesetVersionNumber = rulesetVersionNumberList.get(0);
    		if(rulesetVersionNumber == null || rulesetVersionNumber.trim().length()==0){
    			return null;
    		}
    	}else{
    		return null;
    	}
    	
    	// For "/defaultapp/miniloan" with latest app version 2.0 and ruleset version 3.0, the
    	// result is "/defaultapp/2.0/miniloan/3.0".
    	rulesetDescriptor = "/"+appLabel+"/"+appLastestVersionNumber+"/"+rulesetLabel+"/"+rulesetVersionNumber;
		logger.debug("rulesetDescriptor:"+rulesetDescriptor);
    	return rulesetDescriptor;
    }
    
    /**
     * Splits a sample full-form descriptor and logs each part at debug level.
     */
    public static void main(String[] args) {
    	String rulesetDescriptor = "/defaultapp/2.0/miniloan/3.0";
    	boolean isRightFormat = isFourSegmentContainVersion(rulesetDescriptor);
    	logger.debug(rulesetDescriptor + (isRightFormat?"格式正确":"格式错误"));
    	if(!isRightFormat){
    		return;
    	}
    	logger.debug("appLabel=" + getAppLabel(rulesetDescriptor));
    	logger.debug("appVersionNumber=" + getAppVersionNumber(rulesetDescriptor));
    	logger.debug("label=" + getRulesetLabel(rulesetDescriptor));
    	logger.debug("rulesetVersionNumber=" + getRulesetVersionNumber(rulesetDescriptor));
    	
    }
	
  
}
