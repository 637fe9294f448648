/*
 * Builds a rule base publish jar in stages that share state through instance fields.
 * basicRuleBaseCheck and buildRuleBaseElements fill errMsg and the element fields. Each package's
 * DRL and rule flow is then compiled with Drools using the app's BOM class loader. Only when no
 * stage left a message is the outer jar written, holding rule.jar, bom.jar, conf.properties and
 * the external jars. setUp and tearDown wrap the FileManager that supplies every file created
 * here, and uploadPubPkg stores a finished jar as a database blob.
 */
package com.renrirex.eqrd.builder;

import com.renrirex.eqrd.common.rd.domain.TRdDBomRef;
import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomainRef;
import com.renrirex.eqrd.common.rd.domain.TRdDExternaljar;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleApp;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleArtifact;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.eqrd.common.rd.domain.TRdDRulePkg;
import com.renrirex.eqrd.helper.EqrdConfigProperty;
import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.eqrd.helper.RuleAppHelper;
import com.renrirex.eqrd.helper.RuleArtifactHelper;
import com.renrirex.eqrd.helper.RuleBaseHelper;
import com.renrirex.eqrd.helper.RuleFlowHelper;
import com.renrirex.eqrd.helper.RulePackageHelper;
import com.renrirex.eqrd.ruleset.selector.RuleArtifactSelector;
import com.renrirex.eqrd.ruleset.selector.SelectorManager;
import com.renrirex.iplat4j.core.FrameworkInfo;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.upload.FileUploadBean;
import com.renrirex.iplat4j.upload.UpLoadTo;
import com.renrirex.iplat4j.util.DateUtils;
import com.renrirex.iplatrules.commons.brlutils.IOUtils;
import com.renrirex.iplatrules.commons.util.EncodingHelper;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.EqException;
import com.renrirex.iplatrules.commons.util.FileManager;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

/**
 * Each instance is bound to one app and one rule base, and its fields carry intermediate results
 * from one stage to the next, so an instance serves a single build.
 */
public class RuleBasePublishPackageBuilder {

	private RulePackageHelper rpHelper = new RulePackageHelper();
	private RuleBaseHelper rbHelper = new RuleBaseHelper();
	private RuleAppHelper raHelper = new RuleAppHelper();

	private RuleFlowHelper rfHelper = new RuleFlowHelper();

	private RuleArtifactHelper ruleHelper = new RuleArtifactHelper();

	private ExternalBomHelper ehmHelper = new ExternalBomHelper();

	private FileManager fileManager;
	/**
	 * Selector obtained for the configured key; the same filter is applied when counting rules,
	 * generating DRL and listing translate errors, so all three see the same subset of rules.
	 */
	private RuleArtifactSelector ruleSelector;

	private Dao dao;

	/**
	 * Passed unchanged to FileUploadBean as the upload size limit in uploadPubPkg.
	 */
	private Long uploadMaxSize = 10737418240L;

	/**
	 * Collects messages from basic checks, DRL generation and validation; it is never cleared, so
	 * any message left by an earlier call makes buildRuleBasePublishPackage return null again.
	 */
	private List<String> errMsg = new ArrayList<String>();

	/**
	 * Filled by buildRuleBaseElements and read by both validation and jar writing; entries follow
	 * the depth-first package order of the generators below.
	 */
	private List<RulePackageDrlElement> pkgDrlList;
	private List<RulePackageRFElement> rfList;

	private String appId;
	private String ruleBaseId;
	private String ruleBaseBaseline;
	private String rulePubPkgId;

	/**
	 * bomJar, jarList and confContent are set by buildRuleBaseElements and copied unchanged into
	 * the outer jar.
	 */
	private byte[] bomJar;
	private List<TRdDExternaljar> jarList;
	private byte[] confContent;

	/**
	 * Absolute path of the outer jar; stays null until generateRuleBasePublishPackage has chosen
	 * its file.
	 */
	private String pubPkgFilePath = null;

	/**
	 * Class loader for the app's BOM classes, given to every KnowledgeBuilder so DRL and rule
	 * flows can resolve model types.
	 */
	private BomDbClassLoader bomCL = null;

	private static final Logger logger = Logger.getLogger(RuleBasePublishPackageBuilder.class);

	/**
	 * ruleBaseBaseline goes into the jar file name and conf.properties; rulePubPkgId is the row
	 * key used by uploadPubPkg.
	 */
	public RuleBasePublishPackageBuilder(String appId, String ruleBaseId, String rulePubPkgId, String ruleBaseBaseline) {
		this.appId = appId;
		this.ruleBaseId = ruleBaseId;
		this.rulePubPkgId = rulePubPkgId;
		this.ruleBaseBaseline = ruleBaseBaseline;
		dao = (Dao) SpringApplicationContext.getBean("rulesDao");
		fileManager = new FileManager();
		bomCL = BomDbClassLoader.getClassLoader(appId);
		ruleSelector = SelectorManager.getInstance().getSelector(EqrdConfigProperty.RULEARTIFACTSELECTOR);

	}

	/**
	 * Leaves rulePubPkgId and ruleBaseBaseline null, and string concatenation then renders the
	 * baseline as null in the jar name and conf.properties.
	 */
	public RuleBasePublishPackageBuilder(String appId, String ruleBaseId) {
		this.appId = appId;
		this.ruleBaseId = ruleBaseId;

		dao = (Dao) SpringApplicationContext.getBean("rulesDao");
		fileManager = new FileManager();
		bomCL = BomDbClassLoader.getClassLoader(appId);
		ruleSelector = SelectorManager.getInstance().getSelector(EqrdConfigProperty.RULEARTIFACTSELECTOR);
	}

	/**
	 * Leaves dao, fileManager, bomCL and ruleSelector null, so only members that touch none of
	 * them, such as the element factories, work on such an instance.
	 */
	public RuleBasePublishPackageBuilder() {

	}

	public void setUp() {
		fileManager.setUp();
	}

	public void tearDown() {
		fileManager.tearDown();
	}

	/**
	 * Compiles one DRL string in a fresh KnowledgeBuilder and returns a new list: empty when it
	 * compiles, one message with the package name and the Drools errors when it does not, or the
	 * exception message if building throws. The errMsg field is untouched; the caller merges the
	 * result.
	 */
	public List<String> validatePkgDrl(String drl, String name) {
		logger.debug("drl:\n" + drl);
		List<String> errMsg = new ArrayList<String>();

		try {
			Properties properties = new Properties();
			KnowledgeBuilderConfiguration cf = KnowledgeBuilderFactory.newKnowledgeBuilderConfiguration(properties,
					bomCL);
			KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder(cf);

			kbuilder.add(new ByteArrayResource(drl.getBytes()), ResourceType.DRL);
			KnowledgeBuilderErrors ruleErrors = kbuilder.getErrors();
			if (ruleErrors.size() > 0) {
				errMsg.add("规则包:" + name + "#"
						+ ruleErrors.toString());
			} 

		} catch (Exception e) {
			errMsg.add(e.getLocalizedMessage());
		}
		return errMsg;

	}
	/**
	 * Compiles the flow as DRF, then asks RuleFlowHelper to check the flow's package path; both
	 * checks run, so one flow can yield two messages. Only EqException from the path check is
	 * caught here.
	 */
	public List<String> validateRuleFlow(byte[] rf, String name, String ruleFlowId) {
		List<String> errMsg = new ArrayList<String>();
		// The bytes are decoded once with EncodingHelper, and the same text is decoded again for
		// the path check below.
		String rfContent = EncodingHelper.getString(rf);
		Properties properties = new Properties();
		KnowledgeBuilderConfiguration cf = KnowledgeBuilderFactory.newKnowledgeBuilderConfiguration(properties, bomCL);
		KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder(cf);
		kbuilder.add(new ByteArrayResource(rfContent.getBytes()), ResourceType.DRF);
		KnowledgeBuilderErrors ruleFlowErrors = kbuilder.getErrors();
		if (ruleFlowErrors.size() > 0) {
			errMsg.add("规则包:" + name + "#" + ruleFlowErrors.toString());
		} 
		try {
			rfHelper.validateRuleFlowPkgPath(ruleFlowId, EncodingHelper.getString(rf), appId, ruleBaseId);
		} catch (EqException e) {
			errMsg.add("规则包:" + name + "#" + e.getMessage());
		}
		return errMsg;

	}

	/**
	 * Runs the stages in order and stops at the first stage that leaves messages in errMsg: basic
	 * checks, element generation, then DRL and flow validation. It returns the outer jar path only
	 * when every stage passed, otherwise null, with the reasons in getErrMsg().
	 */
	public String buildRuleBasePublishPackage() {

		logger.debug("规则库发布包构建 - " + "start");

		basicRuleBaseCheck();
		// Basic check failures stop here, before any DRL, flow or BOM jar is generated.
		if (errMsg != null && errMsg.size() > 0) {

			return null;
		}
		boolean alynasisFlag = true;
		buildRuleBaseElements();
		// Messages copied from rpHelper during DRL generation also stop the build here.
		if (errMsg != null && errMsg.size() > 0) {
			return null;
		}

		// Every package is validated even after one fails, so the caller receives all compile
		// errors at once.
		if (pkgDrlList != null && pkgDrlList.size() > 0) {

			for (RulePackageDrlElement rpde : pkgDrlList) {

				// The logged time is in whole seconds by integer division; a 1500 ms check logs 1.
				long start = System.currentTimeMillis();

				errMsg.addAll(validatePkgDrl(rpde.getRuleDrl(), rpde.getRulePkgFullNamePath()));
				long end = System.currentTimeMillis();
				logger.debug("校验规则:" + (end - start) / 1000 + "(cost)");
			}
			if (errMsg != null && errMsg.size() > 0) {
				alynasisFlag = false;
			}
		}
		// Flow validation still runs after DRL failures; alynasisFlag only decides at the end
		// whether the jar is written.
		if (rfList != null && rfList.size() > 0) {
			for (RulePackageRFElement rpe : rfList) {

				errMsg.addAll(validateRuleFlow(rpe.getRfContent(), rpe.getRulePkgFullNamePath(), rpe.getRuleFlowId()));
			}
			if (errMsg != null && errMsg.size() > 0) {
				alynasisFlag = false;
			}
		}

		if (alynasisFlag) {
			generateRuleBasePublishPackage();
			return pubPkgFilePath;
		} else {

			return null;
		}
	}

	/**
	 * Writes the outer jar named appId_ruleBaseId_baseline.jar, for example A_RB_2.jar, with
	 * entries in this order: rule.jar, bom.jar, conf.properties, then one entry per external jar
	 * that has data.
	 */
	private void generateRuleBasePublishPackage() {

		try {
			String pubPkgFileName = appId + "_" + ruleBaseId + "_" + ruleBaseBaseline + ".jar";

			File pubPkgFile = fileManager.newFile(pubPkgFileName);

			pubPkgFilePath = pubPkgFile.getAbsolutePath();

			FileOutputStream out = new FileOutputStream(pubPkgFile);
			try {

			JarOutputStream jarOut = new JarOutputStream(out);

			// DRL and flow files are first packed into an inner jar that is stored as one entry;
			// with no packages and no flows that entry is empty.
			byte[] ruleJarData = generateRulePkgJar(pkgDrlList, rfList, "rule.jar");
			jarOut = addEntryToJar(ruleJarData, "rule.jar", jarOut);

			jarOut = addEntryToJar(bomJar, "bom.jar", jarOut);
			jarOut = addEntryToJar(confContent, "conf.properties", jarOut);
			if (jarList != null && jarList.size() > 0) {

				for (TRdDExternaljar externalJar : jarList) {
					String externalJarLabel = externalJar.getLabel();
					// External jars without data are skipped; each stored one is named by its
					// label plus .jar.
					if(externalJar.getData() != null)
					jarOut = addEntryToJar(externalJar.getData(), externalJarLabel + ".jar", jarOut);
				}
			}

			// Closing the jar stream finishes the archive before the file stream is closed in
			// finally.
			jarOut.close();
			} finally {
				out.close();
			}

		} catch (IOException e) {

			logger.debug(e);

			// IO failures surface as GenericEqException with the build error code, not as errMsg
			// entries.
			throw new GenericEqException(EqErrorDefs.RuleBasePubPkgBuildError, e.getMessage());

		}
	}

	/**
	 * Records problems in errMsg rather than throwing. A missing rule base or a missing view
	 * domain reference returns at once. No rules passing the selector, no main rule flow or an
	 * empty BOM reference list are recorded, and checking continues to the translation check.
	 */
	public void basicRuleBaseCheck() {
		TRdDRuleBase ruleBase = rbHelper.getRuleBase(ruleBaseId);
		if (ruleBase == null) {
			errMsg.add("不存在要构建的规则库");
			logger.debug("规则库发布包构建 - 生成配置文件-错误：不存在要构建的规则库!");
			return;
		}

		int ruleAmount = rbHelper.getRuleAmount(ruleBaseId, ruleSelector);
		boolean hasMainflow = rbHelper.isHasMainRuleFlow(ruleBaseId);
		if (ruleAmount == 0) {
			errMsg.add("规则库：" + ruleBase.getName() + "#" + "规则库下无满足规则过滤器["
					+ EqrdConfigProperty.RULEARTIFACTSELECTOR + "]的规则");
			logger.debug("规则库发布包构建 - 基本项检查-错误：规则库下无规则!");
		}
		if (!hasMainflow) {
			errMsg.add("规则库：" + ruleBase.getName() + "#" + "规则库没有主规则流");
			logger.debug("规则库发布包构建 -基本项检查-错误：规则库没有主规则流!");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("ruleBaseId", ruleBaseId);

		// Only the first view domain reference row is used; its id narrows the BOM reference
		// query, and params still carries ruleBaseId.
		List result = dao.query("teqRdDBomViewDomainRef.query", params);

		if (result.size() == 0) {
			errMsg.add("规则库不存在业务模型视图域引用!");

			logger.debug("规则库发布包构建 - 业务模型 JAR-错误：规则库不存在业务模型视图域引用!");
			return;
		}
		TRdDBomViewDomainRef vdref = (TRdDBomViewDomainRef) result.get(0);

		params.put("bomViewDomainId", vdref.getBomViewDomainId());
		result = dao.query("teqRdDBomRef.query", params);

		if (result.size() == 0) {
			errMsg.add(ruleBase.getName() + "#" + "规则库引用的视图域中不含业务模型");
			logger.debug("规则库发布包构建 - 业务模型 JAR-错误：规则库引用的视图域中不含业务模型");
		}
		checkTranslateErrorRules();
	}

	/**
	 * 校验规则是否存在未转成功的规则
	 */
	private void checkTranslateErrorRules() {

		// Rules rejected by ruleSelector are ignored in both passes, and the first pass only
		// counts them, so no message is added when the filter removes every failing rule.
		List<TRdDRuleArtifact> translateErrorRules = ruleHelper.getNoTranslateSuccessRuleList(ruleBaseId);

		if (translateErrorRules == null || translateErrorRules.size() == 0)
			return;
		int errRulesCount = 0;

		for (TRdDRuleArtifact rule : translateErrorRules) {

			if (!ruleSelector.isRuleArtifactAllowed(rule)) {

				continue;
			}
			errRulesCount++;
		}
		if (errRulesCount == 0) {
			return;
		}

		StringBuilder translateErrMsgBuilder = new StringBuilder();

		String rulePkgFullNamePath = null;

		translateErrMsgBuilder.append("存在" + errRulesCount + "条规则转译不通过,详细信息如下:\n");
		// The second pass builds one combined entry: a header with the count, then one line per
		// allowed rule, so two failing rules give a header plus two lines in a single errMsg item.
		for (TRdDRuleArtifact rule : translateErrorRules) {

			if (!ruleSelector.isRuleArtifactAllowed(rule)) {

				continue;
			}

			rulePkgFullNamePath = rpHelper.getRulePkgFullNamePath(ruleBaseId, rule.getRulePkgId());

			// A null translate result is reported as a rule not yet defined; otherwise the stored
			// result bytes are decoded as the message text.
			if (rule.getTranslateResult() == null) {
				translateErrMsgBuilder
						.append("规则包[" + rulePkgFullNamePath + "]下规则[" + rule.getName() + "]:" + "尚未进行规则定义!" + "\n");
			} else {
				translateErrMsgBuilder.append("规则包[" + rulePkgFullNamePath + "]下规则[" + rule.getName() + "]:"
						+ EncodingHelper.getString(rule.getTranslateResult()) + "\n");
			}

		}

		errMsg.add(translateErrMsgBuilder.toString());

	}

	/**
	 * 生成发布包的组成部分：规则包DRL、规则流、BOM jar、函数 jar 和配置文件
	 */
	public void buildRuleBaseElements() {
		// Each stage is timed and logged in whole seconds.
		long start = System.currentTimeMillis();
		pkgDrlList = genRuleDrlList();
		long end = System.currentTimeMillis();
		logger.debug("构建规则库发布包[生产规则包的DRL文件]:" + (end - start) / 1000 + "(cost)");
		start = System.currentTimeMillis();
		rfList = genRuleFlows();
		end = System.currentTimeMillis();
		logger.debug("构建规则库发布包[生产规则包的RF文件]:" + (end - start) / 1000 + "(cost)");
		start = System.currentTimeMillis();
		bomJar = genBomJar();
		end = System.currentTimeMillis();
		logger.debug("构建规则库发布包[生产规则包的BOM jar文件]:" + (end - start) / 1000 + "(cost)");
		start = System.currentTimeMillis();
		// External jars are looked up by appId, not by rule base.
		jarList = ehmHelper.getExternalJarByBOMBaseId(appId);

		end = System.currentTimeMillis();
		logger.debug("构建规则库发布包[生产规则包的函数 jar文件]:" + (end - start) / 1000 + "(cost)");

		// conf.properties is generated last and is not timed.
		confContent = genConfFile();

	}

	/**
	 * Streams the file into the content blob of the publish package row whose PUB_PKG_ID equals
	 * rulePubPkgId. Single quotes in the id are doubled before it is placed in the key clause, and
	 * String.valueOf turns a null id into the text null. Returns what UpLoadTo.execute reports; a
	 * missing file or an IO error throws GenericEqException.
	 */
	public boolean uploadPubPkg(String pubPkgFilePath) {
		logger.debug("规则库发布包构建 - 上传规则库发布包内容 - " + "start");

		boolean flag = false;

		try {

			FileInputStream in = new FileInputStream(pubPkgFilePath);
			try {
			FileUploadBean bean = new FileUploadBean();
			bean.setTableKeys("PUB_PKG_ID= '" + String.valueOf(rulePubPkgId).replace("'", "''") + "'");

			// The table name is qualified with the platform schema from FrameworkInfo.
			bean.setTableName(FrameworkInfo.getPlatSchema() + ".T_RD_D_RULE_BASE_PUB_PKG");
			bean.setTableBlobName("content");

			bean.setUploadFiletype("jar");
			bean.setUploadType("uploadToDB");
			bean.setUploadMaxSize(uploadMaxSize);

			UpLoadTo upload = new UpLoadTo(bean);
			flag = upload.execute(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			logger.debug(e);
			throw new GenericEqException(EqErrorDefs.RuleBasePubPkgBuildError, e.getMessage());
		} catch (IOException e) {
			logger.debug(e);
			throw new GenericEqException(EqErrorDefs.RuleBasePubPkgBuildError, e.getMessage());
		}

		logger.debug("规则库发布包构建 - 上传规则库发布包内容 - " + "end");
		return flag;
	}

	/**
	 * Returns an empty array without creating a file when both lists are null or empty. Otherwise
	 * it writes one entry per package and one per flow, named by the full label path, so label
	 * path X gives X.drl or X.rf, and then reads the jar back into memory.
	 */
	public byte[] generateRulePkgJar(List<RulePackageDrlElement> pkgDrlList, List<RulePackageRFElement> rfList,
			String ruleJarFileName) {

		if ((pkgDrlList == null ? 0 : pkgDrlList.size()) + ((rfList == null ? 0 : rfList.size())) == 0)
			return new byte[0];

		logger.debug("规则库发布包构建 - 生成规则包DRL文件JAR - start");
		File pubPkgFile = null;

		pubPkgFile = fileManager.newFile(ruleJarFileName);

		String ruleJarFilePath = pubPkgFile.getAbsolutePath();

		String pkgName = null;
		String rfName = null;
		String pkgDrl = null;

		ByteArrayOutputStream bas = null;
		try {
			FileOutputStream out = new FileOutputStream(pubPkgFile);
			try {

			JarOutputStream jarOut = new JarOutputStream(out);

			if (pkgDrlList != null && pkgDrlList.size() > 0) {
				for (RulePackageDrlElement pkgDrlElement : pkgDrlList) {

					pkgDrl = pkgDrlElement.getRuleDrl();
					pkgName = pkgDrlElement.getRulePkgFullLabelPath() + ".drl";
					jarOut = addEntryToJar(EncodingHelper.getBytes(pkgDrl), pkgName, jarOut);

				}
			}
			if (rfList != null && rfList.size() > 0) {
				for (RulePackageRFElement pkgRfElement : rfList) {

					rfName = pkgRfElement.getRulePkgFullLabelPath() + ".rf";
					// Flow bytes are decoded and re-encoded through EncodingHelper so the entry
					// uses the same encoding as the DRL entries.
					jarOut = addEntryToJar(EncodingHelper.getBytes(EncodingHelper.getString(pkgRfElement.getRfContent())),
							rfName, jarOut);

				}

			}
			jarOut.close();
			} finally {
				out.close();
			}
			// The jar is read back one byte at a time only after both streams are closed, so the
			// bytes hold the finished archive.
			FileInputStream in = new FileInputStream(ruleJarFilePath);
			try {
			bas = new ByteArrayOutputStream();
			int data;
			while ((data = in.read()) != -1) {
				bas.write(data);
			}
			} finally {
				in.close();
			}
		} catch (IOException e) {

			logger.debug(e);

			throw new GenericEqException(EqErrorDefs.RuleBasePubPkgBuildError, e.getMessage());

		}
		logger.debug("规则库发布包构建 - 生成规则包DRL文件JAR - end");
		return bas.toByteArray();

	}

	/**
	 * Builds key:value lines, each ending in a newline. mainRuleFlow is the full label path of the
	 * flow's package, a dot and the flow label. The rule base, its app and the main flow are
	 * dereferenced without null checks; basicRuleBaseCheck has verified the rule base and the main
	 * flow before buildRuleBaseElements reaches this.
	 */
	public byte[] genConfFile() {
		logger.debug("规则库发布包构建 - 生成配置文件 - start");

		TRdDRuleBase ruleBase = rbHelper.getRuleBase(ruleBaseId);
		TRdDRuleApp ruleApp = raHelper.getRuleApp(ruleBase.getAppId());
		TRdDRuleArtifact mainRuleFlow = rbHelper.getMainRuleFlow(ruleBaseId);

		StringBuilder sb = new StringBuilder();

		sb.append("ruleAppLabel:").append(ruleApp.getLabel()).append("\n");
		sb.append("ruleAppName:").append(ruleApp.getName()).append("\n");

		sb.append("ruleBaseLabel:").append(ruleBase.getLabel()).append("\n");
		sb.append("ruleBaseName:").append(ruleBase.getName()).append("\n");
		sb.append("ruleBaseBaseline:").append(ruleBaseBaseline).append("\n");
		sb.append("mainRuleFlow:")
				.append(rpHelper.getRulePkgFullLabelPath(ruleBaseId, mainRuleFlow.getRulePkgId()) + "."
						+ mainRuleFlow.getLabel())
				.append("\n");
		sb.append("mainRuleFlowName:").append(mainRuleFlow.getName()).append("\n");
		// createdTime comes from DateUtils.curDateTimeStr14 and createdBy from the login name in
		// the current UserSession.
		sb.append("createdTime:").append(DateUtils.curDateTimeStr14()).append("\n");
		sb.append("createdBy:").append(UserSession.getLoginName()).append("\n");

		logger.debug("规则库发布包构建 - 生成配置文件 - end");
		return EncodingHelper.getBytes(sb.toString());
	}

	/**
	 * Repeats the view domain and BOM reference queries from basicRuleBaseCheck and returns an
	 * empty array if either finds nothing. Otherwise BomBuilder produces class bytes for each
	 * referenced BOM, these are written as class entries, and the jar is read back into memory.
	 */
	public byte[] genBomJar() {
		logger.debug("规则库发布包构建 - 生成业务模型 JAR - start");
		File bomJarFile = null;

		bomJarFile = fileManager.newFile("bom.jar");

		String bomJarFilePath = bomJarFile.getAbsolutePath();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ruleBaseId", ruleBaseId);

		List result = dao.query("teqRdDBomViewDomainRef.query", params);

		if (result.size() == 0) {

			return new byte[0];
		}
		TRdDBomViewDomainRef vdref = (TRdDBomViewDomainRef) result.get(0);

		params.put("bomViewDomainId", vdref.getBomViewDomainId());
		result = dao.query("teqRdDBomRef.query", params);

		if (result.size() == 0) {

			return new byte[0];

		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			FileOutputStream out = new FileOutputStream(bomJarFile);
			try {

			JarOutputStream jos = new JarOutputStream(out);

			BomBuilder bb = new BomBuilder(appId);
			for (int i = 0; i < result.size(); i++) {
				TRdDBomRef bref = (TRdDBomRef) result.get(i);

				BomBuilder.ClassDef cdef = bb.getClassDefFromBomId(bref.getBomId());
				// Dots in the qualified name become slashes, so a.b.C is stored as a/b/C.class,
				// the layout a class loader looks up.
				JarEntry je = new JarEntry(cdef.qName.replace('.', '/') + ".class");
				je.setSize(cdef.classData.length);
				jos.putNextEntry(je);
				jos.write(cdef.classData);
			}

			jos.close();
			} finally {
				out.close();
			}

			FileInputStream in = new FileInputStream(bomJarFilePath);
			try {
			int data;
			while ((data = in.read()) != -1) {
				bos.write(data);
			}
			} finally {
				in.close();
			}

		} catch (IOException e) {

			logger.debug(e);

			throw new GenericEqException(EqErrorDefs.RuleBasePubPkgBuildError, e.getMessage());

		}
		logger.debug("规则库发布包构建 - 生成业务模型 JAR - end");
		return bos.toByteArray();
	}

	/**
	 * Starts a new entry and writes the whole array; that entry ends when the next putNextEntry or
	 * close runs. The same stream is returned so callers can reassign it, and a null entryData
	 * makes write throw.
	 */
	private JarOutputStream addEntryToJar(byte[] entryData, String entryName, JarOutputStream jarOut) {

		try {
			JarEntry entry = new JarEntry(entryName);
			jarOut.putNextEntry(entry);
			jarOut.write(entryData);
			return jarOut;
		} catch (IOException e) {
			logger.debug(e);
			throw new GenericEqException(EqErrorDefs.RuleBasePubPkgBuildError, e.getMessage());
		}

	}

	/**
	 * Walks each top-level package and its descendants depth first, parents before children,
	 * adding one element per package whose DRL is not null.
	 */
	public List<RulePackageDrlElement> genRuleDrlList() {
		List<RulePackageDrlElement> pkgDrlList = new ArrayList<RulePackageDrlElement>();

		List<TRdDRulePkg> topPkgList = rpHelper.getTopRulePkgByRuleBaseId(ruleBaseId);
		if (topPkgList != null && topPkgList.size() > 0) {
			for (TRdDRulePkg pkg : topPkgList) {
				genRuleDrlList(pkgDrlList, pkg);
			}
		}

		return pkgDrlList;
	}

	/**
	 * Same depth-first walk as genRuleDrlList, but RulePackageHelper appends the flow elements to
	 * rfList itself.
	 */
	public List<RulePackageRFElement> genRuleFlows() {
		List<RulePackageRFElement> rfList = new ArrayList<RulePackageRFElement>();
		List<TRdDRulePkg> topPkgList = rpHelper.getTopRulePkgByRuleBaseId(ruleBaseId);
		for (TRdDRulePkg pkg : topPkgList) {
			generateRuleFlowElementsOfRulePkg(rfList, pkg);
		}

		return rfList;
	}

	private void genRuleDrlList(List<RulePackageDrlElement> pkgDrlList, TRdDRulePkg rulePkg) {

		String rulePkgFullLabelPath = rpHelper.getRulePkgFullLabelPath(rulePkg.getRuleBaseId(), rulePkg.getRulePkgId());
		String rulePkgFullNamePath = rpHelper.getRulePkgFullNamePath(rulePkg.getRuleBaseId(), rulePkg.getRulePkgId());

		logger.debug("rulePkgFullNamePath:--------------" + rulePkgFullNamePath + "-------------------------");

		// generateDRLByRulePkgId reports problems in rpHelper's own list; they are copied into
		// errMsg and that list is cleared so each message is taken only once.
		String pkgDrl = rpHelper.generateDRLByRulePkgId(rulePkg.getRuleBaseId(), rulePkg.getRulePkgId(), ruleSelector);
		if (rpHelper.getErrMesg().size() != 0) {
			for (String mesg : rpHelper.getErrMesg()) {
				errMsg.add(mesg);
			}
			rpHelper.getErrMesg().clear();
		}

		// A null DRL adds no element, but the package's children are still visited.
		if (pkgDrl != null) {

			RulePackageDrlElement pkgDrlElement = new RulePackageDrlElement();

			pkgDrlElement.setRuleDrl(pkgDrl);

			pkgDrlElement.setRulePkgFullLabelPath(rulePkgFullLabelPath);

			pkgDrlElement.setRulePkgFullNamePath(rulePkgFullNamePath);

			pkgDrlList.add(pkgDrlElement);
		}
		List<TRdDRulePkg> childPkgList = rpHelper.getChildRulePkgByRulePkgId(rulePkg.getRulePkgId());
		if (childPkgList != null && childPkgList.size() > 0) {
			for (TRdDRulePkg childPkg : childPkgList) {
				genRuleDrlList(pkgDrlList, childPkg);
			}
		}

	}

	private void generateRuleFlowElementsOfRulePkg(List<RulePackageRFElement> rfList, TRdDRulePkg rulePkg) {

		rpHelper.generateRFByRulePkgId(rulePkg.getRuleBaseId(), rulePkg.getRulePkgId(), rfList);
		List<TRdDRulePkg> childPkgList = rpHelper.getChildRulePkgByRulePkgId(rulePkg.getRulePkgId());
		if (childPkgList != null && childPkgList.size() > 0) {
			for (TRdDRulePkg childPkg : childPkgList) {
				generateRuleFlowElementsOfRulePkg(rfList, childPkg);
			}
		}
	}

	/**
	 * Runs the full build and returns the jar bytes, or null when the build recorded errors; read
	 * failures are wrapped in GenericEqException.
	 */
	public byte[] getPubPkgContent() {
		byte[] content = null ;

		String pubPkgFilePath = buildRuleBasePublishPackage();
		if(pubPkgFilePath == null)
			return null ;
		
		try {
			FileInputStream in = new FileInputStream(pubPkgFilePath);
			content = IOUtils.getBytes(in);
			
		} catch (Exception e) {
			throw new GenericEqException(e);
		}
		return content;
	}

	/**
	 * Returns the live list, so it also shows messages that later calls append.
	 */
	public List<String> getErrMsg() {
		return errMsg;
	}

	/**
	 * One package's generated DRL, with the name path used in validation messages and the label
	 * path used for the jar entry name.
	 */
	public class RulePackageDrlElement {
		private String rulePkgFullNamePath;
		private String rulePkgFullLabelPath;
		private String ruleDrl;

		public String getRulePkgFullNamePath() {
			return rulePkgFullNamePath;
		}

		public void setRulePkgFullNamePath(String rulePkgFullNamePath) {
			this.rulePkgFullNamePath = rulePkgFullNamePath;
		}

		public String getRulePkgFullLabelPath() {
			return rulePkgFullLabelPath;
		}

		public void setRulePkgFullLabelPath(String rulePkgFullLabelPath) {
			this.rulePkgFullLabelPath = rulePkgFullLabelPath;
		}

		public String getRuleDrl() {
			return ruleDrl;
		}

		public void setRuleDrl(String ruleDrl) {
			this.ruleDrl = ruleDrl;
		}
	}

	/**
	 * One rule flow as raw bytes, together with the flow id that the package path check needs.
	 */
	public class RulePackageRFElement {

		private String rulePkgFullNamePath;
		private String rulePkgFullLabelPath;
		private byte[] rfContent;
		private String ruleFlowId;

		public byte[] getRfContent() {
			return rfContent;
		}

		public void setRfContent(byte[] rfContent) {
			this.rfContent = rfContent;
		}

		public String getRulePkgFullNamePath() {
			return rulePkgFullNamePath;
		}

		public void setRulePkgFullNamePath(String rulePkgFullNamePath) {
			this.rulePkgFullNamePath = rulePkgFullNamePath;
		}

		public String getRulePkgFullLabelPath() {
			return rulePkgFullLabelPath;
		}

		public void setRulePkgFullLabelPath(String rulePkgFullLabelPath) {
			this.rulePkgFullLabelPath = rulePkgFullLabelPath;
		}

		public String getRuleFlowId() {
			return ruleFlowId;
		}

		public void setRuleFlowId(String ruleFlowId) {
			this.ruleFlowId = ruleFlowId;
		}
	}

	/**
	 * Both element classes are non-static inner classes, so outside code gets instances through
	 * these factories, each bound to this builder.
	 */
	public RulePackageDrlElement getRulePackageDrlElement() {
		return new RulePackageDrlElement();
	}

	public RulePackageRFElement getRulePackageRFElement() {
		return new RulePackageRFElement();
	}
}
