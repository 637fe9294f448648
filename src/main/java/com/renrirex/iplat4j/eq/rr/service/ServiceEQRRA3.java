/*
 * Publishes an uploaded rule set archive. uploadRuleSet locates the file in the configured upload
 * directory and validates it. It then replaces the rule set's resource records with the archive
 * contents through RulesetDeployManager, and marks the rule set as published with the user and
 * time of the change. Once the file has been opened, it is deleted after processing whether
 * storing succeeds or fails.
 */
package com.renrirex.iplat4j.eq.rr.service;

import com.renrirex.eqrr.helper.RulesetDeployManager;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.resource.Resources;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.util.DateUtils;
import com.renrirex.iplatrules.commons.brlutils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 规则集上传发布.
 */
public class ServiceEQRRA3 extends ServiceEPBase {
	/*
	 * 初始化日志引擎
	 */
	private static Logger logger = Logger.getLogger(ServiceEQRRA3.class);

	/**
	 * 初始化 .
	 *
	 * @param inInfo the in info
	 * @return EiInfo ei info
	 */
	public EiInfo initLoad(EiInfo inInfo) {

		return inInfo;
	}

	public EiInfo uploadRuleSet(EiInfo inInfo) {

		logger.debug("uploadRuleSet(EiInfo) - start");
		try {
			String rulesetId = (String) inInfo.get("rulesetId");
			String fileName = (String) inInfo.get("fileName");

			// 从配置文件中获取暂存上传文件的路径
			String fileDirectory = Resources.getValue("message", "updownload.uploadfilekeepeddir");

			// Without a configured upload directory the request ends here with status -1 and a
			// hint to configure it.
			if (fileDirectory == null) {
				inInfo.addMsg("获取服务器存放上传文件路径失败\n" + "请在[国际化资源管理-->资源信息页面]配置路径!");
				inInfo.setStatus(-1);
				return inInfo;
			}
			RulesetDeployManager deployHelper = new RulesetDeployManager();
			String ruleSetUrl = fileDirectory + "/" + fileName;

			// The file name comes from the request, so the joined path is checked to resolve
			// inside the upload directory before anything is read.
			if (!isInsideDirectory(fileDirectory, ruleSetUrl)) {
				inInfo.addMsg("上传文件名无效");
				inInfo.setStatus(-1);
				return inInfo;
			}

			if (!deployHelper.isValidateJar(ruleSetUrl, inInfo)) {
				inInfo.setStatus(-1);
				return inInfo;
			}

			// 删除旧数据库记录
			Map map = new HashMap();
			map.put("rulesetId", rulesetId);
			// Old resource records are deleted before the new archive is stored.
			dao.delete("teqRulesetResource.deleteByRulesetId", map);
			File rulesetFile = new File(ruleSetUrl);
			InputStream in = new FileInputStream(rulesetFile);
			try {
				// 保存新的记录
				deployHelper.updateRuleset(rulesetId, in);
				this.updateRulesetRecord(inInfo, rulesetId);
			} finally {
				try {
					in.close();
				} finally {
					// 最后删除上传文件
					IOUtils.deleteDir(rulesetFile);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			inInfo.setStatus(-1);
			inInfo.addMsg("上传文件错误" + e.getMessage());
			return inInfo;
		}
		logger.debug("uploadRuleSet(EiInfo) - end");

		return inInfo;
	}

	private static boolean isInsideDirectory(String directory, String path) throws IOException {
		String base = new File(directory).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// Both paths are made canonical first, so .. segments and links are resolved; the trailing
		// separator keeps a sibling such as /data/up2 from matching the base /data/up, and
		// /data/up/../x.jar resolves to /data/x.jar and is rejected.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	private void updateRulesetRecord(EiInfo inInfo, String rulesetId) {
		Map map = new HashMap();
		map.put("rulesetId", rulesetId);
		map.put("lastChangedDate", DateUtils.curDateTimeStr19());
		map.put("lastChangedBy", UserSession.getLoginName());
		// isPublished 1 marks the rule set as published, with the current time and login name
		// recorded as its last change.
		map.put("isPublished", "1");
		dao.update("teqRuleset.updateResource", map);
		inInfo.addMsg("规则集发布成功！");
	}
}
