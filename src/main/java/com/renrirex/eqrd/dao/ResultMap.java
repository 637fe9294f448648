/*
 * Map of query results keyed by ObjectProperty. A Blob is copied into a byte array as it is
 * stored, so the value stays readable after the Blob itself is gone.
 */
package com.renrirex.eqrd.dao;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.util.HashMap;

class ResultMap extends HashMap<ObjectProperty, Object> {
	private static final long serialVersionUID = 1L;
	
	@Override
	public Object put(ObjectProperty key, Object value) {
		// Blob values are read fully into a byte array
		if (value instanceof Blob) {
			try {
				try (final InputStream data = ((Blob) value).getBinaryStream()) {
				final ByteArrayOutputStream mem = new ByteArrayOutputStream();
				final byte[] buf = new byte[bufLength];
				
				int readbytes = 0;
				// read returns -1 at end of stream; a zero-length read adds nothing and the loop
				// simply tries again.
				while ((readbytes = data.read(buf, 0, buf.length)) >= 0) {
					if (readbytes == 0)
						continue;
					
					mem.write(buf, 0, readbytes);
				}
				
				value = mem.toByteArray();
				}
			} catch (Exception ignored) {
				// Any failure while reading still stores the key, but with null as its value.
				value = null;
			}
		}
		
		return super.put(key, value);
	}
	
	private static final int bufLength = 4096;
}
