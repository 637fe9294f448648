/*
 * Stand-in for the platform's upload to the database (com.renrirex.iplat4j.upload.UpLoadTo).
 * The platform itself is not available. execute() writes the stream's bytes into the BLOB column of
 * the row the bean's tableKeys select, with the Spring bean "jdbcTemplate" (so it joins a running
 * transaction).
 */
package com.renrirex.iplat4j.upload;

import com.renrirex.iplat4j.core.spring.SpringApplicationContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;

public class UpLoadTo {
	private static final Logger logger = Logger.getLogger(UpLoadTo.class);

	private final FileUploadBean bean;

	public UpLoadTo(FileUploadBean bean) {
		this.bean = bean;
	}

	/**
	 * Stores the stream's bytes. False when the upload type is not "uploadToDB", when the content is
	 * larger than uploadMaxSize, or when no row was selected.
	 */
	public boolean execute(InputStream in) throws IOException {
		if (!"uploadToDB".equals(bean.getUploadType())) {
			logger.error("Upload type " + bean.getUploadType() + " is not supported");
			return false;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
			if (out.size() > bean.getUploadMaxSize()) {
				logger.error("Upload to " + bean.getTableName() + " refused: more than " + bean.getUploadMaxSize() + " bytes");
				return false;
			}
		}
		final byte[] content = out.toByteArray();
		JdbcTemplate jdbc = (JdbcTemplate) SpringApplicationContext.getBean("jdbcTemplate");
		int rows = jdbc.update("UPDATE " + bean.getTableName() + " SET " + bean.getTableBlobName() + " = ? WHERE " + bean.getTableKeys(),
				new PreparedStatementSetter() {
					public void setValues(PreparedStatement ps) throws SQLException {
						ps.setBytes(1, content);
					}
				});
		if (rows == 0) {
			logger.error("Upload to " + bean.getTableName() + " found no row where " + bean.getTableKeys());
		}
		return rows > 0;
	}
}
