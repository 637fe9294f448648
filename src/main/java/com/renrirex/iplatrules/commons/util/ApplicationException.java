/*
 * Base for runtime exceptions that carry an error definition plus positional context strings and
 * build their message from a localized template. getMessage looks up the template by error code in
 * the subclass's bundle, pairs context values with the definition's keys through getNamedContext,
 * and fills the placeholders that ResourceTemplate parses. toXml writes the code as an attribute
 * and each context value as a child element. The handler from getXmlDeserializer reads that shape
 * back and throws a rebuilt exception of the given class when parsing ends.
 */
package com.renrirex.iplatrules.commons.util;

import com.renrirex.iplatrules.commons.xml.DummyHandler;
import com.renrirex.iplatrules.commons.xml.ParsingHandler;
import com.renrirex.iplatrules.commons.xml.XmlUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * 应用场景相关的异常。
 * <p>
 * 异常对象只记录错误码及最少的上下文，
 * 可读的错误描述由资源包中对应错误码的替换模板代入上下文后生成。
 */
public abstract class ApplicationException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
	private static final String ATT_errorCode = "code";

	protected ApplicationException()
	{
		super();
	}
	
	protected ApplicationException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Subclasses supply the definition and the context values; the values are paired with the
	 * definition's context keys by position.
	 */
	public abstract ErrorDefinition getErrorCode();
	public abstract String[] getErrorContext();
	protected abstract XmlResourceBundle getBundle();
	
	
	/**
	 * 错误描述的备用形式。
	 * 格式：${ErrorDefinition.getName}(${ErrorDefinition.getCode}): ${ErrorContext}
	 */
	private String getMessageFallback()
	{
		// For FailedHttpStatus with context {"u", "404"} this yields "FailedHttpStatus(00002): u
		// 404".
		ErrorDefinition error = this.getErrorCode();
		StringBuilder sb = new StringBuilder();
		
		sb.append(error.getName()).append('(').append(error.getCode()).append(')').append(':');
		for(String arg: this.getErrorContext())
		{
			sb.append(' ').append(arg);
		}
		
		return sb.toString();
	}


	/**
	 * 整理异常的上下文。
	 * 内部使用，将错误代码（类构造器）传入的错误上下文信息整理为替换模板所需的名称-值结构。
	 */
	protected final Map<String, String> getNamedContext()
	{
		ErrorDefinition error = this.getErrorCode();
		String[] errorCtx = this.getErrorContext();

		// Keys and values pair by position, so a context whose length differs from the
		// definition's key count fails here; EmptyLabel needs zero values, FailedHttpStatus
		// exactly two.
		if(error.getContextKeys().length != errorCtx.length)
		{
			throw new RuntimeException("error context not match");
		}
		
		Map<String, String> ctxMap = new HashMap<String, String>();
		for(int i = 0; i < errorCtx.length; ++i)
		{
			ctxMap.put(error.getContextKeys()[i], errorCtx[i]);
		}
		return ctxMap;
	}
	
	
	/**
	 * 代入错误的上下文到错误描述的替换模板。
	 * 内部使用，被getMessage调用。
	 * @param msgTemplate 错误描述的替换模板。
	 * @return 完整的错误描述。
	 */
	private String fillTemplate(String msgTemplate)
	{
		//重要：因为提供了备用信息机制，这里不要轻易捕获异常，否则用户可能无法获得备用信息。
		Map<String, String>	ctxMap = this.getNamedContext();
		ResourceTemplate.Slot[] slots = ResourceTemplate.parse(msgTemplate);

		StringBuilder sb = new StringBuilder();

		for(ResourceTemplate.Slot slot : slots)
		{
			switch(slot.type)
			{
			case PlaceHolder:
				// A placeholder that names no context key, or whose value is null, is written as
				// the text null.
				String ctxValue = ctxMap.get(slot.value);
				sb.append(ctxValue == null ? "null" : ctxValue);
				break;
			case Label:
				sb.append(slot.value);
				break;
			default:
				break;
			}
		}

		return sb.toString();
	}


	/**
	 * 获取带有具体上下文的错误描述。
	 * 从资源包中取出错误码对应的替换模板，并将占位符替换为上下文中的具体值；
	 * 没有模板时使用备用形式。
	 * @return 带有具体上下文的错误描述。
	 */
	@Override
	public String getMessage()
	{
		XmlResourceBundle bundle = this.getBundle();
		// The error code string, such as 00002, is the key into the bundle.
		String msgTemplate = bundle.getProperty(this.getErrorCode().getCode());

		if(msgTemplate == null)
		{
			return this.getMessageFallback();
		}
		
		return this.fillTemplate(msgTemplate);
	}
	
	/**
	 * Sets the code attribute on the given element, appends one child element per context key
	 * holding its value, then serializes the element's whole owner document; any failure,
	 * including a context length mismatch, surfaces as IOException.
	 */
	public static void toXml(ApplicationException ae, Element exception, OutputStream output) throws IOException
	{
		try {
			ErrorDefinition errDef = ae.getErrorCode();
			Document doc = exception.getOwnerDocument();
			
			exception.setAttribute(ATT_errorCode, errDef.getCode());
			
			Map<String, String> ctxMap = ae.getNamedContext();
			
			for(String ctx : errDef.getContextKeys())
			{
				String ctxValue = ctxMap.get(ctx);
				// Stops at the first key with a null value, so that key and every later one are
				// left out.
				if(ctxValue == null)
				{
					break;
				}
				
				Element ctxElem = doc.createElement(ctx);
				exception.appendChild(ctxElem);
				ctxElem.appendChild(doc.createTextNode(ctxValue));
			}
			
			// Any exception in this block is reported to the caller as an IOException.
			XmlUtils.toXml(doc, output);
		} catch (Exception e1) {
			// 序列化失败时向调用方报告。
			throw new IOException(e1);
		}

	}
	
	/**
	 * The returned handler ends parsing by throwing an instance of the given class, rebuilt from
	 * the code attribute and the child elements.
	 */
	public static ParsingHandler getXmlDeserializer(Class<? extends ApplicationException> exceptionClz)
	{
		return new FromXmlHandler(exceptionClz);
	}
	
	private static class FromXmlHandler extends DummyHandler
	{
		private String errorCode = null;
		private Map<String, String> errorContext = new HashMap<String, String>();
		private final Class<? extends ApplicationException> exceptionClz;

		FromXmlHandler(Class<? extends ApplicationException> exceptionClz)
		{
			this.exceptionClz = exceptionClz;
		}
		@Override
		public void beginParsing(Attributes attributes)
		{
			this.errorCode = attributes.getValue(ATT_errorCode);
		}
		
		@Override
		public ParsingHandler startElement(String qName, Attributes attributes)
		{
			// Each child element starts a fresh buffer; text outside child elements is ignored
			// because the buffer is null then.
			this.curText = new StringBuilder();
			return null;
		}

		@Override
		public void endElement(String qName, ParsingHandler hanlder)
		{
			// The child's element name becomes the context key and its gathered text the value; a
			// repeated name keeps the last text.
			this.errorContext.put(qName, this.curText.toString());
			this.curText = null;
		}
		
		@Override
		public void endParsing()
		{
			ApplicationException appExp = null;

			try
			{
				// The target class must declare a constructor taking the code string and the
				// name-to-value map; it may be non-public because access is forced below.
				Constructor<? extends ApplicationException> ctor =
						this.exceptionClz.getDeclaredConstructor(String.class, Map.class);
				ctor.setAccessible(true);
				appExp = ctor.newInstance(this.errorCode, this.errorContext);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw e instanceof RuntimeException ?
						(RuntimeException)e : new RuntimeException(e);
			}

			// The rebuilt exception is thrown rather than returned, so it reaches whoever drives
			// the parser.
			throw appExp;
		}
		
		private StringBuilder curText = null;
		@Override
		public void text(char[] text, int offset, int count)
		{
			if(this.curText != null)
			{
				this.curText.append(text, offset, count);
			}
		}
	}
}
