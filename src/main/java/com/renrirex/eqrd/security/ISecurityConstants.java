/*
 * Operation masks for permission requests and grants. A REQ_ value is one operation bit; a GRT_
 * value adds the matching _SUBOBJ bit so the grant also reaches child objects, e.g. GRT_UPDATE is
 * 0x40 | 0x80 = 0xC0.
 */
package com.renrirex.eqrd.security;

public interface ISecurityConstants {
	
	/**
	 * 查看操作，包括能在列表中看到，能打开查看，能知道对象存在。
	 */
	public static final int REQ_READ = OpBits.READ;
	/**
	 * 对于查看规则来说，授权READ_SUBOBJ意味着授权READ。
	 * 对于创建规则，只能授CREATE_SUBOBJ，不蕴含CREATE授权？
	 * 对于删除规则来说，授权DELETE_SUBOBJ意味着授权DELETE。
	 */
	public static final int REQ_CREATE = OpBits.CREATE;
	public static final int REQ_DELETE = OpBits.DELETE;
	public static final int REQ_UPDATE = OpBits.UPDATE;
	
	public static final int GRT_READ_AUTO = REQ_READ;
	public static final int GRT_READ = REQ_READ | OpBits.READ_SUBOBJ;
	public static final int GRT_CREATE = REQ_CREATE | OpBits.CREATE_SUBOBJ;
	public static final int GRT_DELETE = REQ_DELETE | OpBits.DELETE_SUBOBJ;
	public static final int GRT_UPDATE = REQ_UPDATE | OpBits.UPDATE_SUBOBJ;
	
	
	/**
	 * Stored action codes for deny and allow.
	 */
	public static final byte AC_DENY = 0;
	public static final byte AC_ALLOW = 1;
}
