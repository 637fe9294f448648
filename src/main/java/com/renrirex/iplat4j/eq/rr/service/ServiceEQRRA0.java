/*
 * Creates rule application records. setComboxBlock offers a choice between a main and a minor
 * version. insert computes the stored version for the first submitted row from the existing
 * versions of the same label, then writes it with the teqRuleApp.insert statement. Failures in
 * insert are reported on the returned EiInfo with status -1 instead of being thrown.
 */
package com.renrirex.iplat4j.eq.rr.service;

import com.renrirex.eqrr.helper.RuleAppHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建规则应用.
 */
public class ServiceEQRRA0 extends ServiceEPBase {

	/**
	 * The Constant logger.
	 */
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRRA0.class);

	/**
	 * Helper holding the version lookups; one instance per service object, used only by insert.
	 */
	private RuleAppHelper helper = new RuleAppHelper();

	/**
	 * 
	 * 初始化
	 * 
	 * @param inInfo
	 * @return
	 */
	public EiInfo initLoad(EiInfo inInfo) {

		logger.debug("initLoad(EiInfo) - start");
		EiInfo outInfo = new EiInfo();

		logger.debug("initLoad(EiInfo) - end");

		return outInfo;
	}

	public EiInfo setComboxBlock(EiInfo inInfo) {

		EiBlockMeta blockMeta = new EiBlockMeta();
		EiColumn versionEiColumn = new EiColumn("version");
		blockMeta.addMeta(versionEiColumn);
		EiColumn versionNameEiColumn = new EiColumn("versionName");
		blockMeta.addMeta(versionNameEiColumn);

		// Rows offer version 1 for the main version and 0 for the minor one; the default set below
		// selects the main version.
		inInfo.addBlock("versionComboxBlock");
		inInfo.getBlock("versionComboxBlock").setBlockMeta(blockMeta);

		Map mainVersionRow = new HashMap();
		mainVersionRow.put("versionName", "主版本");
		mainVersionRow.put("version", "1");
		inInfo.getBlock("versionComboxBlock").addRow(mainVersionRow);

		Map minorVersionRow = new HashMap();
		minorVersionRow.put("versionName", "次版本");
		minorVersionRow.put("version", "0");
		inInfo.getBlock("versionComboxBlock").addRow(minorVersionRow);

		inInfo.set("version", "1");
		return inInfo;
	}

	public EiInfo insert(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");

		try {
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			// Only the first row is prepared; with no rows, the insert is still called on the
			// block as it stands.
			if (list != null && list.size() > 0) {
				Map map = (Map) list.get(0);
				String label = (String) map.get("label");
				String version = (String) map.get("version");

				// Version derivation: a label with no earlier record, or with no version at its
				// latest creation date, starts at 1.0; otherwise the helper derives the next
				// version from the chosen combo value (1 or 0) and that latest version.
				Object maxCreateDate = helper.getMaxCreateDate(label);
				Object createVersion = null;
				if (maxCreateDate == null) {
					createVersion = "1.0";
				} else {
					Object maxVersion = helper.getMaxVersion(label, maxCreateDate);

					if (maxVersion == null) {
						createVersion = "1.0";
					} else {
						createVersion = helper.getCreateVersion(version, maxVersion);
					}
				}
				// 检查一些基础的信息
				DataProcess.checkBaseData(map);

				// 添加一些信息
				DataProcess.addInsetInfo(map);
				// A fresh hex UUID becomes the appId, and the derived version replaces whatever
				// version the form sent, after the base checks and insert stamps have run on the
				// map.
				map.put("appId", UUIDHexIdGenerator.generate().toString());
				map.put("version", createVersion);
			}
			super.insert(inInfo, "teqRuleApp.insert");
			inInfo.setMsg("新增规则应用成功！");

		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.setMsg("新增规则应用失败！" + e.getMessage());
		}

		logger.debug("update(EiInfo) - end");
		return inInfo;
	}
}
