/*
 * Stand-in for the platform's JSON-to-EiInfo reader (com.renrirex.iplat4j.core.ei.json.Json2EiInfo).
 * The platform itself is not available. Reads the shape that EiInfo2Json writes; every part is optional.
 */
package com.renrirex.iplat4j.core.ei.json;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the JSON into a map with EiInfo2Json's mapper and fills a new EiInfo from it, skipping
 * absent or wrongly typed parts. Column fields fall back to type "C", lengths 0 and nullable true,
 * and unreadable JSON throws IllegalArgumentException.
 */
public class Json2EiInfo {

	public static EiInfo parse(String json) {
		Map root;
		try {
			root = EiInfo2Json.MAPPER.readValue(json, Map.class);
		} catch (Exception e) {
			throw new IllegalArgumentException("not an EiInfo in JSON: " + e.getMessage(), e);
		}
		EiInfo info = new EiInfo();
		if (root.get("attr") instanceof Map) {
			info.setAttr((Map) root.get("attr"));
		}
		if (root.get("status") instanceof Number) {
			info.setStatus(((Number) root.get("status")).intValue());
		}
		info.setMsg(text(root.get("msg")));
		info.setMsgKey(text(root.get("msgKey")));
		info.setDetailMsg(text(root.get("detailMsg")));
		Map blocks = root.get("blocks") instanceof Map ? (Map) root.get("blocks") : new HashMap();
		for (Object o : blocks.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			EiBlock block = info.addBlock((String) e.getKey());
			Map b = e.getValue() instanceof Map ? (Map) e.getValue() : new HashMap();
			if (b.get("attr") instanceof Map) {
				block.setAttr((Map) b.get("attr"));
			}
			Map meta = b.get("meta") instanceof Map ? (Map) b.get("meta") : new HashMap();
			if (meta.get("columns") instanceof List) {
				for (Object c : (List) meta.get("columns")) {
					Map col = (Map) c;
					EiColumn column = new EiColumn(text(col.get("name")));
					column.setDescName(text(col.get("descName")));
					if (col.get("type") != null) {
						column.setType(text(col.get("type")));
					}
					column.setFieldLength(number(col.get("fieldLength")));
					column.setScaleLength(number(col.get("scaleLength")));
					column.setPrimaryKey(Boolean.TRUE.equals(col.get("primaryKey")));
					column.setNullable(!Boolean.FALSE.equals(col.get("nullable")));
					block.addMeta(column);
				}
			}
			if (b.get("rows") instanceof List) {
				block.setRows((List) b.get("rows"));
			}
		}
		return info;
	}

	private static String text(Object o) {
		return o == null ? null : o.toString();
	}

	private static int number(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}
}
