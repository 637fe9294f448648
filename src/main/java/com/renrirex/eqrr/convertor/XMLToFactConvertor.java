package com.renrirex.eqrr.convertor;

import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.brlutils.StringUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * 
 * <p>
 * Description: XML与IplatRulesEiInfo互转器
 * </p>
 * 
 */
public class XMLToFactConvertor {

	private static Logger logger = LoggerFactory.getLogger(XMLToFactConvertor.class);
    
    /**
     * <p>
     * Description:得到转换器操作对象
     * </p>
     * <p>
     * @return
     * </p>
     */
    private static XStream getXStream(){
        // A new XStream is built per call. NONE must be added first, since it clears earlier
        // grants; the lines after it whitelist null, primitives, arrays, all Collection and Map
        // types, the listed value types and anything under com.renrirex. Other types are refused
        // by fromXML.
        XStream xs = new XStream(new XppDriver());
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xs.addPermission(ArrayTypePermission.ARRAYS);
        xs.allowTypeHierarchy(Collection.class);
        xs.allowTypeHierarchy(Map.class);
        xs.allowTypes(new Class[] { String.class, Date.class, BigInteger.class, BigDecimal.class,
                java.sql.Date.class, java.sql.Time.class, java.sql.Timestamp.class });
        xs.allowTypesByWildcard(new String[] { "com.renrirex.**" });
        return xs;
    }
    
    /**
     * <p>
     * Description: 对特殊符号进行转码
     * </p>
     * <p>
     * @param inStr
     * @return 转码后的字符串
     * </p>
     */
    private static String encode(String inStr){
        return StringUtil.encode(inStr);
    }
    
    /**
     * 
     * <p>
     * Description:将特殊字符转码后的字符串进行解码
     * </p>
     * <p>
     * @param inStr 转码后的字符串
     * @return 解码字符串
     * </p>
     */
    private static String decode(String inStr){
        return StringUtil.decode(inStr);
    }
    
    /**
     * 
     * <p>
     * Description:EiInfo转换XML
     * </p>
     * <p>
     * @param request EiInfo
     * @return XML字符串
     * </p>
     */
    public static String convert(EiInfo request){	
			return convert(request, true);

    }
    
    /**
     * 
     * <p>
     * Description:EiInfo转换XML
     * </p>
     * <p>
     * @param request EiInfo
     * @param codeConvert 是否对特殊字符转码
     * @return XML字符串
     * </p>
     */
    public static String convert(EiInfo request, boolean codeConvert){
        XStream xs = getXStream();
        String xmlRequest = xs.toXML(request);
        // With codeConvert true the XML is encoded, and it must be read back with the decoding
        // variant.
        return codeConvert?encode(xmlRequest):xmlRequest;
    }
    
    /**
     * 
     * <p>
     * Description:XML转换EiInfo
     * </p>
     * <p>
     * @param xmlResp XML字符串
     * @return EiInfo 
     * </p>
     */
    public static EiInfo convert(String xmlResp){
        
			return convert(xmlResp, true);
    }
    
    /**
     * 
     * <p>
     * Description:XML转换EiInfo
     * </p>
     * <p>
     * @param xmlResp XML字符串
     * @param codeConvert 是否对特殊字符解码
     * @return EiInfo 
     * </p>
     */
    public static EiInfo convert(String xmlResp, boolean codeConvert){
		XStream xs = getXStream();
		// XStream parse errors and forbidden types are not caught here and propagate to the
		// caller.
		EiInfo resp = (EiInfo) xs.fromXML(codeConvert?decode(xmlResp):xmlResp);
		return resp;
	}
    
    /**
     * 
     * <p>
     * Description:将流中的内容转换成字符串
     * </p>
     * <p>
     * @param is 流
     * @return 字符串
     * </p>
     */
    private static String convertToString(InputStream is) throws IOException {
    	
		// Uses the platform default charset. Lines are joined with a newline separator, so line
		// breaks inside the XML are kept.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuffer buffer = new StringBuffer();
		String line = "";		
		while ((line = in.readLine()) != null){
			buffer.append(line).append('\n');
		}
		
		return buffer.toString();
	}
    
    
    /**
     * 
     * <p>
     * Description:XML流转换EiInfo
     * </p>
     * <p>
     * @param isResp xml流
     * @return EiInfo 
     * </p>
     */
    public static EiInfo convert(InputStream isResp){
    	try {
			String xml = convertToString(isResp);
			// Assumes encoded content, because the one-argument convert decodes.
			return convert(xml);
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("convertToString Exception:[" + e.toString() + "]");
		}
    	
    	// Returns null only when reading the stream fails; callers must check for it.
    	return null;
    }
    
    /**
     * 
     * <p>
     * Description:将EiInfo转换输出到参数outputStream中
     * </p>
     * <p>
     * @param res
     * @param outputStream
     * </p>
     */
    public static void convert(EiInfo res, OutputStream outputStream) {
		String xmlRes = convert(res);
		try {
			// Writes the encoded XML using the platform default charset. The stream is neither
			// flushed nor closed, and a write failure is printed and rethrown unchecked.
			outputStream.write(xmlRes.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
	}
    
    /**
     * 
     * <p>
     * Description:将IplatRulesEiInfo转换成特殊字符转码后的字符串
     * </p>
     * <p>
     * @param request
     * @return
     * </p>
     */
    public static String convertInfoToStrWitchEncode(IplatRulesEiInfo request){
        XStream xs = getXStream();
        String xmlRequest = xs.toXML(request);
        // Always encodes, unlike convert(EiInfo, boolean).
        return encode(xmlRequest);
    }
}
