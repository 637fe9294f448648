/*
 * Stand-in for the platform's method parameter keys (com.renrirex.iplat4j.ep.util.MethodParamConstants).
 * The platform itself is not available. Keys of EiInfo.setMethodParam read by ServiceEPBase.query(EiInfo, boolean).
 */
package com.renrirex.iplat4j.ep.util;

public class MethodParamConstants {
	public static final String sqlName = "sqlName";
	public static final String daoEPBaseBean = "daoEPBaseBean";
	public static final String inDataBlock = "inDataBlock";
	public static final String outDataBlock = "outDataBlock";
}
