/*
 * Builds the data for an about screen. It reads licensing fields from a license file under WEB-INF
 * and adds the operating system, Java version and application server name of the running JVM. All
 * of these are set as plain values on a new EiInfo.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplatrules.commons.util.PathUtil;
import com.renrirex.iplatrules.commons.util.ServerDetectorUtil;
import com.renrirex.license.Beagle;

import org.apache.log4j.Logger;

/**
 * 获取IPLAT PRO版权信息
 *
 */
public class ServiceEQRD26 extends ServiceEPBase  {
	
	private static Logger logger = Logger.getLogger(ServiceEQRD26.class);
	
	public ServiceEQRD26(){
		
	}
	/**
	 * 初始化查询结果集
	 * */
	public EiInfo initLoad(EiInfo inInfo){
		logger.debug("initLoad(EiInfo) - start");
		
		PathUtil pathUtil = new PathUtil();
		String webInfoPath = pathUtil.getWebInfPath();
		// The license file path is the WEB-INF base path with a leading slash added in front.
		Beagle license = Beagle.getInstance("/"+webInfoPath+"/WEB-INF/license/license.xml", "iPlatPro V3");
		
    	EiInfo outInfo = new EiInfo();

		String authorizingSoftware = license.getInfo("AuthorizingSoftware");
		outInfo.set("authorizingSoftware", authorizingSoftware);
		//1、授权软件名称
		
		String versionNumber = license.getInfo("VersionNumber");
		//2、版本号
		outInfo.set("versionNumber", versionNumber);
		
		String authorizedClient = license.getInfo("AuthorizedClient");
		//3、被授权用户
		outInfo.set("authorizedClient", authorizedClient);
		
		String authorizedProject = license.getInfo("AuthorizedProject");
		//4、被授权项目
		outInfo.set("authorizedProject", authorizedProject);
		
		String authorizingCompany = license.getInfo("AuthorizingCompany");
		//5、授权公司
		outInfo.set("authorizingCompany", authorizingCompany);
		
		String startDate = license.getInfo("StartDate");
		//6、授权起始日期
		outInfo.set("startDate", startDate);
		
		String expiringDate = license.getInfo("ExpiringDate");
		//7、授权截止日期
		outInfo.set("expiringDate", expiringDate);
		
		String osNameAllInfo = System.getProperty("os.name");
		String osArch = System.getProperty("os.arch");
		String osNameVersion = System.getProperty("os.version");
		// Example: os.name Linux, os.arch amd64 and os.version 5.4 give "Linux(amd64)  5.4", with
		// two spaces before the version.
		String osInfo = osNameAllInfo+"("+osArch+")  "+osNameVersion;
		logger.debug("OS信息："+osInfo);
		//8、OS信息
		outInfo.set("osName", osInfo);
		
		String javaVmVersion = System.getProperty("java.version");
		logger.debug("4.JDK版本："+javaVmVersion);
		//9、JDK版本
		outInfo.set("javaVmVersion", javaVmVersion);
		
		String applyServerVersion = "";
		String catalinaHomePath = System.getProperty("catalina.home");
		// If catalina.home is null or holds only whitespace, the server ID from ServerDetectorUtil
		// is used instead of a directory name.
		if( catalinaHomePath == null || catalinaHomePath.trim().length() <= 0 ){
			//未设置catalina.home时，由服务器探测获取
			String serverName = ServerDetectorUtil.getServerId();
			logger.debug("serverName："+serverName);
			applyServerVersion = serverName;
		}else{
			//取catalina.home路径的最后一级目录名
			logger.debug("catalinaHomePath="+catalinaHomePath);
			String fileSeparator = System.getProperty("file.separator");
			// The separator is escaped so that split treats it as a literal character in the
			// regex; a lone backslash on Windows would otherwise be an invalid pattern.
			String[] catalinaHomePathArray = catalinaHomePath.split("\\"+fileSeparator);
			// Because split drops trailing empty strings, "/opt/server/" still yields "server",
			// while a path of just "/" yields an empty array and the value stays empty.
			if( catalinaHomePathArray.length >0 ){
				applyServerVersion = catalinaHomePathArray[catalinaHomePathArray.length-1];
			}
		}
		logger.debug("6. applyServerVersion："+applyServerVersion);
		
		//10、应用服务器软件版本
		outInfo.set("applyServerVersion",applyServerVersion);
				
		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}

}
