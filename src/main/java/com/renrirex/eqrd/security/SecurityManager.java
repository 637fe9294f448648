/*
 * Loads every stored access rule into an in-memory map at class initialisation and answers
 * permission checks from it. Rules are keyed by role id plus a category letter, e.g. role R1's
 * objective rules under "R1O", with global rules under "G" alone. Each update method rewrites
 * stored rows through the rules Dao and then reloads the affected key, so the map follows the
 * database. verifyPermission consults global rules, then each role's application list rules, then
 * its objective and objectless rules.
 */
package com.renrirex.eqrd.security;

import com.renrirex.eqrd.dao.ManagedObject;
import com.renrirex.eqrd.dao.ObjectManager;
import com.renrirex.eqrd.dao.ObjectNotFoundException;
import com.renrirex.eqrd.dao.ObjectType;
import com.renrirex.iplat4j.core.id.UUIDHexIdGenerator;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.platform.core.security.base.SecurityFactory;
import com.renrirex.platform.core.security.base.SortCondition;
import com.renrirex.platform.core.security.userset.Userset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Access Control Service
 * 
 *
 */
public class SecurityManager implements ISecurityScheme, ISecurityChecker, ISecurityField, ISecurityConstants {
	private Logger logger = LoggerFactory.getLogger(SecurityManager.class);
	private Dao dao;
	/**
	 * Rules per key in stored order; a key with no rules is removed rather than kept empty.
	 */
	private Map<String, List<AccessRule>> acl;
	
	private static SecurityManager secMgr;
	
	static {
		secMgr = new SecurityManager();
	}
	
	private SecurityManager() {
		acl = new ConcurrentHashMap<String, List<AccessRule>>();
		// The Dao comes from the Spring context, so that context must be ready before this class
		// is first used.
		dao = (Dao)SpringApplicationContext.getBean("rulesDao");
		loadAcl();
	}
	
	public static SecurityManager getInstance() {
		return secMgr;
	}
	
	private List<Map<String, Object>> getRules(String roleId, char category) {
		Map<String, Object> sqlArgs = new HashMap<String, Object>();
		sqlArgs.put(FN_roleId, roleId);
		sqlArgs.put(FN_category, Character.toString(category));
		return dao.query( "teqRdDSecurityAcl.queryMap", sqlArgs);
	}
	
	private int deleteRule(Map<String, Object> rawRule) {
		String ruleId = (String) rawRule.get(FN_ruleId);
		if (ruleId == null)
			throw new IllegalArgumentException();
		return deleteRule(ruleId);
	}
	
	private int deleteRule(String ruleId) {
		Map<String, Object> sqlArgs = new HashMap<String, Object>();
		sqlArgs.put(FN_ruleId, ruleId);
		return dao.delete("teqRdDSecurityAcl.delete", sqlArgs);
	}
	
	private void insertRule(Map<String, Object> rawRule) {
		// Each insert writes a fresh rule id into the caller's map, so reusing one map for several
		// inserts still gives distinct rows.
		rawRule.put(FN_ruleId, UUIDHexIdGenerator.generate().toString());
		dao.insert( "teqRdDSecurityAcl.insert", rawRule);
	}
	
	private void loadAcl(String roleId, char category) {
		loadAcl(roleId, category, getRules(roleId, category));
	}
	
	private void loadAcl(String roleId, char category, List<Map<String, Object>> records) {
		String aclKey = roleId == null ? Character.toString(category) : roleId + category;
		if (records.size() == 0) {
			acl.remove(aclKey);
			return;
		}
		List<AccessRule> ruleList = new ArrayList<AccessRule>();
		AccessRule rule; 
		for (Map<String, Object> rawRule : records) {
			try {
				rule = new AccessRule(
						roleId,
						DataTypeMapper.object2Integer(rawRule.get(FN_operations)),
						(String)rawRule.get(FN_objectType),
						(String)rawRule.get(FN_objectRef),
						(String)rawRule.get(FN_property),
						DataTypeMapper.object2byte(rawRule.get(FN_action))
						);
			} catch (ObjectNotFoundException e) {
				// A rule whose object reference no longer resolves is deleted from the database
				// and skipped.
				logger.warn(e.getMessage());
				deleteRule(rawRule);
				logger.warn("invalid rule was deleted");
				continue;
			}
			ruleList.add(rule);
		}

		acl.put(aclKey, ruleList);
	}

	private void loadAcl() {
		String roleId = null;
		char category = 0;
		List<Map<String, Object>> roleRules = new ArrayList<Map<String, Object>>();
		// Rows are split into runs of consecutive rows sharing role and category, each loaded as
		// one key, so rows of one key must arrive together; a later run with the same key replaces
		// the earlier list.
		List<Map<String, Object>> ACL = dao.query("teqRdDSecurityAcl.queryMap", null);

		for ( Map<String, Object> acRule : ACL) {
			String curRoleId = (String) acRule.get(FN_roleId);
			char curCategory = ((String) acRule.get(FN_category)).charAt(0);
			// A role change also adopts the new row's category, so the category test below does
			// not flush a second time.
			if (CommonHelper.notEqual(roleId, curRoleId)) {
				if (roleRules.size() > 0) {
					loadAcl(roleId, category, roleRules);
					roleRules.clear();
				}
				roleId = curRoleId;
				category = curCategory;
			}
			if (curCategory != category) {
				if (roleRules.size() > 0) {
					loadAcl(roleId, category, roleRules);
					roleRules.clear();
				}
				category = curCategory;
			}
			roleRules.add(acRule);
		}
		if (roleRules.size() > 0) {
			loadAcl(roleId, category, roleRules);
		}
	}
	
	/**
	 * Replaces all of a role's rules in one category: deletes the stored rows, inserts the given
	 * ones with order set to their list position, then rebuilds the key from the given list
	 * without re-querying. The caller's maps gain role, category, order and rule id entries.
	 */
	protected int updateRuleCategary(String roleId, char categary, List<Map<String, Object>> rules) {
		Map<String, Object> sqlArgs = new HashMap<String, Object>();
		sqlArgs.put(FN_roleId, roleId);
		sqlArgs.put(FN_category, Character.toString(categary));
		dao.delete( "teqRdDSecurityAcl.delete",	sqlArgs);
		
		for (int i = 0; i < rules.size(); i++) {
			Map<String, Object> r = rules.get(i);
			r.put(FN_category, Character.toString(categary)); 
			r.put(FN_order, i);
			r.put(FN_roleId, roleId);
			insertRule(r);
		}
		loadAcl(roleId, categary, rules);
		return rules.size();
	}

	
	@Override
	public int updateObjectlessRules(String roleId, List<Map<String, Object>> rules) {
		return updateRuleCategary(roleId, CAT_OBJECTLESS, rules);
	}
	

	@Override
	public int updateObjectiveRules(String roleId, List<Map<String, Object>> newRules, ManagedObject root) {
		// With no root the whole objective category is replaced.
		if (root == null)
			return updateRuleCategary(roleId, CAT_OBJECTIVE, newRules);
		
		ManagedObject mobj = null; 
		ObjectManager om = ObjectManager.getInstance();
		List<Map<String, Object>> allRules = getRules(roleId, CAT_OBJECTIVE);
		for (Map<String, Object> rawRule : allRules) {
			try {
				mobj = om.getObject((String)rawRule.get(FN_objectRef));
				// Rules on the root or its descendants are deleted; a rule whose object no longer
				// resolves falls through the catch and is deleted too.
				if (! root.equals(mobj) && ! root.isParentOf(mobj) )
					continue;
			} catch (ObjectNotFoundException e) {
			}
			
			deleteRule(rawRule);
		}
		

		// New rules are numbered from 0, and the key is reloaded from the database because rules
		// outside the root remain.
		int order = 0;
		for (Map<String, Object> rawRule : newRules) {
			rawRule.put(FN_roleId, roleId);
			rawRule.put(FN_category, Character.toString(CAT_OBJECTIVE));
			rawRule.put(FN_order, order++);
			insertRule(rawRule);
		}
		loadAcl(roleId, CAT_OBJECTIVE);
		
		return newRules.size();	
	}

	public boolean verifyRead(ManagedObject mobj) {
		return verifyRead(mobj, null);
	}

	public boolean verifyRead(ManagedObject mobj, PropertyCategary property) {
		return verifyPermission(REQ_READ, mobj.objectType, mobj, property);
	}
	
	public boolean verifyCreation(ObjectType objectType, ManagedObject parent) {
		return verifyPermission(REQ_CREATE, objectType, parent, null);
	}
	
	public boolean verifyDeletion(ManagedObject mobj) {
		return verifyPermission(REQ_DELETE, mobj.objectType, mobj, null);
	}
	
	public boolean verifyUpdate(ManagedObject mobj) {
		return verifyUpdate(mobj, null);
	}
	
	public boolean verifyUpdate(ManagedObject mobj, PropertyCategary property) {
		return verifyPermission(REQ_UPDATE, mobj.objectType, mobj, property);
	}

	public boolean verifyPermission(int operation, ObjectType objectType, ManagedObject object, PropertyCategary property) {

		assert(objectType != null);
		assert(object != null || operation == REQ_CREATE);
		
		// The user id admin bypasses every rule.
		String userId = (String)UserSession.getUserId();
		if ("admin".equals(userId))
			return true;
		
		// Check global rules
		List<AccessRule> rules = acl.get(Character.toString(CAT_APPGLOBAL));
		if (rules != null) {
			for (AccessRule rule : rules) {
				if (rule.match(null, operation, objectType, object, property)) {
					return rule.accept;
				}
			}
		}
		
		List<Userset> roleList = SecurityFactory.getInstance().getUsersetManager().getUsersetsOfUser(userId, null, 0, -1, new SortCondition());
		appCheck: {
			// When a target object is given, the user's application list rules must cover it. A
			// matching rule decides at once; a rule on the object or an ancestor that does not
			// match lets the check continue to the per-role rules; if no role has such a rule,
			// access is denied.
			if (object != null) {
				for (Userset role : roleList) {
					String roleId = role.getName();
					rules = acl.get(roleId + CAT_LISTAPP);
					if (rules == null)
						continue;
					for (AccessRule rule : rules) {
						if (rule.match(roleId, operation, objectType, object, property)) 
							return rule.accept;
						else if (rule.object.equals(object) || rule.object.isParentOf(object))
							// an application rule of a role covers the object; go on with the per-role rules
							break appCheck;
					}
				}
				return false;
			}
		}

		// Objective rules of all roles are tried before objectless ones; the first matching allow
		// rule in any role grants access, and nothing accepted means denial.
		for (char category : perRoleRuleCategoryOrder) {
			for (Userset role : roleList) {
				String roleId = role.getName();
				rules = acl.get(roleId + category);
				if (rules == null)
					continue;
				for (AccessRule rule : rules) {
					if (rule.match(roleId, operation, objectType, object, property)) {
						if (rule.accept)
							return true;
						// a matching deny rule only ends the checking of this role
						break;
					}
				}
			}
		}
		return false;
	}


	/**
	 * Returns the first stored global row for the application reference, or null.
	 */
	public Map<String, Object> getApplicationSecurityRule(String appRef) {
		Map<String, Object> sqlArgs = new HashMap<String, Object>();
		sqlArgs.put(FN_objectRef, appRef);
		sqlArgs.put(FN_category, Character.toString(CAT_APPGLOBAL));
		List<Map<String, Object>> result = dao.query(
				"teqRdDSecurityAcl.queryMap", sqlArgs);	
		return result.size() == 0 ? null : result.get(0);
	}
	
	public boolean getApplicationSecurity(String appId) {
		// Security counts as enabled while no global rule exists for the application.
		return getApplicationSecurityRule(ObjectManager.getObjectRef(ObjectType.OT_Application, appId)) == null;
	}
	
	public void setApplicationSecurity(String appId, boolean enabled) {
		String appRef = ObjectManager.getObjectRef(ObjectType.OT_Application, appId);
		Map<String, Object> r = getApplicationSecurityRule(appRef);
		
		// Returns when the stored state already fits: enabled with no rule, or disabled with one.
		if (enabled == (r == null))
			return;
		
		if (enabled) {
			deleteRule(r);
		}
		else {
			// Disabling stores a global allow rule on the application object with no role, object
			// type or property, so it applies to every user on the application and its descendants
			// as far as its operation bits allow.
			Map<String, Object> newRule = new HashMap<String, Object>();
			newRule.put(FN_category, Character.toString(CAT_APPGLOBAL));
			newRule.put(FN_action, AC_ALLOW);
			newRule.put(FN_order, 0);
			newRule.put(FN_objectRef, appRef);
			insertRule(newRule);
		}
		// Rebuilds the global key from the database.
		loadAcl(null, CAT_APPGLOBAL);
	}
	
	private List<Map<String, Object>> getRawAppRoles(String objectRef) {
		Map<String, Object> sqlArgs = new HashMap<String, Object>();
		sqlArgs.put(ISecurityField.FN_objectRef, objectRef);
		sqlArgs.put(FN_category, Character.toString(CAT_LISTAPP));
		return dao.query("teqRdDSecurityAcl.queryMap", sqlArgs);
	}
	
	public void updateAppRoles(String appId, List<String> newAppRoles) {
		String objectRef = ObjectManager.getObjectRef(ObjectType.OT_Application, appId);
		// Rows for roles still wanted are kept and those roles are removed from newAppRoles,
		// changing the caller's list; rows for other roles are deleted and their keys reloaded.
		List<Map<String, Object>> curAppRoles = getRawAppRoles(objectRef);
		for (Map<String, Object> rawRule : curAppRoles) {
			String roleId = (String) rawRule.get(ISecurityField.FN_roleId);
			if (newAppRoles.contains(roleId)) {
				newAppRoles.remove(roleId);
				continue;
			}
			deleteRule(rawRule);
			loadAcl(roleId, CAT_LISTAPP);
		}
		
		// One map is reused for every new role, with insertRule setting a fresh rule id on each
		// pass; the inserted rules grant READ only.
		Map<String, Object> newRule = new HashMap<String, Object>();
		newRule.put(ISecurityField.FN_category, Character.toString(CAT_LISTAPP));
		newRule.put(ISecurityField.FN_operations, REQ_READ);
		newRule.put(ISecurityField.FN_objectRef, objectRef);
		newRule.put(ISecurityField.FN_action, AC_ALLOW);
		newRule.put(ISecurityField.FN_order, 0);
		for (String roleId : newAppRoles) {
			newRule.put(ISecurityField.FN_roleId, roleId);
			insertRule(newRule);
			loadAcl(roleId, CAT_LISTAPP);
		}		
	}
	
	/**
	 * Lists the role ids holding an application list rule on the application, in query order.
	 */
	public List<String> getAppRoles(String appId) {
		List<Map<String, Object>> rules = getRawAppRoles(ObjectManager.getObjectRef(ObjectType.OT_Application, appId));
		List<String> result = new ArrayList<String>();
		for (Map<String, Object> rule : rules) {
			result.add((String) rule.get(ISecurityField.FN_roleId));
		}
		return result;
	}
}
