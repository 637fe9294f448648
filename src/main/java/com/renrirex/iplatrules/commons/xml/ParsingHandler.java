package com.renrirex.iplatrules.commons.xml;

import org.xml.sax.Attributes;

/**
 * 该接口定义了节点处理器所必须收到的按顺序返回的方法集合，因为解析是通过堆栈来实现的， 所有的ParsingHandler的生命周期为：beginParsing(start
 * tag) [ -> startElement -> endElement]... -> text -> endParsing（end
 * tag） .
 * 
 * @see StackXmlParser
 */
public interface ParsingHandler {

	/**
	 * 当一个节点开始被解析时，该方法被调用。
	 * 
	 * @param attributes
	 *            xml元素所包含的属性集合
	 */
	public void beginParsing(Attributes attributes);

	/**
	 * 每当一个子元素将要开始解析时，将调用该方法。如果子元素不需要进行解析，该方法可以返回空。
	 * 
	 * @param qName
	 *            xml元素的名字
	 * @param attributes
	 *            xml元素所包含的属性集合
	 * @return xml子元素处理器
	 */
	public ParsingHandler startElement(String qName, Attributes attributes);
	
	/**
	 * 每当一个子元素解析已经结束时，将调用该方法。
	 * @param qName xml元素的名字
	 * @param child xml子元素处理器
	 */
	public void endElement(String qName, ParsingHandler child);

	/**
	 * 当前节点解析结束时，将调用该方法。
	 */
	public void endParsing();

	/**
	 * 每当一段文本被解析时，该方法被调用。
	 * 
	 * @param ch
	 *            文本的原始数据
	 * @param start
	 *            文本数据的开始索引
	 * @param length
	 *            文本数据的长度
	 */
	public void text(char ch[], int start, int length);
	
}
