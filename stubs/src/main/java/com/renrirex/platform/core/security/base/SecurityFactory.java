/*
 * Stand-in for the platform's security entry point (com.renrirex.platform.core.security.base.SecurityFactory).
 * The platform itself is not available. Users, roles and the organisation come from UserStore.
 */
package com.renrirex.platform.core.security.base;

import com.renrirex.platform.core.security.authorizationtree.IAuthorizationTreeManager;
import com.renrirex.platform.core.security.userset.Userset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityFactory {
	private static final SecurityFactory instance = new SecurityFactory();

	public static SecurityFactory getInstance() {
		return instance;
	}

	public IAuthorizationTreeManager getAuthorizationTreeManager() {
		return new IAuthorizationTreeManager() {
			public List getAuthorizationNodes(String parentId, int start, int limit, SortCondition sort) {
				List<Map<String, String>> nodes = new ArrayList<Map<String, String>>();
				if (parentId == null && UserStore.getOrganization() != null) {
					Map<String, String> node = new HashMap<String, String>();
					node.put("Name", UserStore.getOrganization());
					nodes.add(node);
				}
				return UserStore.page(nodes, start, limit);
			}
		};
	}

	public UserManager getUserManager() {
		return new UserManager();
	}

	public UsersetManager getUsersetManager() {
		return new UsersetManager();
	}

	public static class UserManager {
		public boolean isPasswordCorrect(String userId, String password) {
			return UserStore.isPasswordCorrect(userId, password);
		}
	}

	public static class UsersetManager {
		/** The roles of the user as user sets, from start with at most limit (-1: all). */
		public List<Userset> getUsersetsOfUser(String userId, String type, int start, int limit, SortCondition sort) {
			List<Userset> sets = new ArrayList<Userset>();
			for (String roleId : UserStore.getRolesOfUser(userId)) {
				sets.add(new Userset(roleId));
			}
			return UserStore.page(sets, start, limit);
		}
	}
}
