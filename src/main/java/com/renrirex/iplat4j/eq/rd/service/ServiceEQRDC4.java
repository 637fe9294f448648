/*
 * Maintains which BOMs belong to a BOM view domain. initLoad lifts bomViewDomainId from the first
 * inqu_status row to a top-level attribute. save checks update rights on the domain, replaces all
 * of its BOM links with those in the comma-separated bomUuid list, and then invalidates the app's
 * cached vocabulary. queryRelatedBomPath assembles a dot-delimited path of the package names of
 * the domain's BOMs, with duplicates dropped. Errors become messages on the returned EiInfo.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.brl.vocabulary.VocabularyManager;
import com.renrirex.eqrd.common.rd.domain.TRdDBom;
import com.renrirex.eqrd.common.rd.domain.TRdDBomRef;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 业务功能：视图管理（C层维护）
 */
public class ServiceEQRDC4 extends ServiceEPBase {
	/**
	 * 日志记录器实例
	 */
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDC4.class);
	private BomHelper bomHelper = new BomHelper();

	/**
	 * @Title: initLoad
	 * @Description: 页面初始化
	 * @param inInfo
	 *            bomViewDomainId
	 * @return EiInfo
	 */
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		EiBlock block = inInfo.getBlock("inqu_status");
		String bomViewDomainId;
		// A value in the first inqu_status row overrides any top-level bomViewDomainId, even when
		// that row holds none.
		if (block != null && block.getRowCount() > 0) {
			// 从查询条件中取视图域
			Map kv = (Map) block.getRows().get(0);
			bomViewDomainId = (String) kv.get("bomViewDomainId");
			inInfo.set("bomViewDomainId", bomViewDomainId);
		}
		bomViewDomainId = inInfo.getString("bomViewDomainId");
		if (bomViewDomainId != null && !bomViewDomainId.equals("")) {
			logger.debug("initLoad(EiInfo) - end");
			return inInfo;
		}
		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}

	/**
	 * 
	 * @Title: save
	 * @Description: 配置视图域关联的bom
	 * @param inInfo
	 *            bomViewDomainId, bomUuid
	 * @return msg
	 */
	public EiInfo save(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");
		// Collects the new link rows; on success this new EiInfo, not inInfo, is returned.
		EiInfo info1 = new EiInfo();
		TRdDBomRef bean = new TRdDBomRef();
		try {
			String bomViewDomainId = inInfo.getString("bomViewDomainId");
			ManagedObject bomViewDomain = ObjectManager.getInstance()
					.getObject(ObjectType.OT_BomViewDomain, bomViewDomainId);
			// 判断用户是否有权限更新
			if (!com.renrirex.eqrd.security.SecurityManager.getInstance()
					.verifyUpdate(bomViewDomain)) {
				throw new PlatException("没有权限更新视图域！");
			}
			// 删除视图域已有的bom关联
			EiInfo delete_info = new EiInfo();
			TRdDBomRef delete_bean = new TRdDBomRef();
			delete_bean.setBomViewDomainId(bomViewDomainId);
			delete_info.addRow("result", delete_bean.toMap());
			super.delete(delete_info, "teqRdDBomRef.delete");

			String bomUuid = inInfo.getString("bomUuid");
			// StringUtils.split treats adjacent commas as one separator and drops empty tokens, so
			// "a,,b" gives two ids and "" gives none.
			String[] bomids = StringUtils.split(bomUuid, ",");
			if (bomids.length > 0) {
				for (int i = 0; i < bomids.length; i++) {
					// Each row gets a fresh mapId, while bomViewDomainId stays the same for all
					// rows.
					bean.setMapId(UUIDHexIdGenerator.generate().toString());
					bean.setBomViewDomainId(bomViewDomainId);
					bean.setBomId(bomids[i]);
					info1.addRow("result", bean.toMap());
				}
				super.insert(info1, "teqRdDBomRef.insert");
			}
			// After the links change, the app's cached vocabulary is cleared and the app's rule
			// base vocabularies are flagged dirty.
			String appId = bomViewDomain.getAppId();
			EqrdVocabularyFactory.clearCachedVocabulary(appId);
			VocabularyManager.getInstance().setDirtyFlagForVocOfRuleBase(appId);
			info1.setMsg("配置成功！");
			return info1;
		} catch (Exception e) {
			logger.error(e);
			inInfo.setMsg("配置失败！" + e.getMessage());
		}
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}

	/**
	 * @Title: queryRelatedBomPath
	 * @Description: 根据选中的视图查询其所关联的bom
	 * @param inInfo
	 *            bomViewDomainId
	 * @return msg
	 */
	public EiInfo queryRelatedBomPath(EiInfo inInfo) {
		logger.debug("queryRelatedBomPath(EiInfo) - start");
		// Preset so that the early return and the failure path both report an empty path.
		inInfo.set("pkgPath", "");
		try {
			String bomViewDomainId = inInfo.getString("bomViewDomainId");
			// An empty id stops the query with a message and the preset empty path.
			if (bomViewDomainId.equals("")) {
				inInfo.addMsg("无查询条件！");
				return inInfo;
			}
			List list = bomHelper.getBomRefByBomViewDomainId(bomViewDomainId);
			String pkgPath = "";
			StringBuilder pkgPathSb = new StringBuilder();
			String pkgNameOfBom;
			String bomId;
			// Each BOM's package name is prepended, then the path is split on dots, deduplicated
			// through the map and rebuilt with a leading and trailing dot. For example, package p
			// gives .p., and a second package q gives q..p., which becomes .q.p. or .p.q.
			// depending on HashMap order.
			for (int i = 0; i < list.size(); i++) {
				TRdDBomRef ref = (TRdDBomRef) list.get(i);
				bomId = ref.getBomId();
				List result = bomHelper.getBomList(bomId);
				// A BOM id with no match adds nothing, but the existing path is still rebuilt.
				if (result.size() > 0) {
					TRdDBom bom = (TRdDBom) result.get(0);
					pkgNameOfBom = bomHelper.getUuidPkgNameOfBom(bom);
					pkgPath = pkgNameOfBom + "." + pkgPath;
				}
				// 将重复的包去掉
				Map<String, String> info = new HashMap<String, String>();
				String[] pkgIds = StringUtils.split(pkgPath, ".");

				for (int j = 0; j < pkgIds.length; j++) {
					if (!info.containsKey(pkgIds[j])) {
						info.put(pkgIds[j], pkgIds[j]);
					}
				}
				pkgPath = ".";
				pkgPathSb = new StringBuilder(pkgPath);
				String key = "";
				Set<Map.Entry<String, String>> infoEntrySet = info.entrySet();
				for (Map.Entry<String, String> infoEntry : infoEntrySet) {
					key = infoEntry.getKey();
					pkgPathSb.append(info.get(key) + ".");
				}
				pkgPath = pkgPathSb.toString();
			}
			inInfo.set("pkgPath", pkgPath);
			inInfo.addMsg("查询记录成功！");
			return inInfo;
		} catch (Exception e) {
			logger.error(e);
			inInfo.addMsg("查询记录失败！" + e.getMessage());
		}
		logger.debug("queryRelatedBomPath(EiInfo) - end");
		return inInfo;
	}
}
