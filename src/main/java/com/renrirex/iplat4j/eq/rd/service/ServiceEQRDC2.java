/*
 * Serves the rule-base publish package screen. query lists the packages of the rule app and rule
 * base held in the user session. insert and update store package rows, delete removes them with
 * their tree references, and deploy deploys the rulesets of a package's rule base. insert and
 * update build the package file with RuleBasePublishPackageBuilder, which is set up first and torn
 * down before each return that follows. Build messages go to setMessage and table writes go to
 * insertRecord or updateRecord: each call points serviceName and methodName at this service and
 * passes the same EiInfo to SoaManager.callNewTx. Failures are mostly reported as messages on the
 * EiInfo, some with status -1.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.builder.RuleBasePublishPackageBuilder;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBase;
import com.renrirex.eqrd.common.rd.domain.TRdDRuleBasePubPkg;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.RuleBaseAnalysisHelper;
import com.renrirex.eqrd.helper.RuleBaseHelper;
import com.renrirex.eqrd.helper.RuleBasePubPkgHelper;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.eqrd.security.AccessDeniedException;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.soa.SoaManager;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 业务功能：规则库发布包设计（C层维护）
 */
public class ServiceEQRDC2 extends EqrdServiceEPBase {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDC2.class);
	private TreeBuildHelper treeHelper = new TreeBuildHelper();
	private RuleBaseHelper ruleBaseHelper = new RuleBaseHelper();
	/**
	 * Receives the build messages that setMessage stores against a rule base.
	 */
	private RuleBaseAnalysisHelper helper = new RuleBaseAnalysisHelper();
	private RuleBasePubPkgHelper rbppHelper = new RuleBasePubPkgHelper();

	public ServiceEQRDC2() {
		super(ObjectType.OT_RuleBasePublish);
	}

	/**
	 * 描述：EIP调用主入口方法(初始化mainpage界面)
	 * 
	 * @param inInfo
	 *            -- 输入参数
	 * @return inInfo --输出参数 包含会话中的规则应用和规则库
	 */
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		EiInfo eiInfo = UserSessionHelper
				.getRuleAppIdAndRuleBaseIdFromSession(inInfo);
		logger.debug("initLoad(EiInfo) - end");
		return eiInfo;
	}

	/**
	 * 描述：EIP调用主入口方法(查询规则库发布包)
	 * 
	 * @param inInfo
	 *            -- 输入参数 查询条件
	 * @return inInfo --输出参数 包含规则库发布包table
	 */
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		try {
			// Invalid query conditions end the call here with status -1 and the error text, before
			// any session value is read.
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		// The session's rule app and rule base overwrite whatever the client put in the first
		// inqu_status row, so the query runs against the current session context.
		String appId = (String) UserSession.getInSessionProperty("ruleAppId");
		String ruleBaseId = (String) UserSession
				.getInSessionProperty("ruleBaseId");
		TRdDRuleBasePubPkg tRdDRuleBasePubPkg = new TRdDRuleBasePubPkg();

		EiBlock block = inInfo.getBlock("inqu_status");

		Map kv = block.getRow(0);
		kv.put("appId", appId);// 加入appId到查询条件
		kv.put("ruleBaseId", ruleBaseId);

		EiInfo outInfo = super.eqrdQuery(inInfo, "teqRdDRuleBasePubPkg.query",
				tRdDRuleBasePubPkg);
		// The combo block carries the rule base id/name pairs from the helper, and the two meta
		// columns declare those fields for the client.
		outInfo.addBlock("ruleBaseNameComboxBlock").setRows(
				rbppHelper.getRuleBaseNameList(appId, ruleBaseId));
		outInfo.getBlock("ruleBaseNameComboxBlock").addMeta(
				new EiColumn("ruleBaseId"));
		outInfo.getBlock("ruleBaseNameComboxBlock").addMeta(
				new EiColumn("name"));
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}

	public EiInfo insert(EiInfo inInfo) {
		// These are overwritten for each row in the loop, so the builder below gets the pubPkgId,
		// ruleBaseId and baseline of the last row. With an empty result block they stay null, and
		// ruleBaseId keeps its session value.
		String pubPkgId = null;
		String ruleBaseline = null;
		String pubPkgFilePath = null;
		String appId = (String) UserSession.getInSessionProperty("ruleAppId");
		String ruleBaseId = (String) UserSession
				.getInSessionProperty("ruleBaseId");
		// 分解新增的coulmns
		EiBlock block = inInfo.getBlock("result");
		List list = block.getRows();

		try {
			// Any exception from the checks or the loop ends the call before a builder is created,
			// with the error text appended to the message.
			DataProcess.checkLabelAndNameUniqueness(list);
			// 遍历新增的数据
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);

				// A row without a rule base stops the whole insert; nothing has been written at
				// this point and the status is left as it was.
				if (map.get("ruleBaseId") == null) {
					inInfo.addMsg("新增记录失败：请选择规则库！");
					return inInfo;
				}
				map.put("ruleBaseId", (String) map.get("ruleBaseId"));
				map.put("appId", appId);

				DataProcess.addInsetInfo(map);
				rbppHelper.checkBaseline(map);
				map.put("appId", appId);
				// The generated id is put into the row and also handed to the builder, so the
				// stored record and the built file share it.
				pubPkgId = UUIDHexIdGenerator.generate().toString();
				map.put("pubPkgId", pubPkgId);
				map.put("content", "NULL");
				ruleBaseId = (String) map.get("ruleBaseId");
				ruleBaseline = (String) map.get("baseline");
			}
		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("新增记录失败!" + e.getMessage());
			return inInfo;
		}

		// 创建PubPkgBuilder
		RuleBasePublishPackageBuilder builder = new RuleBasePublishPackageBuilder(
				appId, ruleBaseId, pubPkgId, ruleBaseline);

		// 编集
		builder.setUp();
		List<String> msgs = null;
		try {
			pubPkgFilePath = builder.buildRuleBasePublishPackage();
			msgs = builder.getErrMsg();
			// setMessage runs in its own transaction through callNewTx, keyed by the rule base id,
			// and it is called even when msgs is null or empty.
			inInfo.set("serviceName", "EQRDC2");
			inInfo.set("methodName", "setMessage");
			inInfo.set("ruleBaseId", ruleBaseId);
			inInfo.set("msgs", msgs);
			SoaManager.callNewTx(inInfo);
			// Any build error aborts the insert: no row is written, status becomes -1 and the
			// buildRuleBase out-session property is set.
			if (msgs != null && msgs.size() > 0) {
				builder.tearDown();
				inInfo.setStatus(-1);
				UserSession.setOutSessionProperty("buildRuleBase",
						"buildRuleBase");
				return inInfo;
			}
		} catch (Exception e) {
			// Joins the stack frames with newlines and no trailing newline; three frames give f1,
			// newline, f2, newline, f3.
			StringBuffer sb = new StringBuffer();
			StackTraceElement[] ste = e.getStackTrace();
			for (int i = 0; i < ste.length; i++) {
				String msg = ste[i].toString();
				if (i < ste.length - 1) {
					sb.append(msg + "\n");
				} else {
					sb.append(msg);
				}
			}
			TRdDRuleBase ruleBase = ruleBaseHelper.getRuleBase(ruleBaseId);
			ArrayList<String> msgs1 = new ArrayList<String>();
			if (sb != null) {
				String message = sb.toString();
				if (message != null) {
					int length = message.length();
					// A 5200-character trace keeps characters 0 to 3999 before the rule base name
					// prefix is added.
					if (length > 4000) {
						message = message.substring(0, 4000);
					}
					// Only a rule base found by id produces an entry. If none is found, msgs1
					// stays empty and setMessage still gets called. There is then no early return,
					// and the method goes on to the insert below.
					if (ruleBase != null) {
						String ruleBaseName = ruleBase.getName();
						msgs1.add("规则库:" + ruleBaseName + "#" + message);
					}
				}
			}
			inInfo.set("serviceName", "EQRDC2");
			inInfo.set("methodName", "setMessage");
			inInfo.set("ruleBaseId", ruleBaseId);
			inInfo.set("msgs", msgs1);
			SoaManager.callNewTx(inInfo);
			if (msgs1 != null && msgs1.size() > 0) {
				builder.tearDown();
				inInfo.setStatus(-1);
				UserSession.setOutSessionProperty("buildRuleBase",
						"buildRuleBase");
				return inInfo;
			}
		}

		// 更新数据库
		inInfo.set("serviceName", "EQRDC2");
		inInfo.set("methodName", "insertRecord");

		SoaManager.callNewTx(inInfo);

		// The && order matters: the file is uploaded only when the insert left status 1. A failed
		// upload after a successful insert turns the result into status -1 with a message.
		if (inInfo.getStatus() == 1 && !builder.uploadPubPkg(pubPkgFilePath)) {// 插入成功后上传发布包
			inInfo.setStatus(-1);
			inInfo.addMsg("发布包上传失败!");
		}
		// 解编
		builder.tearDown();
		return inInfo;
	}

	/**
	 * Target of callNewTx from the build steps: it reads the rule base id and message list set on
	 * the EiInfo and stores them through the analysis helper.
	 */
	public EiInfo setMessage(EiInfo inInfo) {
		String ruleBaseId = (String) inInfo.get("ruleBaseId");
		List<String> msgs = (List<String>) inInfo.get("msgs");
		this.helper.setMessage(ruleBaseId, msgs);
		return inInfo;
	}

	/**
	 * 
	 * 描述：EIP调用主入口方法(新增规则库发布包记录，并提交到数据库)
	 * 
	 * @param inInfo
	 *            -- 输入参数
	 * 
	 * @return inInfo --输出参数 新增状态
	 */
	public EiInfo insertRecord(EiInfo inInfo) {
		logger.debug("insertRecord(EiInfo) - start");
		try {
			// Exceptions become a failure message; this method itself does not change the status.
			super.eqrdInsert(inInfo, "teqRdDRuleBasePubPkg.insert");
			inInfo.addMsg("新增记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("新增记录失败!" + e.getMessage());
		}
		logger.debug("insertRecord(EiInfo) - end");
		return inInfo;
	}

	/**
	 * Runs the row checks, then either rebuilds and uploads through rebuildPubPkgAndUpdate or,
	 * when isNeedRebuild is false, updates the rows directly in this call.
	 */
	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		String pubPkgId = null;
		String ruleBaseId = null;
		String ruleBaseline = null;
		String appId = (String) UserSession.getInSessionProperty("ruleAppId");
		try {
			// 分解更新的coulmns
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			DataProcess.checkLabelAndNameUniqueness(list);

			// 遍历更新的数据
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				map.put("appId", appId);
				DataProcess.addUpdateInfo(map);
				// 校验基线
				rbppHelper.checkBaseline(map);

				pubPkgId = (String) map.get("pubPkgId");
				ruleBaseId = (String) map.get("ruleBaseId");
				ruleBaseline = (String) map.get("baseline");
			}

			if (rbppHelper.isNeedRebuild(pubPkgId, ruleBaseId, ruleBaseline)) {
				inInfo = rebuildPubPkgAndUpdate(inInfo, appId, pubPkgId,
						ruleBaseId, ruleBaseline);
			} else {
				super.eqrdUpdate(inInfo, "teqRdDRuleBasePubPkg.update");
				inInfo.addMsg("修改记录成功!");
			}

		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("修改记录失败!" + e.getMessage());
		}

		logger.debug("update(EiInfo) - end");
		return inInfo;
	}

	/**
	 * Only AccessDeniedException is caught here; any other exception leaves this method and
	 * reaches the callNewTx caller.
	 */
	public EiInfo updateRecord(EiInfo inInfo) {
		try {
			super.eqrdUpdate(inInfo, "teqRdDRuleBasePubPkg.update");
			inInfo.addMsg("修改记录成功!");
		} catch (AccessDeniedException e) {
			logger.error(e);
			inInfo.addMsg("修改记录失败!" + e.getMessage());
		}
		return inInfo;
	}

	/**
	 * Uses the same build, message and abort steps as insert, but uploads the file before the
	 * table is touched.
	 */
	private EiInfo rebuildPubPkgAndUpdate(EiInfo inInfo, String appId,
			String pubPkgId, String ruleBaseId, String ruleBaseline) {
		// 创建PubPkgBuilder
		RuleBasePublishPackageBuilder builder = new RuleBasePublishPackageBuilder(
				appId, ruleBaseId, pubPkgId, ruleBaseline);

		// 编集
		builder.setUp();
		// 1. 重新生成发布包，保存包文件路径
		String pubPkgFilePath = null;
		List<String> msgs = null;
		try {
			pubPkgFilePath = builder.buildRuleBasePublishPackage();
			msgs = builder.getErrMsg();
			inInfo.set("serviceName", "EQRDC2");
			inInfo.set("methodName", "setMessage");
			inInfo.set("ruleBaseId", ruleBaseId);
			inInfo.set("msgs", msgs);
			SoaManager.callNewTx(inInfo);
			if (msgs != null && msgs.size() > 0) {
				builder.tearDown();
				inInfo.setStatus(-1);
				UserSession.setOutSessionProperty("buildRuleBase",
						"buildRuleBase");
				return inInfo;
			}
		} catch (Exception e) {
			StringBuffer sb = new StringBuffer();
			StackTraceElement[] ste = e.getStackTrace();
			for (int i = 0; i < ste.length; i++) {
				String msg = ste[i].toString();
				if (i < ste.length - 1) {
					sb.append(msg + "\n");
				} else {
					sb.append(msg);
				}
			}
			TRdDRuleBase ruleBase = ruleBaseHelper.getRuleBase(ruleBaseId);
			ArrayList<String> msgs1 = new ArrayList<String>();
			if (sb != null) {
				String message = sb.toString();
				if (message != null) {
					int length = message.length();
					if (length > 4000) {
						message = message.substring(0, 4000);
					}
					if (ruleBase != null) {
						String ruleBaseName = ruleBase.getName();
						msgs1.add("规则库:" + ruleBaseName + "#" + message);
					}
				}
			}
			inInfo.set("serviceName", "EQRDC2");
			inInfo.set("methodName", "setMessage");
			inInfo.set("ruleBaseId", ruleBaseId);
			inInfo.set("msgs", msgs1);
			SoaManager.callNewTx(inInfo);
			if (msgs1 != null && msgs1.size() > 0) {
				builder.tearDown();
				inInfo.setStatus(-1);
				UserSession.setOutSessionProperty("buildRuleBase",
						"buildRuleBase");
				return inInfo;
			}
		}

		// 2.上传发布包文件
		boolean flag = builder.uploadPubPkg(pubPkgFilePath);
		// 解编
		builder.tearDown();

		// If the upload fails, the record is left unchanged and the update is answered as failed.
		if (flag) {// 更新数据库
			inInfo.set("serviceName", "EQRDC2");
			// updateRecord runs in a new transaction with the row data still in inInfo.
			inInfo.set("methodName", "updateRecord");
			SoaManager.callNewTx(inInfo);
		} else {
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败!发布包上传失败!");
		}
		return inInfo;
	}

	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			// For each selected row, tree nodes that refer to the package by pubPkgId and the
			// publish object type code are removed before the rows themselves are deleted.
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				treeHelper.deleteByObjectRef((String) map.get("pubPkgId"),
						ObjectType.OT_RuleBasePublish.getCodeName());
			}
			super.eqrdDelete(inInfo, "teqRdDRuleBasePubPkg.delete");
			inInfo.addMsg("删除记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("删除记录失败!" + e.getMessage());
		}

		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}

	public EiInfo deploy(EiInfo inInfo) {
		// pubPkgId comes from a top-level attribute, not a block row. The package is loaded only
		// to find its rule base, whose rulesets are deployed.
		String pubPkgId = (String) inInfo.get("pubPkgId");
		RuleBasePubPkgHelper pubPkgHelper = new RuleBasePubPkgHelper();
		TRdDRuleBasePubPkg pubPkg = pubPkgHelper.getBasePubPkg(pubPkgId);
		List<String> msgs = pubPkgHelper.deployRuleset(pubPkg.getRuleBaseId());

		// Null or empty messages mean success; otherwise the failure line is followed by each
		// returned message.
		if (msgs != null && msgs.size() > 0) {
			inInfo.addMsg("规则集部署失败!");
			for (String str : msgs) {
				inInfo.addMsg(str);
			}
		} else {
			inInfo.addMsg("规则集部署成功!");
		}

		return inInfo;
	}

}
