/*
 * Stand-in for the platform's EiInfo-to-JSON writer (com.renrirex.iplat4j.core.ei.json.EiInfo2Json).
 * The platform itself is not available. Shape written (and read back by Json2EiInfo):
 * {"attr":{..},"status":0,"msg":..,"msgKey":..,"detailMsg":..,
 *  "blocks":{"<id>":{"attr":{..},"meta":{"columns":[{"name":..,"descName":..,..}]},"rows":[{..}]}}}
 */
package com.renrirex.iplat4j.core.ei.json;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * Copies the EiInfo into nested maps, writing null attribute maps as empty maps and each block's
 * column metadata as meta.columns, then writes them with the shared Jackson mapper, which
 * Json2EiInfo also reads with; a failed write throws IllegalStateException.
 */
public class EiInfo2Json {
	static final ObjectMapper MAPPER = new ObjectMapper();
	static {
		MAPPER.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
	}

	public static String toJsonString(EiInfo info) {
		Map json = new LinkedHashMap();
		json.put("attr", info.getAttr() == null ? new HashMap() : info.getAttr());
		json.put("status", Integer.valueOf(info.getStatus()));
		json.put("msg", info.getMsg());
		json.put("msgKey", info.getMsgKey());
		json.put("detailMsg", info.getDetailMsg());
		Map blocks = new LinkedHashMap();
		for (Object o : info.getBlocks().values()) {
			EiBlock block = (EiBlock) o;
			Map b = new LinkedHashMap();
			b.put("attr", block.getAttr() == null ? new HashMap() : block.getAttr());
			List columns = new ArrayList();
			if (block.getBlockMeta() != null) {
				for (EiColumn c : block.getBlockMeta().getMetas().values()) {
					Map col = new LinkedHashMap();
					col.put("name", c.getName());
					col.put("descName", c.getDescName());
					col.put("type", c.getType());
					col.put("fieldLength", Integer.valueOf(c.getFieldLength()));
					col.put("scaleLength", Integer.valueOf(c.getScaleLength()));
					col.put("primaryKey", Boolean.valueOf(c.isPrimaryKey()));
					col.put("nullable", Boolean.valueOf(c.isNullable()));
					columns.add(col);
				}
			}
			Map meta = new HashMap();
			meta.put("columns", columns);
			b.put("meta", meta);
			b.put("rows", block.getRows());
			blocks.put(block.getBlockId(), b);
		}
		json.put("blocks", blocks);
		try {
			return MAPPER.writeValueAsString(json);
		} catch (Exception e) {
			throw new IllegalStateException("EiInfo cannot be written as JSON: " + e, e);
		}
	}
}
