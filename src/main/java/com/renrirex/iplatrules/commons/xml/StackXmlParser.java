/*
 * Drives a SAX parse and routes each event to a stack of ParsingHandler objects, one per open
 * element that was given a handler. The DocumentHandler supplies the root's handler; each later
 * element is offered to the top handler, which returns a child handler to push or null to skip the
 * element. Text goes to the top handler, and each end tag is reported to the new top via
 * endElement.
 */
package com.renrirex.iplatrules.commons.xml;

import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 允许嵌套标签的XML解析功能。
 * 
 */
public class StackXmlParser extends DefaultHandler {

	/**
	 * 文档处理器
	 */
	private final DocumentHandler docHandler;

	/**
	 * 节点处理器的栈项。
	 */
	private class StackItem {
		public StackItem(ParsingHandler handler) {
			this.handler = handler;
		}

		public ParsingHandler handler = null;
		/**
		 * Count of open elements below this item that received no handler; their end tags
		 * decrement it instead of popping, so two nested skipped children raise it to 2 and back
		 * to 0.
		 */
		public int ignoreEndElement = 0;
	}

	/**
	 * 解析栈，用于栈帧上放置每一个节点各自的数据信息。
	 */
	private Stack<StackItem> stack = new Stack<StackItem>();

	/**
	 * 构造方法。
	 * 
	 * @param docHandler
	 *            文档处理器
	 */
	public StackXmlParser(DocumentHandler docHandler) {
		this.docHandler = docHandler;
	}

	/**
	 * 根据InputSource初始化XMLReader，并解析InputSource标定的XML数据
	 * 
	 * @param in
	 *            包含XML数据的输入源
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	public void parse(InputSource in) throws SAXException,
			ParserConfigurationException, IOException {
		/* 初始化SAX解析器 */
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser()
				.getXMLReader();
		/* 禁止加载外部实体 */
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Turning off both kinds of external entities and the external DTD stops the parser from
		// fetching content that the document itself names.
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		reader.setContentHandler(this);
		// startElement treats an empty stack as the root element, and a parse that threw may have
		// left items behind.
		stack.clear();
		/* 解析XML数据 */
		reader.parse(in);
	}

	/**
	 * 每当一个新节点被找到时，此方法被调用
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {

		/* 接收元素所有权的元素处理器 */
		ParsingHandler tagOwnerHandler = null;
		/* 上一个元素的堆栈项对象 */
		StackItem stackParent = null;

		/* 如果是最外层元素 */
		if (stack.size() == 0) {
			/* 从文档处理器获取根元素处理器 */
			tagOwnerHandler = docHandler.getRootHandler(qName, atts);
			/* 如果获取不到，抛出异常 */
			if (tagOwnerHandler == null) {
				// The root cannot be skipped: a skip is counted on the parent stack item, and the
				// root has none.
				throw new NullPointerException("root handler is null");
			}
		} else {
			/* 获得最上面的堆栈项 */
			stackParent = stack.peek();
			/* 上层元素的堆栈项对象开始处理此元素，并获得此元素的元素处理器 */
			tagOwnerHandler = stackParent.handler.startElement(qName, atts);
		}

		/* 如果此元素获得了元素处理器则开始解析此元素; 否则会忽略end节点 */
		if (tagOwnerHandler != null) {
			/* 开始解析子元素 */
			tagOwnerHandler.beginParsing(atts);
			/* 将元素处理器添加到堆栈 */
			stack.push(new StackItem(tagOwnerHandler));
		} else {
			/* 上次处理元素的元素处理器不需要处理此元素，将要忽略后面的end节点 */
			stackParent.ignoreEndElement++;
		}

	}

	/**
	 * 每当一个节点已经结束被找到时，此方法被调用
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		ParsingHandler tagOwnerHandler = null;
		StackItem stackParent = stack.peek();

		/* 如果节点已经被忽略，则清除此次忽略；否则弹出并结束当前元素处理器 */
		if (stackParent.ignoreEndElement > 0) {
			// End tag of a skipped element: nothing is popped and tagOwnerHandler stays null.
			stackParent.ignoreEndElement--;
		} else {
			tagOwnerHandler = stack.pop().handler;
			tagOwnerHandler.endParsing();
		}

		/* 如果节点元素处理器栈不是根节点，通知父节点元素处理器有子节点已经处理完毕 */
		if (stack.size() > 0) {
			// Runs in both branches, so after a skip the top handler is told with a null child.
			stack.peek().handler.endElement(qName, tagOwnerHandler);
		}
	}

	/* 文档开始解析 */
	@Override
	public void startDocument() {
		// SAX calls this before any element event.
		docHandler.beginDocument();
	}

	/* 文档结束解析 */
	@Override
	public void endDocument() {
		docHandler.endDocument();
	}

	/* 当前节点找到文本时将被调用 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		/* 当前节点元素信息 */
		StackItem cur = stack.peek();
		/* 通知当前节点元素处理 */
		cur.handler.text(ch, start, length);
	}

}
