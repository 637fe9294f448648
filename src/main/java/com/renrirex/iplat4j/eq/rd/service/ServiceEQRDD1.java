/*
 * Maintains external jar records for the rule application whose id the session holds under
 * ruleAppId. Insert tags each result row with that id as bomBaseId and a new UUID jarId after a
 * label-and-name uniqueness check over the batch; update runs the same check and stamps rows.
 * Delete first refuses the whole request if any selected jar has active classes, then removes each
 * jar's methods, then its classes, and last the jar rows. Errors are caught and reported as status
 * -1 with a message.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDExternalclass;
import com.renrirex.eqrd.common.rd.domain.TRdDExternaljar;
import com.renrirex.eqrd.common.rd.domain.TRdDExternalmethod;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.List;
import java.util.Map;

public class ServiceEQRDD1 extends EqrdServiceEPBase {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDD1.class);
	/**
	 * Assigned a new instance on each delete call and kept on the service afterwards; only delete
	 * reads it.
	 */
	private ExternalBomHelper helper = null;

	public ServiceEQRDD1() {
		super(ObjectType.OT_ExternalJar);
	}

	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		// The returned EiInfo is built by UserSessionHelper from the session app id, not the
		// request passed in.
		EiInfo eiInfo = UserSessionHelper.getAppIdFromSession(inInfo);
		logger.debug("initLoad(EiInfo) - end");
		return eiInfo;
	}

	public EiInfo query(EiInfo inInfo) {
		try {
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		TRdDExternaljar tRdDExternaljar = new TRdDExternaljar();
		EiInfo outInfo = super.eqrdQuery(inInfo,
				"teqRdDExternaljar.query", tRdDExternaljar);
		return outInfo;
	}

	public EiInfo insert(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");
		try {
			// The owner id comes from the session, not the request, so new jars attach to the app
			// selected in the current session, or null if none is set.
			String bomBaseId = (String) UserSession
					.getInSessionProperty("ruleAppId");
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();

			// Runs over the whole batch before any row is stamped, so a clash aborts the insert
			// with nothing written.
			DataProcess.checkLabelAndNameUniqueness(list);

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				map.put("bomBaseId", bomBaseId);
				map.put("jarId", UUIDHexIdGenerator.generate().toString());
				DataProcess.addInsetInfo(map);
			}
			super.eqrdInsert(inInfo, "teqRdDExternaljar.insert");
			inInfo.addMsg("新增记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("新增记录失败!" + e.getMessage());
		}
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}

	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();

			DataProcess.checkLabelAndNameUniqueness(list);

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);

				DataProcess.addUpdateInfo(map);
			}
			super.eqrdUpdate(inInfo, "teqRdDExternaljar.updateNotContent");
			inInfo.addMsg("修改记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败!" + e.getMessage());
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}

	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			// The same helper serves both passes below: the activeness check and the cascade
			// delete.
			helper = new ExternalBomHelper();
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				List<TRdDExternalclass> activeClasses = helper
						.getExternalClassesByJarId((String) map.get("jarId"));
				// Every row is checked before any class or method is deleted.
				if (activeClasses.size() > 0) {
					throw new PlatException("有启用的类,该函数包不能被删除!");
				}
			}
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				// The second pass lists classes with getDBClassList, a different lookup from the
				// check above, and deletes each class's methods before the class itself, so
				// children go before their parent.
				List<TRdDExternalclass> classList = helper
						.getDBClassList((String) map.get("jarId"));
				if (classList != null && classList.size() > 0) {
					for (TRdDExternalclass classBean : classList) {
						List<TRdDExternalmethod> methodList = helper
								.getDBMethodList(classBean.getClassId());
						if (methodList != null && methodList.size() > 0) {
							for (TRdDExternalmethod methodBean : methodList) {
								// eqrdDao comes from the base class and deletes one method record
								// at a time, outside the eqrdDelete path used for the jars.
								eqrdDao.delete(ObjectType.OT_ExternalMethod,
										"teqRdDExternalmethod.delete",
										methodBean);
							}
						}

						eqrdDao.delete(ObjectType.OT_ExternalClass,
								"teqRdDExternalclass.delete", classBean);

					}
				}

			}

			// Jar rows are removed last, only after every listed class and method for every
			// selected jar has been deleted.
			super.eqrdDelete(inInfo, "teqRdDExternaljar.delete");
			inInfo.addMsg("删除记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败!" + e.getMessage());
		}
		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}
}
