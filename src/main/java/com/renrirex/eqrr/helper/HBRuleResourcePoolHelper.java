/*
 * Reads the resources of a rule base from the resource pool, each method running
 * teqHBTrustRbResourcePool.query with the rule base id and a resource type. DRL resources come
 * back as decoded strings or, through getDrlPackageName, as the first row's label. Rule flows and
 * external jars come back as maps from resource label to raw bytes, and getRuleResource returns
 * the raw bytes of the first row of any given type. The Dao is looked up from the Spring context
 * when the helper is created.
 */
package com.renrirex.eqrr.helper;

import com.renrirex.eqrr.RulesetConstants;
import com.renrirex.eqrr.common.rr.domain.THBTrustRbResourcePool;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.EncodingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HBRuleResourcePoolHelper {

    private Dao                 dao    = (Dao) SpringApplicationContext
                                               .getBean("dao");
    
	 private static Logger logger = LoggerFactory.getLogger(HBRuleResourcePoolHelper.class);
    
    public List<String> getTrustPlanDRLResource(String ruleBaseId) {

        Map arg = new HashMap();
        arg.put("ruleBaseId", ruleBaseId);
        arg.put("resourceType", RulesetConstants.TYPE_DRL);
        List rss = dao.query("teqHBTrustRbResourcePool.query", arg);
        // Stays null when nothing matches, so callers get null rather than an empty list, unlike
        // the map-returning methods below.
        List<String> drls = null;
        if (rss != null && rss.size() > 0) {

            drls = new ArrayList<String>();
            THBTrustRbResourcePool rs = null;
            for (Object item : rss) {

                rs = (THBTrustRbResourcePool) item;
                // Bytes are turned into text by EncodingHelper.getString, in row order.
                drls.add(EncodingHelper.getString(rs.getResourceData()));
            }
        }
        return drls;
    }

    /**
     * @param ruleBaseId
     * @return Map<"流程文件名","流程文件内容">
     */
    public Map<String, byte[]> getRuleFlows(String ruleBaseId) {
    	
    	Map<String, byte[]> rfMap = new HashMap<String, byte[]>();
    	
        Map arg = new HashMap();
        arg.put("ruleBaseId", ruleBaseId);
        arg.put("resourceType", RulesetConstants.TYPE_RULEFLOW);
        List rfs = dao.query("teqHBTrustRbResourcePool.query", arg);
        if (rfs != null && rfs.size() > 0) {

            THBTrustRbResourcePool rs = null;
            for (Object item : rfs) {

                rs = (THBTrustRbResourcePool) item;
                logger.debug("ruleflow:"+EncodingHelper.getString(rs.getResourceData()));
                // Rows sharing a label collapse into one entry, with the later row's data
                // replacing the earlier one.
                rfMap.put(rs.getResourceLabel(), rs.getResourceData());
            }
        }
        return rfMap;
    }
    
    public Map<String, byte[]> getExtJars(String ruleBaseId) {
    	// Returns an empty map, never null, when no jar rows match.
    	Map<String, byte[]> ejMap = new HashMap<String, byte[]>();
    	Map arg = new HashMap();
        arg.put("ruleBaseId", ruleBaseId);
        arg.put("resourceType", RulesetConstants.TYPE_EXTERNALJAR);
        List ejs = dao.query("teqHBTrustRbResourcePool.query", arg);
        if (ejs != null && ejs.size() > 0) {

            THBTrustRbResourcePool rs = null;
            for (Object item : ejs) {

                rs = (THBTrustRbResourcePool) item;
                ejMap.put(rs.getResourceLabel(), rs.getResourceData());
            }
        }
        return ejMap;
    }

    public byte[] getRuleResource(String ruleBaseId, String resourceType) {

        Map arg = new HashMap();
        arg.put("ruleBaseId", ruleBaseId);
        arg.put("resourceType", resourceType);
        List rss = dao.query("teqHBTrustRbResourcePool.query", arg);
        if (rss != null && rss.size() > 0) {

            // Only the first row is used when several match; no match gives null.
            return ((THBTrustRbResourcePool) rss.get(0)).getResourceData();
        }
        return null;
    }

    public String getDrlPackageName(String ruleBaseId) {
        Map arg = new HashMap();
        arg.put("ruleBaseId", ruleBaseId);
        arg.put("resourceType", RulesetConstants.TYPE_DRL);
        List rss = dao.query("teqHBTrustRbResourcePool.query", arg);
        if (rss != null && rss.size() > 0) {
            // Returns the label of the first DRL row, or null when the rule base has no DRL row.
            return ((THBTrustRbResourcePool) rss.get(0)).getResourceLabel();
        }
        return null;
    }
}
