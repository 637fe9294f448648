/*
 * Lists, adds, edits and deletes the properties of one BOM, working on the rows of the "result"
 * block. The query path runs a safety check, loads rows by BOM id through the base class, rewrites
 * each row's type into a readable description, normalizes the isComeFromDb flag, and appends a
 * fixed yes/no option block. Insert and update share one sequence: every row must have a typeDesc,
 * labels and names must be unique, source values are checked, and audit fields are stamped before
 * the base class runs the named statement. Delete first removes the tree nodes that point at each
 * property. queryBomPropTypePath turns a type id into a package-path string.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDBomProp;
import com.renrirex.eqrd.constants.BomConstants;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.BomHelper;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.eqrd.vocabulary.EqrdVocabularyFactory;
import com.renrirex.eqrd.vocabulary.TypeBase;
import com.renrirex.eqrd.vocabulary.TypeFactory;
import com.renrirex.eqrd.vocabulary.TypeHelper;
import com.renrirex.eqrd.vocabulary.VocBom;
import com.renrirex.eqrd.vocabulary.VocEnumDomain;
import com.renrirex.eqrd.vocabulary.VocList;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEQRDA3 extends EqrdServiceEPBase{
	
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDA3.class);
	/**
	 * Used only by delete, to drop the tree nodes that reference a deleted property.
	 */
	private TreeBuildHelper treeHelper = new TreeBuildHelper();
	/**
	 * Used only by queryBomPropTypePath, to look up the dotted package path of a BOM or enum
	 * domain.
	 */
	private BomHelper bomHelper = new BomHelper();

	public ServiceEQRDA3() {
		super(ObjectType.OT_BomProperty);
	}
	
	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");
		
		logger.debug("initLoad(EiInfo) - end");
		return new EiInfo();
	}
		
	public EiInfo query(EiInfo inInfo) {
		logger.debug("query(EiInfo) - start");
		
		// 数据安全校验
		try {
			// If this check throws, the input is returned with status -1 and the exception
			// message, and no query runs.
			DataProcess.checkQueryCondition(inInfo);
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg(e.getMessage());
			return inInfo;
		}
		
		TRdDBomProp tRdDBomPkg = new TRdDBomProp();
		EiInfo outInfo = super.eqrdQuery(inInfo, "teqRdDBomProp.queryByBomId", tRdDBomPkg);
		
		// Both helpers change the row maps of "result" in place and return the same EiInfo; a
		// missing "result" block throws here.
		outInfo = this.updateBasicAndListTypeDesc(outInfo);
	    outInfo = this.updateIsComeFromDbDisplayValue(outInfo);
		
		//新增是否来源于业务数据库的枚举数据
        EiBlockMeta blockMeta = new EiBlockMeta();
        // Adds a separate two-row option block, name "是" with value "1" and "否" with value "0",
        // which matches the values left in the rows by updateIsComeFromDbDisplayValue.
        EiColumn eiColumn = new EiColumn("isComeFromDbName");
        blockMeta.addMeta(eiColumn);
        EiColumn eiColumn1 = new EiColumn("isComeFromDb");
        blockMeta.addMeta(eiColumn1);
        outInfo.addBlock("isComeFromDbBlock");
		outInfo.getBlock("isComeFromDbBlock").setBlockMeta(blockMeta);
        Map mapYes = new HashMap();
        mapYes.put("isComeFromDbName", "是");
        mapYes.put("isComeFromDb", "1");
        outInfo.getBlock("isComeFromDbBlock").addRow(mapYes);
        Map mapNo = new HashMap();
        mapNo.put("isComeFromDbName", "否");
        mapNo.put("isComeFromDb", "0");
		outInfo.getBlock("isComeFromDbBlock").addRow(mapNo);
		
		logger.debug("query(EiInfo) - end");
		return outInfo;
	}
	
	private EiInfo updateIsComeFromDbDisplayValue(EiInfo eiInfo){
		List list = eiInfo.getBlock("result").getRows();
		for(int i=0;i<list.size();i++){
			HashMap map = (HashMap) list.get(i);
			String isComeFromDb = (String) map.get("isComeFromDb");
			// Only the exact string "1" stays "1"; null, "", "Y" or any other value becomes "0",
			// so every row ends up holding one of the two option values.
			if("1".equals(isComeFromDb)){
				map.put("isComeFromDb", "1");
			}else{
				map.put("isComeFromDb", "0");
			}
		}
		return eiInfo;
	}
	
	public EiInfo insert(EiInfo inInfo) {
		logger.debug("insert(EiInfo) - start");
		try{
			// 获取bomId.
			EiBlock blockInqu = inInfo.getBlock("inqu_status");
			// bomId comes from the first row of inqu_status; an empty block throws, and the catch
			// reports the failure with nothing inserted.
			Map kv = (Map) blockInqu.getRows().get(0);
			String bomId = (String) kv.get("bomId");
			
			// 类型完整性校验.
			inInfo = this.checkType(inInfo);
			// 获取页面数据.
			EiBlock block = inInfo.getBlock("result");
			
			List list = block.getRows();
			
			// 标识与明称唯一性校验
			DataProcess.checkLabelAndNameUniqueness(list);
			
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);

				// bomProp 字段初始化为 "true".
				map.put("bomId", bomId);
				// Every row gets the BOM id from the query block, bomProp "true" and a single
				// space as typeGroup, whatever the page sent.
				map.put("bomProp", "true");
				map.put("typeGroup", " ");
				
				//校验来源值
				DataProcess.checkBomPropSrcValue(map);
				
				// 添加创建信息
				DataProcess.addInsetInfo(map);
				
				// A fresh hex UUID replaces any bomPropId that was sent; an exception anywhere in
				// this loop means eqrdInsert is never reached.
				map.put("bomPropId", UUIDHexIdGenerator.generate().toString());
			}

			super.eqrdInsert(inInfo, "teqRdDBomProp.insert");
			
			inInfo.addMsg("新增记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("新增记录失败!"+e.getMessage());
			logger.debug("insert(EiInfo) - end");
		}
		
		logger.debug("insert(EiInfo) - end");
		return inInfo;
	}

	public EiInfo update(EiInfo inInfo) {
		logger.debug("update(EiInfo) - start");
		try {
			// 获取页面数据.
			EiBlock block = inInfo.getBlock("result");
			List list = block.getRows();
			
			// 类型完整性校验.
			inInfo = this.checkType(inInfo);
			
			// 获取页面数据.
			block = inInfo.getBlock("result");
			list = block.getRows();
			
			// 标识与明称唯一性校验
			DataProcess.checkLabelAndNameUniqueness(list);
			
			for (int i = 0; i < list.size(); i++) {
				Map map = (Map) list.get(i);
				
				// bomProp 字段初始化为 "true".
				map.put("bomProp", "true");
				
				//校验来源值
				DataProcess.checkBomPropSrcValue(map);
				
				//添加修改信息
				DataProcess.addUpdateInfo(map);
			}
			
			super.eqrdUpdate(inInfo, "teqRdDBomProp.update");
			
			inInfo.addMsg("修改记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败!"+e.getMessage());
		}
		logger.debug("update(EiInfo) - end");
		return inInfo;
	}

	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		try {
			//获取页面数据.
			EiBlock block = inInfo.getBlock("result");
			List<Map> list = block.getRows();
			
			if (list != null && list.size() > 0) {
				//循环删除节点
				for (Map map : list) {
					String bomPropId = (String) map.get("bomPropId");
					//删除树节点
					treeHelper.deleteByObjectRef(bomPropId, ObjectType.OT_BomProperty.getCodeName());
				}
			}
			
			// 直接删除.
			super.eqrdDelete(inInfo, "teqRdDBomProp.delete");
			
			inInfo.addMsg("删除记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败!"+e.getMessage());
		}
		logger.debug("delete(EiInfo) - end");
		return inInfo;
	}
	
	/**
	 * Derives typeDesc for each row: a primitive gets its label from BomConstants.bomPropMap, a
	 * BOM or enum domain gets its name, and a list gets "<element>列表" for primitive or BOM
	 * elements. For example, a list of a BOM named Order gives "<Order>列表". A list whose element
	 * is neither primitive nor BOM keeps whatever typeDesc the row already had.
	 */
	private EiInfo updateBasicAndListTypeDesc(EiInfo outInfo){
		List rows = outInfo.getBlock("result").getRows();
		for (int i = 0; i < rows.size(); i++) {
			HashMap map = (HashMap) rows.get(i);
			String bomPropType = (String) map.get("bomPropType");
			
			TypeBase typeBase = null;
			String typeId = null;
			//数据类型引用可能为不存在，因此此处进行中断异常抛出处理
			try {
				// On success, bomPropType is rewritten with the id reported by the resolved type.
				typeBase = TypeFactory.fromTypeId(bomPropType, EqrdVocabularyFactory.getVocabulary());
				typeId = typeBase.getTypeId();
				map.put("bomPropType", typeBase.getTypeId());
			} catch (Exception e) {
				map.put("bomPropType", bomPropType);
				map.put("typeDesc",bomPropType);
				outInfo.addMsg("BOM或枚举域已被删除!类型信息："+bomPropType);
				// A type that cannot be resolved keeps its raw id as both type and description,
				// and the loop moves on to the next row.
				continue;
			}
			
			//基本数据类型
			if(TypeHelper.isPrimitive(typeBase)) {
				// These checks are not chained with else, so each one that matches writes typeDesc
				// and the last match wins.
				map.put("typeDesc",BomConstants.bomPropMap.get(typeBase));
			}
			
			//BOM：名称
			if(TypeHelper.isBom(typeBase)){
				VocBom vocBom = (VocBom) typeBase;
				map.put("typeDesc",vocBom.getName());
			}
			
			//枚举域：名称
			if(TypeHelper.isEnumDomain(typeBase)){
				VocEnumDomain vocEnumDomain = (VocEnumDomain) typeBase;
				map.put("typeDesc",vocEnumDomain.getName());
			}
			
			//数据结构处理：<元素类型>列表
			if(TypeHelper.isList(typeBase)) {
				VocList vocList = (VocList) typeBase;
				TypeBase elementTypeTypeBase = vocList.getElementType();
				//基本数据类型
				if(TypeHelper.isPrimitive(elementTypeTypeBase)){
					map.put("typeDesc","<"+BomConstants.bomPropMap.get(elementTypeTypeBase)+">"+"列表");
				}
				//BOM
				if(TypeHelper.isBom(elementTypeTypeBase)) {
					VocBom elementTypeVocBom = (VocBom)elementTypeTypeBase;
					map.put("typeDesc","<"+elementTypeVocBom.getName()+">"+"列表");
				}
				
			}
		}
		return outInfo;
	}
	
	/**
	 * Checks only that typeDesc is non-blank in every row; bomPropType itself is not checked.
	 * Status is set to -1 before the throw, and the caller's catch sets it again.
	 */
	private EiInfo checkType(EiInfo inInfo){
		//获取页面数据.
		EiBlock block = inInfo.getBlock("result");
		for (int i = 0; i < block.getRowCount(); i++) {
			//获取来源,查表类型打散成枚举、bom、primitive(基本)的类型, 直接获取的为ID(类型ID)
			String typeDesc = inInfo.getCellStr("result",i,"typeDesc");
			if(typeDesc==null||typeDesc.trim().length()==0){
				inInfo.setStatus(-1);
				throw new PlatException("请选择[类型]");
			}
		}
		return inInfo;
	}
	
	/**
	 * @Title queryBomPropTypePath
	 * @Description	通过选择的类型ID，查询其相关联的BOM路径串
	 *
	 * @param inInfo
	 * @return EiInfo
	 */
	public EiInfo queryBomPropTypePath(EiInfo inInfo) {
		logger.debug("queryBomPropTypePath(EiInfo) - start");
		
		// pkgPath starts empty, so the blank-type return and the failure path both leave it as "".
		inInfo.set("pkgPath","");
		try {
			//查询包路径的类型ID
			String bomPropType = inInfo.getString("bomPropType");
			// A null or blank type returns at once with an empty pkgPath and no message.
			if(bomPropType==null || (bomPropType!=null && bomPropType.trim().equals(""))){
				return inInfo;
			}
			
			StringBuilder pkgPathSb= new StringBuilder();
			TypeBase typeBase = TypeFactory.fromTypeId(bomPropType, EqrdVocabularyFactory.getVocabulary());
			//基本数据类型
			if (TypeHelper.isPrimitive(typeBase)) {
				pkgPathSb.append("basic");
			}
			
			Dao dao =(Dao)SpringApplicationContext.getBean("rulesDao");
			//BOM
			//拼装路径串
			if (TypeHelper.isBom(typeBase)) {
				VocBom vocBom = (VocBom) typeBase;
				String bomPkgPathStr = bomHelper.getUuidPkgPathOfBom(vocBom.getUuid());
				// Each dotted segment becomes its own prefixed part; for example, "a.b" appends
				// "bompkg@a##bompkg@b##".
				String[] bomPkgPathArray = bomPkgPathStr.split("\\.");
				for (String bomPkgPath : bomPkgPathArray) {
					pkgPathSb.append("bompkg@" + bomPkgPath + "##");
				}
			}
			//枚举域
			//拼装路径串
			if (TypeHelper.isEnumDomain(typeBase)) {
				VocEnumDomain vocEnumDomain = (VocEnumDomain) typeBase;
				String enumPkgPathStr = bomHelper.getUuidPkgPathOfEnumdomain(vocEnumDomain.getUuid());
				String[] enumPkgPathArray = enumPkgPathStr.split("\\.");
				for (String enumPkgPath : enumPkgPathArray) {
					pkgPathSb.append("enumpkg@" + enumPkgPath + "##");
				}
			}
			
			//数据结构处理
			if(TypeHelper.isList(typeBase)) {
				VocList vocList = (VocList) typeBase;
				TypeBase elementTypeTypeBase = vocList.getElementType();
				
				//基本数据类型
				if(TypeHelper.isPrimitive(elementTypeTypeBase)){
					// A list of primitives adds "list##list_Basic" with no trailing "##". A list
					// of BOM adds "list##list_Bom##" and then segments with the prefix "BomPkg@",
					// in a different case from the plain BOM branch.
					pkgPathSb.append("list##list_Basic");
				}
				//BOM
				if(TypeHelper.isBom(elementTypeTypeBase)) {
					pkgPathSb.append("list##list_Bom##");
					VocBom elementTypeVocBom = (VocBom)elementTypeTypeBase;
					String bomPkgPathStr = bomHelper.getUuidPkgPathOfBom(elementTypeVocBom.getUuid());
					String[] bomPkgPathArray = bomPkgPathStr.split("\\.");
					for (String bomPkgPath : bomPkgPathArray) {
						pkgPathSb.append("BomPkg@" + bomPkgPath + "##");
					}
				}
			}
			// pkgPath is written only when every lookup succeeds; an exception leaves the empty
			// value set at the start.
			inInfo.set("pkgPath",pkgPathSb.toString());
			inInfo.addMsg("查询记录成功!");
			return inInfo;
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("查询记录失败!"+e.getMessage());
			logger.debug("queryRelatedBomPath(EiInfo) - end");
		}
		logger.debug("queryRelatedBomPath(EiInfo) - end");
		return inInfo;
	}
	
}
