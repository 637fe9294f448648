/*
 * Serves query, insert, update and delete requests for enumeration constants, and each request
 * takes an EiInfo and returns one. Query runs the query-condition check first and returns the
 * input with status -1 if the check throws. Insert copies the enum domain id from the first
 * inqu_status row onto every result row and gives each row a new UUID key before one batch insert.
 * Update and delete pass rows to the base class after light checks, or none. Write failures are
 * caught and reported as status -1 plus a message, never rethrown.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDEnumconstant;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.List;
import java.util.Map;

public class ServiceEQRDC9 extends EqrdServiceEPBase {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDC9.class);

	public ServiceEQRDC9() {
		super(ObjectType.OT_EnumItem);
	}

	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		logger.debug("initLoad(EiInfo) - end");
		// The input is ignored, so the screen starts from an empty EiInfo with no blocks or
		// defaults.
		return new EiInfo();
	}

	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		try {
			// If the check throws, its message goes back to the caller with status -1 and no query
			// is run.
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		TRdDEnumconstant tRdDEnumconstant = new TRdDEnumconstant();
		EiInfo outInfo = super.eqrdQuery(inInfo,
				"teqRdDEnumconstant.queryEnumconstant", tRdDEnumconstant);
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}

	public EiInfo insert(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");
		try {
			// 获取枚举域ID
			EiBlock blockInqu = inInfo.getBlock("inqu_status");
			// Only the first inqu_status row is read; a missing block or empty row list throws,
			// and the catch turns that into status -1.
			Map kv = ((Map) blockInqu.getRows().get(0));
			String enumdomainId = (String) kv.get("enumdomainId");

			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			// Checked across the whole batch before any row is changed, so one duplicate label
			// aborts the insert and no row is written.
			DataProcess.checkLabelUniqueness(list);

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				map.put("enumdomainId", enumdomainId);// 获得的domainId属性一起插入
				DataProcess.checkSortId(map);
				DataProcess.addInsetInfo(map);
			
				// The key is set after the checks and stamping, so each row gets a fresh UUID hex
				// string and any incoming enumconstantId is overwritten.
				map.put("enumconstantId",
						UUIDHexIdGenerator.generate().toString());// 添加主键
			}

			// All result rows go in one call after the loop; any exception before or during it
			// ends in the failure message with the exception text appended.
			super.eqrdInsert(inInfo, "teqRdDEnumconstant.insert",
					new TRdDEnumconstant());
			inInfo.addMsg("新增记录成功！");
		  
		} catch (Exception e) {
		    logger.error(e);
		    e.printStackTrace();
			inInfo.setStatus(-1);
			inInfo.addMsg("新增记录失败！" + e.getMessage());
		}
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}

	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			DataProcess.checkLabelUniqueness(list);

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String trustCode = (String) map.get("trustCode");
				if (trustCode == null) {
					map.put("trustCode", trustCode);
				}
				DataProcess.checkSortId(map);

				DataProcess.addUpdateInfo(map);
			}
			super.eqrdUpdate(inInfo, "teqRdDEnumconstant.update");
			inInfo.addMsg("修改记录成功！");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败！" + e.getMessage());
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}

	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		try {
			// Rows are handed to the delete statement as sent, with no uniqueness or dependency
			// check.
			super.eqrdDelete(inInfo, "teqRdDEnumconstant.delete");
			inInfo.addMsg("删除记录成功！");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败！" + e.getMessage());
		}
		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}
}
