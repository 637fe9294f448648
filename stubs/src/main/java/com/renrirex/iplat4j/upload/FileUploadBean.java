/*
 * Stand-in for the platform's upload settings (com.renrirex.iplat4j.upload.FileUploadBean).
 * The platform itself is not available. For an upload to the database: the table, the SQL predicate
 * that selects its row, the BLOB column and the largest size in bytes.
 */
package com.renrirex.iplat4j.upload;

public class FileUploadBean {
	private String tableName;
	private String tableKeys;
	private String tableBlobName;
	private String uploadType;
	private long uploadMaxSize;
	private String uploadFiletype;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableKeys() {
		return tableKeys;
	}

	public void setTableKeys(String tableKeys) {
		this.tableKeys = tableKeys;
	}

	public String getTableBlobName() {
		return tableBlobName;
	}

	public void setTableBlobName(String tableBlobName) {
		this.tableBlobName = tableBlobName;
	}

	public String getUploadType() {
		return uploadType;
	}

	public void setUploadType(String uploadType) {
		this.uploadType = uploadType;
	}

	public long getUploadMaxSize() {
		return uploadMaxSize;
	}

	public void setUploadMaxSize(long uploadMaxSize) {
		this.uploadMaxSize = uploadMaxSize;
	}

	public String getUploadFiletype() {
		return uploadFiletype;
	}

	public void setUploadFiletype(String uploadFiletype) {
		this.uploadFiletype = uploadFiletype;
	}
}
