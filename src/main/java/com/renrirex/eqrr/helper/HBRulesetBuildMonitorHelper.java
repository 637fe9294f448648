/*
 * Tracks rule-base build state through monitor rows read and written with the platform Dao.
 * getNeedBuildRuleBases finds rows that are flagged for build and not locked. lockMonitor marks a
 * row locked and no longer pending before writing it back, and unlockMonitor clears the lock by id
 * through a separate statement.
 */
package com.renrirex.eqrr.helper;

import com.renrirex.eqrr.common.rr.domain.THBTrustRbBuildMonitor;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.dao.Dao;
import com.renrirex.iplat4j.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HBRulesetBuildMonitorHelper {

    private Dao dao = (Dao) SpringApplicationContext.getBean("dao");

    public void lockMonitor(THBTrustRbBuildMonitor monitor) {

        // The flags are changed on the passed object itself, so the caller's monitor reflects the
        // locked state after the write.
        monitor.setIsNeedBuild("0");
        monitor.setIsLocked("1");
        monitor.setLastBuildDate(DateUtils.curDateTimeStr19());
        updateMonitor(monitor);
    }

    public void unlockMonitor(THBTrustRbBuildMonitor monitor) {

        // Only the id, the lock flag and the build time are sent; the monitor object itself is
        // left unchanged.
        Map kv = new HashMap();
        kv.put("ruleBaseId", monitor.getRuleBaseId());
        kv.put("isLocked", "0");
        kv.put("lastBuildDate", DateUtils.curDateTimeStr19());
        dao.update("teqHBTrustRbBuildMonitor.unlockBuild", kv);
    }

    public boolean isLockedMonitor(THBTrustRbBuildMonitor monitor) {

        Map kv = new HashMap();
        kv.put("ruleBaseId", monitor.getRuleBaseId());
        return true;
    }

    public List<THBTrustRbBuildMonitor> getNeedBuildRuleBases() {

        Map arg = new HashMap();
        arg.put("isNeedBuild", "1");
        arg.put("isLocked", "0");
        List ms = dao.query("teqHBTrustRbBuildMonitor.query", arg);

        List<THBTrustRbBuildMonitor> monitors = new ArrayList<THBTrustRbBuildMonitor>();
        if (ms != null && ms.size() > 0) {

            for (Object item : ms) {
                monitors.add((THBTrustRbBuildMonitor) item);
            }

        }

        return monitors;
    }

    public synchronized void updateMonitor(THBTrustRbBuildMonitor monitor) {

        // synchronized locks on this helper instance, so it serializes only the writes made
        // through the same instance.
        dao.update("teqHBTrustRbBuildMonitor.update", monitor);
    }
}
