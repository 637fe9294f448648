/*
 * Reads enumeration domains and their constants through the rules DAO. Each method puts its
 * argument into a parameter map under the key the named query expects. Single-object lookups
 * return null unless exactly one row comes back, and list lookups return the query result as is.
 * getEnumDomainPkgPath resolves a package id to its qualified name through the object manager.
 */
package com.renrirex.eqrd.helper;

import com.renrirex.eqrd.common.rd.domain.TRdDEnumconstant;
import com.renrirex.eqrd.common.rd.domain.TRdDEnumdomain;
import com.renrirex.eqrd.dao.EqrdDao;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.eqrd.objtype.OtBomPkg;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnumDomainHelper {
	private EqrdDao dao = (EqrdDao) SpringApplicationContext
			.getBean("rulesDao");
	
	public TRdDEnumdomain getEnumDomain(String enumDomainId) {
		TRdDEnumdomain enumDoamin = null;
		Map map = new HashMap();
		map.put("enumdomainId", enumDomainId);
		List domainList = dao.query("teqRdDEnumdomain.query", map);
		// Zero rows or more than one row both leave the result null.
		if(domainList!=null&&domainList.size()==1) enumDoamin = (TRdDEnumdomain)domainList.get(0);
		return enumDoamin;
	}
	
	@SuppressWarnings("unchecked")
	public List<TRdDEnumdomain> getEnumDomainsByBomViewDomainId(String bomViewDomainId){
		Map map = new HashMap();
		map.put("bomViewDomainId", bomViewDomainId);
		List<TRdDEnumdomain> domainList = dao.query("teqRdDEnumdomain.queryByBomViewDomainId", map);
		return domainList;
	}
	
	@SuppressWarnings("unchecked")
	public List<TRdDEnumdomain> getEnumDomainsByBomBaseId(String bomBaseId){
		Map map = new HashMap();
		map.put("bomBaseId", bomBaseId);
		List<TRdDEnumdomain> domainList = dao.query("teqRdDEnumdomain.queryEnumsByBomBaseId", map);
		return domainList;
	}
	
	@SuppressWarnings("unchecked")
	public List<TRdDEnumconstant> getEnumConstants(String enumDomainId){
		Map map = new HashMap();
		map.put("enumdomainId", enumDomainId);
		return dao.query("teqRdDEnumconstant.query", map);
	}
	
	@SuppressWarnings("unchecked")
	public List<TRdDEnumconstant> getEnumConstants(String enumDomainId,String trustCode){
		Map map = new HashMap();
		map.put("enumdomainId", enumDomainId);
		map.put("trustCode", trustCode);
		return dao.query("teqRdDEnumconstant.query", map);
	}
	
	public String getEnumDomainPkgPath(String edPkgId){
		return OtBomPkg.getQName(ObjectManager.getInstance().getObject(ObjectType.OT_BomPkg, edPkgId));
	}
	
	/**
	 * 根据BOM包id得到该包下枚举域的数量
	 * @param bomPkgId
	 */
	@SuppressWarnings("unchecked")
	public int getEnumDomainAmount(String bomPkgId){
		Map<String,String> params = new HashMap<String,String>();
		params.put("enumdomainPkgId", bomPkgId);
		// Takes the value in the first row of the count query and parses it as an int, so an empty
		// result or a non-numeric value throws.
		return Integer.parseInt(dao.query("teqRdDEnumdomain.count",params).get(0).toString());
	}
	
	/**
	 * 获取枚举域列表
	 * @param bomPkgId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List getAccessEnumDomainList(String bomPkgId)
	{
		Map bomParaMap = new HashMap();
		bomParaMap.put("enumdomainPkgId", bomPkgId);
		// Uses the DAO overload that also receives the object type, unlike the plain queries
		// above.
		List enumList = this.dao.query(ObjectType.OT_EnumDomain, "teqRdDEnumdomain.query", bomParaMap);
		return enumList;
	}
	
	@SuppressWarnings("unchecked")
	public List getAccessEnumList(String enumDomainId){
		Map map = new HashMap();
		map.put("enumdomainPkgId", enumDomainId);
		return dao.query(ObjectType.OT_EnumDomain, "teqRdDEnumdomain.childEnumListQuery", map);
	}
}
