/*
 * Contract an error code implements so ApplicationException can name, key and position its
 * context.
 */
package com.renrirex.iplatrules.commons.util;

/**
 * 应用系统的错误信息定义。
 * <p>
 * 每个错误码声明其携带的上下文标签，上下文按位置与标签关联，
 * ApplicationException据此生成本地化的错误描述。
 */
public interface ErrorDefinition
{
	String getCode();
	String getName();
	String[] getContextKeys();
    int getContextKeyIndex(String ctxKey);
}
