/*
 * Stand-in for the platform's security bridge (com.renrirex.iplat4j.security.bridge.SecurityBridge).
 * The platform itself is not available. Roles come from UserStore: every role belongs to this
 * project (FrameworkInfo.getProjectEname()) in the one organisation.
 */
package com.renrirex.iplat4j.security.bridge;

import com.renrirex.iplat4j.core.FrameworkInfo;
import com.renrirex.iplat4j.es.domain.ESPost;
import com.renrirex.platform.core.security.base.UserStore;

import java.util.ArrayList;
import java.util.List;

public class SecurityBridge {
	/** The roles of project in organisation orgName, from start with at most limit (-1: all). */
	public List<ESPost> getProjectRoles(String project, String orgName, int start, int limit) {
		List<ESPost> posts = new ArrayList<ESPost>();
		if (FrameworkInfo.getProjectEname().equals(project) && orgName != null && orgName.equals(UserStore.getOrganization())) {
			for (String roleId : UserStore.getRoles()) {
				posts.add(new ESPost(roleId, UserStore.getRoleName(roleId)));
			}
		}
		return UserStore.page(posts, start, limit);
	}
}
