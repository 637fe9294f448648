/*
 * Builds a jar from a ruleset's stored resources and streams it to the client of the current page
 * request. downloadRuleset reads the rulesetId request parameter and loads the resources through
 * RulesetHelper. buildRulesetPkgJar then writes each resource's bytes as one jar entry into a file
 * created by the Drools FileManager. The file's absolute path goes to FileUploadManager for the
 * download. FileManager is set up at the start of each call and torn down before each of
 * downloadRuleset's return paths, so the jar file is created and sent between those two calls.
 */
package com.renrirex.eqrr.helper;

import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.eqrr.common.rr.domain.TRulesetResource;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplat4j.upload.FileUploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.drools.util.FileManager;

/**
 * 下载规则包jar
 */
public class RulesetDownLoadHelper {

	private static Logger logger = LoggerFactory.getLogger(RulesetDownLoadHelper.class);

	private FileUploadManager fileUpLoadManager = new FileUploadManager();

	/**
	 * Supplies the file for the built jar; setUp must run before newFile in buildRulesetPkgJar,
	 * and tearDown after the download.
	 */
	private FileManager fileManager = new FileManager();

	private RulesetHelper helper = new RulesetHelper();

	/**
	 * 生成规则集jar包并下载到本地
	 * 
	 * @param pageContext
	 * @throws IOException
	 */
	public void downloadRuleset(PageContext pageContext) throws IOException {
		// Because setUp comes first, each early return below pairs it with its own tearDown.
		fileManager.setUp();

		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		String rulesetId = request.getParameter("rulesetId");
		// A missing parameter is only logged, and nothing is written to the response.
		if (rulesetId == null) {
			logger.error("获取规则集rulesetid失败！");
			fileManager.tearDown();
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("download ruleset [ " + rulesetId + "] pkg - start");
		}

		// 1.查询规则集对应的资源
		List<TRulesetResource> resourceList = helper.getRulesetResource(rulesetId);
		// 规则集资源不存在，下载失败
		if (resourceList.size() == 0) {
			logger.error("查询规则集失败！");
			fileManager.tearDown();
			return;
		}
		// Stays false when building yields a null path, so the debug log below reports failure.
		boolean flag = false;
		try {
			// 规则集存在，生成jar包
			String rulesetFilepath = buildRulesetPkgJar(rulesetId, resourceList);
			// 下载规则集jar包
			if (rulesetFilepath != null) {
				flag = downloadRulesetPkgJarFromServer(pageContext, rulesetFilepath);
			}
		} finally {
			// In finally so the FileManager is torn down even when the download throws an
			// IOException.
			fileManager.tearDown();
		}
		if (logger.isDebugEnabled()) {
			if (flag) {
				logger.debug("download ruleset [ " + rulesetId + "] pkg - success");
			} else {
				logger.debug("download ruleset [ " + rulesetId + "] pkg - failed");
			}
		}
	}

	/**
	 * jar包生成格式：规则应用标签@规则集标签.jar
	 * 
	 * @param rulesetId
	 * @param resourceList
	 * @return
	 */
	private String buildRulesetPkgJar(String rulesetId, List resourceList) {
		if (logger.isDebugEnabled()) {
			logger.debug("ruleset package jar building - start");
		}
		// 1.根据规则集id查询规则集及其所在的规则应用
		TRuleset rulesetBean = helper.getRuleset(rulesetId);
		TRuleApp ruleappBean = helper.getRuleApp(rulesetBean.getAppId());

		String rulesetJarFileName = ruleappBean.getLabel() + "@" + rulesetBean.getLabel() + ".jar";
		File rulesetPkgFile = fileManager.newFile(rulesetJarFileName);
		String rulesetPkgFilePath = rulesetPkgFile.getAbsolutePath();
		try {
			// An IOException is logged and null is returned, so a partly written jar is not
			// downloaded.
			FileOutputStream out = new FileOutputStream(rulesetPkgFile);
			JarOutputStream jarOut = new JarOutputStream(out);
			String ruleResourceFileName = null;

			for (int i = 0; i < resourceList.size(); i++) {
				ruleResourceFileName = ((TRulesetResource) resourceList.get(i)).getRulesetResourceLabel();
				byte[] ruleJarData = ((TRulesetResource) resourceList.get(i)).getData();
				// addEntryToJar returns the same stream it was given, so each resource becomes one
				// entry named by its label, in list order.
				jarOut = addEntryToJar(ruleJarData, ruleResourceFileName, jarOut);
			}
			// Closing jarOut finishes the jar's central directory before the underlying file
			// stream is closed.
			jarOut.close();
			out.close();
		} catch (IOException e) {
			logger.error(e);
			return null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("ruleset package jar building - end");
		}
		return rulesetPkgFilePath;
	}

	/**
	 * 将规则集资源文件加入到jar中
	 * 
	 * @param entryData
	 * @param entryName
	 * @param jarOut
	 * @return
	 */
	private JarOutputStream addEntryToJar(byte[] entryData, String entryName, JarOutputStream jarOut) {
		try {
			JarEntry entry = new JarEntry(entryName);
			jarOut.putNextEntry(entry);
			jarOut.write(entryData);
		} catch (IOException e) {
			logger.error(e);
		}
		return jarOut;
	}

	/**
	 * 下载规则集jar包
	 * 
	 * @param pageContext
	 * @param rulesetFilepath
	 * @return
	 * @throws IOException
	 */
	private boolean downloadRulesetPkgJarFromServer(PageContext pageContext, String rulesetFilepath) throws IOException {
		// The result comes from FileUploadManager; flushBuffer then pushes the buffered response
		// to the client.
		boolean flag = fileUpLoadManager.downloadFromServerToClient(rulesetFilepath, pageContext);
		pageContext.getResponse().flushBuffer();
		return flag;
	}
}
