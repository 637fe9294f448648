/*
 * Converts property values between Java objects and the text carried in XML, with one DataMapper
 * subclass per value kind. Each mapper registers itself under its code name when it is built.
 * fromCodeName resolves the type attribute read from XML, and getDataMapper picks a mapper from a
 * Java value's runtime class. PropertyParser joins the two: it writes the code name beside each
 * value and reads it back.
 */
package com.renrirex.eqrd.proxy.common;

import com.renrirex.iplatrules.commons.util.UnexpectedEqException;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

public abstract class DataMapper {
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public abstract Object fromXml(String xmlValue);
	public abstract String toXml(Object javaValue);
	public abstract String getCodeName();

	/**
	 * Null passes no instanceof test and so yields UNKNOWN, as does any unlisted class such as
	 * Short. UNKNOWN throws on either conversion, so only its code name can be used.
	 */
	public static DataMapper getDataMapper(Object javaVal) {
		if(javaVal instanceof String) {
			return STRING;
		} else if (javaVal instanceof byte[]) {
			return ByteArray;
		} else if (javaVal instanceof Integer) {
			return Int32;
		} else if (javaVal instanceof Long) {
			return Int64;
		} else if (javaVal instanceof BigDecimal) {
		    return OracleNumber;
		} else {
		    return UNKNOWN;
		}
	}

	/**
	 * Must stay declared above the mapper constants. Static fields initialise in textual order, so
	 * moved below them it would still be null when their constructors call put.
	 */
	static Map<String, DataMapper> codeNameMap = new HashMap<String, DataMapper>();
	/**
	 * getCodeName runs here before the subclass body, so every code name must be a constant that
	 * needs no subclass field.
	 */
	protected DataMapper() {
		codeNameMap.put(getCodeName(), this);
	}

	private static class UnknownMapper extends DataMapper {
		public Object fromXml(String xmlValue) {
			throw new UnsupportedOperationException();
		}
		public String toXml(Object javaValue) {
			throw new UnsupportedOperationException();
		}

		public String getCodeName() {
			return "UNKNOWN";
		}
	}

	private static class StringMapper extends DataMapper {
		public Object fromXml(String xmlValue) {
			return xmlValue;
		}
		public String toXml(Object javaValue) {
			return ((String)javaValue);
		}

		public String getCodeName() {
			return "VARCHAR";
		}
	}

	/*
	 * Oracle only: convert an Oracle "NUMBER" type column value to/from a Java BigDecimal
	 */
	private static class BigDecimalMapper extends DataMapper {
		public Object fromXml(String xmlValue) {
			return xmlValue == null? null: new BigDecimal(xmlValue);
		}
		public String toXml(Object javaValue) {
			if(javaValue == null)
				throw new IllegalArgumentException();
			// toPlainString avoids exponent notation: new BigDecimal("1E+3") is written as "1000",
			// not "1E+3".
			return ((BigDecimal)javaValue).toPlainString();
		}

		public String getCodeName() {
			return "NUMBER";
		}
	}

	private static class IntegerMapper extends DataMapper {
		public Object fromXml(String xmlValue) {
			return xmlValue == null? null: Integer.parseInt(xmlValue);
		}
		public String toXml(Object javaValue) {
			if(javaValue == null)
				throw new IllegalArgumentException();
			// Any Number is accepted and narrowed: a Long 4294967297 keeps only its low 32 bits
			// and is written as "1".
			return String.valueOf(((Number)javaValue).intValue());
		}

		public String getCodeName() {
			return "INT32";
		}
	}

	private static class LongMapper extends DataMapper {
		public Object fromXml(String xmlValue) {
			return xmlValue == null? null: Long.parseLong(xmlValue);
		}
		public String toXml(Object javaValue) {
			if(javaValue == null)
				throw new IllegalArgumentException();
			return String.valueOf(((Number)javaValue).longValue());
		}

		public String getCodeName() {
			return "INT64";
		}
	}

	private static class ByteArrayMapper extends DataMapper {
		public Object fromXml(String xmlValue) {
			// Base64 text is plain ASCII, so the default-charset byte and string conversions here
			// leave it unchanged.
			return xmlValue == null? null: Base64.decodeBase64(xmlValue.getBytes());
		}
		public String toXml(Object javaValue) {
			if(javaValue == null)
				throw new IllegalArgumentException();
			return new String(Base64.encodeBase64((byte[])javaValue));
		}

		public String getCodeName() {
			return "BLOB";
		}
	}

	public static final DataMapper ByteArray = new ByteArrayMapper();
	public static final DataMapper STRING = new StringMapper();
	public static final DataMapper Int32 = new IntegerMapper();
	public static final DataMapper Int64 = new LongMapper();
	public static final DataMapper OracleNumber = new BigDecimalMapper();
	public static final DataMapper UNKNOWN = new UnknownMapper();
	
	public static DataMapper fromCodeName(String codeName) {
		// Returns null for a code that no mapper registered, including null; "UNKNOWN" returns the
		// UnknownMapper.
		return codeNameMap.get(codeName);
	}

	// utility methods
	public static byte[] getBytes(String s) {
		try {
			// UTF-8 is a charset every Java platform must support, so the catch only wraps a
			// checked exception; null passes through.
			return s == null? null: s.getBytes("UTF-8");
		}
		catch(UnsupportedEncodingException e) {
			throw new UnexpectedEqException(e);
		}
	}
	public static String getString(byte[] barray) {
		try {
			return barray == null? null: new String(barray, "UTF-8");
		}
		catch(UnsupportedEncodingException e) {
			throw new UnexpectedEqException(e);
		}
	}
}
