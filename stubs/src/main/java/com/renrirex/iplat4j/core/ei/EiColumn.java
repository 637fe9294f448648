/*
 * Stand-in for the platform's column metadata (com.renrirex.iplat4j.core.ei.EiColumn).
 * The platform itself is not available. Metadata only: nothing here is enforced on the data.
 */
package com.renrirex.iplat4j.core.ei;

/**
 * Plain holder of one column's metadata; type starts as "C" and nullable as true, and every setter
 * stores its value unchecked.
 */
public class EiColumn {
	private String name;
	private String descName;
	private String type = "C";
	private int fieldLength;
	private int scaleLength;
	private boolean primaryKey;
	private boolean nullable = true;

	public EiColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getDescName() {
		return descName;
	}

	public void setDescName(String descName) {
		this.descName = descName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getFieldLength() {
		return fieldLength;
	}

	public void setFieldLength(int fieldLength) {
		this.fieldLength = fieldLength;
	}

	public int getScaleLength() {
		return scaleLength;
	}

	public void setScaleLength(int scaleLength) {
		this.scaleLength = scaleLength;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
}
