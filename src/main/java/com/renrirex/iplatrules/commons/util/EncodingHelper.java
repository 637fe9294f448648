/*
 * Detects whether bytes are UTF-8 and falls back to GBK, either returning decoded text or
 * returning bytes normalized to UTF-8. Both paths try UTF-8 first with decoders that report
 * malformed input, and reread the same bytes as GBK only when that fails.
 */
package com.renrirex.iplatrules.commons.util;

import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * 字节流的编码辅助。
 * 用于输入的查错及纠错，处理UTF-8与GBK编码。
 * 
 */
public class EncodingHelper
{
	private static final Logger logger = LoggerFactory.getLogger(EncodingHelper.class);
	private static Charset csGBK = Charset.forName("GBK");
	private static Charset csUTF8 = Charset.forName("UTF-8");

	/**
	 * 尝试依次按UTF-8，GBK解码字节流成文本。
	 * @param content 待解码的字节流。
	 * @return 非空，解码后的文本。
	 * 
	 * @throws IllegalArgumentException 字节流既非UTF-8，也非GBK编码，无法作解码处理。
	 */
	public static String getString(byte[] content)
	{
		// A fresh decoder's default action reports malformed input, so non-UTF-8 bytes throw and
		// reach the GBK branch.
		CharsetDecoder dec = csUTF8.newDecoder();
		ByteBuffer buf = ByteBuffer.wrap(content);
		try
		{
			return dec.decode(buf).toString();
		} catch (CharacterCodingException e)
		{
			// 不是UTF-8编码，从头按GBK解码。
			buf.rewind();
			dec = csGBK.newDecoder();
			try
			{
				return dec.decode(buf).toString();
			} catch (CharacterCodingException ne)
			{
				throw new IllegalArgumentException("input is neither UTF-8 nor GBK");
			}
		}
	}

	/**
	 * 检查字节数组是否为合法的UTF-8编码，否则将其按GBK解码并转为UTF-8编码。
	 * @param inbuf 待检查的字节数组
	 * @return 合法的UTF-8编码时返回原数组，否则返回转换后的UTF-8编码。
	 * 
	 * @throws IllegalArgumentException 字节数组既非UTF-8，也非GBK编码。
	 */
	public static byte[] correctEncoding(byte[] inbuf)
	{
		// No content passes through as null; the callers test for it after the call.
		if (inbuf == null) return null;
		// Decoding goes through a reusable 1024-char buffer, so input of any length is checked
		// without holding all the text.
		CharBuffer cb = CharBuffer.allocate(1024);
		ByteBuffer bb = ByteBuffer.wrap(inbuf);
		CharsetDecoder dec = csUTF8.newDecoder();
		dec.onMalformedInput(CodingErrorAction.REPORT);
		dec.onUnmappableCharacter(CodingErrorAction.REPORT);
		
		CoderResult result;
		// Marks position 0 so the GBK pass can restart from the beginning.
		bb.mark();
		do
		{
			cb.clear();
			result = dec.decode(bb, cb, true);
			
			// With endOfInput true, UNDERFLOW means every byte decoded as UTF-8; OVERFLOW only
			// means the buffer filled and decoding continues after clearing it; any other result
			// ends the loop as an error.
			if(result == CoderResult.UNDERFLOW)
			{
				// 没有异常，返回原来的内容。
				return inbuf;
			}
		}while(result == CoderResult.OVERFLOW);
		
		bb.reset();
		dec = csGBK.newDecoder();
		CharsetEncoder enc = csUTF8.newEncoder();
		
		try
		{
			bb = enc.encode(dec.decode(bb));
		}
		catch (CharacterCodingException e)
		{
			throw new IllegalArgumentException("input is neither UTF-8 nor GBK");
		}
		
		byte[] ba = new byte[bb.remaining()];
		bb.get(ba);
		return ba;
	}
	
	/**
	 * UTF-8编码
	 * 
	 */
	public static byte[] getBytes(String s)
	{
		try {
			// UTF-8 is a charset every Java platform must support, so the null return is not
			// expected in practice.
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			logger.error(e);
			return null;
		}
	}

}
