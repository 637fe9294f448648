/*
 * Gathers read-only environment details: license fields read through Beagle from license.xml under
 * the web-inf path, an operating system description, the JDK version and an application server
 * name. initLoad does all the work in one pass. It returns a new EiInfo rather than the one passed
 * in, so values the caller sent are not echoed back.
 */
package com.renrirex.iplat4j.eq.rr.service;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplatrules.commons.util.PathUtil;
import com.renrirex.iplatrules.commons.util.ServerDetectorUtil;
import com.renrirex.license.Beagle;

import org.apache.log4j.Logger;

/**
 * 战云规则.
 */
public class ServiceEQRR21 extends ServiceEPBase {
	private static Logger logger = Logger.getLogger(ServiceEQRR21.class);

	/**
	 * 
	 * 初始化
	 * 
	 * @param inInfo
	 * @return
	 */
	/*
	 * EiInfo initLoad(EiInfo inInfo) 获取授权信息、OS的名称和版本、JDK版本、应用服务器版本。
	 */
	public EiInfo initLoad(EiInfo inInfo) {

		logger.debug("initLoad(EiInfo) - start");
		EiInfo outInfo = new EiInfo();

		PathUtil pathUtil = new PathUtil();
		String webInfoPath = pathUtil.getWebInfPath();
		// The license path is built from a slash, the path from PathUtil, then
		// /WEB-INF/license/license.xml; each getInfo call below reads one named field from this
		// instance.
		Beagle license = Beagle.getInstance("/" + webInfoPath + "/WEB-INF/license/license.xml", "iPlatPro V3");

		// 2. 获取授权软件的信息
		String authorizingSoftware = license.getInfo("AuthorizingSoftware");
		outInfo.set("authorizingSoftware", authorizingSoftware);

		// 3. 获取版本号的信息
		String versionNumber = license.getInfo("VersionNumber");
		outInfo.set("versionNumber", versionNumber);

		// 4. 获取授权客户的信息
		String authorizedClient = license.getInfo("AuthorizedClient");
		outInfo.set("authorizedClient", authorizedClient);

		// 5. 获取授权的项目
		String authorizedProject = license.getInfo("AuthorizedProject");
		outInfo.set("authorizedProject", authorizedProject);

		// 6. 获取授权的公司
		String authorizingCompany = license.getInfo("AuthorizingCompany");
		outInfo.set("authorizingCompany", authorizingCompany);

		// 7. 获取开始的日期
		String startDate = license.getInfo("StartDate");
		outInfo.set("startDate", startDate);

		// 8. 获取截止的日期
		String expiringDate = license.getInfo("ExpiringDate");
		outInfo.set("expiringDate", expiringDate);

		String osNameAllInfo = System.getProperty("os.name");
		String osArch = System.getProperty("os.arch");
		String osNameVersion = System.getProperty("os.version");
		// Example: os.name Linux, os.arch amd64 and os.version V give "Linux(amd64)  V", with two
		// spaces before the version.
		String osInfo = osNameAllInfo + "(" + osArch + ")" + "  " + osNameVersion;

		logger.debug("OS信息：" + osInfo);
		outInfo.set("osName", osInfo);

		// JDK版本
		String javaVmVersion = System.getProperty("java.version");
		logger.debug("4.JDK版本：" + javaVmVersion);
		outInfo.set("javaVmVersion", javaVmVersion);

		String applyServerVersion = "";
		String catalinaHomePath = System.getProperty("catalina.home");
		// With no catalina.home property, or a blank one, the server is identified through
		// ServerDetectorUtil instead of from the path.
		if (catalinaHomePath == null || catalinaHomePath.trim().length() <= 0) {
			String serverName = ServerDetectorUtil.getServerId();
			logger.debug("serverName：" + serverName);
			applyServerVersion = serverName;
		} else {
			logger.debug("catalinaHomePath=" + catalinaHomePath);
			String fileSeparator = System.getProperty("file.separator");
			// The separator is escaped because split takes a regex; a backslash separator on
			// Windows would otherwise be an incomplete escape.
			String[] catalinaHomePathArray = catalinaHomePath.split("\\" + fileSeparator);
			if (catalinaHomePathArray.length > 0) {
				// The last path segment is used as the server name, e.g. /opt/server/tomcat gives
				// tomcat; split drops trailing empty strings, so a trailing separator still yields
				// tomcat, while a home of just / gives an empty array and the value stays empty.
				applyServerVersion = catalinaHomePathArray[catalinaHomePathArray.length - 1];
			}
		}
		logger.debug("6. applyServerVersion：" + applyServerVersion);
		outInfo.set("applyServerVersion", applyServerVersion);

		return outInfo;
	}
}
