/*
 * Shows the contents of an external function jar as a tree. getChildNodes splits the parent key
 * into a label and a jar id, loads the jar's class name list through
 * getDBFullClassNameNotTrashList, and asks TreeBuildHelper for the children of the root or of a
 * package path. formatPkgList turns the resulting key-to-text map into node rows and sets each
 * row's leaf value from ExternalBomHelper counts. The helpers live in fields but are recreated on
 * each getChildNodes call, and ExternalBomHelper is recreated again inside formatPkgList.
 */
package com.renrirex.iplat4j.eq.rd.service;

import com.renrirex.eqrd.helper.ExternalBomHelper;
import com.renrirex.eqrd.helper.TreeBuildHelper;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiColumn;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.ef.ui.tree.TreeService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 外部函数库-树形显示
 */
public class ServiceEQRD0601 extends TreeService {
    /**
     * 日志句柄
     */
    private final static Logger logger = Logger.getLogger(ServiceEQRD0601.class);
    /**
     * 业务逻辑辅助对象
     */
    private ExternalBomHelper helper = null;
    private TreeBuildHelper treeHelper = null;
    @SuppressWarnings("rawtypes")
	public List getChildNodes(String parent) {

        logger.debug("getChildNodes(" + parent + ") - start");
        //根据#号切割获取上级节点的labelNo和jarid
        treeHelper=new TreeBuildHelper();
        helper = new ExternalBomHelper();
        int index = parent.indexOf("#");
        String jarId = null;
        List<String> list = null;
        int count = 0;
        // Without '#', jarId and list stay null and count stays 0. So "root#12" gives parent root
        // with jar 12, while plain "root" reaches getRootChild with a null jar id.
        if(index!=-1){
        	jarId = parent.substring(index+1);
        	list = helper.getDBFullClassNameNotTrashList(jarId);
        	// parent is cut down to the label before the path count and the root test, so every
        	// later step sees only the part before '#'.
        	parent = parent.substring(0, index);
        	count = helper.getPkgPathCount(jarId,parent);
        }
        logger.debug("getChildNodes(" + parent + ") - end");
        //返回结果
      //如果是根节点的信息获取
        if("root".equals(parent)){
        	return formatPkgList(treeHelper.getRootChild(jarId,parent,list),false);
        }
        // A positive package-path count gives every returned child leaf 1 without any per-child
        // check. Otherwise formatPkgList decides leaf for each child from its own label count.
        if(count>0){
        	return formatPkgList(treeHelper.getChild(jarId,parent,list),true);
        }
        return formatPkgList(treeHelper.getChild(jarId,parent,list),false);
    }
    @SuppressWarnings("rawtypes")
	public List getTopNodes() {
       return null;
    }
    @SuppressWarnings({ "rawtypes", "deprecation" })
	public EiBlockMeta initMetaData() {
        EiBlockMeta eiMetadata = new EiBlockMeta();
        // 设置字段名称
        // 字段名
        EiColumn eiColumn = new EiColumn("label");
        eiColumn.setDescName("label");
        eiColumn.setNullable(false);
        eiColumn.setPrimaryKey(false);
        eiMetadata.addMeta(eiColumn);
        // 字段名
        eiColumn = new EiColumn("text");
        eiColumn.setDescName("text");
        eiColumn.setNullable(false);
        eiColumn.setPrimaryKey(false);
        eiMetadata.addMeta(eiColumn);
        // 字段名
        eiColumn = new EiColumn("leaf");
        eiColumn.setDescName("leaf");
        eiColumn.setType(EiConstant.COLUMN_TYPE_NUMBER);
        eiColumn.setNullable(false);
        eiColumn.setPrimaryKey(false);
        eiMetadata.addMeta(eiColumn);
        // 字段名
        eiColumn = new EiColumn("key");
        eiColumn.setDescName("key");
        eiColumn.setNullable(false);
        eiColumn.setPrimaryKey(false);
        eiMetadata.addMeta(eiColumn);
        return eiMetadata;
    }
    /**
     * 将节点信息的map格式化为树节点的list
     * 
     * @param map
     * @param flag
     * @return
     */
   @SuppressWarnings("rawtypes")
   protected  List formatPkgList(Map map,boolean flag){
	   // When the map is null or empty, null is returned rather than an empty list, because
	   // cpylist is created only together with the iterator.
	   Map kv = null; Iterator it = null;
	   List cpylist = null;
	   if(map!=null && map.size()>0){
		   it = map.keySet().iterator();
		   cpylist = new LinkedList();
	   }
	   helper = new ExternalBomHelper();
	   while (it != null && it.hasNext()) {
			String key = (String) it.next();
			String value = (String) map.get(key);
			// Each key must contain '#': with index -1, substring(0, -1) throws
			// StringIndexOutOfBoundsException. For "com.a#7" the label is com.a and the jar id is
			// 7.
			int index = key.indexOf("#");
			String label = key.substring(0, index);
			String jarId = key.substring(index+1);
			// The label count is queried for every entry, even when flag makes the result unused.
			int count = helper.getLabelCount(jarId,label);
			
			kv = new HashMap();
			// The full label#jarId key is kept as both label and key, so the node still carries
			// the jar id that getChildNodes splits off.
			kv.put("label", key);
			kv.put("key", key);
			kv.put("text", value);
			if(flag){
				kv.put("leaf", "1");
			}else{
				if (count>0) {
					kv.put("leaf", "1");
				} else {
					kv.put("leaf", "0");
				}
			}
			cpylist.add(kv);
		}
       return cpylist;
    }
}
