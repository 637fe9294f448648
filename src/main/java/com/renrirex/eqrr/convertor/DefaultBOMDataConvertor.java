/*
 * Converts rule facts in both directions between UntypedBom, which is a class name plus a property
 * map, and instances of the real BOM classes loaded through the constructor's class loader. Each
 * public method builds a new IplatRulesEiInfo from the globals, inOutFacts and inFacts blocks,
 * passing every row through UBomToTBom or TBomToUBom. Each row holds one NamedFact or AnonFact
 * entry, whose BOM is converted by getTBom or getUBom. Both of these recurse into nested BOM
 * values and lists, so a whole object graph is converted in one call. On the typed side,
 * conversion failures surface as GenericEqException.
 */
package com.renrirex.eqrr.convertor;

import com.renrirex.eqrr.fact.AnonFact;
import com.renrirex.eqrr.fact.IplatRulesEiBlock;
import com.renrirex.eqrr.fact.IplatRulesEiInfo;
import com.renrirex.eqrr.fact.NamedFact;
import com.renrirex.eqrr.fact.UntypedBom;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.GenericEqException;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * <p>
 * Description:默认的BOM数据转换类
 * </p>
 * 
 */
public class DefaultBOMDataConvertor implements BOMDataConvertor{

	/**
	 * Read only by getReflectClass; BOM classes not visible to this loader cannot be converted.
	 */
	private ClassLoader loader = null;
	
	// 日期转换工具
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	//Log对象
    private static Logger logger = LoggerFactory.getLogger(DefaultBOMDataConvertor.class);
    
    /**
     * 
     * <p>
     * Description:构造方法
     * </p>
     * 
     * <p>
     * @param loader  类加载器
     * </p>
     */
    public DefaultBOMDataConvertor(ClassLoader loader) {
        this.loader = loader;
    }
    
    /**
     * 
     * <p>
     * Description:把IplatRulesEiInfo中的Un-Typed BOM转换成实际的Typed BOM以进行后续处理
     * </p>
     * <p>
     * @param inInfo IplatRulesEiInfo入参
     * @return
     * </p>
     */
	public IplatRulesEiInfo convertEiInfoToBoms(IplatRulesEiInfo inInfo) {
		logger.debug("start convert inInfo to boms!");
		IplatRulesEiInfo req = new IplatRulesEiInfo();
		// Only these three blocks are copied; any other block in inInfo is not carried into the
		// result.
		req.addBlock(UBomToTBom(inInfo.getBlock("globals")));
		req.addBlock(UBomToTBom(inInfo.getBlock("inOutFacts")));
		req.addBlock(UBomToTBom(inInfo.getBlock("inFacts")));
		logger.debug("end convert inInfo to boms!");
		return req;
	}
	
	/**
     * 
     * <p>
     * Description:将规则执行完毕返回的实际的Typed BOM转换成EiInfo中的Un-Typed BOM
     * </p>
     * <p>
     * @param realResp 规则执行完毕返回的实际的Typed BOM
     * @return
     * </p>
     */
	public IplatRulesEiInfo convertBomsToEiInfo(IplatRulesEiInfo realResp) {
		logger.debug("start convert boms to inInfo!");
		IplatRulesEiInfo res = new IplatRulesEiInfo();
		// The same three block ids are written back, so the response mirrors the request's block
		// layout.
		res.addBlock(TBomToUBom(realResp.getBlock("globals")));
		res.addBlock(TBomToUBom(realResp.getBlock("inOutFacts")));
		res.addBlock(TBomToUBom(realResp.getBlock("inFacts")));
		logger.debug("end convert boms to inInfo!");
		return res;
	}
	
	/**
     * 
     * <p>
     * Description: 把UntypedBom转换成实际的Typed BOM
     * </p>
     * <p>
     * @param ubomFacts
     * @return
     * </p>
     */
	private IplatRulesEiBlock UBomToTBom(IplatRulesEiBlock ubomFacts){
		logger.debug("start convert UntypedBOM to BOM!");
		// A null block stays null. An empty block comes back as a new block with the source
		// block id.
		if(null == ubomFacts)
			return null;
		int factCount = ubomFacts.getRowCount();
		if(factCount == 0)
			return new IplatRulesEiBlock(ubomFacts.getBlockId());
		
		NamedFact tbomFact = null;
		NamedFact ubomFact = null;	
		AnonFact tbomAnonFact = null;
		AnonFact ubomAnonFact = null;
		
		IplatRulesEiBlock tbomFacts = new IplatRulesEiBlock(ubomFacts.getBlockId());
		// A row with neither key is dropped, so the output can have fewer rows than the input. If
		// both keys are present, only NamedFact is converted.
		for(int i = 0; i < factCount; i++){
			Map map = ubomFacts.getRow(i);
			if (null != map.get("NamedFact")) {
				tbomFact = new NamedFact();
				ubomFact = (NamedFact)map.get("NamedFact");
				// Only NamedFact carries an id; AnonFact rows keep just the BOM.
				tbomFact.setId(ubomFact.getId());
				tbomFact.setTypedBom(getTBom(ubomFact.getUntypedBom()));
				tbomFacts.addRow(getBomMap("NamedFact" , tbomFact));
			}else if(null != map.get("AnonFact")){
				tbomAnonFact = new AnonFact();
				ubomAnonFact = (AnonFact)map.get("AnonFact");
				tbomAnonFact.setTypedBom(getTBom(ubomAnonFact.getUntypedBom()));
				tbomFacts.addRow(getBomMap("AnonFact" , tbomAnonFact));	
			}
		}
		
		logger.debug("end convert UntypedBOM to BOM!");
		return tbomFacts;
	}

	/**
     * 
     * <p>
     * Description: 把Typed BOM转换成实际的UntypedBom
     * </p>
     * <p>
     * @param tbomFacts
     * @return
     * </p>
     */
	private IplatRulesEiBlock TBomToUBom(IplatRulesEiBlock tbomFacts){
		// Same null and empty handling as UBomToTBom: null stays null, and an empty block becomes
		// a new empty block with the same id.
		if(null == tbomFacts)
			return null;
		int factCount = tbomFacts.getRowCount();
		if(factCount == 0)
			return new IplatRulesEiBlock(tbomFacts.getBlockId());
		
		NamedFact tbomFact = null;
		NamedFact ubomFact = null;	
		
		AnonFact tbomAnonFact = null;
		AnonFact ubomAnonFact = null;
		
		IplatRulesEiBlock ubomFacts = new IplatRulesEiBlock(tbomFacts.getBlockId());
		
		for(int i = 0; i < factCount; i++){
			Map map = tbomFacts.getRow(i);
			if(null != map.get("NamedFact")){
				ubomFact = new NamedFact();
				tbomFact = (NamedFact)map.get("NamedFact");
				ubomFact.setId(tbomFact.getId());
				Object obj = tbomFact.getTypedBom();
				UntypedBom untypedBom = getUBom(obj);
				ubomFact.setUntypedBom(untypedBom);
				ubomFacts.addRow(getBomMap("NamedFact" , ubomFact));
			}else if(null != map.get("AnonFact")){
				ubomAnonFact = new AnonFact();
				tbomAnonFact = (AnonFact)map.get("AnonFact");
				Object obj = tbomAnonFact.getTypedBom();
				UntypedBom untypedBom = getUBom(obj);
				ubomAnonFact.setUntypedBom(untypedBom);
				ubomFacts.addRow(getBomMap("AnonFact" , ubomAnonFact));	
			}
		}
		
		return ubomFacts;
	}
	
	/**
	 * 
	 * <p>
	 * Description:生成只含一个键值对的fact行
	 * </p>
	 * <p>
	 * @param key
	 * @param bomFact
	 * @return
	 * </p>
	 */
	private  Map getBomMap(String key , Object bomFact){
		// A fresh map per row, so output rows never share maps with input rows.
		Map bomMap = new HashMap();
		bomMap.put(key , bomFact);
		return bomMap;
	}
		 
    /**
     * 
     * <p>
     * Description:根据UntypedBom生成类的示例对象
     * </p>
     * <p>
     * @param ubom 业务对象模型
     * @return
     * </p>
     */
    protected Object getTBom(UntypedBom ubom) {
    	logger.debug("start getTBom..." + ubom.getQName());
        logger.debug("[");
    	Class cls = null;
    	Object tbom = null;
        try {
        	// The class is instantiated through its no-arg constructor. Each checked failure is
        	// logged and rethrown as GenericEqException naming the QName.
        	cls = getReflectClass(ubom);
        	tbom = cls.newInstance();
		} catch (ClassNotFoundException e) {
			String errorInfo = "不存在业务对象模型["+ ubom.getQName() + "]";
			logger.debug(errorInfo + ":" + e.getMessage());
			throw new GenericEqException(errorInfo);
		} catch (InstantiationException e) {
			String errorInfo = "不能初始化业务对象模型["+ ubom.getQName() + "]";
			logger.debug(errorInfo + ":" + e.getMessage());
			throw new GenericEqException(errorInfo);	
		} catch (IllegalAccessException e) {
			String errorInfo = "不能访问业务对象模型["+ ubom.getQName() + "]";
			logger.debug(errorInfo + ":" + e.getMessage());
			throw new GenericEqException(errorInfo);
		}
         
        // Each property is converted first, with nested BOMs and lists handled recursively, then
        // assigned to the same-named field. getDeclaredField sees only fields declared on this
        // class, so a property for an inherited field ends in the NoSuchFieldException branch.
        Map<String , Object> ubomPropsMap = ubom.getProps();
        Iterator<Entry<String, Object>> it = ubomPropsMap.entrySet().iterator();
        while(it.hasNext()){
        	Map.Entry<String, java.lang.Object> entry = it.next();
        	String propName = entry.getKey();
        	Object propValue = entry.getValue();
        	
        	propValue = getTBomFiledValue(propName, propValue);
        	
        	Field fld;
			try {
				fld = cls.getDeclaredField(propName);
				// Lets private fields be written.
				fld.setAccessible(true);
				setTBomFiledValue(fld, tbom, propName, propValue);
			} catch (NoSuchFieldException e) {
				String errorInfo = "业务对象模型["+ ubom.getQName() + "]没有字段名为[" + propName + "]的字段";
				logger.debug(errorInfo);
				throw new GenericEqException(errorInfo);
			}
			
        }
        
        logger.debug("]");
        logger.debug("end getTBom(UntypedBom ubom)");
        return tbom;
    }
    
    /**
     * Coerces the value through its string form to the field's declared type, then sets it
     * reflectively. Only String, double, int, java.util.Date, boolean and long are coerced. Any
     * other type, such as Integer, a nested BOM or a List, is set as is, and a type mismatch lands
     * in the IllegalArgumentException branch. Example: for an int field, "42" becomes 42, while
     * "4.2" throws NumberFormatException.
     */
    private void setTBomFiledValue(Field fld, Object tbom, String propName, Object propValue){
    	
    	String errorInfo = null;
    	 String fldTypeStr = fld.getType().getName();
    	
    	 // A null value is rejected with GenericEqException whatever the field's type.
    	 if(null == propValue){
    		 errorInfo = "业务模型日期属性值设置错误：业务模型[" + tbom.getClass().getName() +
    			 "]的日期属性[" + propName + "]的值为空!";
        	logger.debug(errorInfo);
        	throw new GenericEqException(errorInfo);
    	 }
         
         try {
             // Separate if statements rather than else-if; at most one matches, because a field
             // has exactly one type name.
             if(fldTypeStr.equals("java.lang.String"))
            	 propValue = propValue.toString();
             if(fldTypeStr.equals("double"))
            	 propValue = Double.parseDouble(propValue.toString());
             if(fldTypeStr.equals("int"))
            	 propValue = Integer.parseInt(propValue.toString());
             // The string must match yyyy-MM-dd HH:mm:ss and is parsed with the format object held
             // in this convertor's field.
             if(fldTypeStr.equals("java.util.Date"))
            	propValue = simpleDateFormat.parse(propValue.toString()); 
             // parseBoolean never fails: any text other than "true", in any letter case, gives
             // false.
             if(fldTypeStr.equals("boolean"))
            	 propValue = Boolean.parseBoolean(propValue.toString());
             if(fldTypeStr.equals("long"))
            	 propValue = Long.parseLong(propValue.toString()); 
             
             fld.set(tbom, propValue);
         } catch(ParseException e){
        	 errorInfo = "业务模型日期属性值设置错误：业务模型[" + tbom.getClass().getName() +
        	 	"]的日期属性[" + propName + "]的值\"" + propValue + "\"不正确，应该为：[" + 
        	 	"yyyy-MM-dd HH:mm:ss" + "]格式的字符串";
        	logger.debug(errorInfo + " :" + e.getMessage());
        	throw new GenericEqException(errorInfo);
        } catch(NumberFormatException e){
        	errorInfo =  "业务模型属性值设置错误：业务模型[" + tbom.getClass().getName() +
    			"]的属性[" + propName + "]的值\"" + propValue + "\"不正确，应该为：[" + fldTypeStr + "]类型的值";
        	logger.debug(errorInfo + " :" + e.getMessage());
        	throw new GenericEqException(errorInfo);
        } catch (IllegalArgumentException e) {
        	errorInfo =  "业务模型属性值设置错误：业务模型[" + tbom.getClass().getName() +
			"]的属性[" + propName + "]的值\"" + propValue + "\"不正确，应该为：[" + fldTypeStr + "]类型的值";
			logger.debug(errorInfo + " :" + e.getMessage());
			throw new GenericEqException(errorInfo);
        } catch (IllegalAccessException e) {
        	errorInfo =  "业务模型属性值设置错误：业务模型[" + tbom.getClass().getName() +
			"]的属性[" + propName + "]的值\"" + propValue + "\"不正确，应该为：[" + fldTypeStr + "]类型的值";
			logger.debug(errorInfo + " :" + e.getMessage());
			throw new GenericEqException(errorInfo);
		} 
    	
    }
    
    /**
     * Only nested UntypedBom values and lists are transformed here; scalars pass through unchanged
     * and are coerced later by setTBomFiledValue.
     */
    private Object getTBomFiledValue(String propName, Object propValue){
    	
    	if(propValue instanceof UntypedBom)//属性类型是UntypedBom
             propValue = getTBom((UntypedBom)propValue);
         else if(propValue instanceof List)//属性类型是List
         	propValue = parsePropTypeIsList(propValue);     	 
         else //属性是基本属性
        	 logger.debug(propName + "=" + propValue);
    	
    	return propValue;
    }
    
    /**
     * 
     * <p>
     * Description:动态加载自定义实体类
     * </p>
     * <p>
     * @param ubom Un-Typed  BOM
     * @return
     * @throws ClassNotFoundException 
     * </p>
     */
    private Class getReflectClass(UntypedBom ubom) throws ClassNotFoundException{
    	Class cls;
		try {
			// The true flag initializes the class when it is loaded. The rethrown exception
			// carries a message pointing at the ruleset's bom.jar.
			cls = Class.forName(ubom.getQName(),true,loader);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			String errorInfo = "规则集的bom.jar中没有名为" + ubom.getQName() + "的业务对象模型";
			logger.error(errorInfo);
			throw new ClassNotFoundException(errorInfo);
		}
    	return cls;
    }
    
    /**
     * 
     * <p>
     * Description:判断属性是否是Long
     * </p>
     * <p>
     * @param propValue
     * @param fld
     * @return
     * </p>
     */
    private boolean isFiledTypeLong(Object propValue, Field fld){
    	// True only when the field is a primitive long and the value is a BigInteger.
    	boolean bLong = false;
    	if(fld.getType().getName().equals("long") && propValue instanceof BigInteger){
    		bLong = true;
    	}
    	
    	return bLong;
    }
    
    /**
	 * 
	 * <p>
	 * Description:判断属性是否为Date型
	 * </p>
	 * <p>
	 * @param propValue
	 * @param fld
	 * @return
	 * </p>
	 */
    private boolean isFiledTypeDate(Object propValue, Field fld){
    	boolean bDate = false;
    	if(fld.getType().getName().equals("java.util.Date") && propValue instanceof String){
    		bDate = true;
    	}
    	
    	return bDate;
    }

    
    /**
     * 
     * <p>
     * Description:解析属性类型是List
     * </p>
     * <p>
     * @param propValue
     * @return
     * </p>
     */
    private Object parsePropTypeIsList(Object propValue){      
        logger.debug("UntypedBOM propties is a List:{");
        // This cast requires the value to be an ArrayList.
        List propValueList = (ArrayList)propValue;
        
        if (propValueList == null || propValueList.size() == 0)
       	 	return propValue;

        List typeBomList;
        List<UntypedBom> unTypedBomPropList;
         
        //集合中的类型是UntypedBom	 
        if(propValueList.get(0) instanceof UntypedBom){	
        	typeBomList = new ArrayList();
        	unTypedBomPropList = (ArrayList)propValue;
        	for(UntypedBom untypedBom : unTypedBomPropList){
        		typeBomList.add(getTBom(untypedBom));
        	}
        	 
        	propValue = typeBomList;
        }else{//集合中的类型不需要转换
        	propValue = propValueList;
        }
        	
        logger.debug("}");
        
        return propValue;
    }
    
    /**
     * 
     * <p>
     * Description:属性类型是否不是基本类型
     * </p>
     * <p>
     * @param propTypeName
     * @return
     * </p>
     */
    private boolean judgeTypeIsNotBasicType(String propTypeName){
   	 
	   	 // Any type name outside this list, including List and BigDecimal, is reported as not a
	   	 // basic type.
	   	 if(!propTypeName.equals("java.lang.String") && !propTypeName.equals("java.util.Date") &&
		   		!propTypeName.equals("int") && !propTypeName.equals("double") && !propTypeName.equals("long") &&
		   		!propTypeName.equals("boolean") && !propTypeName.equals("java.lang.Long") && 
		   		!propTypeName.equals("java.lang.Integer") && !propTypeName.equals("java.lang.Double") && 
		   		!propTypeName.equals("java.lang.Boolean") ){
	   		 return true;
	   	 }
   	 
   	 return false;
    }

    /**
     * 
     * <p>
     * Description: 根据Typed Bom生成数据相同的UntypedBom
     * </p>
     * <p>
     * @param tbom 类的实例对象
     * @return
     * </p>
     */
    protected UntypedBom getUBom(Object tbom) {
    	logger.debug("start getUBom(Object tbom)...");
        logger.debug("[");
        // Reads every field declared on the runtime class, including private and static ones but
        // not inherited ones. Each becomes a property keyed by field name, and the canonical class
        // name becomes the QName.
        Class cls = tbom.getClass();
        logger.debug("tbom name：" + cls.getCanonicalName());
        Field[] flds = cls.getDeclaredFields();
        UntypedBom ubom = new UntypedBom(cls.getCanonicalName());
         
        for (int i = 0; i < flds.length; i++) {
        	Field fld = flds[i];
        	fld.setAccessible(true);
        	

        	Object propValue = null;
			try {
				propValue = fld.get(tbom);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				logger.error("fld.get(tbom) Exception:[" + e.toString() + "]");
				// A field that cannot be read is skipped instead of failing the whole object.
				continue;
			}
        	 
        	 //属性类型  
        	 if(null != propValue){
        		 String propTypeName = fld.getType().getName();       		 

            	 // A non-null value is recursed into only when the declared type is not basic and
            	 // the value is either a List or a non-array object whose class has a class
            	 // loader. JDK classes from the bootstrap loader have a null loader and are stored
            	 // as is. Example: a field holding a BOM object becomes a nested UntypedBom, while
            	 // a BigDecimal field stays a BigDecimal.
            	 if(judgeTypeIsNotBasicType(propTypeName) && (propValue instanceof List ||
            			 (!propValue.getClass().isArray() && propValue.getClass().getClassLoader() != null))){
            		 propValue = processTBomNotBasicTypeProp(propValue);
            	 }
        	 }
        	 
             // Null values are stored as well, so every declared field appears as a property.
             ubom.setProperty(fld.getName(), propValue);  
        }
         
        logger.debug("]");
        logger.debug("end getUBom(Object tbom)");
        
        return ubom;

    }

	 /**
     * <p>
     * Description:处理Typed Bom的属性类型是非基本类型
     * </p>
     * <p>
     * @param propValue
     * @return
     * </p>
     */
    private Object processTBomNotBasicTypeProp(Object propValue){  
    	
    	logger.debug("TBom propties is a List:{");
    	
    	 // A non-list value is a single BOM object and is converted directly.
    	 if(!(propValue instanceof List)){
    		 propValue = getUBom(propValue);
    		 return propValue;
    	 }
    	 
    	@SuppressWarnings("rawtypes")
		List propValueList = (List)propValue;
    	
    	// An empty list is returned as the same object.
    	if (propValueList == null || propValueList.size() == 0)
        	 return propValue;

        @SuppressWarnings("rawtypes")
		List unTypedBomList = new ArrayList();
        
        for(Object obj : propValueList){
        	
        	//集合中的类型不是基本类型，转换成UntypedBom
        	if(null != obj && obj.getClass().getClassLoader() != null && judgeTypeIsNotBasicType(obj.getClass().getName())){
        		unTypedBomList.add(getUBom(obj));
        	}else{//集合中的类型不需要转换
        		unTypedBomList.add(obj);       		
        	}
        }
        
        propValue = unTypedBomList;

        logger.debug("}");
        
        return propValue;
    }
}
