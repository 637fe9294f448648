package com.renrirex.iplatrules.commons.xml;

import org.xml.sax.Attributes;

/**
 * 该接口定义了文档处理器所必须收到的按顺序返回的方法集合。
 * 
 * @see StackXmlParser
 */
public interface DocumentHandler {

	/**
	 * 文档开始被解析时被调用
	 */
	public void beginDocument();

	/**
	 * 文档解析结束时被调用
	 */
	public void endDocument();

	/**
	 * 当开始解析文档时，将调用该方法。
	 * 
	 * @param qName
	 *            xml元素的名字
	 * @param attributes
	 *            xml元素所包含的属性集合
	 * @return 根元素处理器
	 */
	public ParsingHandler getRootHandler(String qName, Attributes attributes);
	
}
