/*
 * Maintains business models inside a package. Insert reads the target bomPkgId from the first row
 * of the "inqu_status" block and gives each row that ID, a "true" bom flag and a new bomId. Update
 * keeps the IDs and sets the flag again. Delete checks every row for properties, view-domain
 * mappings and properties typed by the model, then deletes the records and after that their tree
 * nodes. Any exception is caught, which gives status -1 and a failure message on the returned
 * input.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDBom;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.eqrd.helper.UserSessionHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEQRDA2 extends EqrdServiceEPBase {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDA2.class);

	private TreeBuildHelper helper = new TreeBuildHelper();

	private BomHelper bomHelper = new BomHelper();

	public ServiceEQRDA2() {

		// OT_Bom is also the code name used when tree nodes are removed after delete.
		super(ObjectType.OT_Bom);

	}

	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		EiInfo outInfo = UserSessionHelper.getAppIdFromSession(inInfo);

		logger.debug("initLoad(EiInfo) - end");
		return outInfo;
	}

	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");

		try {
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		TRdDBom tRdDBom = new TRdDBom();
		EiInfo outInfo = super.eqrdQuery(inInfo, "teqRdDBom.query", tRdDBom);

		logger.debug("query(EiInfo) - end");
		return outInfo;
	}

	public EiInfo insert(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");

		try {
			EiBlock blockInqu = inInfo.getBlock("inqu_status");

			// The inqu_status block must exist and have at least one row; otherwise the exception
			// is caught and the insert is reported as failed.
			Map kv = (Map) blockInqu.getRows().get(0);
			String bomPkgId = (String) kv.get("bomPkgId");

			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			DataProcess.checkLabelAndNameUniqueness(list);
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				map.put("bomPkgId", bomPkgId);
				// The flag is the string "true", not a boolean, and update sets the same value.
				map.put("bom", "true");
				DataProcess.addInsetInfo(map);
				// A new bomId is generated for every row and replaces any ID the client sent.
				map.put("bomId", UUIDHexIdGenerator.generate().toString());
			}
			
			super.eqrdInsert(inInfo, "teqRdDBom.insert");
			inInfo.addMsg("新增记录成功！");

		} catch (Exception e) {
			logger.error(e);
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

			// Uniqueness is checked across all rows before any row is changed.
			DataProcess.checkLabelAndNameUniqueness(list);

			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				map.put("bom", "true");
				DataProcess.addUpdateInfo(map);

			}
			
			super.eqrdUpdate(inInfo, "teqRdDBom.update");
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
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();

			new HashMap<>();
			// All rows are checked first; any model with properties, mapped view domains or
			// properties of its type throws and stops the whole batch before anything is deleted.
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				String bomId = (String) map.get("bomId");
				
				/**
				 * 判断业务模型下面是否有属性
				 * */
				if(bomHelper.getBomPropAmount(bomId)>0){
					throw new PlatException("不能删除业务模型 "+ map.get("label")+"：业务模型下面存在属性！");
				}
				/**
				 * 判断业务模型下面是否有该业务模型的映射
				 * */
				if(bomHelper.getBomRefAmount(bomId)>0){
					throw new PlatException("不能删除业务模型 "+ map.get("label")+"：存在同该业务模型有映射关系的视图域！");
				}
				/**
				 * 判断业务模型下面是否有该业务模型类型的属性
				 * */
				if(bomHelper.getBomPropTypeAmount(bomId)>0){
					throw new PlatException("不能删除业务模型 "+ map.get("label")+"：存在类型为该业务模型的业务模型属性！");
				}
			}
			
			// Unlike package deletion, the records are deleted here before the tree nodes are
			// removed.
			super.eqrdDelete(inInfo, "teqRdDBom.delete");
			for (int i = 0; i < list.size(); i++) {
				// The tree node for each model is removed once the checks of every row pass.
				helper.deleteByObjectRef((String) ((Map) list.get(i)).get("bomId"), ObjectType.OT_Bom.getCodeName());
			}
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
