/*
 * Chinese user-facing labels and result messages for insert, update, delete, configure, validate,
 * activate and interval-check operations, plus a tree root label and hints shown when no rule app
 * or rule base exists. All values are plain string constants.
 */
package com.renrirex.eqrd.constants;

public class CommonMessagesConstants {
	
	/**
	 * The label given to the root node of a tree.
	 */
	public static final String TREE_ROOT_LABEL = "root";
	
	/** 方法名 */
	public static final String INSERT = "新增";
	
	public static final String DELETE = "删除";
	
	public static final String UPDATE = "修改";
	
	/** 公共消息 */
	
	public static final String INSERT_SUCCESS = "新增记录成功!";
	
	public static final String INSERT_FAILURE = "新增记录失败!";
	
	public static final String INSERT_FAILURE_BECAUSE_OF_NO_NEW_RECORD="没有新增的记录!";
	
	/**
	 * Ends with a colon, so the duplicated label can follow the message text.
	 */
	public static final String INSERT_FAILURE_BECAUSE_OF_REPEAT_LABEL="新增记录失败：存在重复标签名：";
	
	public static final String INSERT_FAILURE_BECAUSE_OF_NULL_NAME="新增记录失败：函数中文名称不能为空!";
	
	public static final String INSERT_FAILURE_BECAUSE_OF_ERROR_NAME="新增记录失败：函数中文名称不能包含'('或')'字符!";
	
	public static final String INSERT_FAILURE_BECAUSE_OF_COUNTERROR_NAME="新增记录失败：函数中文名称数量不一致!";
	public static final String INSERT_FAILURE_BECAUSE_OF_DESCRIPTORERROR_NAME="新增记录失败：函数中文名称描述不一致!";

	public static final String UPDATE_SUCCESS = "修改记录成功!";
	
	public static final String UPDATE_FAILURE = "修改记录失败!";
	
	public static final String CONFIGURE_SUCCESS = "配置成功!";
	
	public static final String CONFIGURE_FAILURE = "配置失败!";
	
	public static final String UPDATE_FAILURE_BECAUSE_OF_RECORD_NO_SAVED = "修改记录失败：请保存该记录后再进行修改操作!";
	
	public static final String UPDATE_FAILURE_BECAUSE_OF_REPEAT_LABEL = "修改记录失败：存在重复标签名!";
	/**
	 * These two also end with a colon, leaving room for the repeated function class or function
	 * name.
	 */
	public static final String UPDATE_FAILURE_BECAUSE_OF_REPEAT_NAME = "修改记录失败：存在重复函数类中文名称：";
	public static final String UPDATE_FAILURE_BECAUSE_OF_REPEAT_METHOD_NAME = "修改记录失败：存在重复函数中文名称：";
	
	public static final String UPDATE_FAILURE_BECAUSE_OF_NULL_NAME="修改记录失败：函数中文名称不能为空!";
	public static final String UPDATE_FAILURE_BECAUSE_OF_FORMATERROR_NAME="修改记录失败：函数中文名称格式不一致!";
	public static final String UPDATE_FAILURE_BECAUSE_OF_PARAMETERERROR_NAME="修改记录失败：函数中文名称参数不一致!";

	public static final String DELETE_SUCCESS = "删除记录成功!";
	
	public static final String DELETE_FAILURE = "删除记录失败!";
	
	public static final String DELETE_FAILURE_BECAUSE_OF_RECORD_NO_SAVED = "删除记录失败：请保存该记录后再进行删除操作!";
	
	public static final String VALIDATION_SUCCESS = "验证成功!";
	public static final String VALIDATION_FAILURE = "验证失败!";
	/**
	 * Unlike the Chinese messages, these two hold English Drools RuleFlowLoadError message text
	 * verbatim, so any change to them alters the exact characters.
	 */
	public static final String VALIDATION_FAILURE_ERROR = "org.drools.compiler.RuleFlowLoadError: Unable to load the rule flow. : Exception class org.xml.sax.SAXParseException : Content is not allowed in prolog.";
	public static final String VALIDATION_FAILURE_ERRORS = "org.drools.compiler.RuleFlowLoadError: unable to parse xml";
	
	/**
	 * Messages for the active and inactive states: only inactive records may be activated, only
	 * active ones deactivated, and active records may not be deleted.
	 */
	public static final String ACTIVE_CANNT_DELETE = "删除记录失败：启用的记录不能被删除!";
	
	public static final String UNACTIVE_CAN_ACTIVE = "启用记录失败：停用的记录才能启用!";
	
	public static final String ACTIVE_CAN_UNACTIVE = "停用记录失败：启用的记录才能停用!";
	
	public static final String RULEPKG = "规则包:";
	
	/**
	 * Results of an interval check: success means no overlaps and no gaps between intervals.
	 */
	public static final String CHECK_SUCCESS = "无区间重叠和间距!";
	
	public static final String CHECK_FAILURE = "区间检测不通过!";
	public static final String INSERTFAILED_BECAUSEOF_HASNOTNEWROW="新增的记录才能进行新增操作!";
	
	/**
	 * Shown when nothing exists yet; the bracketed text names the menu path where the user can
	 * create an app or rule base.
	 */
	public static final String NO_RULE_APP="当前系统无应用，您可以进入[应用管理]->[应用管理]中创建应用";
	public static final String NO_RULE_BASE="当前应用无规则库，您可以进入[规则库设计]-> [规则库管理]中为应用创建规则库";
}
