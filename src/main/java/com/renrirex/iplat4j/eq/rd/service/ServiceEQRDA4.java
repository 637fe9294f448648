/*
 * Lists, adds, edits and deletes BOM view domains from the "result" block, delegating each
 * statement to the base class. Insert ties every new row to the session's "ruleAppId" as bomBaseId
 * and gives it a fresh id. Update only checks uniqueness and stamps audit fields. Delete runs in
 * three ordered passes: it refuses the whole request if any domain is referenced by a rule
 * library, then removes tree nodes, then deletes the domain rows and runs "teqRdDBomRef.delete"
 * with the same input.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDBomViewDomain;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ServiceEQRDA4 extends EqrdServiceEPBase{

	private static Logger logger = Logger.getLogger(ServiceEQRDA4.class);
	private TreeBuildHelper helper = new TreeBuildHelper();
	private BomHelper bomHelper = new BomHelper();

	public ServiceEQRDA4() {
		super(ObjectType.OT_BomViewDomain);
	}

	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");

		// Unlike a plain load, the returned EiInfo is whatever
		// UserSessionHelper.getAppIdFromSession builds from the input.
		EiInfo eiInfo = UserSessionHelper.getAppIdFromSession(inInfo);

		logger.debug("initLoad(EiInfo) - end");
		return eiInfo;
	}

	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");

		// 数据安全校验
		try {
			// If this check throws, the input is returned with status -1 and the exception
			// message, and no query runs.
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}

		TRdDBomViewDomain bomViewDomain = new TRdDBomViewDomain();
		EiInfo outInfo = super.eqrdQuery(inInfo, "teqRdDBomViewDomain.query", bomViewDomain);

		logger.debug("query(EiInfo) - end");
		return outInfo;
	}

	public EiInfo insert(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");

		try {
			// 获取页面数据.
			EiBlock block = inInfo.getBlock("result");

			List list = block.getRows();

			// 标识与明称唯一性校验
			DataProcess.checkLabelAndNameUniqueness(list);

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);

				// 给获取bomBaseId.
				String bomBaseId = (String) UserSession.getInSessionProperty("ruleAppId");
				map.put("bomBaseId", bomBaseId);

				// 添加创建信息
				DataProcess.addInsetInfo(map);

				// Any bomViewDomainId sent by the page is replaced by a fresh hex UUID.
				map.put("bomViewDomainId", UUIDHexIdGenerator.generate().toString());
				
			}

			super.eqrdInsert(inInfo, "teqRdDBomViewDomain.insert");

			inInfo.addMsg("新增记录成功！");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("新增记录失败！"+e.getMessage());
		}

		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}

	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();

			// 标识与明称唯一性校验
			DataProcess.checkLabelAndNameUniqueness(list);

			// Rows keep their submitted bomBaseId and id; only audit fields are added.
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);

				// 添加修改信息
				DataProcess.addUpdateInfo(map);
			}

			super.eqrdUpdate(inInfo, "teqRdDBomViewDomain.update");

			inInfo.addMsg("修改记录成功！");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败！"+e.getMessage());
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}

	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		try {
			// 获取页面数据.
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);

				// 删除之前看当前视图域是否已经被引用了，被引用则不允许删除
				String bomViewDomainId = (String) map.get("bomViewDomainId");
				// A positive count means at least one rule library refers to this domain.
				long ruleLibAmount = bomHelper.getBomViewDomainRefAmount(bomViewDomainId);
				// Any referenced domain aborts the whole delete before any row is removed from the
				// database. No tree node has been deleted by then.
				if (ruleLibAmount > 0) {
					throw new PlatException("不能删除视图域 " + 
								map.get("label") + "，" + "存在同视图域关联的规则库！");
				}
			}

			// This pass runs only after every row has passed the reference check.
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);

				// 删除树节点
				helper.deleteByObjectRef((String) map.get("bomViewDomainId"),
						ObjectType.OT_BomViewDomain.getCodeName());
			}

			super.eqrdDelete(inInfo, "teqRdDBomViewDomain.delete");
			// Runs a second statement, "teqRdDBomRef.delete", through the base delete with the
			// same input, after the view-domain rows are deleted.
			super.delete(inInfo, "teqRdDBomRef.delete");
			inInfo.addMsg("删除记录成功！");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败！"+e.getMessage());
		}
		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}

}
