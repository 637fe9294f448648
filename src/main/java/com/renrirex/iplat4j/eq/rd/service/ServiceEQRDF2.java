/*
 * Manages external method records held in the result1 grid. query splits a tree-node key into a
 * label and a jar id, and fetches matching rows. It also adds a statusListBlock of status options
 * and swaps the status codes "0" and "1" for the labels 停用 and 启用. active, unActive and delete
 * then check those labels on the rows sent back. update checks that each name's {argN}
 * placeholders match the parameter count in its label before writing. Each write method validates
 * every row first and issues one batch statement only if none fail.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.common.rd.domain.TRdDExternalmethod;
import com.renrirex.eqrd.dao.EqrdServiceEPBase;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceEQRDF2 extends EqrdServiceEPBase {
	private static Logger logger = LoggerFactory.getLogger(ServiceEQRDF2.class);
	private ExternalBomHelper ebHelper = new ExternalBomHelper();

	public ServiceEQRDF2() {
		super(ObjectType.OT_ExternalMethod);
	}

	@Override
	public EiInfo initLoad(EiInfo inInfo) {
		logger.debug("initLoad(EiInfo) - start");

		logger.debug("initLoad(EiInfo) - end");
		return inInfo;
	}

	public EiInfo query(EiInfo inInfo) {
		// The key has the form "label#jarId". For example "calc#42" gives key "calc" and jarId
		// "42". Without '#' the jarId stays null, and a missing key throws a NullPointerException
		// here.
		String key = (String) inInfo.get("inqu_status-0-key");
		String jarId = null;
		int index = key.indexOf("#");
		if(index!=-1){
			jarId= key.substring(index+1);
			key = key.substring(0, index);
		}
		// The contains check also covers "root" itself. Any such node skips the query and returns
		// status 0 with a no-records message.
		if(!"root".equals(key)&&!key.contains("root"))
		{
			EiBlock block = inInfo.getBlock("inqu_status");
			// The resolved classId is written into row 0 of inqu_status so the query statements
			// can filter on it.
			block.getRow(0).put("classId", ebHelper.getClassIdByJarIdAndLabel(jarId,key));
			EiInfo outInfo = null;
			TRdDExternalmethod bean = new TRdDExternalmethod();
			// A status other than "0" or "1", such as empty or null, selects queryNotTrash. An
			// explicit filter on either code uses the plain query.
			if(!"0".equals(block.getRow(0).get("status"))&&!"1".equals(block.getRow(0).get("status")))
				outInfo = super.query(inInfo, "teqRdDExternalmethod.queryNotTrash", bean, false, bean.eiMetadata,"inqu_status","result1","result1");
			else
				outInfo = super.query(inInfo, "teqRdDExternalmethod.query", bean, false, bean.eiMetadata,"inqu_status","result1","result1");
				// The block gets three option rows: an empty placeholder status, then "0" and "1"
				// with their display labels.
				EiBlockMeta blockMeta = new EiBlockMeta();
				EiColumn eiColumn = new EiColumn("statusName");
				blockMeta.addMeta(eiColumn);
				EiColumn eiColumn1 = new EiColumn("status");
				blockMeta.addMeta(eiColumn1);
				outInfo.addBlock("statusListBlock");
				outInfo.getBlock("statusListBlock").setBlockMeta(blockMeta);
				Map map = new HashMap();
				map.put("statusName", "请选择");
				map.put("status", "");
				outInfo.getBlock("statusListBlock").addRow(map);
				Map map2 = new HashMap();
				map2.put("statusName", "停用");
				map2.put("status", "0");
				outInfo.getBlock("statusListBlock").addRow(map2);
				Map map3 = new HashMap();
				map3.put("statusName", "启用");
				map3.put("status", "1");
				outInfo.getBlock("statusListBlock").addRow(map3);
				// Status codes are replaced in place with the same labels, so later calls receive
				// labels rather than codes. Other values pass through unchanged.
				EiBlock eiBlock = outInfo.getBlock("result1");
				List rowList=eiBlock.getRows();
				if(rowList!=null&&rowList.size()>0){
					for(int i = 0;i<rowList.size();i++){
						Map kv=(Map) rowList.get(i);
						String status=(String) kv.get("status");
						if("0".equals(status)){
							kv.put("status", "停用");
						}
						if("1".equals(status)){
							kv.put("status", "启用");
						}	
					}
				}
				return outInfo;
		}else{
			inInfo.setStatus(0);
			inInfo.setMsg("未查得记录!");
			return inInfo;
		}
	}
	
	public EiInfo active(EiInfo inInfo) {
		logger.debug("active(EiInfo) - start");
		try {	
			EiBlock block = inInfo.getBlock("result1");
			List list = block.getRows();
			for(int i=0;i<list.size();i++)
			{
				Map map = (Map) list.get(i);
				String status = (String) map.get("status");
				String name = (String) map.get("name");
				// Strips one pair of enclosing quotes, so "\"sum\"" becomes "sum". A null name
				// throws here, and the catch below turns that into a failure message.
				if(name.startsWith("\"")&&name.endsWith("\""))
				{
					int firstIndex = name.indexOf("\"");
					int lastIndex = name.lastIndexOf("\"");
					name = name.substring(firstIndex+1, lastIndex);
					map.put("name", name);
				}
				// Only disabled rows may be enabled. The first row with any other status ends the
				// call with status -1 before anything is written, though rows already processed
				// keep their changed maps.
				if("停用".equals(status)){
					map.put("status", "1");
					DataProcess.addUpdateInfo(map);
				}else{
					inInfo.setStatus(-1);
					inInfo.addMsg("启用记录失败：停用的记录才能启用!");
					return inInfo;
				}	
			}
			// A single batch update runs for all rows once every row has passed.
			super.eqrdUpdate(inInfo, "teqRdDExternalmethod.updateStatus","result1");
			inInfo.addMsg("修改记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败!" + e.getMessage());

		}
		logger.debug("active(EiInfo) - end");
		return inInfo;

	}


	public EiInfo unActive(EiInfo inInfo) {
		logger.debug("unActive(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result1");
			List list = block.getRows();
			for(int i=0;i<list.size();i++)
			{
				Map map = (Map) list.get(i);
				String status = (String) map.get("status");
				String name = (String) map.get("name");
				if(name.startsWith("\"")&&name.endsWith("\""))
				{
					int firstIndex = name.indexOf("\"");
					int lastIndex = name.lastIndexOf("\"");
					name = name.substring(firstIndex+1, lastIndex);
					map.put("name", name);
				}
				// This mirrors active: only enabled rows may move to "0", and any other row aborts
				// the whole batch.
				if("启用".equals(status)){
					map.put("status", "0");
					DataProcess.addUpdateInfo(map);
				}else{
					inInfo.setStatus(-1);
					inInfo.addMsg("停用记录失败：启用的记录才能停用!");
					return inInfo;
				}	
			}
			super.eqrdUpdate(inInfo, "teqRdDExternalmethod.updateStatus","result1");
			inInfo.addMsg("修改记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("修改记录失败!" + e.getMessage());

		}

		logger.debug("unActive(EiInfo) - end");
		return inInfo;
	}
	
	public EiInfo update(EiInfo inInfo) {
	logger.debug("update(EiInfo) - start");
	try {
		EiBlock block = inInfo.getBlock("result1");
		List list = block.getRows();
		for(int i=0;i<list.size();i++)
		{
			Map map = (Map) list.get(i);
			// A null or empty name is rejected before the quote stripping and label parsing, which
			// would otherwise fail on it.
			if(map.get("name")==null||"".equals(map.get("name")))
			{
				inInfo.setStatus(-1);
				inInfo.addMsg("修改记录失败：函数中文名称不能为空!");
				return inInfo;
			}
			String name = (String)map.get("name");
			if(name.startsWith("\"")&&name.endsWith("\""))
			{
				int firstIndex = name.indexOf("\"");
				int lastIndex = name.lastIndexOf("\"");
				name = name.substring(firstIndex+1, lastIndex);
				map.put("name", name);
			}
			// Counts the parameters between the first "(" and the first ")". For example "f()"
			// gives 0, "f(x)" gives 1 and "f(a,b)" gives 2. A null label, or one without
			// parentheses, throws and is reported by the catch.
			String label = (String)map.get("label");
			int paraAmount = 0;
			String[] labelPara = null;
			int startIndex = label.indexOf("(");
			int lastIndex = label.indexOf(")");
			label = label.substring(startIndex+1, lastIndex);
			if(label.trim().length()==0)
			{
				paraAmount = 0;
			}
			else
			{
				int index = label.indexOf(",");
				if(index==-1)
				{
					paraAmount=1;
				}
				else
				{
					labelPara = label.split(",");
					paraAmount=labelPara.length;
				}
			}
			// Counts occurrences of "arg" in the name. For example "add {arg0} to {arg1}" splits
			// into 3 pieces, giving 2.
			int funcional = name.split("arg").length-1;
			if(paraAmount!=funcional)
			{	
				inInfo.setStatus(-1);
				inInfo.addMsg("修改记录失败：函数中文名称参数不一致!");
				return inInfo;
			}
			// With several parameters, each placeholder {arg0} through {argN-1} must appear in the
			// name, in any order.
			if(labelPara!=null&&paraAmount>1)
			{
				for(int j = 0;j<labelPara.length;j++)
				{
					String para = labelPara[j];
					para = "{arg"+j+"}";
					if(!name.contains(para))
					{
						inInfo.setStatus(-1);
						inInfo.addMsg("修改记录失败：函数中文名称格式不一致!");
						return inInfo;
					}
				}
			}
			// A single parameter specifically requires {arg0}, since the count alone would also
			// accept a differently numbered placeholder.
			if(labelPara==null&&paraAmount==1&&!name.contains("{arg0}"))
			{
				inInfo.setStatus(-1);
				inInfo.addMsg("修改记录失败：函数中文名称格式不一致!");
				return inInfo;
			}
			DataProcess.checkExternalMethodData(map);
			// A count above zero from the helper means another record already uses this name, so
			// the batch is refused.
			boolean flag = ebHelper.getMethodNameAmount(map)>0;
			if(flag)
			{
				inInfo.setStatus(-1);
				inInfo.addMsg("修改记录失败：存在重复函数中文名称："+map.get("name"));
				return inInfo;
			}
			DataProcess.addUpdateInfo(map);
		}
		
		// Rows are written only after every row has passed validation and been stamped by
		// addUpdateInfo.
		super.eqrdUpdate(inInfo, "teqRdDExternalmethod.update", "result1");
		inInfo.addMsg("修改记录成功!");
	} catch (Exception e) {
		logger.error(e);
		inInfo.setStatus(-1);
		inInfo.addMsg("修改记录失败!" + e.getMessage());

	}
	logger.debug("update(EiInfo) - end");
	return inInfo;

}


	public EiInfo delete(EiInfo inInfo) {
		logger.debug("delete(EiInfo) - start");
		try {
			EiBlock block = inInfo.getBlock("result1");
			List list = block.getRows();
			for(int i=0;i<list.size();i++)
			{
				Map map = (Map) list.get(i);
				String stauts = (String) map.get("status");
				// The comparison uses the display label set by query. A single enabled row blocks
				// deletion of the whole selection.
				if("启用".equals(stauts)){
					inInfo.setStatus(-1);
					inInfo.addMsg("删除记录失败：启用的记录不能被删除!");
					return inInfo;
				}
			}
			super.eqrdDelete(inInfo, "teqRdDExternalmethod.delete","result1");
			inInfo.addMsg("删除记录成功!");
		} catch (Exception e) {
			logger.error(e);
			inInfo.setStatus(-1);
			inInfo.addMsg("删除记录失败!" + e.getMessage());

		}

		logger.debug("delete(EiInfo) - end");

		return inInfo;
	}
	
}
