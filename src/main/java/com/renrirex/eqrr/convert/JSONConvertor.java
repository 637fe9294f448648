/*
 * Writes an IplatRulesEiInfo as JSON, to a string or a stream, through the shared Jackson mapper,
 * and reads it back. After reading, the "globals", "inOutFacts" and "inFacts" blocks are rebuilt
 * so that nested UntypedBom values, which Jackson leaves as maps and lists, become UntypedBom
 * objects again. Every read or write first calls registerSubtypes on the mapper. A second
 * encode/decode pair carries only the attr map of a plain EiInfo, wrapped as {"attr": ...}.
 * Jackson failures are rethrown as GenericEqException.
 */
package com.renrirex.eqrr.convert;

import com.renrirex.eqrr.fact.IplatRulesEiBlock;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.eqrr.fact.NamedFact;
import com.renrirex.eqrr.fact.UntypedBom;
import com.renrirex.eqrr.jackson.JacksonMapper;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class JSONConvertor{
	   private static Logger logger = LoggerFactory.getLogger(JSONConvertor.class);
	   
		/**
		 *  encodeInfoToJsonStr
		 *  IplatRulesEiInfo to json string.
		 * 
		 * @param iplatRulesEiInfo   对象
		 * @return JSON 字符串
		 */
		public static String encodeInfoToJsonStr(IplatRulesEiInfo iplatRulesEiInfo ) {
			// The mapper comes from JacksonMapper.getInstance and has the fact subtypes registered
			// before writing.
			ObjectMapper mapper = JacksonMapper.getInstance();  
			JsonFactory jsonFactory = new JsonFactory();//创建jsonFactory 对象
			StringWriter stringWriter = new StringWriter();  
			try {
				JsonGenerator jsonGenerator = jsonFactory.createJsonGenerator(stringWriter);
				registerSubtypes(mapper);
				mapper.writeValue(jsonGenerator, iplatRulesEiInfo);
				// Closing the generator flushes what it has buffered into the StringWriter before
				// the text is read.
				jsonGenerator.close();
			} catch (JsonGenerationException e) {
				// All three Jackson exception types are wrapped the same way, so callers only need
				// to handle GenericEqException.
				throw new GenericEqException(e);
			} catch (JsonMappingException e) {
				throw new GenericEqException(e);
			} catch (IOException e) {
				throw new GenericEqException(e);
			}  
			String json = stringWriter.toString();
			logger.debug("json:"+json);
			return json;
		}
		
		/**
		 *  encodeInfoToOutputStream
		 *  IplatRulesEiInfo as json written to an output stream.
		 * 
		 * @param iplatRulesEiInfo   对象
		 * @param outputStream   输出流
		 */
		public static void encodeInfoToOutputStream(IplatRulesEiInfo iplatRulesEiInfo,OutputStream outputStream) {
			ObjectMapper mapper = JacksonMapper.getInstance();  
			try {				
				registerSubtypes(mapper);
				// As in the string variant, failures here are rethrown as GenericEqException.
				mapper.writeValue(outputStream, iplatRulesEiInfo);
			} catch (JsonGenerationException e) {
				throw new GenericEqException(e);
			} catch (JsonMappingException e) {
				throw new GenericEqException(e);
			} catch (IOException e) {
				throw new GenericEqException(e);
			}
		}
		
		
		/**
		 *  JsonStrToInfoObject.
		 * 
		 * @param jsonStr   JSON 字符串
		 */
		public static IplatRulesEiInfo decodeJsonStrToInfo(String jsonStr) {	
			// Reading alone would leave nested boms as maps; the rebuild step turns them back into
			// UntypedBom objects.
			IplatRulesEiInfo iplatRulesEiInfo = readJsonstrToInfo(jsonStr);
			iplatRulesEiInfo=reConstructAllEiBlock(iplatRulesEiInfo);
			return iplatRulesEiInfo;			
		}
		
		/**
		 *  InputStreamToInfoObject.
		 * 
		 * @param inputStream   JSON 输入流
		 */
		public static  IplatRulesEiInfo decodeInputStreamToInfo(InputStream inputStream) {						
			// Follows the same two steps as the string variant, so both inputs give the same
			// rebuilt structure.
			IplatRulesEiInfo outInfo = readInputStreamToInfo(inputStream);
		    outInfo = reConstructAllEiBlock(outInfo);
			return outInfo;
		}
		
		private static IplatRulesEiInfo readJsonstrToInfo(String jsonStr) {	
			ObjectMapper mapper = JacksonMapper.getInstance();  
			registerSubtypes(mapper);			
			IplatRulesEiInfo iplatRulesEiInfo = null;
			try {
				iplatRulesEiInfo = mapper.readValue(jsonStr, IplatRulesEiInfo.class);
			} catch (JsonParseException e) {
				throw new GenericEqException(e);
			} catch (JsonMappingException e) {		
				throw new GenericEqException(e);
			} catch (IOException e) {
				throw new GenericEqException(e);
			}
			return iplatRulesEiInfo;			
		}
		
		
		private static IplatRulesEiInfo reConstructAllEiBlock(IplatRulesEiInfo iplatRulesEiInfo)
		{
			// Only these three blocks are rebuilt; for each one, reConstructEiBlock gives null if
			// the block is absent, and the result is passed to setBlock.
			iplatRulesEiInfo.setBlock(reConstructEiBlock(iplatRulesEiInfo.getBlock("globals")));
			iplatRulesEiInfo.setBlock(reConstructEiBlock(iplatRulesEiInfo.getBlock("inOutFacts")));
			iplatRulesEiInfo.setBlock(reConstructEiBlock(iplatRulesEiInfo.getBlock("inFacts")));
			return iplatRulesEiInfo;
		}
		
		
		private static IplatRulesEiInfo readInputStreamToInfo(InputStream inputStream) {	
			 
			ObjectMapper mapper = JacksonMapper.getInstance();  
			registerSubtypes(mapper);			
			IplatRulesEiInfo outInfo = null;
			try {
				outInfo = mapper.readValue(inputStream, IplatRulesEiInfo.class);
			} catch (JsonParseException e) {
				throw new GenericEqException(e);
			} catch (JsonMappingException e) {		
				throw new GenericEqException(e);
			} catch (IOException e) {
				throw new GenericEqException(e);
			}
			return outInfo;			
		}
		
		private static IplatRulesEiBlock reConstructEiBlock(IplatRulesEiBlock eiBlock)
		{
			if(eiBlock == null)
			{
				logger.debug("block is null");
				return null;
			}
			
			// Each row is a map holding a NamedFact under "NamedFact" whose UntypedBom is
			// non-null, because its toString is called below.
			List<Map<String,NamedFact> > factsList = eiBlock.getRows();
			logger.debug("factsList.size()="+factsList.size());				
							
			for(int i=0;i<factsList.size();i++)
			{		
				Map<String,NamedFact> map = factsList.get(i);	
				NamedFact ubomFact = map.get("NamedFact");
				logger.debug("id="+ubomFact.getId()+"");
				UntypedBom oldUntypedBom = ubomFact.getUntypedBom();	
				logger.debug("oldUntypedBom="+oldUntypedBom.toString());	
				
				//如果UntypedBom的子节点有不同的类型，需要将类型恢复为原来的类型，而不是Jackson自动转为String类型
				UntypedBom newUntypedBom = restoreUntypedBomPropsType(oldUntypedBom);
				logger.debug("newUntypedBom="+newUntypedBom.toString());	
				// The fact keeps its id; only its bom is replaced by the rebuilt copy.
				ubomFact.setUntypedBom(newUntypedBom);	
				
				// ubomFact is the same object already in the map, so this put leaves the row
				// content unchanged.
				map.put("NamedFact", ubomFact);
			}
			return eiBlock;
		}
		
		private static UntypedBom restoreUntypedBomPropsType(UntypedBom oldUntypedBom)
		{
			
			// A new bom is built with the old qname and converted props, and the old bom is not
			// modified here.
			UntypedBom newUntypedBom = new UntypedBom();
			newUntypedBom.setQName(oldUntypedBom.getQName());
			Map<String, Object> props = oldUntypedBom.getProps();		
			// The flag starts true, so list properties at the top level of a bom are expanded.
			boolean isPropPossibleListFlag = true;
			restorePropsType(props,newUntypedBom,isPropPossibleListFlag);
			return newUntypedBom;
		}
		
		@SuppressWarnings("unchecked")
		private static void restorePropsType(Map<String,Object> props,UntypedBom newUntypedBom,boolean isPropPossibleListFlag)
		{			
			for(Map.Entry<String, Object> entry: props.entrySet()){
				String key = entry.getKey();		
				Object value = entry.getValue();				
				// Jackson reads JSON objects as LinkedHashMap, so such a value is treated as a
				// serialized UntypedBom with "qname" and "props" entries.
				if(value instanceof LinkedHashMap)
				{
					logger.debug("value instanceof HashMap----key="+key);					
					UntypedBom valueUntypedBom = parseUntypedBomHashMap((LinkedHashMap) value,isPropPossibleListFlag);
					newUntypedBom.setProperty(key,valueUntypedBom);
				}
				else if(value instanceof ArrayList)
				{
					// json 中的 List 元素被解析成 LinkedHashMap，需要转回 UntypedBom
					logger.debug("value instanceof ArrayList----key="+key);
					// The flag is false only while a list's elements are parsed. In
					// {"items":[{"qname":..,"props":{"tags":[..]}}]}, "tags" reaches this branch,
					// is logged and left out of the element's bom. The flag is then reset, so a
					// later list property in that same element is expanded.
					if(!isPropPossibleListFlag)  {
						logger.error("目前不支持list再嵌套List");
						isPropPossibleListFlag = true; //reset
						continue;
					}
					isPropPossibleListFlag = false;
					
					List valueList = (ArrayList) value;
					// An empty list property is dropped from the new bom rather than copied as an
					// empty list.
					if(valueList == null || valueList.size() == 0) {
						isPropPossibleListFlag = true; //reset
						continue;
						}					
					// Only the first element decides: if it is a map, every element is cast to
					// LinkedHashMap and parsed; a list of scalars such as [1,2] is copied as it
					// is.
					if(valueList.get(0) instanceof LinkedHashMap)
						{
						List<UntypedBom> untypedBomList = new ArrayList<UntypedBom>();
						List<LinkedHashMap> untypedBomHashMapList = (ArrayList<LinkedHashMap>) valueList;
						for(LinkedHashMap untypedBomHashMap :untypedBomHashMapList)
						{
							UntypedBom untypedBom = parseUntypedBomHashMap(untypedBomHashMap,isPropPossibleListFlag);
							untypedBomList.add(untypedBom);
						}						
						newUntypedBom.setProperty(key, untypedBomList);
						}	
					else					    			
						newUntypedBom.setProperty(key, valueList);		
					// Resetting lets later sibling list properties in the same props map be
					// expanded as well.
					isPropPossibleListFlag = true;//reset			
				}			
				else
					newUntypedBom.setProperty(key, value);
			}	
		}
		
		private static UntypedBom parseUntypedBomHashMap(LinkedHashMap untypedBomHashMap,boolean isPropPossibleListFlag)
		{
			UntypedBom newUntypedBom =new UntypedBom();
			// The map must contain "qname" and "props"; the props map is a LinkedHashMap from
			// Jackson, which is a HashMap, so the cast holds.
			String qname = untypedBomHashMap.get("qname").toString();
			newUntypedBom.setQName(qname);
			HashMap<String,Object> props  = (HashMap<String,Object>)untypedBomHashMap.get("props");
			// The caller's list flag is passed down, which is how lists inside list elements reach
			// the branch that drops them.
			restorePropsType(props,newUntypedBom,isPropPossibleListFlag);
			return newUntypedBom;
		}
		
		 @SuppressWarnings("unused")
		 private static void printUntypedBom(UntypedBom untypedBom)
		 {
			 logger.debug("[");
			 logger.debug("=====printUntypedBom=======");
			 String untypedBomQName = untypedBom.getQName();
			 logger.debug("[untypedBomQName]="+untypedBomQName);
			 Map<String, Object> props = untypedBom.getProps();
			 for(Map.Entry<String, Object> entry: props.entrySet()){
				 	String key = entry.getKey();
					Object value = entry.getValue();
					
					if(value instanceof UntypedBom)
					{
						printUntypedBom((UntypedBom)value);
					}
					else{
						logger.debug(key+"="+value);
					}
				}
			logger.debug("]");
		 }
		
		 public static void registerSubtypes(ObjectMapper mapper)
		 {			 
			// These four fact classes are registered on the shared mapper on each call, and every
			// read and write in this class calls it first.
			mapper.registerSubtypes(IplatRulesEiInfo.class);
			mapper.registerSubtypes(IplatRulesEiBlock.class);      
			mapper.registerSubtypes(UntypedBom.class);		
			mapper.registerSubtypes(NamedFact.class);
		 }
	
		private static HashMap setEinInfoAttrIntoHashMap(EiInfo eiInfo)
		{
			// Only the attr map is kept; a null attr gives an empty map, which encodes as {}.
			Map attr = eiInfo.getAttr();			
			HashMap hashMap = new HashMap();
			if(attr != null)
				hashMap.put("attr", attr);
			return hashMap;
		}
		private static EiInfo getEiInfoAttrFromHashMap(HashMap hashMap) {
			EiInfo eiInfo = new EiInfo();
			// Without an "attr" key the returned EiInfo has no attr set.
			if(hashMap.containsKey("attr")) {
				Map attr = (Map)hashMap.get("attr");
				eiInfo.setAttr(attr);				
			}
			return eiInfo;	
		}
		
		/**
		 *  encodeEiInfoToJsonStr
		 *  EiInfo 的 attr 转为 json string.
		 * 
		 * @param eiInfo   对象
		 * @return JSON 字符串
		 */
		public static String encodeEiInfoToJsonStr(EiInfo eiInfo ) {
			// For example, attr {"a":"1"} is written as {"attr":{"a":"1"}}.
			HashMap eiInfoMap = setEinInfoAttrIntoHashMap(eiInfo);
			
			ObjectMapper mapper = JacksonMapper.getInstance(); 		
			JsonFactory jsonFactory = new JsonFactory();//创建jsonFactory 对象
			StringWriter stringWriter = new StringWriter();  
			try {
				JsonGenerator jsonGenerator = jsonFactory.createJsonGenerator(stringWriter);
				registerSubtypes(mapper);
				mapper.writeValue(jsonGenerator, eiInfoMap);
				jsonGenerator.close();
			} catch (JsonGenerationException e) {
				throw new GenericEqException(e);
			} catch (JsonMappingException e) {
				throw new GenericEqException(e);
			} catch (IOException e) {
				throw new GenericEqException(e);
			}  
			String json = stringWriter.toString();
			logger.debug("encodeEiInfoToJsonStr json:"+json);
			return json;
		}
		
		/**
		 *  decodeJsonStrToEiInfo
		 *  JsonStrToEiInfo, only the attr part is restored.
		 * 
		 * @param jsonStr   JSON 字符串
		 */
		public static EiInfo decodeJsonStrToEiInfo(String jsonStr) {	
			logger.debug("jsonStr:"+jsonStr);
			// A null string gives a null EiInfo instead of an exception.
			if(jsonStr == null)
				return null;
			ObjectMapper mapper = JacksonMapper.getInstance();  
			registerSubtypes(mapper);	
			HashMap hashMap =null;
			try {
				// Nested JSON objects inside attr stay plain maps; no UntypedBom rebuild is done
				// on this path.
				hashMap = mapper.readValue(jsonStr, HashMap.class);
			} catch (JsonParseException e) {
				// Unlike the other paths, parse errors put the raw input text into the message
				// instead of wrapping the exception.
				throw new GenericEqException("错误的返回数据:"+jsonStr+"\n"+e.getMessage()); 	
			} catch (JsonMappingException e) {		
				throw new GenericEqException(e); 						
			} catch (IOException e) {
				throw new GenericEqException(e); 	
			}
			EiInfo eiInfo = getEiInfoAttrFromHashMap(hashMap);
			return eiInfo;			
		}
		
		
		
}
