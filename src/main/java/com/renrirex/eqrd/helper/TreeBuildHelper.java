/*
 * Builds the data behind object trees and access-control entries for managed objects. Parent
 * chains are walked through ObjectManager and written as colon-separated "type#uuid" segments,
 * child side first. getAllParentNodeStr reverses such a chain and inserts marker segments for
 * grouping nodes, while getAllParentNodeMap and getResultList turn segments or requested
 * operations into permission maps built by getResultMap. Other methods list an object's children,
 * build dotted-path child maps from lists of package or property paths, and delete ACL rows by
 * object reference. The chain-building methods share one caller-supplied StringBuffer across their
 * recursion.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.common.rd.domain.TRdDBom;
import com.renrirex.eqrd.common.rd.domain.TRdDBomProp;
import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectNotFoundException;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.dao.ObjectTypeAware;
import com.renrirex.eqrd.security.ISecurityConstants;
import com.renrirex.eqrd.security.ISecurityField;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The OT_, GRT_ and AC_ALLOW constants used unqualified below come from the implemented
 * interfaces.
 */
public class TreeBuildHelper implements ISecurityField, ISecurityConstants, ObjectTypeAware{
	/**
	 * Fetched from the Spring context each time an instance is constructed, so the context must be
	 * up before any TreeBuildHelper is created.
	 */
	private Dao dao = (Dao)SpringApplicationContext.getBean("rulesDao");
	
	/**
	 * Every segment becomes one map with operations GRT_READ_AUTO, in input order, and both
	 * branches give the same result. Each segment must contain "#" followed by a uuid, otherwise
	 * indexing labels[1] throws. For example, "X#x1:Y#y1" gives two maps, referring to x1 and then
	 * y1.
	 */
	public List<Map<String, Object>> getAllParentNodeMap(String parentNodeStr){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		Map<String, Object> resultMap = null;
		String[] parentNodeStrs = parentNodeStr.split(":");
		if(parentNodeStrs.length == 1){// parentNodeStr format is objectType#objectUuid
			String[] labels = parentNodeStr.split("#");
			String objectType = labels[0];
			String objectUuid = labels[1];
			resultMap = getResultMap(objectUuid, objectType, objectType, GRT_READ_AUTO);
			list.add(resultMap);
		}else if(parentNodeStrs.length > 1){
			for(int i=0; i<parentNodeStrs.length; i++){
				String label = parentNodeStrs[i];
				String[] labels = label.split("#");
				String objectType = labels[0];
				String objectUuid = labels[1];
				resultMap = getResultMap(objectUuid, objectType, objectType, GRT_READ_AUTO);
				list.add(resultMap);
			}
		}
		return list;
	}
	
	/**
	 * The loop runs from the last segment down, which turns the child-first chain into root-first
	 * order. When the Application segment is reached, it is followed by a marker segment whose
	 * type is a fixed grouping name and whose id repeats the application id. Every other segment
	 * is appended with a leading colon. For a BOM property, "P#p:K#k:A#a", where A#a is the
	 * Application segment, becomes "A#a:bomPkgId0#a:K#k:P#p". Types not listed here yield an empty
	 * string.
	 */
	public String getAllParentNodeStr(String parentNodeStr,String objectTypeName){
	    StringBuffer stringBuffer = new StringBuffer();
		String[] parentNodeStrs = parentNodeStr.split(":");
		ObjectType objectType = ObjectType.fromCodeName(objectTypeName);
		if(OT_Application == objectType){
			stringBuffer.append(parentNodeStr);
		}else if((OT_BomPkg == objectType)||OT_Bom == objectType ||
				(OT_BomProperty == objectType)||OT_EnumDomain == objectType ||
				(OT_EnumItem == objectType)){
			for(int i=parentNodeStrs.length-1; i>-1; i--){
				String label = parentNodeStrs[i];
				String[] labels = label.split("#");
				String type = labels[0];
				String objectId = labels[1];
				if(OT_Application.getCodeName().equals(type)){
					stringBuffer.append(label+":"+"bomPkgId0"+"#"+objectId);
				}else{
					stringBuffer.append(":"+label);
				}
			}
			
		}else if((OT_BomViewDomain == objectType)){
			// For a BOM view domain only the Application segment and its marker are kept, and all
			// other segments are dropped.
			for(int i=parentNodeStrs.length-1; i>-1; i--){
				String label = parentNodeStrs[i];
				String[] labels = label.split("#");
				String type = labels[0];
				String objectId = labels[1];
				if(OT_Application.getCodeName().equals(type)){
					stringBuffer.append(label+":"+"bomViewDoaminId0"+"#"+objectId);
				}
			}
		}else if((OT_ExternalJar == objectType)||OT_ExternalClass == objectType ||
				(OT_ExternalMethod == objectType)){
			for(int i=parentNodeStrs.length-1; i>-1; i--){
				String label = parentNodeStrs[i];
				String[] labels = label.split("#");
				String type = labels[0];
				String objectId = labels[1];
				if(OT_Application.getCodeName().equals(type)){
					stringBuffer.append(label+":"+"jarId0"+"#"+objectId);
				}else{
					stringBuffer.append(":"+label);
				}
			}
		}else if(OT_RuleBase == objectType || OT_RulePkg == objectType || 
				OT_RuleArtifact== objectType || OT_RuleBasePublish == objectType){
			for(int i=parentNodeStrs.length-1; i>-1; i--){
				String label = parentNodeStrs[i];
				String[] labels = label.split("#");
				String type = labels[0];
				String objectId = labels[1];
				if(OT_Application.getCodeName().equals(type)){
					stringBuffer.append(label+":"+"ruleBaseId0"+"#"+objectId);
				}else if(OT_RuleBase.getCodeName().equals(type) && OT_RuleBasePublish == objectType){
					stringBuffer.append(":"+label+":"+"ruleBasePubId0"+"#"+objectId);
				}else{
					stringBuffer.append(":"+label);
				}
			}
		}
		return stringBuffer.toString();
	}
	
	/**
	 * The chain is well formed only if the buffer starts empty and flag is false; flag decides
	 * whether a colon precedes the appended parent, and the recursive call passes true. With
	 * dummyType "ruleBasePubId0" the object itself is written first. For a non-root object the
	 * parent is appended, and the walk then recurses into the same buffer until a root ancestor
	 * has been written. A root object writes only itself. Example: x whose parent K#k sits under
	 * root A#a leaves "K#k:A#a" in the buffer. Nested calls also run getAllParentNodeStr, but only
	 * the outermost result is returned.
	 */
	public String getParentNodeStr(String objectUuid, String objectType, String dummyType, StringBuffer stringBuffer, boolean flag){
		
		if(!"ruleBasePubId0".equals(dummyType))
		{
		}else{
			stringBuffer.append(objectType+"#"+objectUuid+":");
		}
		 ObjectType ot = ObjectType.fromCodeName(objectType);
		 if(!ot.isRootObject()){
			ManagedObject child = ObjectManager.getInstance().getObject(ot, objectUuid);
			ManagedObject mo = child.getParent();
			 ObjectType parentOT = mo.objectType;
			 if(!flag){
				 stringBuffer.append(parentOT.getCodeName()+"#"+mo.objectUuid);
			 }else{
				 stringBuffer.append(":"+parentOT.getCodeName()+"#"+mo.objectUuid);
			 }
			 flag = false;
			if(!mo.objectType.isRootObject()){
				flag = true;
				getParentNodeStr(mo.objectUuid, parentOT.getCodeName(),null, stringBuffer, flag);
			}
		}else{
			stringBuffer.append(objectType+"#"+objectUuid);
		}
		String label = getAllParentNodeStr(stringBuffer.toString(),objectType);
		return label;
	}
	
	/**
	 * Does the same walk as getParentNodeStr, and its recursion goes through that method into the
	 * same buffer. The chain is not reordered and gets no markers: each segment becomes a
	 * GRT_READ_AUTO map, child side first.
	 */
	public List<Map<String, Object>> getParentNodeList(String objectUuid, String objectType, String dummyType, StringBuffer stringBuffer, boolean flag){
		
		if(!"ruleBasePubId0".equals(dummyType))
		{
		}else{
			stringBuffer.append(objectType+"#"+objectUuid+":");
		}
		 ObjectType ot = ObjectType.fromCodeName(objectType);
		 if(!ot.isRootObject()){
			ManagedObject child = ObjectManager.getInstance().getObject(ot, objectUuid);
			ManagedObject mo = child.getParent();
			 ObjectType ot1 = mo.objectType;
			 if(!flag){
				 stringBuffer.append(ot1.getCodeName()+"#"+mo.objectUuid);
			 }else{
				 stringBuffer.append(":"+ot1.getCodeName()+"#"+mo.objectUuid);
			 }
			 flag = false;
			if(!mo.objectType.isRootObject()){
				flag = true;
				getParentNodeStr(mo.objectUuid, ot1.getCodeName(),null, stringBuffer, flag);
			}
		}else{
			stringBuffer.append(objectType+"#"+objectUuid);
		}
		List<Map<String, Object>> list = getAllParentNodeMap(stringBuffer.toString());
		return list;
	}
	
	/**
	 * Loads the object by type code and uuid and returns the application id it reports.
	 */
	public String getRuleAppId(String objectUuid, String objectType) throws ObjectNotFoundException{
		ObjectType ot = ObjectType.fromCodeName(objectType);
		ManagedObject child = ObjectManager.getInstance().getObject(ot, objectUuid);
		String appId = child.getAppId();
		return appId;
	}
	
	public Map<String, String> getLabelMap(String label){
		Map<String, String>  labelMap= new HashMap<String, String>();
		labelMap.put("label", label);
		return labelMap;
	}
	
	public Map<String, String> getOperationMap(String operation){
		Map<String, String>  operationMap= new HashMap<String, String>();
		operationMap.put("operation", operation);
		return operationMap;
	}
	
	// operation codes: 3 read, 12 create, 192 update, 48 delete
	public List<Map<String, Object>> getResultList(String objectUuid, String objectType, String trueType, String read, String create, String update, String delete){
		// When read is requested, one READ entry comes first, followed by one entry per other
		// requested operation. Otherwise each requested operation brings its own READ entry, so
		// READ can repeat: create and update without read gives READ, CREATE, READ, UPDATE. With
		// nothing requested, a single entry with operations 0 is returned. A flag counts only when
		// it equals its operation name exactly.
		Map<String,Object> resultMap = null;
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();

		if ("read".equals(read)) {
			resultMap = getResultMap(objectUuid, objectType, trueType, GRT_READ);
			list.add(resultMap);
			if ("create".equals(create)) {
				resultMap = getResultMap(objectUuid, objectType, trueType, GRT_CREATE);
				list.add(resultMap);				
			}
			if ("update".equals(update)) {
				resultMap = getResultMap(objectUuid, objectType, trueType, GRT_UPDATE);
				list.add(resultMap);					
			}
			if ("delete".equals(delete)) {
				resultMap = getResultMap(objectUuid, objectType, trueType, GRT_DELETE);
				list.add(resultMap);
			}
		} else {
			if ("create".equals(create)) {
				resultMap = getResultMap(objectUuid, objectType, trueType, GRT_READ);
				list.add(resultMap);
				resultMap = getResultMap(objectUuid, objectType, trueType, GRT_CREATE);
				list.add(resultMap);				
			}
			if ("update".equals(update)) {
				resultMap = getResultMap(objectUuid, objectType, trueType, GRT_READ);
				list.add(resultMap);					
				resultMap = getResultMap(objectUuid, objectType, trueType, GRT_UPDATE);
				list.add(resultMap);	
			}
			if ("delete".equals(delete)) {
				resultMap = getResultMap(objectUuid, objectType, trueType, GRT_READ);
				list.add(resultMap);				
				resultMap = getResultMap(objectUuid, objectType, trueType, GRT_DELETE);
				list.add(resultMap);
			} else if (!"create".equals(create) && !"update".equals(update)) {
				resultMap = getResultMap(objectUuid, objectType, trueType, 0);
				list.add(resultMap);
			}
		}		
		return list;
	}
	
	/**
	 * objectRef is derived from objectType, while the "objectType" entry carries trueType, so a
	 * reference can be reported under a different type. action is always AC_ALLOW.
	 */
	public Map<String, Object> getResultMap(String objectUuid, String objectType, String trueType, int operation){
		Map<String,Object> resultMap= new HashMap<String, Object>();
		resultMap.put("objectRef", ObjectManager.getObjectRef(ObjectType.fromCodeName(objectType), objectUuid));
		resultMap.put("operations", operation);
		resultMap.put("objectType", trueType);
		resultMap.put("action", AC_ALLOW);
		return resultMap;
	}
	
	/**
	 * Leaf parent types return an empty list without loading the parent. Only sub-types whose code
	 * name equals childType are read. Each child becomes a tree map with label "childType#uuid",
	 * key uuid, text the child's name and leaf "0".
	 */
	public List<Map<String, String>> getSomeChilds(String parentType,String childType, String objectId){
		List<Map<String, String>> cpylist = new LinkedList<Map<String, String>>();
		ObjectType objectType = ObjectType.fromCodeName(parentType);
		if(objectType.isLeafObject()){
			return cpylist;
		}
		ManagedObject parent = ObjectManager.getInstance().getObject(objectType, objectId);
		ObjectType[] objectTypes = objectType.getSubObjectTypes();
		if(objectTypes!=null&&objectTypes.length>0){
			for(int i =0;i<objectTypes.length; i++){
				ObjectType ot = objectTypes[i];
				String codeName = ot.getCodeName();
				if(childType.equals(codeName)){
					Collection<ManagedObject> managedObjects = parent.getChildren(ot);
					if(managedObjects!=null&&managedObjects.size()>0){
						for(ManagedObject managedObject:managedObjects){
							String objectUuid = managedObject.objectUuid;
							String name = managedObject.getName();
							Map<String, String> map = this.getTreeMap(codeName+"#"+objectUuid, objectUuid, name, "0");
							cpylist.add(map);
						}
					}
				}
			}
		}
		return cpylist;
	}
	
	public Map<String, String> getTreeMap(String label, String key, String text, String leaf){
		// TreeMap keeps the four keys in sorted order: key, label, leaf, text.
		Map<String, String> map = new TreeMap<String, String>();
		map.put("label", label);
		map.put("key", key);
		map.put("text", text);
		map.put("leaf", leaf);
		return map;
	}
	
	public void deleteByObjectRef(String objectUuid, String objectType){
		// Here objectRef is built by hand as "type:uuid" and passed to the
		// teqRdDSecurityAcl.deleteByObjectRef statement.
		String objectRef = objectType+":"+objectUuid;
		Map kv = new HashMap();
		kv.put("objectRef", objectRef);
		dao.delete("teqRdDSecurityAcl.deleteByObjectRef", kv);
	}
	
	/**
	 * Collects uuids from the object upward, child first, and stops before a root-type ancestor or
	 * a null parent. Example: template t in f1, inside f0, under a root gives "t:f1:f0".
	 */
	public String getRuleTemplatePath(ObjectType objectType, String ruleTemplateId){
		StringBuilder builder = new StringBuilder();
		ManagedObject mo = ObjectManager.getInstance().getObject(objectType, ruleTemplateId);
		builder.append(mo.objectUuid);
		ManagedObject parent = mo.getParent();
		while (parent!=null&&!parent.objectType.isRootObject()) {
			builder.append(":"+parent.objectUuid);
			parent = parent.getParent();
		}
		return builder.toString();
	}
	/**
	 * parent is a dotted path whose last segment is the one matched. For each path starting with
	 * parent, the segment after the first occurrence of that last segment becomes a child keyed
	 * "parent.next#jarId". Example: parent "com.a" with paths "com.a.B" and "com.a.c.D" gives B
	 * under "com.a.B#j" and c under "com.a.c#j"; paths under the same child collapse into one key.
	 * A null or empty list returns null, not an empty map.
	 */
	public Map getChild(String jarId,String parent,List<String> list){
		Map map=null;
		if(list != null && list.size()>0){
			map=new HashMap();
			int lastIndex=parent.lastIndexOf(".");
			String pkgLabel=parent.substring(lastIndex+1);
			for(String fullPath : list){
				String [] pkgs=fullPath.split("\\.");
				for(int i=0;i < pkgs.length;i++){
					if(fullPath.startsWith(parent)){
						if(pkgLabel.equals(pkgs[i]) && pkgs.length>i+1){
							map.put(parent+"."+pkgs[i+1]+"#"+jarId, pkgs[i+1]);
							break;
						}
					}
				}
			}
		}
		return map;
	}
	/**
	 * Works like getChild, but a segment wrapped in "$" carries a BOM id, and the last segment of
	 * each path is a BOM property id.
	 */
	public Map getChildNode(String ruleArtifactId,String parent,List<String> list){
		Map map=null;
		if(list != null && list.size()>0){
			map=new HashMap();
			int lastIndex=parent.lastIndexOf(".");
			String pkgLabel=parent.substring(lastIndex+1);
			for(String fullPath : list){
				int lastIndex1=fullPath.lastIndexOf(".");
				String bomPropId=fullPath.substring(lastIndex1+1);
				// The property is looked up for every path, before checking whether the path
				// matches parent.
				TRdDBomProp bomProp=BomHelper.getBomPropByBomPropId(bomPropId);
				String [] pkgs=fullPath.split("\\.");
				for(int i=0;i < pkgs.length;i++){
					if(fullPath.startsWith(parent)){
						if(pkgLabel.equals(pkgs[i]) && pkgs.length>i+1){
							if(pkgs[i+1].contains("$")){
								// The text between the first and last "$" is the BOM id, and the
								// node is shown with that BOM's name.
								int index=pkgs[i+1].indexOf("$");
								int index1=pkgs[i+1].lastIndexOf("$");
								String bomId=pkgs[i+1].substring(index+1,index1);
								TRdDBom bom=BomHelper.getBomByBomId(bomId);
								map.put(parent+"."+pkgs[i+1]+"#"+ruleArtifactId, bom.getName());
							}else{
								// When the next segment is the path's final one, the node is the
								// property itself. parent is cut at its first "$", so parent must
								// contain "$" here. Example: parent "pkg.C$b1$" and path
								// "pkg.C$b1$.p9" give a key starting "pkg.C." plus p9's label,
								// then "@bomId@propType#" and the artifact id.
								if(pkgs.length-1==i+1){
									int index=parent.indexOf("$");
									String parent1=parent.substring(0,index);
									map.put(parent1+"."+bomProp.getLabel()+"@"+bomProp.getBomId()+"@"+bomProp.getBomPropType()+"#"+ruleArtifactId, bomProp.getName());
								}else{
									map.put(parent+"."+pkgs[i+1]+"#"+ruleArtifactId, pkgs[i+1]);
								}
							}
						}
					}
				}
			}
		}
		return map;	
	}
	/**
	 * Same as the three-argument getChildNode, except that every key also ends with "#" plus flag.
	 */
	public Map getChildNode(String ruleArtifactId,String flag,String parent,List<String> list){
		Map map=null;
		if(list != null && list.size()>0){
			map=new HashMap();
			int lastIndex=parent.lastIndexOf(".");
			String pkgLabel=parent.substring(lastIndex+1);
			for(String fullPath : list){
				int lastIndex1=fullPath.lastIndexOf(".");
				String bomPropId=fullPath.substring(lastIndex1+1);
				TRdDBomProp bomProp=BomHelper.getBomPropByBomPropId(bomPropId);
				String [] pkgs=fullPath.split("\\.");
				for(int i=0;i < pkgs.length;i++){
					if(fullPath.startsWith(parent)){
						if(pkgLabel.equals(pkgs[i]) && pkgs.length>i+1){
							if(pkgs[i+1].contains("$")){
								int index=pkgs[i+1].indexOf("$");
								int index1=pkgs[i+1].lastIndexOf("$");
								String bomId=pkgs[i+1].substring(index+1,index1);
								TRdDBom bom=BomHelper.getBomByBomId(bomId);
								map.put(parent+"."+pkgs[i+1]+"#"+ruleArtifactId+"#"+flag, bom.getName());
							}else{
								if(pkgs.length-1==i+1){
									int index=parent.indexOf("$");
									String parent1=parent.substring(0,index);
									map.put(parent1+"."+bomProp.getLabel()+"@"+bomProp.getBomId()+"@"+bomProp.getBomPropType()+"#"+ruleArtifactId+"#"+flag, bomProp.getName());
								}else{
									map.put(parent+"."+pkgs[i+1]+"#"+ruleArtifactId+"#"+flag, pkgs[i+1]);
								}
							}
						}
					}
				}
			}
		}
		return map;	
	}
	
	
	/**
	 * Only a root equal to "root" adds entries: the first dotted segment of each path, keyed
	 * "segment#jarId", with duplicates collapsing. Any other root gives an empty map, and a null
	 * or empty list gives null.
	 */
	public Map getRootChild(String jarId,String root,List<String> list){
		Map map=null;
		if(list != null && list.size()>0){
			map=new HashMap();
			for(String fullPath : list){
				String [] pkgs=fullPath.split("\\.");
				if("root".equals(root)){
					map.put(pkgs[0]+"#"+jarId, pkgs[0]);
				}
			}
		}
		return map;
	}
	/**
	 * Same as the three-argument getRootChild, with "#" plus flag appended to each key.
	 */
	public Map getRootChild(String ruleArtifactId,String flag,String root,List<String> list){
		Map map=null;
		if(list != null && list.size()>0){
			map=new HashMap();
			for(String fullPath : list){
				String [] pkgs=fullPath.split("\\.");
				if("root".equals(root)){
					map.put(pkgs[0]+"#"+ruleArtifactId+"#"+flag, pkgs[0]);
				}
			}
		}
		return map;
	}
}
