/*
 * Stand-in for the platform's data block (com.renrirex.iplat4j.core.ei.EiBlock).
 * The platform itself is not available. A block has an id, live row maps, a meta and attributes.
 */
package com.renrirex.iplat4j.core.ei;

import com.renrirex.iplat4j.ep.DaoEPBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class EiBlock {
	private String blockId;
	private List rows = new ArrayList();
	private EiBlockMeta blockMeta = new EiBlockMeta();
	private Map attr = new HashMap();

	public EiBlock(String blockId) {
		this.blockId = blockId;
	}

	public String getBlockId() {
		return blockId;
	}

	/** The live row list, never null. */
	public List getRows() {
		return rows;
	}

	/** The live row, or null when the index is out of range. */
	public Map getRow(int i) {
		return i >= 0 && i < rows.size() ? (Map) rows.get(i) : null;
	}

	public int getRowCount() {
		return rows.size();
	}

	public void addRow(Map row) {
		rows.add(row);
	}

	public void addRow() {
		rows.add(new HashMap());
	}

	/** Replaces the rows; Maps are kept as they are, beans become maps. */
	public void setRows(List list) {
		List copy = list == null ? null : new ArrayList(list);
		rows.clear();
		addRows(copy);
	}

	public void addRows(List list) {
		if (list == null) {
			return;
		}
		for (Object o : list.toArray()) {
			rows.add(toRow(o));
		}
	}

	static Map toRow(Object o) {
		if (o instanceof Map) {
			return (Map) o;
		}
		if (o instanceof DaoEPBase) {
			return ((DaoEPBase) o).toMap();
		}
		try {
			Map m = PropertyUtils.describe(o);
			m.remove("class");
			return m;
		} catch (Exception e) {
			throw new IllegalArgumentException("row " + o + " is neither a map nor a bean", e);
		}
	}

	/** The values of a column over all rows, or null when the block has no such column. */
	public List getCol(String col) {
		List values = new ArrayList();
		boolean found = blockMeta != null && blockMeta.getMeta(col) != null;
		for (Object r : rows) {
			Map row = (Map) r;
			if (row.containsKey(col)) {
				found = true;
			}
			values.add(row.get(col));
		}
		return found ? values : null;
	}

	public void removeCol(String col) {
		if (blockMeta != null) {
			blockMeta.getMetas().remove(col);
		}
		for (Object r : rows) {
			((Map) r).remove(col);
		}
	}

	/** Writes a cell, adding empty rows up to that index when needed. */
	public void setCell(int row, String col, Object value) {
		while (rows.size() <= row) {
			addRow();
		}
		getRow(row).put(col, value);
	}

	public Object getCell(int row, String col) {
		Map r = getRow(row);
		return r == null ? null : r.get(col);
	}

	public EiBlockMeta getBlockMeta() {
		return blockMeta;
	}

	public void setBlockMeta(EiBlockMeta blockMeta) {
		this.blockMeta = blockMeta;
	}

	/** Merges the given columns into this block's meta. */
	public void addBlockMeta(EiBlockMeta meta) {
		if (meta == null) {
			return;
		}
		if (blockMeta == null) {
			blockMeta = new EiBlockMeta();
		}
		for (EiColumn c : meta.getMetas().values()) {
			blockMeta.addMeta(c);
		}
	}

	public void addMeta(EiColumn column) {
		if (blockMeta == null) {
			blockMeta = new EiBlockMeta();
		}
		blockMeta.addMeta(column);
	}

	/** A block attribute as an int; 0 when missing or blank. */
	public int getInt(String key) {
		Object v = get(key);
		if (v == null || v.toString().trim().length() == 0) {
			return 0;
		}
		return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim());
	}

	public String getString(String key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public Object get(String key) {
		return attr == null ? null : attr.get(key);
	}

	public void set(String key, Object value) {
		if (attr == null) {
			attr = new HashMap();
		}
		attr.put(key, value);
	}

	public Map getAttr() {
		return attr;
	}

	public void setAttr(Map attr) {
		this.attr = attr;
	}
}
