/*
 * Hands out one shared Jackson ObjectMapper; each getInstance call sets a new SimpleDateFormat
 * from TransfersConstant.DATE_FORMAT on both its serialization and deserialization config before
 * returning it.
 */
package com.renrirex.eqrr.jackson;

import java.text.SimpleDateFormat;

import org.codehaus.jackson.map.ObjectMapper;

/**
 *  Json数据解析框架Jackson
 *  
 */
public class JacksonMapper {

	private static final ObjectMapper mapper = new ObjectMapper();

	private JacksonMapper() {
	}

	public static ObjectMapper getInstance() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TransfersConstant.DATE_FORMAT);
		mapper.getSerializationConfig().setDateFormat(simpleDateFormat);
		mapper.getDeserializationConfig().setDateFormat(simpleDateFormat);
		return mapper;
	}

}
