/*
 * Checks a decision table cell by cell and returns the problems found as one message string.
 */
package com.renrirex.eqrd.brl.check;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.df.dt.DataGrid;
import com.renrirex.eqrd.brl.df.dt.DecisionTable;
import com.renrirex.eqrd.brl.df.dt.DecisionVariable;
import com.renrirex.eqrd.brl.df.dt.TR;

import java.util.List;

/**
 * 
 * 决策表完整性检查
 *
 *
 */

public class DTIntegrityChecker {

	/**
	 * Returns "" when the table is complete and concatenated messages otherwise. Stops at the
	 * first deleted enum item found.
	 */
	public String checkDecisionTable(DecisionTable dt) {
		StringBuilder sb = new StringBuilder();
		if (dt == null) {
			sb.append("决策表为空!");
			return sb.toString();
		}
		//决策表行数
		DataGrid grid = dt.getDataGrid();
		// The row count bounds the loop for every column, so each column's row list must hold at
		// least rowNum entries; a zero count adds a message and checks no cells.
		int rowNum = grid.getRowNum();
		if (rowNum == 0) {
			sb.append("决策表没有数据!");
		}
		//遍历单元格数据获取异常情况
		List<DecisionVariable> dtVarList = grid.getChildrenList();
		TR tempTR = null;
		if (dtVarList != null && dtVarList.size() > 0) {
			for (DecisionVariable dtVar : dtVarList) {
				String valueType = dtVar.getValueType();
				List<TR> trList = dtVar.getChildrenList();
				for (int j = 0; j < rowNum; j++) {
					tempTR = trList.get(j);
					if (tempTR.getValue().equals("")) {
						// Rows are reported 1-based: the cell at j = 0 is reported as row [1].
						sb.append("决策表 列[" + dtVar.getName() + "] 第[" + (j + 1) + "]行 数据未填充完整或数据不合法!\n");
					}
					// 如果是枚举变量，需要检查决策表内有没有已经删除的枚举项
					if (isEnumVar(valueType)) {
						// 在规则词汇表中查找枚举项
						IRuleElement ec = dt.getRuleContext().getVocabulary().findNode(tempTR.getValue());
						// An enum cell's value is looked up as a node in the rule vocabulary; a
						// miss ends the check at once, keeping the messages gathered so far.
						if (ec == null) {
							sb.append("决策表转译失败!决策表存在已删除的枚举项!");
							return sb.toString();
						}
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Any value type outside the six listed, null included, counts as enum; for example "date"
	 * gives false and null gives true.
	 */
	public boolean isEnumVar(String valueType) {
		if ((valueType != null)
				&& (valueType.equals("string") || valueType.equals("int") || valueType.equals("long") || valueType.equals("double") || valueType.equals("date") || valueType.equals("bool"))) {
			return false;
		}
		return true;
	}
}
