/*
 * Contract for a rule element that is a business object. It exposes its Java type, value type,
 * display and placeholder text, and both its own parameters and all parameters including inherited
 * ones.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.df.IRuleElement;
import com.renrirex.eqrd.brl.translation.JavaType;

import java.util.List;

public interface IBusinessObject extends IRuleElement{
	/**
	 * 返回对象的类型
	 * @return
	 */
	public JavaType getJavaType();
	
	/**
	 * 返回对象的值类型
	 * @return
	 */
	public String getValueType();

	/**
	 * 返回值描述
	 */
	public String getValueName();

	/**
	 * 返回值占位描述
	 */
	public String getVarValue();

	/**
	 * 返回参数描述
	 */
	public List getParams();
	
	/**
	 * 获取所有的参数，包括基类的参数
	 * @return
	 */
	public List getAllParams();
}
