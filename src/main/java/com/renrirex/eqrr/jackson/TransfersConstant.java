/*
 * Holds the date pattern that JacksonMapper uses for writing and reading dates in JSON.
 */
package com.renrirex.eqrr.jackson;

/**
 * 数据转移常量
 *
 */
public class TransfersConstant {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
