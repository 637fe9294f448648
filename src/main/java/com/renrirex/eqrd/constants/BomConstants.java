/*
 * Shared constants for the business-model (BOM) code: tree node flags, request key names, type
 * tags, from-database flags and status codes. It also holds a static map from basic StaticType
 * values to Chinese display labels, filled once when the class loads. main logs that map and
 * checks with TypeHelper.isList whether two types count as lists.
 */
package com.renrirex.eqrd.constants;

import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.eqrd.vocabulary.StaticType;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypeFactory;
import com.renrirex.eqrd.vocabulary.TypeHelper;
import com.renrirex.eqrd.vocabulary.VocList;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BomConstants {
	private static Logger logger = Logger.getLogger(BomConstants.class);
	/**
	 * A LinkedHashMap keeps the insertion order of the static block, so iterating it yields
	 * String, Double, Integer, Date, Bool, Long in that order.
	 */
	public static final Map<StaticType,String> bomPropMap = new LinkedHashMap<StaticType,String>();
	
	/**
	 * Node flags are the strings "0" and "1", not booleans or ints, so they must be compared with
	 * equals.
	 */
	public static final String ROOT_NODE = "0";
	
	public static final String LEAF_NODE = "1";
	
	public static final String BOMBASE = "bomBaseId";
	
	public static final String PARENTPKG = "parentPkgId";
	
	public static final String BOM_PKG_ID = "bomPkgId";
	
	public static final String ENUMDOMAIN_PKG_ID ="enumdomainPkgId";
	
	public static final String BOM_ID ="bomId";
	
	public static final String ENUMDOMAIN_ID ="enumdomainId";
	
	public static final String BASIC_TYPE_ZH = "基本类型";
	
	public static final String BOM_TYPE_ZH = "业务模型类型";
	
	public static final String ENUME_TYPE_ZH = "枚举类型";
	
	public static final String LIST_ZH = "列表";
	
	/**
	 * Lower-case type tags used as short identifiers; the *_ZH constants above are the matching
	 * Chinese display names for basic, BOM, enum and list.
	 */
	public static final String BASIC_TYPE = "basic";
		
	public static final String BOM_TYPE = "bom";
	
	public static final String BOMPKG_TYPE = "bompkg";
	
	public static final String ENUME_TYPE = "enum";
	
	public static final String ENUMEPKG_TYPE = "enumpkg";
	
	public static final String LIST = "list";
	
	
	public static final String separator = "@";
	
	/**
	 * The path separator is the two-character "##", distinct from the single "@" separator above.
	 */
	public static final String pathSeparator = "##";
	
	public static final String LIST_BASIC_TYPE = "list_Basic";
	
	public static final String LIST_BOM_TYPE = "list_Bom";
	
	public static final String LIST_BOMPKG_TYPE = "BomPkg";
	
	/**
	 * A "1"/"0" string flag, paired below with the Chinese yes/no labels 是 and 否 for display.
	 */
	public static final String IS_NOT_COME_FROM_DB = "0";
	
	public static final String IS_COME_FROM_DB = "1";
	
	public static final String IS_NOT_COME_FROM_DB_CN = "否";
	
	public static final String IS_COME_FROM_DB_CN = "是";
	
	//业务模型生成方式 0：外部导入；1：界面录入
	public static final int VOC_BOM_TYPE_EXTERNAL_INPORT = 0;
	public static final int VOC_BOM_TYPE_WEB_GENERATE = 1;
	
	//业务模型表达式成员类型 0：成员；1：静态属性
	public static final String VOC_BOMPRASE_MEMBER_TYPE_MEMBER = "0";
	public static final String VOC_BOMPRASE_MEMBER_TYPE_STATIC = "1";
	
	//外部业务模型、外部函数状态 0:未启用; 1:已启用 2:已停用
	public static final String EXTERNAL_BOM_OR_METHOD_STATUS_INACTIVE = "0";
	public static final String EXTERNAL_BOM_OR_METHOD_STATUS_ACTIVE = "1";
	public static final String EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD = "2";
	
	static {
		// Runs once at class load. Only these six basic types get a label; any other StaticType
		// has no entry in the map.
		bomPropMap.put(StaticType.String, "字符串");
		bomPropMap.put(StaticType.Double, "浮点");
		bomPropMap.put(StaticType.Integer, "整数");
		bomPropMap.put(StaticType.Date, "日期");
		bomPropMap.put(StaticType.Bool, "布尔型");	
		bomPropMap.put(StaticType.Long, "长整数");
		logger.debug("bomPropMap=" + bomPropMap);
		
		}
	
	/**
	 * Wraps StaticType.Integer with TypeFactory.getVocList and logs its type id if isList is true.
	 * It then resolves the type id "list:int" against the vocabulary from EqrdVocabularyFactory
	 * and logs whether that is a list. It only writes debug logs.
	 */
	public static void main(String[] args){
		logger.debug("bomPropMap.."+"="+bomPropMap);
	
		TypeBase voc = StaticType.Integer;
		VocList vocList = TypeFactory.getVocList(voc);
		boolean isVocList = TypeHelper.isList(vocList);
		if (isVocList){
			logger.debug(vocList.getTypeId());
		} else {
			logger.debug("not List");
		}
		
		String typeId = "list:int";
		TypeBase typeBase = TypeFactory.fromTypeId(typeId, EqrdVocabularyFactory.getVocabulary());
		
		boolean isTypeList = TypeHelper.isList(typeBase);
		if (isTypeList)
			logger.debug("List");
		else
			logger.debug("not List");
		
	}
}
