package com.renrirex.eqrd.dao;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.resource.I18nMessages;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.ed.fa.util.DynamicQueryAdapter;
import com.renrirex.iplat4j.ep.DaoEPBase;
import com.renrirex.iplat4j.ep.ServiceEPBase;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplat4j.util.ExceptionUtil;
import com.renrirex.iplatrules.commons.util.EqException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class EqrdServiceEPBase extends ServiceEPBase {
	private static final Logger logger = LoggerFactory.getLogger(EqrdServiceEPBase.class);

	/** 对象类别*/
	protected ObjectType objectType;
	/** dao对象*/
	protected EqrdDao eqrdDao = (EqrdDao)SpringApplicationContext.getBean("rulesDao");
	
	
	public EqrdServiceEPBase(ObjectType objectType) {
		this.objectType = objectType;
	}
	
	// ======================= 通用的查询功能 ===========================  
	/**
	 * 通用的查询功能。<br/>
	 * <ul>
	 *     <li>1.查询</li>
	 *     <li>2.如果有查询条件,则拼加上条件</li>
	 *     <li>3.查询结果回填到EiInfo的resultBlock块.</li>
	 *     <li>4.把新查询条件也拷贝到 resultBlock块里去,用于在查询结果上,再查询用.</li>
	 * </ul>
	 * 
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdQuery(EiInfo inInfo, String sqlName) {
		
		return eqrdQuery(inInfo, sqlName, null, false, null, null, null, null, null);
	}
	/**
	 * 通用的查询功能。<br/>
	 * <ul>
	 *     <li>1.查询</li>
	 *     <li>2.如果有查询条件,则拼加上条件</li>
	 *     <li>3.查询结果回填到EiInfo的resultBlock块.</li>
	 *     <li>4.把新查询条件也拷贝到 resultBlock块里去,用于在查询结果上,再查询用.</li>
	 * </ul>
	 * 
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   bean    	查询条件
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdQuery(EiInfo inInfo, String sqlName, DaoEPBase bean) {
		
		return eqrdQuery(inInfo, sqlName, bean, false, null, null, null, null, null);
	}

	/**
	 * 通用的查询功能。<br/>
	 * <ul>
	 *     <li>1.查询</li>
	 *     <li>2.如果有查询条件,则拼加上条件</li>
	 *     <li>3.查询结果回填到EiInfo的resultBlock块.</li>
	 *     <li>4.把新查询条件也拷贝到 resultBlock块里去,用于在查询结果上,再查询用.</li>
	 * </ul>
	 * 
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   bean    	查询条件
	 * @param  	copyProperty   是否复制bean属性,为true,查询 条件时,则会把bean的属性都传到查询对象的getter方法中去.
	 * @param   eiBlockMeta  元数据
	 * @param   queryBlock  	  查询条件所在的块名
	 * @param   inDataBlock	  	      输入的数据块,如果为空,则默认为resultBlock.
	 * @param   outDataBlock	查询结果所在数据块
	 * @param   countSqlName		未使用
	 * 
	 * @return  eiinfo  返回的结果
	 */
	private EiInfo eqrdQuery(EiInfo inInfo, String sqlName, DaoEPBase bean, boolean copyProperty, EiBlockMeta eiBlockMeta, 
			String queryBlock, String inDataBlock, String outDataBlock, String countSqlName) {
		
		if(queryBlock==null || queryBlock.equals(""))
			queryBlock = EiConstant.queryBlock;
		
		//分页信息从这个块中读取
		if(inDataBlock==null || inDataBlock.equals(""))
			inDataBlock = EiConstant.resultBlock;
		
		if(outDataBlock==null || outDataBlock.equals(""))
			outDataBlock = EiConstant.resultBlock;
		
		//动态查询的组装
		dynamicQuery(inInfo,queryBlock,inDataBlock);
		
		EiInfo outInfo = new EiInfo();
		try{
			
			Map param = null;
			try {
				//查询条件只取第一行数据。
				EiBlock eiBlock = inInfo.getBlock(queryBlock);
				if (eiBlock != null) {
					param = eiBlock.getRow(0);
				}
			} catch (Exception ex) {
				logger.error(ex);
			}

			if (param == null) {
				//如果查询条件为空，则给一个初始值。
				param = new HashMap();
			}

			//如果块中带有分页数据,则不使用默认的,否则使用默认的
			int offset = EiConstant.defaultOffset, 
				limit = EiConstant.defaultLimit;
			
			String orderBy = null;
			EiBlock eiBlock = inInfo.getBlock(inDataBlock);
			try {
				if (eiBlock != null) {
					if (eiBlock != null) {
						offset = eiBlock.getInt(EiConstant.offsetStr);
						limit = eiBlock.getInt(EiConstant.limitStr);
						if(limit==0)
							limit = EiConstant.defaultLimit;
						orderBy = eiBlock.getString(EiConstant.orderByStr);
					}
				}
			} catch (Exception ex) {
				logger.error(ex);
			}
			
			if(orderBy!=null) {
				param.put("orderBy",java2sqlName(orderBy));
			}
			
			EqrdQueryResult qResult = null;
			if (copyProperty && bean != null) {
				bean.fromMap(param);
				qResult = eqrdDao.query(objectType, sqlName, bean,offset,limit);
			} else {
				qResult = eqrdDao.query(objectType, sqlName, param,offset,limit);
			}
			//ei中是否需要获取总列数
			try {
				String isCount = eiBlock.getString(EiConstant.isCountFlag);
				if (isCount != null && isCount.equals("true")) {
					eiBlock.set(EiConstant.countStr,String.valueOf(qResult.getTotalObjectCount()));
				}
			} catch(NullPointerException e) {
				
			}
				
			int status = inInfo.getStatus();
			if (status == 0) {
				int num = 0;
				if (qResult != null && qResult.getObjects() != null)
					num = qResult.getObjects().size();
				if (num == 0)
					outInfo.setMsgByKey("ep.1001", null);
				else
					outInfo.setMsgByKey("ep.2000", new String[] { String
							.valueOf(num) });
			} else {
				//如果查询有其他错误信息，则拷贝。
				outInfo.setMsg(inInfo.getMsg());
				outInfo.setMsgKey(inInfo.getMsgKey());
				outInfo.setDetailMsg(inInfo.getDetailMsg());
				outInfo.setStatus(inInfo.getStatus());
			}
			//拷贝查询块
			outInfo.setBlock(inInfo.getBlock(queryBlock));
			
			//把info的参数拷贝过来
			outInfo.setAttr(inInfo.getAttr());
			
			EiBlock queryConditionBlock =  inInfo.getBlock(EiConstant.queryConditionBlock);
			EiBlock queryOrderBlock =  inInfo.getBlock(EiConstant.queryOrderBlock);
			if(queryConditionBlock!=null)
				outInfo.setBlock(queryConditionBlock);
			
			if(queryOrderBlock!=null)
				outInfo.setBlock(queryOrderBlock);
			
			//创建数据块
			EiBlock outBlock = outInfo.addBlock(outDataBlock);

			//把新查询条件也拷贝到 resultBlock块里去,用于在查询结果上,再查询用
			try {
				outBlock.setAttr(inInfo.getBlock(inDataBlock).getAttr());
			} catch (Exception ex) {
				if (logger.isInfoEnabled()) {
					logger.info("复制数据块" + inDataBlock + "至" + outDataBlock
							+ "的属性时出错!" + ex);
				}
			}

			//设置数据元信息
			if(eiBlockMeta!=null){
				outBlock.setBlockMeta(eiBlockMeta);
			}else if( bean !=null){
				outBlock.setBlockMeta(bean.eiMetadata);
			}
			
			outBlock.setRows(qResult.getObjects());

		}catch(Exception e){
			logger.error(e);
			//设置错误的消息编号为， 0001
        	outInfo.setMsgByKey("ep.0001",new String[]{ExceptionUtil.getRootCauseMessage(e)}); 
        	//把错误信息放入到详细消息.
        	outInfo.setDetailMsg(e.toString());
			
        	EiBlockMeta meta = eiBlockMeta;
        	if(meta==null && bean !=null)
        		meta = bean.eiMetadata;
        	if(meta!=null){
				EiBlock block = outInfo.addBlock(outDataBlock);
				block.setBlockMeta(meta);
			}
	        
			throw new PlatException("E_Plat_QueryError",e, outInfo);
		}
		
		return outInfo;
	}
    
    /**
     * 查询条件的动态组装
     * @param inInfo
     * @param queryBlock
     * @param inDataBlock
     */
    private void dynamicQuery(EiInfo inInfo,String queryBlock,String inDataBlock){
    	String dyQueryFlag = inInfo.getString("dyQueryFlag");
    	if (!StringUtils.isEmpty(dyQueryFlag)) {
    		inInfo.setCell(queryBlock,0,"dyQueryFlag",dyQueryFlag);
    		
    		DynamicQueryAdapter adapter = new DynamicQueryAdapter();
    		
    		String dyPersonQuery = inInfo.getString("dyPersonQuery");
    		
    		this.checkIsHistoryMarkQuery(inInfo);
			adapter.setQueryString(inInfo.getString("dyQueryString"));
			adapter.setOrderString(inInfo.getString("dyOrderString"));
			
			try {
				EiBlock dataBlock = inInfo.getBlock(inDataBlock);
				if (dataBlock != null) {
					dataBlock.set("orderBy", adapter.getDynamicOrder()==null?null:adapter.getDynamicOrder().trim());
				}
				String dyQueryString = adapter.getDynamicSQL();
    			
				if(dyQueryString!=null){
	    			dyQueryString = dyQueryString.trim();
		    		if (!StringUtils.isEmpty(dyPersonQuery)) {
		    			dyPersonQuery=dyPersonQuery.trim();
		    			/*处理用户手输入查询条件的不规范问题。*/
			    		if (dyQueryString.length() > 1) {
							dyQueryString = "(" + dyQueryString + ") "
									+ dyPersonQuery;
			    		} else {
			    			dyQueryString = transPersonQuery(dyPersonQuery);
			    		}
		    		}
					inInfo.setCell(queryBlock,0,"dyQueryString",dyQueryString);
				}
			} catch (Exception e) {
				logger.error(e);
				
			}
			
    	}
    	
    }
    
    /*处理用户手输入查询条件的不规范问题。*/
    private String transPersonQuery(String dyPersonQuery){
		if (dyPersonQuery.toUpperCase().startsWith("AND")) {
			dyPersonQuery = dyPersonQuery.substring(3);
		}
		if (dyPersonQuery.matches("(?is)^or\\b.*")) {
			dyPersonQuery = dyPersonQuery.substring(2);
		}
    	
    	return dyPersonQuery;
    }
	
	/**
	* @Description: 判断是否是历史标记查询
	* @param inInfo ei
	*/
	private void checkIsHistoryMarkQuery(EiInfo inInfo){
    	
    	String dyMQueryFlag = inInfo.getString("dyMQueryFlag");
    	if(StringUtils.isEmpty(dyMQueryFlag)){
    		return;
    	}
    	
		String dyMarkId = inInfo.getString("dyMarkId");
		Map<String,Object> queryMap = new HashMap<String,Object>();
		queryMap.put("markId", dyMarkId);
		if (dyMarkId == null || "".equals(dyMarkId))
			return;
		List records = dao.query("EDFA83.query", queryMap);
		if (records.size()>0) {
			Map record = (Map)records.get(0);
			//取出dymarkid的内容
			inInfo.set("dyQueryString", record.get("queryString")); 
			inInfo.set("dyOrderString", record.get("orderString")); 
			
		}
	}
	
	
	//====================== DAO 对象的eqrd操作功能 ===============================

	/**
	 * 通用的删除功能。<br/>		
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @return  ei  返回的结果
	 */
	public EiInfo eqrdDelete(EiInfo inInfo, String sqlName)
	{
		return delete(objectType,inInfo, sqlName, null, false, null);
	}
	
	/**
	 * 通用的删除功能。<br/>	
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   bean    	查询条件
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdDelete(EiInfo inInfo, String sqlName, DaoEPBase bean)
	{
		return delete(objectType,inInfo, sqlName, bean, true, null);
	}
	
	/**
	 * 通用的删除功能。<br/>		
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   inDataBlock     数据所在的数据块.
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdDelete(EiInfo inInfo, String sqlName,String inDataBlock)
	{
		return delete(objectType,inInfo, sqlName, null, false, inDataBlock);
	}
	
	/**
	 * 通用的删除功能。<br/>	
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   bean    	查询条件
	 * @param   inDataBlock     数据所在的数据块.
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdDelete(EiInfo inInfo, String sqlName, DaoEPBase bean,String inDataBlock)
	{
		return delete(objectType,inInfo, sqlName, bean, true, inDataBlock);
	}
	
	/**
	 * 通用的删除功能。<br/>
	 * <ul>
	 *     <li>1.处理输入数据块的每一行数据,逐行删除</li>
	 *     <li>2.考虑异常的处理</li>
	 * </ul>
	 * 
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param  	copyProperty   是否复制bean属性,为true,在增删改时,则会把bean的属性都传到增删改查询对象的getter方法中去.
	 * @param   inDataBlock     数据所在的数据块.
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo delete(ObjectType objType, EiInfo inInfo, String sqlName, DaoEPBase bean, boolean copyProperty, String inDataBlock){
		if(inDataBlock==null || inDataBlock.equals(""))
			inDataBlock = EiConstant.resultBlock;
		int i = 0;
		try{
    		for(i=0;i<inInfo.getBlock(inDataBlock).getRowCount();i++){
    			if(copyProperty && bean!=null){
    				bean = bean.getClass().newInstance();
    				bean.fromMap(inInfo.getBlock(inDataBlock).getRow(i));
    				eqrdDao.delete(objType,sqlName,bean);
    			} else {
    				eqrdDao.delete(objType,sqlName,inInfo.getBlock(inDataBlock).getRow(i));
    			}
    		}
    		//返回删除的结果
    		inInfo.setMsgByKey("ep.1000",new String[]{String.valueOf(i),I18nMessages.getText("label.delete", "删除")});
		} catch(EqException ere) {
			throw ere;
    	} catch (Exception e) {
    		handleDeleteException(inInfo, i, e);
    	}
    	
		return inInfo;
	}


	private void handleDeleteException(EiInfo inInfo, int i, Exception e) {
		logger.error(e);
    	//设置错误的消息编号为， 0002
        inInfo.setMsgByKey("ep.0002",new String[]{String.valueOf(i+1),I18nMessages.getText("label.delete", "删除"),ExceptionUtil.getRootCauseMessage(e)});
        //把错误信息放入到详细消息.
        inInfo.setDetailMsg(e.toString());
        
		throw new PlatException("E_Plat_DeleteError",e, inInfo);
	}

	
		
	
	
	/**
	 * 通用的修改功能。<br/>		
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdUpdate(EiInfo inInfo, String sqlName)
	{
		return update(objectType,inInfo, sqlName, null, false, null);
	}
	/**
	 * 通用的修改功能。<br/>	
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   inDataBlock     数据所在的数据块.
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdUpdate(EiInfo inInfo, String sqlName,String inDataBlock)
	{
		return update(objectType,inInfo, sqlName, null, false, inDataBlock);
	}
	
	/**
	 * 通用的修改功能。<br/>		
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   bean    	查询条件
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdUpdate(EiInfo inInfo, String sqlName, DaoEPBase bean)
	{
		return update(objectType,inInfo, sqlName, bean, true, null);
	}
	
	/**
	 * 通用的修改功能。<br/>	
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   bean    	查询条件
	 * @param   inDataBlock     数据所在的数据块.
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdUpdate(EiInfo inInfo, String sqlName, DaoEPBase bean,String inDataBlock)
	{
		return update(objectType,inInfo, sqlName, bean, true, inDataBlock);
	}
	
	
	/**
	 * 通用的修改功能。<br/>
	 * <ul>
	 *     <li>1.处理输入数据块的每一行数据,把数据更新到bo对象中,并保存</li>
	 *     <li>2.考虑异常的处理</li>
	 * </ul>
	 * 
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param  	copyProperty   是否复制bean属性,为true,在增删改时,则会把bean的属性都传到增删改查询对象的getter方法中去.
	 * @param   inDataBlock     数据所在的数据块.
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo update(ObjectType objType, EiInfo inInfo, String sqlName, DaoEPBase bean, boolean copyProperty, String inDataBlock)
	{
		if(inDataBlock==null || inDataBlock.equals(""))
			inDataBlock = EiConstant.resultBlock;
		int i = 0;
		try{
    		for(i=0; i<inInfo.getBlock(inDataBlock).getRowCount(); i++){
    			if(copyProperty && bean!=null){
    				bean = bean.getClass().newInstance();
    				bean.fromMap(inInfo.getBlock(inDataBlock).getRow(i));
    				eqrdDao.update(objType,sqlName,bean);
    			} else {
    				eqrdDao.update(objType,sqlName,inInfo.getBlock(inDataBlock).getRow(i));
    			}
    		}
    		//返回修改的结果
    		inInfo.setMsgByKey("ep.1000",new String[]{String.valueOf(i),I18nMessages.getText("label.update", "修改")});
    	} catch(EqException ere) {
    		throw ere;
    	} catch (Exception e) { 
    		handleUpdateException(inInfo, i, e);
    	}
    	
		return inInfo;
	}


	private void handleUpdateException(EiInfo inInfo, int i, Exception e) {
		logger.error(e);
		//设置错误的消息编号为， 0002
        inInfo.setMsgByKey("ep.0002",new String[]{String.valueOf(i+1),I18nMessages.getText("label.update", "修改"),ExceptionUtil.getRootCauseMessage(e)});
        //把错误信息放入到详细消息.
        inInfo.setDetailMsg(e.toString());
		throw new PlatException("E_Plat_UpdateError",e, inInfo);
	}

	
	/**
	 * 通用的新增功能。<br/>		
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdInsert(EiInfo inInfo, String sqlName)
	{
		return insert(objectType,inInfo, sqlName, null, false, null);
	}
		
	/**
	 * 通用的新增功能。<br/>	
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   inDataBlock     数据所在的数据块.
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdInsert(EiInfo inInfo, String sqlName,String inDataBlock)
	{
		return insert(objectType,inInfo, sqlName, null, false, inDataBlock);
	}
	/**
	 * 通用的新增功能。<br/>		
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   bean    	查询条件
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdInsert(EiInfo inInfo, String sqlName, DaoEPBase bean)
	{
		return insert(objectType,inInfo, sqlName, bean, true, null);
	}
	
	/**
	 * 通用的新增功能。<br/>	
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param   bean    	查询条件
	 * @param   inDataBlock     数据所在的数据块.
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo eqrdInsert(EiInfo inInfo, String sqlName, DaoEPBase bean,String inDataBlock)
	{
		return insert(objectType,inInfo, sqlName, bean, true, inDataBlock);
	}
	
	
	/**
	 * 通用的新增功能。<br/>
	 * <ul>
	 *     <li>1.处理输入数据块的每一行数据,逐行新增</li>
	 *     <li>2.考虑异常的处理</li>
	 * </ul>
	 * 
	 * @param 	inInfo  	输入的eiinfo
	 * @param   sqlName  	mybatis的sql名称 
	 * @param  	copyProperty   是否复制bean属性,为true,在增删改时,则会把bean的属性都传到增删改查询对象的getter方法中去.
	 * @param   inDataBlock     数据所在的数据块.
	 * @return  eiinfo  返回的结果
	 */
	public EiInfo insert(ObjectType objType, EiInfo inInfo, String sqlName, DaoEPBase bean, boolean copyProperty, String inDataBlock)
	{
		if(inDataBlock==null || inDataBlock.equals(""))
			inDataBlock = EiConstant.resultBlock;
		int i = 0;
		try{
    		for(i=0;i<inInfo.getBlock(inDataBlock).getRowCount();i++){
    			if(copyProperty && bean!=null){
    				bean = bean.getClass().newInstance();
    				bean.fromMap(inInfo.getBlock(inDataBlock).getRow(i));
    				eqrdDao.insert(objType,sqlName,bean);
    			} else {
    				eqrdDao.insert(objType,sqlName,inInfo.getBlock(inDataBlock).getRow(i));
    			}
    		}
    		
    		inInfo.setMsgByKey("ep.1000",new String[]{String.valueOf(i),I18nMessages.getText("label.insert", "新增")});
    	} catch(EqException ere) {
    		throw ere;
    	} catch (Exception e) {
    		handleInsertException(inInfo, i, e);
    	}
    	
		return inInfo;
	}


	private void handleInsertException(EiInfo inInfo, int i, Exception e) {
		logger.error(e);
		//设置错误的消息编号为， 0002
        inInfo.setMsgByKey("ep.0002",new String[]{String.valueOf(i+1),I18nMessages.getText("label.insert", "新增"),ExceptionUtil.getRootCauseMessage(e)});
        //把错误信息放入到详细消息.
        inInfo.setDetailMsg(e.toString());
        
		throw new PlatException("E_Plat_InsertError",e, inInfo);
	}


}
