/*
 * Stand-in for the platform's service base class (com.renrirex.iplat4j.ep.ServiceEPBase).
 * The platform itself is not available. It gives services the "dao" bean and the generic paged
 * query and the row-by-row insert/update/delete over a data block, as mirrored by the project's
 * EqrdServiceEPBase.
 */
package com.renrirex.iplat4j.ep;

import com.renrirex.iplat4j.core.ei.EiBlock;
import com.renrirex.iplat4j.core.ei.EiBlockMeta;
import com.renrirex.iplat4j.core.ei.EiConstant;
import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.resource.I18nMessages;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.ep.util.MethodParamConstants;
import com.renrirex.iplat4j.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceEPBase {
	private static final Log log = LogFactory.getLog(ServiceEPBase.class);

	protected Dao dao = (Dao) SpringApplicationContext.getBean("dao");

	public ServiceEPBase() {
	}

	/** The default page-load hook: answers the request as it is. */
	public EiInfo initLoad(EiInfo inInfo) {
		return inInfo;
	}

	/** Like initLoad, and gives the result block the bean's columns. */
	public EiInfo initLoad(EiInfo inInfo, DaoEPBase bean) {
		inInfo.addBlock(EiConstant.resultBlock).setBlockMeta(bean.eiMetadata);
		return inInfo;
	}

	public EiInfo query(EiInfo inInfo, String sqlName, DaoEPBase bean) {
		return query(inInfo, sqlName, bean, false, null, null, null, null);
	}

	/** The query whose statement, bean and blocks come from the info's method params. */
	public EiInfo query(EiInfo inInfo, boolean useMethodParams) {
		if (!useMethodParams) {
			return query(inInfo, null, null, false, null, null, null, null);
		}
		return query(inInfo, (String) inInfo.getMethodParam(MethodParamConstants.sqlName),
				(DaoEPBase) inInfo.getMethodParam(MethodParamConstants.daoEPBaseBean), false, null, null,
				(String) inInfo.getMethodParam(MethodParamConstants.inDataBlock),
				(String) inInfo.getMethodParam(MethodParamConstants.outDataBlock));
	}

	/**
	 * The generic paged query. Conditions are row 0 of the query block; offset, limit and orderBy
	 * are attributes of the in-data block. The answer is a new info with the query block, the
	 * attributes of the request and the out-data block holding the rows of the page as maps.
	 */
	public EiInfo query(EiInfo inInfo, String sqlName, DaoEPBase bean, boolean copyProperty,
			EiBlockMeta eiBlockMeta, String queryBlock, String inDataBlock, String outDataBlock) {
		if (queryBlock == null || queryBlock.equals(""))
			queryBlock = EiConstant.queryBlock;
		if (inDataBlock == null || inDataBlock.equals(""))
			inDataBlock = EiConstant.resultBlock;
		if (outDataBlock == null || outDataBlock.equals(""))
			outDataBlock = EiConstant.resultBlock;

		EiInfo outInfo = new EiInfo();
		try {
			EiBlock qBlock = inInfo.getBlock(queryBlock);
			Map param = qBlock == null ? null : qBlock.getRow(0);
			if (param == null)
				param = new HashMap();

			int offset = EiConstant.defaultOffset, limit = EiConstant.defaultLimit;
			String orderBy = null;
			EiBlock inBlock = inInfo.getBlock(inDataBlock);
			if (inBlock != null) {
				offset = inBlock.getInt(EiConstant.offsetStr);
				limit = inBlock.getInt(EiConstant.limitStr);
				if (limit == 0)
					limit = EiConstant.defaultLimit;
				orderBy = inBlock.getString(EiConstant.orderByStr);
			}
			if (orderBy != null)
				param.put("orderBy", java2sqlName(orderBy));

			Object queryParam = param;
			if (copyProperty && bean != null) {
				bean.fromMap(param);
				queryParam = bean;
			}
			List all = dao.query(sqlName, queryParam);
			int from = Math.max(0, Math.min(offset, all.size()));
			int to = limit < 0 ? all.size() : Math.min(all.size(), from + limit);
			List page = new ArrayList(all.subList(from, to));

			if (inBlock != null && "true".equals(inBlock.getString(EiConstant.isCountFlag)))
				inBlock.set(EiConstant.countStr, String.valueOf(all.size()));

			if (inInfo.getStatus() == 0) {
				if (page.size() == 0)
					outInfo.setMsgByKey("ep.1001", null);
				else
					outInfo.setMsgByKey("ep.2000", new String[] { String.valueOf(page.size()) });
			} else {
				outInfo.setMsg(inInfo.getMsg());
				outInfo.setMsgKey(inInfo.getMsgKey());
				outInfo.setDetailMsg(inInfo.getDetailMsg());
				outInfo.setStatus(inInfo.getStatus());
			}
			outInfo.setBlock(qBlock);
			outInfo.setAttr(inInfo.getAttr());
			outInfo.setBlock(inInfo.getBlock(EiConstant.queryConditionBlock));
			outInfo.setBlock(inInfo.getBlock(EiConstant.queryOrderBlock));

			EiBlock outBlock = outInfo.addBlock(outDataBlock);
			if (inBlock != null)
				outBlock.setAttr(inBlock.getAttr());
			if (eiBlockMeta != null)
				outBlock.setBlockMeta(eiBlockMeta);
			else if (bean != null)
				outBlock.setBlockMeta(bean.eiMetadata);
			outBlock.setRows(page);
		} catch (Exception e) {
			log.error("query " + sqlName + " failed", e);
			outInfo.setMsgByKey("ep.0001", new String[] { ExceptionUtil.getRootCauseMessage(e) });
			outInfo.setDetailMsg(e.toString());
			EiBlockMeta meta = eiBlockMeta != null ? eiBlockMeta : bean != null ? bean.eiMetadata : null;
			if (meta != null)
				outInfo.addBlock(outDataBlock).setBlockMeta(meta);
			throw new PlatException("E_Plat_QueryError", e, outInfo);
		}
		return outInfo;
	}

	/** Inserts each row of the result block with the statement; answers the request itself. */
	public EiInfo insert(EiInfo inInfo, String sqlName) {
		return write(inInfo, sqlName, "insert", "label.insert", "新增", "E_Plat_InsertError");
	}

	public EiInfo update(EiInfo inInfo, String sqlName) {
		return write(inInfo, sqlName, "update", "label.update", "修改", "E_Plat_UpdateError");
	}

	public EiInfo delete(EiInfo inInfo, String sqlName) {
		return write(inInfo, sqlName, "delete", "label.delete", "删除", "E_Plat_DeleteError");
	}

	private EiInfo write(EiInfo inInfo, String sqlName, String op, String labelKey, String label, String errorKey) {
		int i = 0;
		try {
			EiBlock block = inInfo.getBlock(EiConstant.resultBlock);
			for (i = 0; i < block.getRowCount(); i++) {
				Map row = block.getRow(i);
				if (op.equals("insert"))
					dao.insert(sqlName, row);
				else if (op.equals("update"))
					dao.update(sqlName, row);
				else
					dao.delete(sqlName, row);
			}
			inInfo.setMsgByKey("ep.1000", new String[] { String.valueOf(i), I18nMessages.getText(labelKey, label) });
		} catch (Exception e) {
			log.error(op + " " + sqlName + " failed at row " + i, e);
			inInfo.setMsgByKey("ep.0002", new String[] { String.valueOf(i + 1), I18nMessages.getText(labelKey, label),
					ExceptionUtil.getRootCauseMessage(e) });
			inInfo.setDetailMsg(e.toString());
			throw new PlatException(errorKey, e, inInfo);
		}
		return inInfo;
	}

	/** Turns Java property names into column names: "ruleArtifactId desc" gives "RULE_ARTIFACT_ID desc". */
	protected String java2sqlName(String name) {
		StringBuilder out = new StringBuilder();
		StringBuilder word = new StringBuilder();
		for (int i = 0; i <= name.length(); i++) {
			char c = i < name.length() ? name.charAt(i) : ' ';
			if (Character.isLetterOrDigit(c) || c == '_' || c == '.') {
				word.append(c);
				continue;
			}
			String w = word.toString();
			if (w.equalsIgnoreCase("asc") || w.equalsIgnoreCase("desc")) {
				out.append(w);
			} else {
				for (int j = 0; j < w.length(); j++) {
					char ch = w.charAt(j);
					if (Character.isUpperCase(ch) && j > 0 && Character.isLowerCase(w.charAt(j - 1)))
						out.append('_');
					out.append(Character.toUpperCase(ch));
				}
			}
			word.setLength(0);
			if (i < name.length())
				out.append(c);
		}
		return out.toString();
	}
}
