/*
 * Keeps a BOM's records of external helper classes and their methods in step with the bytes of a
 * jar. An upload checks the file name and ZIP signature, rejects a first upload whose classes
 * already exist in the current rule application, and stores the bytes. It then discards stored
 * classes and methods that the jar no longer holds. A separate selection path,
 * saveJarFullClassPath, inserts chosen classes with their methods, reactivates ones that come back
 * and discards ones that were dropped. After upload, jar contents are read back from the database
 * and inspected through ExternalBomClassLoader, and many queries are scoped by the session's
 * "ruleAppId", used as bomBaseId.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.builder.ExternalBomClassLoader;
import com.renrirex.eqrd.common.rd.domain.TRdDExternalclass;
import com.renrirex.eqrd.common.rd.domain.TRdDExternaljar;
import com.renrirex.eqrd.common.rd.domain.TRdDExternalmethod;
import com.renrirex.eqrd.constants.BomConstants;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.util.DateUtils;
import com.renrirex.iplatrules.commons.util.EqErrorDefs;
import com.renrirex.iplatrules.commons.util.FileManager;
import com.renrirex.iplatrules.commons.util.GenericEqException;
import com.renrirex.iplatrules.commons.validationutils.DataProcess;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lookups that scope by BOM read the id from the thread's UserSession property "ruleAppId", so
 * these methods must run on a thread where that session value is set.
 */
public class ExternalBomHelper {
	/**
	 * Resolved from the Spring context under the bean name "rulesDao" when the helper is created;
	 * every read and write below goes through its named statements.
	 */
	private EqrdDao eqrdDao = (EqrdDao)SpringApplicationContext.getBean("rulesDao");
	private FileManager fileHelper = null;
	
	/**
     * 上传外部helper jar包，并入库，包含校验.
     * 
     * @param jarId
     * @param jarUrl
     * @param fileName
     */
    public void upload(String jarId, String jarUrl, String fileName) {
    	// The finally block runs on normal return and on any exception from the extension check or
    	// from storing, so the temporary file is removed even when validation throws.
    	File jarFile = new File(jarUrl);
    	
    	/**
    	 * 检查文件格式要为“.jar”文件
    	 */
    	try {
    	// The extension test uses the caller-supplied fileName and is case sensitive, so "X.JAR"
    	// is rejected; the error message reports the name taken from jarUrl instead.
    	if(!fileName.endsWith(".jar")){
    		//only upload .jar file.
    		throw new GenericEqException(EqErrorDefs.FileFormatError, jarFile.getName());
    	}
        uploadJarToDB(jarId, jarUrl);
    	} finally {
		// A new FileManager is created on every call and kept in the field.
		fileHelper = new FileManager();
    	/*
    	 * 上传完后删除jar包
    	 */ 
		if (jarFile != null){
			// Reached whether or not uploadJarToDB returns normally.
			fileHelper.deleteDir(jarFile);
		}
    	}
    }    
    
    /**
     * 上传jar包，并更新到数据库指定表中.
     * 
     * @param jarId
     * @param jarUrl
     */
    private void uploadJarToDB(String jarId, String jarUrl) {
    	// Steps run in a fixed order: validate the bytes, check for class-name clashes, store the
    	// content, stamp the record, then reconcile statuses. updateStatus reads the jar back from
    	// the database, so it must come after updateJarContent.
    	byte[] jarContent = null;
    	try {
    		File jarFile = new File(jarUrl);
    		/**
    		 * 检查文件属性，校验是否属于合法的zip文件格式
    		 * 文件逻辑完整性检查
    		 */
    		InputStream is = new FileInputStream(jarFile);
			// Only the first four bytes are compared against the ZIP local file header signature
			// 50 4B 03 04, which a ZIP archive, and so a jar, begins with. An empty file makes
			// read return -1 and skips the check. A file of 1 to 3 bytes leaves zeros in b, for
			// example "504b0000", and is rejected.
			byte[] b = new byte[4];
			int byteLength = is.read(b, 0, 4);
			is.close();
			if(byteLength !=-1 && !bytesToHexString(b).equals("504b0304")){
				throw new GenericEqException(EqErrorDefs.FileAttaint, jarFile.getName());
			}
    		
			is = new FileInputStream(jarFile);
			jarContent = new byte[is.available()];
			is.read(jarContent);
			is.close();
		} catch (IOException e) {
			// IO failures are wrapped in GenericEqException so callers see one exception type; the
			// finally in upload still deletes the file.
			throw new GenericEqException(e);
		}
    	
    	// Class names here come from the uploaded bytes, not from the stored copy.
    	List<String> jarClassNameList = getJarFullClassNameList(jarContent);
    	/*
    	 * 该集合包含当前的juid中包含有不属于改jar的外规类，
    	 * 如果不是第一次上传，则无需判断该jar所包含的外规类是否与其他外规jar里的外规类全路经名是否重复
    	 */
    	List<String> dbFullClassNameList = getDBFullClassNameList(jarId);
    	/*
    	 * 如果是第一次上传，则需要判断该jar所包含的外规类的全路经名是否与其他外规jar里的外规类全路经名是否重复
    	 * 如果相同则提示类名重复错误
    	 */
  	    if((dbFullClassNameList == null || dbFullClassNameList.size() == 0) && (jarClassNameList != null && jarClassNameList.size() > 0)){
    	   // Only on a first upload, each jar class is counted against classes with the same full
    	   // name in the current BOM. The first clash throws before anything is written, so a
    	   // rejected upload leaves the stored jar as it was.
    	   for(String jarClassName : jarClassNameList){
    		   int count = getFullClassNameCount(jarClassName);
    		   if(count > 0){
    			   //不能存在相同的外规类[classNames]！
    			   throw new GenericEqException(EqErrorDefs.ClassExist, jarClassName);
    		   }
    	   }
       }
        //更新数据库中jar包，将jar包放入到数据库中
        updateJarContent(jarId, jarContent);
        //更新jar包信息
        updateJarRecord(jarId);
        
        // Runs after both updates so that it sees the newly stored bytes.
        updateStatus(jarId);
    }
    
    /**
     * 1.jar包中不存在的外规类及其方法置为删除状态
     * 2.判断active的外规类的方法jar包中是否存在，如果不存在，则变成删除状态
     * @param jarId
     */
    private void updateStatus(String jarId){
    	//获取jar包里所有外部类的全限定名
		List<String> jarFullClassNameList = getJarFullClassPathList(jarId);
		// getJarFullClassPathList returns null when no stored bytes exist, and the check below
		// treats that like an empty jar, discarding every stored class.
		List<TRdDExternalclass> dbClassList = getDBClassList(jarId);
		// Read once here and reused for every class in the loop below.
		byte[] jarContent = getJarContent(jarId);
		// This pass only discards; reactivation happens on the selection path through
		// activeExternalHelperClassAndMethod.
		if (jarFullClassNameList == null || jarFullClassNameList.size() == 0){
			if(dbClassList != null && dbClassList.size() > 0){
				for(TRdDExternalclass ec : dbClassList){
					String classId = ec.getClassId();
    				//将涉及的外规类以及关联的方法置为删除状态
    				trashExternalHelperClassAndMethod(classId, ec);
    			}
			}
		}else{
			if(dbClassList != null && dbClassList.size() > 0){
				for(TRdDExternalclass ec : dbClassList){
					// The label holds the full class name and is matched exactly against the jar's
					// class names.
					String dbFullClassName = ec.getLabel();
					//bom中存在的外规类，而该外规jar中却没有
					if(!jarFullClassNameList.contains(dbFullClassName)){
						String classId = ec.getClassId();
	    				//将涉及的外规类以及关联的方法置为删除状态
	    				trashExternalHelperClassAndMethod(classId, ec);
					}else{
						//得到jar中该外规类里面的所有方法名
            			List<String> jarMethodNameList = getJarMethodNameList(jarContent, ec.getLabel());
            			//根据方法全名获取申明的方法并转换running的方法的集合
            			List<String> converStaticJarMethodNameList = getConverStaticJarMethodNameList(jarMethodNameList);
            			//得到bom中该外规类里面的所有方法
            			List<TRdDExternalmethod> dbMethodList = getDBMethodList(ec.getClassId());
            			// Stored methods are compared as returnType + " " + label, the same shape
            			// getConverStaticJarMethodNameList makes from jar entries; return type
            			// "int" and label "foo(int)" give "int foo(int)". Rows already discarded
            			// are skipped inside trashExternalHelperMethod.
            			for(TRdDExternalmethod tRdDExternalmethod : dbMethodList){
            				//数据库中的方法返回参数类型 + 空格 + 方法名
                			String dbMethodName = tRdDExternalmethod.getReturnValueType() + " " + tRdDExternalmethod.getLabel();
                			String dbMethodId = tRdDExternalmethod.getMethodId();
                			String dbMethodStatus = tRdDExternalmethod.getStatus();
                			if(!converStaticJarMethodNameList.contains(dbMethodName)){
                				//将bom中无相应方法名的方法状态置为删除
                				trashExternalHelperMethod(dbMethodId, dbMethodStatus);
                			}
            			}
					}
				}
			}
		}
    }
    
     /**
     * 将字节数组转为16进制字符串
     * 
     * @param src
     * @return
     */
    private String bytesToHexString(byte[] src) {
    	// Each byte is masked with 0xFF to make it non-negative, then written as two lowercase hex
    	// digits. For {0x50, 0x4B, 0x03, 0x04}, 3 becomes "3", is padded to "03", and the result
    	// is "504b0304". Null or empty input gives null rather than "".
    	StringBuilder stringBuilder = new StringBuilder();
    	if (src != null && src.length > 0) {
    		for (int i = 0; i < src.length; i++) {
    			int v = src[i] & 0xFF;
    			String hv = Integer.toHexString(v); 
    			if (hv.length() < 2) {
    				stringBuilder.append(0);
    			}
    			stringBuilder.append(hv); 
    		}
    		return stringBuilder.toString();
    	}
    	return null;
    }
    
    /**
     * 获取jar包中全路经名集合
     * @param jar      jar包
     * @return
     */
    private List<String> getJarFullClassNameList(final byte[] jar) {
   	    // The loader is built inside AccessController.doPrivileged. Creating it is then checked
   	    // against this class's own permissions rather than every caller's when a security manager
   	    // is active. A fresh loader is built on each call, so nothing is cached between calls;
   	    // getJarMethodNameList repeats the pattern.
   	    ExternalBomClassLoader externalHelperJar = (ExternalBomClassLoader) AccessController
    	.doPrivileged(new PrivilegedAction() {
    		public Object run() {
    			return new ExternalBomClassLoader(jar);
	        }
    	});
       List<String> fullClassNameList = externalHelperJar.getClassNames();
       return fullClassNameList;
    }
    
    /**
     * 获取jar包中外规类的方法名集合
     * @param data  jar包
     * @param className   className为短类名或全路径类名
     * @return
     */
    private List<String> getJarMethodNameList(final byte[] data, String className) {
    	// Every caller in this class passes the full class label. The returned strings are the raw
    	// entries that getConverStaticJarMethodNameList and getExternalBomMethodParam later parse.
    	ExternalBomClassLoader externalHelperJar = (ExternalBomClassLoader) AccessController
    	.doPrivileged(new PrivilegedAction() {
    		public Object run() {
    			return new ExternalBomClassLoader(data);
    	    }
    	});
    	List<String> methodNameList = externalHelperJar.getMethodNames(className);
        return methodNameList;
    }
    
    /**
     * 判断数据库中指定类名的数量
     * @param className  className一定为全路经类名
     * @return
     */
    private int getFullClassNameCount(String className){
    	// The result is the number of returned rows, with null and empty both giving 0. It is
    	// scoped by BOM only, so a class in any jar of the BOM counts.
    	String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");
    	Map kv = new HashMap();
    	kv.put("label", className);
    	kv.put("bomBaseId", bomBaseId);
		List<Map> list = eqrdDao.query("teqRdDExternalclass.fullClassNameQuery",kv);
    	if(list != null && list.size() > 0){
    		return list.size();
    	}
    	return 0;
    }
    
    /**
     * @param jarId
     * @return List<String> 数据库中某一个jar所引入bom中的外规类全路经名
     */
    public List<String> getDBFullClassNameList(String jarId){
    	// Same statement as getDBClassList, reduced to labels; the result is a new list, empty
    	// when no rows come back.
    	String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");
    	Map kv = new HashMap();
    	kv.put("bomBaseId", bomBaseId);
    	kv.put("jarId", jarId);
    	List<TRdDExternalclass> dbClassList = eqrdDao.query("teqRdDExternalclass.query",kv);//获取该jar被bom所引用的外规类
    	List<String> dbFullClassNameList = new ArrayList<String>();
    	for(TRdDExternalclass tRdDExternalclass : dbClassList){
    		String fullClassName = tRdDExternalclass.getLabel();
    		dbFullClassNameList.add(fullClassName);
    	}
    	return dbFullClassNameList;
    }
    
    /**
     * 获取数据库的externalclass表中未删除的外规类全路经名
     * 
     * @param jarId
     * @return
     */
    public List<String> getDBFullClassNameNotTrashList(String jarId){
    	// Uses a separate statement whose rows are maps, and only the "label" column is read.
    	String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");
    	Map kv = new HashMap();
    	kv.put("bomBaseId", bomBaseId);
    	kv.put("jarId", jarId);
    	List<Map> dbClassList = eqrdDao.query("teqRdDExternalclass.fullClassNameQueryNotTrash",kv);
    	List<String> dbFullClassNameList = new ArrayList<String>();
    	for(Map map : dbClassList){
    		dbFullClassNameList.add((String)map.get("label"));
    	}
    	return dbFullClassNameList;
    }
    
    /**
     * 获取外规类列表信息
     * @param jarId
     * @return List<TRdDExternalclass> 数据库中某一个jar所引入bom中的外规类
     */
    public List<TRdDExternalclass> getDBClassList(String jarId){
    	String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");
    	Map kv = new HashMap();
    	kv.put("bomBaseId", bomBaseId);
    	kv.put("jarId", jarId);
    	// Returns the full beans; the trash and activate helpers change their status fields in
    	// place.
    	List<TRdDExternalclass> dbClassList = eqrdDao.query("teqRdDExternalclass.query",kv);
    	return dbClassList;
    }
    
    /**
     * 获取数据库中指定外部包jar的byte数组
     * @param jarId
     */
    private byte[] getJarContent(String jarId){
    	String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");
    	Map kv = new HashMap();
    	kv.put("bomBaseId", bomBaseId);
    	kv.put("jarId", jarId);
        // Takes the data of the first matching row; callers expect a jar row to exist for jarId.
        List<TRdDExternaljar> jarList = eqrdDao.query("teqRdDExternaljar.query", kv);
        TRdDExternaljar tRdDExternaljar = null;
        if(jarList != null && jarList.size() > 0){
        	tRdDExternaljar = jarList.get(0);
        }
        return tRdDExternaljar.getData();
    }
    
    /**
     * 更新数据库中jar数据
     * @param jarId
     * @param data
     */
    private void updateJarContent(String jarId, byte[] data) {
    	// Writes the bytes only; the record stamp is written separately in updateJarRecord.
    	Map kv = new HashMap();
    	kv.put("jarId", jarId);
    	kv.put("data", data);
        eqrdDao.update("teqRdDExternaljar.updateData", kv);
    }
    
    /**
     * 更新数据库中数据
     * @param jarId
     */
    private void updateJarRecord(String jarId) {
    	Map map = new HashMap();
    	map.put("jarId", jarId);
    	DataProcess.addUpdateInfo(map);
    	eqrdDao.update("teqRdDExternaljar.updateContent", map);
    }
    
    /**
     * 保存外部包中的外规类，更新数据库中ExternalHelperClass,ExternalMethod
     * @param objectId
     */
    public void saveJarFullClassPath(String objectId){
    	// A '#' marks a selection string of "className#jarId" entries joined by commas;
    	// "a.B#j1,a.C#j1" gives classes [a.B, a.C] and jar id "j1". Otherwise objectId is taken as
    	// a bare jar id, and the null list passed on discards every stored class of that jar.
    	if(objectId != null && objectId.length() > 0 && objectId.contains("#")){//选择了新的 外部包
    		//判断数据库ExternalMethod表中是否存在JAR数据集合中的类，不存在存进去且更新数据库
    		//判断ExternalMethod表中方法存不存在，不存在改为"删除
    		insertClass(getJarFullClassNameList(objectId), getJarId(objectId));
    	}else{//未选择 外部包
    		//判断数据库ExternalMethod表中是否存在JAR数据集合中的类 ,存在改为删除
    		insertClass(null, objectId);
    	}
    }
    
    
    /**
     * 获取选中的jar包中所有全路经类名集合
     * @param objectId
     * @return List<String> 返回选中的jar包中所有全路经类名集合
     */
    private List<String> getJarFullClassNameList(String objectId){
    	// Overload of the byte[] version that parses the selection string instead of reading a
    	// jar. Each comma-separated entry keeps the text before its first '#', so every entry must
    	// contain a '#'.
    	List<String> jarFullClassNameList = new ArrayList<String>();
    	if(!objectId.contains(",")){
    		jarFullClassNameList.add(objectId.substring(0, objectId.indexOf("#")));
    		return jarFullClassNameList;
    	}else{
    		String[] objectIds = objectId.split(",");
    		for(String id : objectIds){
    			jarFullClassNameList.add(id.substring(0, id.indexOf("#")));
    		}
    		return jarFullClassNameList;
    	}
    	
    }
    
    /**
     * 获取jar包的id
     * @param objectId
     * @return
     */
    private String getJarId(String objectId){
    	// Takes the text after the last '#' of the whole string, so with several entries only the
    	// last entry's jar id is used; "a.B#j1,a.C#j2" gives "j2".
    	int lastIndex = objectId.lastIndexOf("#");
    	String jarId = objectId.substring(lastIndex + 1);
    	return jarId;
    }
    
    /**
     * 插入外规类数据到数据库ExternalHelperClass中，且更新数据库的externalHelperClass表
     * @param jarFullClassNameList 所有jar全路经类名的list集合
     * @param jarId    选中的jar包的id
     */
    private void insertClass(List<String> jarFullClassNameList, String jarId){
    	// Three cases follow. With nothing stored for the jar, every selected class is inserted
    	// with its methods. With a null selection, every stored class is discarded. Otherwise the
    	// two sets are merged.
    	List<String> dbFullClassNameList = getDBFullClassNameList(jarId);
    	if(dbFullClassNameList == null || dbFullClassNameList.size() == 0){
    		if(jarFullClassNameList != null){
    			for(String jarFullClassName : jarFullClassNameList){
    				String classId = insertClassToDB(jarFullClassName, jarId);
    				insertMethod(jarId, classId, jarFullClassName);
    			}
    		}
    	}else{
    		/*
    		 * 遍历数据库中externalclass表中所有的jarId为选中jarId的集合，以便判断相应的类要不要置为删除或活动状态
    		 */
    		List<TRdDExternalclass> dbClassList = getDBClassList(jarId);
    		
    		// dbClassList was fetched before the insert loop below, so classes inserted in this
    		// call are not visited again by the merge loop.
    		if(jarFullClassNameList == null){
    			/*
    			 * 置所有外规类的状态为删除
    			 */
    			for(TRdDExternalclass dbClassBean : dbClassList){
    				String dbClassId = dbClassBean.getClassId();
    				trashExternalHelperClassAndMethod(dbClassId, dbClassBean);
    			}
    			return;
    		}
    		
    		//把jar中有 但是bom中没有的外规类插入到externalhelperclass表，并插入方法信息
    		for(String jarFullClassName : jarFullClassNameList){
    			// A class is new when its full name is not among the stored labels, tested by
    			// exact string.
    			if(!dbFullClassNameList.contains(jarFullClassName)){
    				String classId = insertClassToDB(jarFullClassName, jarId);
    				insertMethod(jarId, classId, jarFullClassName);
    			}
    		}
    		/*
    		 * 若数据库中externalclass表中所有类全路经名集合在选中的jarId类全路经名集合中
    		 * 则置此类为可用，并判断其下的方法
    		 */ 
    		for(TRdDExternalclass dbClassBean : dbClassList){
    			String dbFullClassName = dbClassBean.getLabel();
    			String dbClassId = dbClassBean.getClassId();
    			// Classes still selected are reactivated first and their methods then re-synced
    			// through insertMethod; unselected classes are discarded with their methods.
    			if(jarFullClassNameList.contains(dbFullClassName)){
    				activeExternalHelperClassAndMethod(jarId, dbClassBean);
    				//针对在选择新jar包的时候，不在新jar包的方法，根据方法名置为删除状态
    				insertMethod(jarId, dbClassId, dbFullClassName);
    			}else{
    				/*
    				 * 置此类以及其下的所有方法为删除状态
    				 */
    				trashExternalHelperClassAndMethod(dbClassId, dbClassBean);
    			}
    		}
    	}
    }
    
    /**
     * 插入外部类到数据库externalclass中
     * @param jarFullClassName
     * @param jarId
     * @return
     */
    private String insertClassToDB(String jarFullClassName, String jarId){
    	//校验类名长度
    	checkExternalBomClassData(jarFullClassName);
    	// The length check runs first, so an overlong name throws before any insert.
    	TRdDExternalclass classBean = initExternalclass(jarFullClassName, jarId);
		String classId = classBean.getClassId();
		eqrdDao.insert("teqRdDExternalclass.insert", classBean);
		return classId;
    }
    
    /**
     * 校验外部包中的类名长度，超长则提示错误
     * @param fullClassName
     */
    private void checkExternalBomClassData(String fullClassName) {
		// Three limits apply in order: full name over 200 characters, then short name (text after
		// the last dot) over 100, then over 64. A 70-character short name passes the second check
		// and fails the third with the display-name message. Lengths are counted in chars.
		int index = fullClassName.lastIndexOf(".");
		String shortClassName = fullClassName.substring(index + 1);
		if (fullClassName.length() > 200) {
			throw new GenericEqException("[" + "类全路径名称" + ":" + fullClassName + "]" + "字段超长，限制字符长度为"
					+ "200字节" + "!");
		}
		if (shortClassName.length() > 100) {
			throw new GenericEqException("[" + "类名称" + ":" + shortClassName + "]" + "字段超长，限制字符长度为"
					+ "100字节" + "!");
		}
		if (shortClassName.length() > 64) {
			throw new GenericEqException("[" + "类中文名称" + ":" + shortClassName + "]" + "字段超长，限制字符长度为"
					+ "64字节" + "!");
		}
	}
    
    /**
     * 初始化类的实体
     * @param className   类全路径名称
     * @param jarId
     * @return
     */
    private TRdDExternalclass initExternalclass(String className, String jarId){
    	// The name is split at the last dot: "com.a.Foo" gives package "com.a" and short name
    	// "Foo". A name without a dot gets a single space as its package and itself as its short
    	// name, and the short name also fills the name field.
    	int index = className.lastIndexOf(".");
    	String pkgPath = null;
    	String shortClassName = null;
    	if(index != -1){
    		pkgPath = className.substring(0, index);
    		shortClassName = className.substring(index + 1);
    	}else{
    		pkgPath = " ";
    		shortClassName = className;
    	}
    	String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");
		// A new hex UUID becomes the class id, which is returned to the caller so methods can be
		// attached to it.
		String classId = UUIDHexIdGenerator.generate().toString();
		TRdDExternalclass ec = new TRdDExternalclass();
		ec.setClassId(classId);
		ec.setLabel(className);
		ec.setShortClassName(shortClassName);
		ec.setName(shortClassName);
		ec.setJarId(jarId);
		ec.setBomBaseId(bomBaseId);
		//处于可用状态
		ec.setStatus(BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_ACTIVE);
		ec.setPkgPath(pkgPath);
		ec.setCreatedDate(DateUtils.curDateTimeStr19());
		ec.setCreatedBy(UserSession.getLoginName());
		
		return ec;
    }
    
    /**
     * 将删除的externalhelperclass类其下所有的Externalmethod更改为删除状态
     * @param classId
     * @param ec
     */
    public void trashExternalHelperClassAndMethod(String classId, TRdDExternalclass ec){
    	// Methods are discarded before their class. Rows already discarded are left untouched, so
    	// their change stamps are kept. ec is modified in place, so the caller's bean ends up
    	// discarded too.
    	List<TRdDExternalmethod> dbMethodList = getDBMethodList(classId);
		//下面是在更新数据库表操作
		if(ec != null){
			if (dbMethodList != null && dbMethodList.size() > 0) {
				for(TRdDExternalmethod em : dbMethodList){
					//若有已经删除的方法就不进行操作
					if(!BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD.equals(em.getStatus())){
						TRdDExternalmethod methodBean = updateExternalmethodStatusToTrash(em);
						eqrdDao.update("teqRdDExternalmethod.updateStatus", methodBean);	
					}
				}
			}
			
			if(!BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD.equals(ec.getStatus())){
				TRdDExternalclass bean = updateExternalclassStatusToTrash(ec);
				eqrdDao.update("teqRdDExternalclass.updateStatus", bean);
			}
		}
    }
    
    /**
     * 获取bom中的外规方法集合
     * @param classId
     * @return
     */
    public List<TRdDExternalmethod> getDBMethodList(String classId){
    	Map kv = new HashMap();
    	kv.put("classId", classId);
    	// No status filter is applied, so active, inactive and discarded methods all come back.
    	List<TRdDExternalmethod> dbMethodList = eqrdDao.query("teqRdDExternalmethod.query",kv);
    	return dbMethodList;
    }
    
    /**
     * 获取bom中的外规方法名集合
     * @param classId
     * @return List<String> bom中的外规方法名集合
     */
    private List<String> getDBMethodNameList(String classId){
    	// Collects labels only, without the return type; insertMethod compares them against jar
    	// entries cut after the first space.
    	List<String> dbMethodNameList = new ArrayList<String>();
    	Map kv = new HashMap();
    	kv.put("classId", classId);
    	List<TRdDExternalmethod> dbMethodList = eqrdDao.query("teqRdDExternalmethod.query",kv);
    	if(dbMethodList != null && dbMethodList.size() > 0){
    		for(TRdDExternalmethod bean : dbMethodList){
    			String dbMethodName = bean.getLabel();
    			dbMethodNameList.add(dbMethodName);
    		}
    	}
    	return dbMethodNameList;
    }
    
    /**
     * 更新externalmethod中externalclass下的方法的状态 （2：删除）
     * @param em
     */
    private TRdDExternalmethod updateExternalmethodStatusToTrash(TRdDExternalmethod em){
    	// Changes and returns the same bean, also stamping the change time and login name; the
    	// class variants below work the same way.
    	em.setStatus(BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD);
		em.setLastChangedDate(DateUtils.curDateTimeStr19());
		em.setLastChangedBy(UserSession.getLoginName());
		return em;
    }
    
    /**
     * externalhelperclass置为删除（2： 删除）
     * @param ec
     */
    private TRdDExternalclass updateExternalclassStatusToTrash(TRdDExternalclass ec){
    	ec.setStatus(BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD);
    	ec.setLastChangedDate(DateUtils.curDateTimeStr19());
    	ec.setLastChangedBy(UserSession.getLoginName());
    	return ec;
    }
    
    /**
     * externalhelperclass置为可用（1：可用）
     * @param ec
     */
    private TRdDExternalclass updateExternalclassStatusToActive(TRdDExternalclass ec){
    	ec.setStatus(BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_ACTIVE);
    	ec.setLastChangedDate(DateUtils.curDateTimeStr19());
    	ec.setLastChangedBy(UserSession.getLoginName());
    	return ec;
    }
    
    /**
     * 将可用的externalhelperclass类其下原为删除的externalmethod更新为可用状态
     * @param jarId
     * @param ec
     */
    private void activeExternalHelperClassAndMethod(String jarId, TRdDExternalclass ec){
    	//下面是更新数据库表操作
    	byte[] jarContent = getJarContent(jarId);
		
    	// A method is reactivated only if it is in the jar and either it is discarded or its class
    	// is still inactive. The method loop must run before the class status changes, because
    	// once ec is set active the inactive test on ec no longer holds.
    	if(ec != null){
    		//得到jar中该外规类里面的所有方法名
			List<String> jarMethodNameList = getJarMethodNameList(jarContent, ec.getLabel());
			//根据方法全名获取申明的方法并转换running的方法的集合
			List<String> converStaticJarMethodNameList = getConverStaticJarMethodNameList(jarMethodNameList);
			//得到bom中该外规类里面的所有方法
			List<TRdDExternalmethod> dbMethodList = getDBMethodList(ec.getClassId());
			if (dbMethodList != null && dbMethodList.size() > 0) {
				for(TRdDExternalmethod tRdDExternalmethod : dbMethodList){
					String dbMethodNameHasReturnType = tRdDExternalmethod.getReturnValueType() + " " + tRdDExternalmethod.getLabel();
					//原为删除状态（或类状态为0）且外部包中存在的方法置为可用
					if((BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD.equals(tRdDExternalmethod.getStatus()) || BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_INACTIVE.equals(ec.getStatus())) && converStaticJarMethodNameList.contains(dbMethodNameHasReturnType)){
						TRdDExternalmethod methodBean = updateExternalmethodStatusToActive(tRdDExternalmethod);
						eqrdDao.update("teqRdDExternalmethod.updateStatus", methodBean);	
					}
				}
			}
    		// Only a discarded or inactive class is updated, so an already active class gets no
    		// new change stamp.
    		if(BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD.equals(ec.getStatus()) || BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_INACTIVE.equals(ec.getStatus())){
        		TRdDExternalclass bean = updateExternalclassStatusToActive(ec);
    			eqrdDao.update("teqRdDExternalclass.updateStatus", bean);
        	}
    	}
    }
    
    /**
     * 插入外规方法到数据库中
     * @param classId
     * @param jarMethodNameHasReturnValue
     */
    private void insertMethodToDB(String classId, String jarMethodNameHasReturnValue){

    	/*
    	 * 得到说名具体的方法描述，以及相应的方法名称
    	 */
    	Map<String, String> paramMap = getExternalBomMethodParam(jarMethodNameHasReturnValue);
    	// Description and display name are null when the entry has no "desc:display$" prefix;
    	// methodName, returnValueType and the generated name are always put into the map.
    	String methodDesc = paramMap.get("methodDesc");
    	String methodDisplayName = paramMap.get("methodDisplayName");
    	String methodName = paramMap.get("methodName");
    	String returnValueType = paramMap.get("returnValueType");
    	String name = paramMap.get("name");
    	
    	//1.校验方法名长度
    	checkExternalBomMethodData(methodName, name);
    	
    	//2.初始化方法实体bean
    	TRdDExternalmethod methodBean = initExternalmethod(methodDesc, methodDisplayName, methodName, returnValueType, name, classId);
    	//3.插入方法
    	eqrdDao.insert("teqRdDExternalmethod.insert", methodBean);
    }
    
    /**
     * 获取running的方法集合
     * @param jarMethodNameList
     * @return
     */
    private List<String> getConverStaticJarMethodNameList(List<String> jarMethodNameList){
    	// Turns raw jar entries into "returnType methodName" so they match stored methods. An
    	// entry containing "static" keeps the text after its first '#' and is dropped if it has
    	// none. Otherwise an entry with '$' keeps the text after the first '$', and any other
    	// entry is kept whole. "d:n$static#int foo(int)" becomes "int foo(int)".
    	List<String> list = new ArrayList<String>();
    	if (jarMethodNameList != null && jarMethodNameList.size() > 0) {
			for(String jarMethodName : jarMethodNameList){
				if(jarMethodName.contains("static")){
   					if(jarMethodName.indexOf("#") != -1){
   						list.add(jarMethodName.substring(jarMethodName.indexOf("#") + 1));
   					}
   				}else if(jarMethodName.contains("$")){
   					list.add(jarMethodName.substring(jarMethodName.indexOf("$") + 1));
   				}else{
   					list.add(jarMethodName);
   			    }
			}
		}
    	return list;
    }
    
    /**
     * 插入方法
     * @param jarId
     * @param classId
     * @param jarFullClassName
     */
    private void insertMethod(String jarId, String classId, String jarFullClassName){
    	//下面是更新数据库表操作
    	byte[] jarContent = getJarContent(jarId);
    	//方法名称的集合，方法名称包括方法参数
    	List<String> jarMethodNameHasReturnValueList = getJarMethodNameList(jarContent, jarFullClassName);
    	//根据方法全名获取申明的方法并转换running的方法的集合
		List<String> converStaticJarMethodNameList = getConverStaticJarMethodNameList(jarMethodNameHasReturnValueList);
    	//jar中该外规类里面没有方法
    	if(jarMethodNameHasReturnValueList == null || jarMethodNameHasReturnValueList.size() == 0){
    		// When the jar has no entries for the class, all its methods are discarded with one
    		// update keyed by classId, and nothing else is compared.
    		trashAllExternalHelperMethod(classId);
    		return;
    	}
    	//获取BOM中所有的方法名集合
        List<String> dbMethodNameList = getDBMethodNameList(classId);
        /**
         * bom中没有方法
         * 根据方法列表插入bom
         */
    	if (dbMethodNameList == null || dbMethodNameList.size() == 0){
    		// On the first sync for this class, every jar entry is inserted.
    		for(String jarMethodNameHasReturnValue : jarMethodNameHasReturnValueList){
    			insertMethodToDB(classId, jarMethodNameHasReturnValue);
			}
    		return;
    	}
    	//bom中原有的所有方法
    	List<TRdDExternalmethod> dbMethodList = getDBMethodList(classId);
    	
		/*
		 * 外部包中的方法名在数据中不存在则插入，存在则更新说明与名称
		 */
		for(String jarMethodNameHasReturnValue : jarMethodNameHasReturnValueList){
			// Stored labels hold only the text after the first space, so "int foo(int)" is matched
			// as "foo(int)". The match ignores the return type, so a method whose return type
			// changed updates its existing row instead of adding a new one.
			int index = jarMethodNameHasReturnValue.indexOf(" ");
			String jarMethodName = jarMethodNameHasReturnValue.substring(index + 1);
			
    		if(!dbMethodNameList.contains(jarMethodName)){
    			//有新加方法
    			insertMethodToDB(classId, jarMethodNameHasReturnValue);
    		}else{
        		//bom中原有（方法名全路径名与外部包中一致）
    			Map<String, String> paramMap = getExternalBomMethodParam(jarMethodNameHasReturnValue);
    	    	String methodDesc = paramMap.get("methodDesc");
    	    	String methodDisplayName = paramMap.get("methodDisplayName");
    	    	String methodName = paramMap.get("methodName");
        		for(TRdDExternalmethod bean : dbMethodList){
        			String dbMethodName = bean.getLabel();
        			// For a matching row, the description and display name are refreshed from the
        			// jar; where the jar gives none, the stored value is written back. Status is
        			// not changed here.
        			if(methodName.equals(dbMethodName)){
        				TRdDExternalmethod em = new TRdDExternalmethod();
        				em.setMethodId(bean.getMethodId());
        				em.setLastChangedDate(DateUtils.curDateTimeStr19());
        		    	em.setLastChangedBy(UserSession.getLoginName());
        				if(methodDesc != null){
        					em.setDescription(methodDesc);
        				}else{
        					em.setDescription(bean.getDescription());
        				}
        				if(methodDisplayName != null){
        					em.setName(methodDisplayName);
        				}else{
        					em.setName(bean.getName());
        				}
        				//更新数据库中方法的名称和说明
        				eqrdDao.update("teqRdDExternalmethod.updateMethodDescByMethodId", em);
        			}
        		}
        	}
		}
			
        // Runs over the rows loaded before the insert loop, so freshly inserted methods are not
        // revisited. Status is compared on the full "returnType label" form. A discarded row found
        // in the jar is reactivated, and a row not found is discarded, including one whose return
        // type changed.
        for(TRdDExternalmethod tRdDExternalmethod : dbMethodList){
        	String dbMethodName = tRdDExternalmethod.getReturnValueType() + " " + tRdDExternalmethod.getLabel();
			String dbMethodId = tRdDExternalmethod.getMethodId();
			String dbMethodStatus = tRdDExternalmethod.getStatus();
			if(converStaticJarMethodNameList.contains(dbMethodName) && BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD.equals(dbMethodStatus)){
				//将外部包中存在且原为删除状态的方法置为可用
				unActiveExternalHelperMethod(dbMethodId, dbMethodStatus);
			}
			if(!converStaticJarMethodNameList.contains(dbMethodName)){
				//将bom中无相应方法名的方法状态置为删除
				trashExternalHelperMethod(dbMethodId, dbMethodStatus);
			}
    	}
    }
    
    /**
     * 从方法全路径名中获取方法的参数
     * @param methodNameHasReturnValue 方法全路径名（带方法返回值、注释）
     * @return Map字符串，包括methodDesc,methodDisplayName ,methodName,returnValueType,name
     */
    private Map<String, String> getExternalBomMethodParam(String methodNameHasReturnValue){
    	Map<String, String> kv = new HashMap<String, String>();
		
		// firstIndex is the first '$', which ends an optional "desc:display" prefix that must
		// contain ':'. lastIndex is the first space, which separates the return type from the
		// signature. "calc:Calculate$static#int foo(int)" gives description "calc", display
		// "Calculate", return type "static#int" and method "foo(int)". Without '$', firstIndex is
		// -1 and the return type starts at index 0.
		int firstIndex = methodNameHasReturnValue.indexOf("$");
		int lastIndex = methodNameHasReturnValue.indexOf(" ");
		String methodName = null;
		String methodDesc = null;
		String methodDisplayName = null;
		String returnValueType = null;
		String name = null;
		
		if(firstIndex != -1){
			//有description
			String annotation = methodNameHasReturnValue.substring(0, firstIndex);
			int index = annotation.indexOf(":");
			methodDesc = annotation.substring(0, index);
			methodDisplayName = annotation.substring(index + 1);
			kv.put("methodDesc", methodDesc);
			kv.put("methodDisplayName", methodDisplayName);
		}
		methodName = methodNameHasReturnValue.substring(lastIndex + 1);
		returnValueType = methodNameHasReturnValue.substring(firstIndex + 1, lastIndex);
		// The generated name depends on whether the raw return type still carries "static".
		name = getMethodChineseName(methodName, returnValueType); 

		kv.put("methodName", methodName);
		kv.put("returnValueType", returnValueType);
		kv.put("name", name);
		return kv;
    }
    
    /**
     * 根据外规类的方法名称获取 外规类的中文名称
     * @param methodName 方法名称
     * @param returnValueType 方法返回类型
     * @return
     */
    private String getMethodChineseName(String methodName, String returnValueType){
    	String name = null;
		// Builds a placeholder name: non-static methods get "{this}." first, then the bare method
		// name, then one "{argN}" per comma-split piece of the whole signature, joined by ", ".
		// "foo(int,String)" non-static gives "{this}.foo{arg0}, {arg1}"; a static "bar()" gives
		// "bar".
		int index0 = methodName.indexOf("(");
		int index1 = methodName.indexOf(")");
		String firstMethodName = methodName.substring(0, index0);
		StringBuffer sb = null;
		String parameter = methodName.substring(index0 + 1, index1);
		sb = new StringBuffer();
		//returnValueType方法返回类型
		if(!returnValueType.contains("static")){
			sb.append("{this}.");
		}
		if("".equals(parameter)){
			sb.append(firstMethodName);
		}else{
			int length = methodName.split(",").length;
			sb.append(firstMethodName);
			for(int i = 0; i < length; i++){
				sb.append("{arg" + i + "}");
				if(i < length - 1){
					sb.append(", ");
				}
    		}
		}
		name = sb.toString();
    	return name;
    }
    
    /**
     * 校验外部包中的方法名长度，超长则提示错误
     * @param methodName
     * @param name
     */
    private void checkExternalBomMethodData(String methodName, String name) {
    	// The text before the first '(' is the short method name. Limits are 500 for the
    	// signature, 100 for the short name and 200 for the generated name, checked in that order.
    	int index = methodName.indexOf("(");
		String firstMethodName = methodName.substring(0, index);
		if (methodName.length() > 500) {
			throw new GenericEqException("[" + "方法全路径名称" + ":" + methodName + "]" + "字段超长，限制字符长度为"
					+ "500字节" + "!");
		}
		if (firstMethodName.length() > 100) {
			throw new GenericEqException("[" + "方法名称" + ":" + firstMethodName + "]" + "字段超长，限制字符长度为"
					+ "100字节" + "!");
		}
		if (name.length() > 200) {
			throw new GenericEqException("[" + "方法中文名称" + ":" + name + "]" + "字段超长，限制字符长度为"
					+ "200字节" + "!");
		}
	}
    
    /**
     * 初始化方法的实体
     * @param methodDesc
     * @param methodDisplayName
     * @param methodName
     * @param returnValueType
     * @param name
     * @param classId
     * @return
     */
    private TRdDExternalmethod initExternalmethod(String methodDesc, String methodDisplayName, String methodName, String returnValueType, String name, String classId){
    	// A static entry stores the return type after '#' with member type "1", so "static#int"
    	// becomes "int"; other entries keep it whole with member type "0". This stored type is
    	// what status syncing later puts in front of the label. A display name from the jar is
    	// used in place of the generated placeholder.
    	int index = methodName.indexOf("(");
		String firstMethodName = methodName.substring(0, index);
		String methodId = UUIDHexIdGenerator.generate().toString();
		TRdDExternalmethod em = new TRdDExternalmethod();
		em.setMethodId(methodId);
		em.setLabel(methodName);
		if(returnValueType.contains("static")){
			em.setReturnValueType(returnValueType.substring(returnValueType.indexOf("#") + 1));
			em.setMemberType("1");//静态方法
		}else{
			em.setReturnValueType(returnValueType);
			em.setMemberType("0");
		}
		em.setShortMethodName(firstMethodName);
		if(methodDisplayName != null){
			em.setName(methodDisplayName);
		}else{
			em.setName(name);
		}
		em.setClassId(classId);
		//处于可用状态
		em.setStatus(BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_ACTIVE);
		if(methodDesc != null){
			em.setDescription(methodDesc);
		}
		em.setCreatedDate(DateUtils.curDateTimeStr19());
		em.setCreatedBy(UserSession.getLoginName());
		
		return em;
    }
    
    /**
     * 将此方法置为可用状态
     * @param methodId
     * @param status
     */
    private void unActiveExternalHelperMethod(String methodId, String status){
    	//获取bom中方法信息（以便更新方法状态）
		TRdDExternalmethod methodBean = getDBMethodBean(methodId);
		// Re-reads the row by id so the update starts from its stored fields; a row no longer
		// found is skipped.
		if (methodBean != null){
			TRdDExternalmethod bean = updateExternalmethodStatusToActive(methodBean);
			eqrdDao.update("teqRdDExternalmethod.updateStatus", bean);
		}
    }
    
    /**
     * 将方法更改为可用状态
     * @param em
     */
    private TRdDExternalmethod updateExternalmethodStatusToActive(TRdDExternalmethod em){
    	em.setStatus(BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_ACTIVE);
		em.setLastChangedDate(DateUtils.curDateTimeStr19());
		em.setLastChangedBy(UserSession.getLoginName());
		return em;
    }
    
    /**
     * 将此方法置为删除状态
     * @param methodId
     * @param status
     */
    private void trashExternalHelperMethod(String methodId, String status){
    	//获取bom中方法信息（以便更新方法状态）
		TRdDExternalmethod methodBean = getDBMethodBean(methodId);
		// The skip test uses the status passed by the caller, taken from the row it loaded
		// earlier, not from the row just read.
		if (methodBean != null && !BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD.equals(status)){
	    	//原来不是删除状态，将状态置为删除
	    	TRdDExternalmethod em = updateExternalmethodStatusToTrash(methodBean);
			eqrdDao.update("teqRdDExternalmethod.updateStatus", em);	
		}
    }
    
    /**
     * 将此类下的所有方法状态置为删除状态
     * @param classId
     */
    private void trashAllExternalHelperMethod(String classId){
    	//本类在外部包中无方法，全部改为删除,status为2
    	TRdDExternalmethod em = new TRdDExternalmethod();
		// One bulk update keyed by classId is used rather than one update per method.
		em.setClassId(classId);
		//处于删除状态
		em.setStatus(BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_DISCARD);
		em.setLastChangedDate(DateUtils.curDateTimeStr19());
		em.setLastChangedBy(UserSession.getLoginName());
		eqrdDao.update("teqRdDExternalmethod.updateMethodStatusByClassId", em);
    }
    
    /**
     * 根据methodid获取该方法
     * @param methodId
     * @return  TRdDExternalmethod null或bean
     */
    private TRdDExternalmethod getDBMethodBean(String methodId){
    	Map kv = new HashMap();
		kv.put("methodId", methodId);
		List<TRdDExternalmethod> list = eqrdDao.query("teqRdDExternalmethod.query", kv);
		// Returns the first row, or null when none matches.
		if (list!=null && list.size() > 0) {
			return list.get(0);
		}
		return null;
    }
    
    /**
	 * 获取jar包中所有全路经类名集合
	 * @param jarId  jar包id
	 */
    public List<String> getJarFullClassPathList(String jarId){
		String ruleAppId = (String)UserSession.getInSessionProperty("ruleAppId");
    	Map map = new HashMap();
		map.put("bomBaseId", ruleAppId);
		map.put("jarId", jarId);
		
		// Returns null rather than an empty list when the jar row is missing or holds no bytes;
		// otherwise it returns the class names read through a new ExternalBomClassLoader.
		List list = eqrdDao.query("teqRdDExternaljar.query", map);
		byte[] data = null;
		if (list != null && list.size() > 0) {
			TRdDExternaljar ej = (TRdDExternaljar) list.get(0);
			data = ej.getData();
		}
		List<String> fullClassPathList = null;
		if(data != null && data.length >0){
			fullClassPathList = getJarFullClassNameList(data);
		}
		return fullClassPathList;
	}
	
	/**
     * 获取数据库中指定jarID和包路径的记录数
     * @param jarId
     * @param pkgPath
     * @return
     */
    public int getPkgPathCount(String jarId, String pkgPath){
    	Map map = new HashMap();
    	map.put("jarId", jarId);
    	map.put("pkgPath", pkgPath);
    	
    	// Counts by jar id and package path without the BOM scope.
    	int count = eqrdDao.count("teqRdDExternalclass.query", map);
    	return count;
    }
    
    /**
     * 获取数据库中指定jarID和Label的记录数
     * @param jarId
     * @param label
     */
    public int getLabelCount(String jarId, String label){
    	Map map = new HashMap();
    	map.put("jarId", jarId);
    	map.put("label", label);
    	
    	// Counts by jar id and label only, without the BOM scope.
    	int count = eqrdDao.count("teqRdDExternalclass.queryByLabel", map);
    	return count;
    }
    
    /**
     * 根据label和jarId获取classId
     * @param jarId
     * @param label
     * @return
     */
    public String getClassIdByJarIdAndLabel(String jarId, String label){
    	String bomBaseId = (String)UserSession.getInSessionProperty("ruleAppId");

    	Map map = new HashMap();
    	map.put("bomBaseId", bomBaseId);
    	map.put("jarId", jarId);
    	map.put("label", label);
    	
    	// Expects at least one matching row and takes classId from the first one.
    	List list = eqrdDao.query("teqRdDExternalclass.labelQuery", map);
    	return (String) ((Map)list.get(0)).get("classId");
    }
    
    /**
	 * 根据bomBaseId获取bom所引用的所有外规jar包
	 * @param bomBaseId
	 * @return
	 */
	public List<TRdDExternaljar> getExternalJarByBOMBaseId(String bomBaseId) {
		Map map = new HashMap();
		map.put("bomBaseId", bomBaseId);
		// No status filter is applied, so every jar row linked to the BOM is returned.
		List<TRdDExternaljar> jarList = eqrdDao.query("teqRdDExternaljar.query", map);
		return jarList;
	}
	
	/**
	 * 根据jarId获取该jar包里所有的外规类
	 * @param externalJarId
	 * @return
	 */
	public List<TRdDExternalclass> getExternalClassesByJarId(String externalJarId){
		Map map = new HashMap();
		map.put("jarId", externalJarId);
		//处于可用状态
		map.put("status", BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_ACTIVE);
		List<TRdDExternalclass> classList = eqrdDao.query("teqRdDExternalclass.query", map);
		return classList;
	}
	
	/**
	 * 根据ExternalClassId获取该外规类里所有的外规方法
	 * @param externalClassId
	 * @return
	 */
	public List<TRdDExternalmethod> getExternalMethodsByClassId(String externalClassId){
		Map map = new HashMap();
		map.put("classId", externalClassId);
		//处于可用状态
		map.put("status", BomConstants.EXTERNAL_BOM_OR_METHOD_STATUS_ACTIVE);
		List<TRdDExternalmethod> methodsList = eqrdDao.query("teqRdDExternalmethod.query", map);
		return methodsList;		
	}
    
	/**
	 * 获取jar的“id#名称”字符串，用逗号连接
	 * @param ruleAppId
	 * @return
	 */
	public String getJarIdString(String ruleAppId) {
		StringBuilder sb = new StringBuilder();
		List<TRdDExternaljar> jarList = getExternalJarByBOMBaseId(ruleAppId);
		if (jarList != null && jarList.size() > 0) {
			// Two jars give "j1#a.jar,j2#b.jar"; no jars give "".
			for (int i = 0; i < jarList.size(); i++) {
				TRdDExternaljar jar = jarList.get(i);
				String jarId = jar.getJarId();
				String name = jar.getName();
				sb.append(jarId).append("#").append(name);
				if (i < jarList.size() - 1) {
					sb.append(",");
				}

			}
		}
		return sb.toString();
	}
	
	public int getClassNameAmount(Map map){
		// The first row of the check query is turned into an int through its string form, so the
		// query must return at least one row whose text is a plain integer.
		return Integer.parseInt(eqrdDao.query("teqRdDExternalclass.nameUpdateCheck", map).get(0)
				.toString());
	}
	
	/**
	 * Same parsing as getClassNameAmount, against the method name check statement.
	 */
	public int getMethodNameAmount(Map map){
		return Integer.parseInt(eqrdDao.query("teqRdDExternalmethod.nameUpdateCheck", map).get(0)
				.toString());
	}
	
}
