/*
 * Stand-in for the platform's organisation tree (com.renrirex.platform.core.security.authorizationtree.IAuthorizationTreeManager).
 * The platform itself is not available.
 */
package com.renrirex.platform.core.security.authorizationtree;

import com.renrirex.platform.core.security.base.SortCondition;

import java.util.List;

public interface IAuthorizationTreeManager {
	/** Child organisations of parentId (null: the first level) as maps with key "Name". */
	List getAuthorizationNodes(String parentId, int start, int limit, SortCondition sort);
}
