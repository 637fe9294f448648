/*
 * Turns a statement id into the classpath location of the one SqlMap XML that should define it. It
 * wraps that location in a minimal in-memory sqlMapConfig document and parses it with
 * SecuredSqlMapConfigParser into a throwaway client. The statements that client registered are
 * collected and returned, so a caller such as SecuredSqlMapExecutorDelegate can add them to its
 * own delegate. The project segment of the path comes from FrameworkInfo by module name, and each
 * call logs its elapsed time.
 */
package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.iplat4j.core.FrameworkInfo;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.mapping.statement.MappedStatementStrategy;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 实现了按约定的路径搜寻SqlMap
 */
public class EqrdMapStatementStrategy implements MappedStatementStrategy{
	private static final Logger logger = Logger.getLogger(EqrdMapStatementStrategy.class);
	
	/**
	 * 根据id搜寻到对应的sqlmap. 
	 * <p>按命名规范查找resource。规则如下：
	 * <li>以t开头的服务名取第2、3位小写为模块名，文件路径为common/$module/sql/$resource.xml。
	 * <li>其余服务名取前两位小写为模块名；第3、4位均为大写时为子模块，文件路径为$module/$submodule/sql/$resource.xml，否则为$module/sql/$resource.xml。
	 * <li>项目名由模块名查询而得。
	 * <p>完整路径为：
	 * <li>com/renrirex/$project/上述路径
	 * @param id
	 * @return 返回关联的所有id的Mapped Statement.
	 */
	@SuppressWarnings("unchecked")
	public List findMappedStatements(String id) {
		long startTime = System.currentTimeMillis();
		
		// Only the part before the first dot chooses the file. A first segment shorter than four
		// characters, or three in the 't' branch, makes substring throw
		// StringIndexOutOfBoundsException.
		String[] splits = id.split("\\.");
		String moduleName, projectName, resource;
		// Example: "w1wt" gives module "w1" and, because 'w' is lowercase, the plain path
		// w1/sql/w1wt.xml. "tcmAB" takes the 't' branch instead and gives common/cm/sql/tcmAB.xml.
		if(splits[0].charAt(0) == 't'){
			//通用服务
			moduleName = splits[0].substring(1,3).toLowerCase();
			resource = "common/" + moduleName + "/sql/" + splits[0] + ".xml";
		}else{
			moduleName   = splits[0].substring(0,2).toLowerCase();
			String subModuleName = splits[0].substring(2,4);
			if(Character.isUpperCase(subModuleName.charAt(0)) &&  Character.isUpperCase(subModuleName.charAt(1)))
				//子模块的情况为类似 w4/md/sql/w4MDMA.xml
				resource = "" + (moduleName) + "/" + (subModuleName.toLowerCase()) + "/sql/" + splits[0] + ".xml";
			else
				//一般模块的情况为类似 w1/sql/w1WT.xml
				resource = "" + (moduleName) + "/sql/" + splits[0] + ".xml";
		}
		projectName   = FrameworkInfo.getProjectEnameByModule(moduleName);
		// For example com/renrirex/<project>/w1/sql/w1WT.xml, where the project name comes from
		// the module name.
		resource = "com/renrirex/"+projectName+"/"+resource;
        
		StringBuffer xmlBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlBuffer.append("<!DOCTYPE sqlMapConfig PUBLIC \"-//iBatis.com//DTD SQL Map Config 2.0//EN\" \"http://www.iBatis.com/dtd/sql-map-config-2.dtd\">");
        xmlBuffer.append("<sqlMapConfig>");
        xmlBuffer.append("<properties resource=\"project.properties\" />");
        xmlBuffer.append("<settings useStatementNamespaces=\"true\" />");
        // The computed resource is the only sqlMap entry, so the parsed client holds the
        // statements of that one file.
        xmlBuffer.append("<sqlMap resource=\"" + resource +"\"/>");
        xmlBuffer.append("</sqlMapConfig>");
        
        ByteArrayInputStream read = new ByteArrayInputStream(xmlBuffer.toString().getBytes());
        InputStreamReader reader = new InputStreamReader(read);
        SecuredSqlMapConfigParser parser = new SecuredSqlMapConfigParser();
		SecuredSqlMapClient sqlMap = (SecuredSqlMapClient) parser.parse(reader);
		// Reads statement names through the client's delegate field and looks each one up again,
		// so the returned list holds MappedStatement objects rather than names.
		Iterator it =sqlMap.delegate.getMappedStatementNames();     
		List msList = new ArrayList();
	    while(it.hasNext()){     
	    	String msName = (String)it.next();
	    	msList.add(sqlMap.getMappedStatement(msName));
	    }
		
		long period = System.currentTimeMillis() - startTime;
		String logStr = "----init Add Dao[" + id + "] cost [" + period + "]";
		logger.debug(logStr);
		if(logger.isInfoEnabled())
			logger.info(logStr);
		return msList;		
	}

}
