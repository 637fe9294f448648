package com.renrirex.eqrd.regulation;

/**
 * 传入到规则模板的参数的描述
 */
public interface EqrdRuleParameter {
	/**
	 * @return 参数名称
	 */
	public String getName();
	
	/**
	 * 参数的类型，包括 Integer / Long / Bool / String / Date / Double / Enum
	 */
	public ParameterType getType();
	
	/**
	 * @return 参数类型对应的对象
	 */
	public EqrdObject getTypeObject();
	
	/**
	 * 返回参数的值
	 */
	public Object getValue();

	/**
	 * The constant names reuse java.lang type names. Inside this enum, a simple name such as
	 * String in an expression refers to the constant, so qualify java.lang types there.
	 */
	public static enum ParameterType {
		Integer,
		Long,
		Bool,
		String,
		Date,
		Double,
		Enum
	}
}
