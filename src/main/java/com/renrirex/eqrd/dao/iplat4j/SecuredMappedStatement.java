package com.renrirex.eqrd.dao.iplat4j;

import com.renrirex.eqrd.dao.EqrdQueryResult;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.dao.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.RequestScope;
import com.ibatis.sqlmap.engine.transaction.Transaction;

import java.sql.SQLException;

/**
 * SecuredSqlMapExecutorDelegate casts every statement it looks up to this type, so statements of
 * any other kind fail with ClassCastException in a secured query.
 */
public interface SecuredMappedStatement extends MappedStatement {

	  /**
	   * 执行列表查询，其中携带系统对象。
	 * @param session
	 * @param tran
	 * @param objectType
	 * @param param
	 * @param offset
	 * @param limit
	 * @param orderKey 
	 * @return
	 * @throws SQLException
	 */
    EqrdQueryResult executeSecuredQueryForList(
      RequestScope session, Transaction tran,
      ObjectType objectType,
      Object param, int offset, int limit, String orderKey 
      ) throws SQLException;

}
