/*
 * Implements the rule-base lookups by running named statements through the platform Dao, with a
 * fresh parameter map built on each call. The BOM, ruleset and configuration getters share
 * getRulesetResource and keep only the first matching row's bytes, while getExternalJar keeps
 * every row. Both resource paths query teqRulesetResource.queryData with rulesetId and type.
 * Lookups that find nothing return null, except getExternalJar, which returns an empty list, and
 * the existence checks, which return false.
 */
package com.renrirex.eqrr.dao.impl;

import com.renrirex.eqrr.RulesetConstants;
import com.renrirex.eqrr.common.rr.domain.TRuleApp;
import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.eqrr.common.rr.domain.TRulesetResource;
import com.renrirex.eqrr.dao.IPlatRuleBaseDao;
import com.renrirex.eqrr.helper.RulesetDescriptorHelper;
import com.renrirex.iplat4j.core.exception.PlatException;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPlatRuleBaseDaoImpl implements IPlatRuleBaseDao {

    /**
     * Fetched from the Spring context when the instance is built, so the context must already hold
     * a bean named dao; setDao can replace it afterwards.
     */
    private Dao dao = (Dao) SpringApplicationContext.getBean("dao");

    public Dao getDao() {
        return dao;
    }

    public void setDao(Dao dao) {
        this.dao = dao;
    }

    public byte[] getBOM(String rulesetId) {

        return getRulesetResource(rulesetId, RulesetConstants.TYPE_BOM);
    }

    public byte[] getRuleset(String rulesetId) {

        return getRulesetResource(rulesetId, RulesetConstants.TYPE_RULESET);
    }

    public byte[] getConf(String rulesetId) {

        return getRulesetResource(rulesetId, RulesetConstants.TYPE_CONFIG);
    }
	
	@Override
	public List<byte[]> getExternalJar(String rulesetId){
		Map arg = new HashMap();
		arg.put("rulesetId", rulesetId);
		arg.put("type", RulesetConstants.TYPE_EXTERNALJAR);
		// Unlike the single-resource getters, every matching row is kept, in the order the query
		// returns them.
		List<TRulesetResource> rsList = dao.query("teqRulesetResource.queryData", arg);
		List<byte[]> jars = new ArrayList<byte[]>();
		if (rsList != null && rsList.size() > 0) {
			for (TRulesetResource resource : rsList) {
				jars.add(resource.getData());
			}
		}
		return jars;
	}

    /**
     * Returns the first row's data when several rows match, and null when none match or the query
     * yields null.
     */
    private byte[] getRulesetResource(String rulesetId, String type) {

        Map arg = new HashMap();
        arg.put("rulesetId", rulesetId);
        arg.put("type", type);
        List list = dao.query("teqRulesetResource.queryData", arg);
        if (list != null && list.size() > 0) {
            TRulesetResource rulesetResource = (TRulesetResource) list.get(0);
            byte[] data = rulesetResource.getData();
            return data;
        }
        return null;
    }

    public TRuleset getRulesetInfo(String fullRulesetDescriptor) throws PlatException {

        // All four query keys come from parsing one descriptor string with
        // RulesetDescriptorHelper.
        String appLabel = RulesetDescriptorHelper.getAppLabel(fullRulesetDescriptor);
        String appVersionNumber = RulesetDescriptorHelper.getAppVersionNumber(fullRulesetDescriptor);
        String label = RulesetDescriptorHelper.getRulesetLabel(fullRulesetDescriptor);
        String rulesetVersionNumber = RulesetDescriptorHelper.getRulesetVersionNumber(fullRulesetDescriptor);
        Map arg = new HashMap();
        arg.put("appLabel", appLabel);
        arg.put("appVersionNumber", appVersionNumber);
        arg.put("label", label);
        arg.put("rulesetVersionNumber", rulesetVersionNumber);
        List<TRuleset> list = dao.query("teqRuleset.queryRulesetInfo", arg);
        // Exactly one match is required: zero rows and two or more rows both give null, so an
        // ambiguous descriptor looks the same to the caller as a missing one.
        if (list != null && list.size() == 1) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public boolean isRulesetExistsAndActive(String rulesetId) {

        // Passing a null date means no lastChangedDate key is put in the map, so the count query
        // runs on rulesetId alone.
        return isRulesetExists(rulesetId, null);
    }

    public boolean isRulesetExists(String rulesetId, String lastChangedDate) {

        Map arg = new HashMap();
        arg.put("rulesetId", rulesetId);
        if (lastChangedDate != null) {
            arg.put("lastChangedDate", lastChangedDate);
        }
        List list = dao.query("teqRuleset.latestCount", arg);
        if (list != null && list.size() > 0) {
            // The first row must be an Integer count; for example, a count of 2 gives true and a
            // count of 0 gives false.
            int count = ((Integer) list.get(0)).intValue();
            return count > 0;
        } else {
            return false;
        }

    }

    public TRuleApp getRuleApp(String appId) {
        Map arg = new HashMap();
        arg.put("appId", appId);
        List<TRuleApp> list = dao.query("teqRuleApp.query", arg);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
