/*
 * Holds one mapping record that links a view-domain id to a model id, with mapId as its primary
 * key. The constructor registers the three columns in eiMetadata, and toMap needs them for its
 * lookups. fromMap updates a field only from a non-empty map entry.
 */
package com.renrirex.eqrd.common.rd.domain;

import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class TRdDBomRef extends DaoEPBase {

	/**
	 * All three fields start as a single space, and fromMap keeps that value when a key is missing
	 * or empty.
	 */
	private String mapId = " "; //映射ID
	private String bomViewDomainId = " "; //业务模型视图域ID
	private String bomId = " "; //业务模型ID
	
	/**
	 * All three columns have length 32, and only mapId is the primary key. The bomId column's
	 * descName is the literal "BOM_ID".
	 */
	public void initMetaData() {
		EiColumn mapIdColumn = new EiColumn("mapId");
		mapIdColumn.setPrimaryKey(true);
		mapIdColumn.setFieldLength(32);
		mapIdColumn.setDescName("映射ID");
		eiMetadata.addMeta(mapIdColumn);
		EiColumn bomViewDomainIdColumn = new EiColumn("bomViewDomainId");
		bomViewDomainIdColumn.setFieldLength(32);
		bomViewDomainIdColumn.setDescName("业务模型视图域ID");
		eiMetadata.addMeta(bomViewDomainIdColumn);
		EiColumn bomIdColumn = new EiColumn("bomId");
		bomIdColumn.setFieldLength(32);
		bomIdColumn.setDescName("BOM_ID");
		eiMetadata.addMeta(bomIdColumn);
	}

	/**
	 * The metadata must be in place before toMap runs, because each entry looks up its column by
	 * key.
	 */
	public TRdDBomRef() {
		initMetaData();
	}

	public String getMapId() {
		return mapId;
	}
	
	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	
	public String getBomViewDomainId() {
		return bomViewDomainId;
	}

	public void setBomViewDomainId(String bomViewDomainId) {
		this.bomViewDomainId = bomViewDomainId;
	}

	public String getBomId() {
		return bomId;
	}

	public void setBomId(String bomId) {
		this.bomId = bomId;
	}
	
	@Override
	public void fromMap(Map map) {
		// For example, the map {"bomId": "B1"} on a new object sets bomId to "B1" and leaves mapId
		// and bomViewDomainId at " ".
		this.setMapId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("mapId")), this.mapId));
		this.setBomViewDomainId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomViewDomainId")), this.bomViewDomainId));
		this.setBomId(StringUtils.defaultIfEmpty(StringUtils.toString(map.get("bomId")), this.bomId));
	}

	@Override
	public Map toMap() {
		// Returns a new map with the same three keys that fromMap reads.
		Map map = new HashMap();
		map.put("mapId", StringUtils.toString(this.mapId, this.eiMetadata.getMeta("mapId")));
		map.put("bomViewDomainId", StringUtils.toString(this.bomViewDomainId, this.eiMetadata.getMeta("bomViewDomainId")));
		map.put("bomId", StringUtils.toString(this.bomId, this.eiMetadata.getMeta("bomId")));
		return map;
	}
}
