package com.renrirex.iplatrules.commons.brlutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * 流与文件工具；文本按 UTF-8 读写
 */
public class IOUtils {
	private static final Logger logger = Logger.getLogger(IOUtils.class);

	private static final String ENCODING = "UTF-8";

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] getBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	public static String convertStreamToString(InputStream in) throws IOException {
		return new String(getBytes(in), ENCODING);
	}

	public static String read(File file) throws IOException {
		return convertStreamToString(new FileInputStream(file));
	}

	/**
	 * Deletes a file, or a directory with everything under it.
	 */
	public static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}

	/**
	 * Appends the text to the file in the given (existing) directory. A write failure is logged,
	 * not thrown.
	 */
	public static void logPerfomanceFile(String dir, String fileName, String text) {
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), ENCODING);
			writer.write(text);
		} catch (IOException e) {
			logger.error(e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					logger.error(e);
				}
			}
		}
	}
}
