/*
 * Supplies the two fixed rows of the ruleset availability drop-down as a block added to the
 * caller's EiInfo.
 */
package com.renrirex.iplat4j.eq.rr.service;

import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.ep.ServiceEPBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 规则集可用状态下拉框.
 */
public class ServiceEQRRA4 extends ServiceEPBase {

	/**
	 * Adds the combo block of the ruleset's availability (isavailable): "1" available, "0" not
	 * available.
	 */
	public static EiInfo addComboxAvailable(EiInfo inInfo) {

		// The block has two columns: isavailable holds the stored code and isavailableName holds
		// the label shown.
		EiBlockMeta blockMeta = new EiBlockMeta();
		EiColumn availableEiColumn = new EiColumn("isavailable");
		blockMeta.addMeta(availableEiColumn);
		EiColumn availableNameEiColumn = new EiColumn("isavailableName");
		blockMeta.addMeta(availableNameEiColumn);

		// The block is added first and then fetched by name each time, so every getBlock call must
		// use exactly this name.
		inInfo.addBlock("isavailableComboxBlock");
		inInfo.getBlock("isavailableComboxBlock").setBlockMeta(blockMeta);

		Map availableRow = new HashMap();
		availableRow.put("isavailableName", "可用");
		availableRow.put("isavailable", "1");
		inInfo.getBlock("isavailableComboxBlock").addRow(availableRow);

		Map unavailableRow = new HashMap();
		unavailableRow.put("isavailableName", "不可用");
		unavailableRow.put("isavailable", "0");
		inInfo.getBlock("isavailableComboxBlock").addRow(unavailableRow);

		// Returns the same EiInfo it was given, which now carries the block.
		return inInfo;
	}
}
