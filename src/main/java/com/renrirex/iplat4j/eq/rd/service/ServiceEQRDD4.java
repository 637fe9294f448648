/*
 * Replaces a rule flow's content with a file already uploaded to the configured upload directory.
 * uploadRuleFlow resolves the file through getRuleFlowContent, which rejects names that lead
 * outside that directory. It then updates the rule artifact's content, version comment and
 * main-version flag in a single updateProperty call. Any exception becomes status -1 with the
 * failure message instead of propagating.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.dao.HashPropertyMap;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectProperty;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.RuleFlowHelper;
import com.renrirex.eqrd.helper.RulePropHelper;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.resource.Resources;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;

/**
 *描 述： 规则流图形<br><br>
 */
public class ServiceEQRDD4 extends ServiceEPBase {

	private static Logger  logger = LoggerFactory.getLogger(ServiceEQRDD4.class);

	/**
	 * 初始化页面时设置是否更新主版本的下拉框
	 * @param inInfo
	 * @return
	 */
	public EiInfo initLoad(EiInfo inInfo){
		logger.debug("initLoad(EiInfo) - start");

		// Fills the combo box data for whether to update the main version into inInfo, which is
		// returned as the response.
		RulePropHelper rulePropHelper = new RulePropHelper();
		rulePropHelper.setUpdateMainVersionNumComboxBlockList(inInfo);
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}
	/**
	 * 更新规则流信息
	 *
	 * @param inInfo
	 * @return
	 */
	public EiInfo uploadRuleFlow(EiInfo inInfo){
		logger.debug("uploadRuleFlow(EiInfo) - start");
		//获取规则流ID
		String ruleFlowId = (String)inInfo.get("ruleArtifactId");
		//获取所要上传的规则流名称
		String fileName = (String)inInfo.get("fileName");
		try{
			//从上传的文件中获取规则流信息
			byte[] rfContent = getRuleFlowContent(inInfo,ruleFlowId,fileName);
			//更新规则流对象
			ManagedObject rf = ObjectManager.getInstance().getObject(ObjectType.OT_RuleArtifact, ruleFlowId);
			HashPropertyMap newpv = new HashPropertyMap();
			//设置 是否更新主版本
			newpv.put(ObjectProperty.isUpdateMainVersion, Boolean.valueOf(Boolean.parseBoolean((String)inInfo.get("updateMainVersionNum"))));
			//设置版本备注
			newpv.put(ObjectProperty.versionComment, (String)inInfo.get("versionComment"));
			//设置规则流信息
			newpv.put(ObjectProperty.content, rfContent);
			//提交更新
			rf.updateProperty(newpv);
		}catch(Exception e){
			//报错提示‘规则流更新失败’
			inInfo.setStatus(-1);
			// This also reports an invalid file name from getRuleFlowContent, because its
			// IllegalArgumentException is caught here.
			inInfo.setMsg("规则流更新失败!" + e.getMessage());
		}
		logger.debug("uploadRuleFlow(EiInfo) - end");
		return inInfo;
	}

	/**
	 * 从上传文件保存目录中读取规则流信息
	 * @param inInfo
	 * @param ruleFlowId
	 * @param fileName
	 * @return
	 */
	private byte[] getRuleFlowContent(EiInfo inInfo,String ruleFlowId,String fileName) {
		//获取文件保存路径
		String fileDirectory = Resources.getValue("message", "updownload.uploadfilekeepeddir");
		//获取文件路径
		String ruleFlowUrl = fileDirectory + "/" +  fileName;
		//确认文件位于保存目录内
		try {
			// Both paths are made canonical so that ".." segments and symbolic links are resolved
			// before comparing. For example, fileName "../x.rf" resolves to the directory's parent
			// and is rejected.
			String basePath = new File(fileDirectory + "/").getCanonicalPath();
			String filePath = new File(ruleFlowUrl).getCanonicalPath();
			// The trailing separator stops a sibling path such as /data/upload2/f from passing as
			// inside /data/upload.
			String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!filePath.startsWith(basePrefix)) {
				throw new IllegalArgumentException("文件名无效: " + fileName);
			}
		} catch (IOException e) {
			// A path that cannot be resolved is reported as the same invalid-name error.
			throw new IllegalArgumentException("文件名无效: " + fileName, e);
		}
		RuleFlowHelper helper = new RuleFlowHelper();
		//返回规则流对象的byteArray
		return helper.getRuleFlowContent(ruleFlowId,ruleFlowUrl);
	}
}
