/*
 * Caches loaded rule bases in a static map keyed by full ruleset descriptor, shared by every pool
 * instance. On a lookup miss the ruleset is loaded from the database. Only an active ruleset is
 * cached, and caching it evicts other entries with the same app label and ruleset label, so one
 * version per ruleset stays pooled. An update reloads a descriptor that carries a version and
 * replaces its entry.
 */
package com.renrirex.eqrr.rulebase.impl;

import com.renrirex.eqrr.common.rr.domain.TRuleset;
import com.renrirex.eqrr.helper.RulesetDescriptorHelper;
import com.renrirex.eqrr.rulebase.IPlatRuleBase;
import com.renrirex.eqrr.rulebase.IPlatRuleBasePool;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IPlatRuleBasePoolImpl implements IPlatRuleBasePool {
	
	private static Logger logger = LoggerFactory.getLogger(IPlatRuleBasePool.class);
	
	/**
	 * Static, so every instance of this class sees the same entries.
	 */
	private static Map<String, IPlatRuleBase> ruleBasePool = new HashMap<String, IPlatRuleBase>();
	
	public synchronized void add(String fullRulesetDescriptor, IPlatRuleBase ruleBase) {
		if(logger.isDebugEnabled()){
			logger.debug("add rulebase [" + fullRulesetDescriptor + "] to RuleBasePool");
		}
		ruleBasePool.put(fullRulesetDescriptor, ruleBase);
	}

	/**
	 * Removing a descriptor that is not pooled changes nothing apart from the log line.
	 */
	public synchronized void release(String fullRulesetDescriptor) {
		logger.info("rulebase " + fullRulesetDescriptor
				+ " removed.");
		ruleBasePool.remove(fullRulesetDescriptor);	
	}

	/*
	 * @ ruleset:app.label.rulesetnamel.version OR ruleset:app.label.rulesetnamel.version
	 * 
	 * 这里的作用是，当有新版本发布，需要重新从数据库中加载新的RETEE网络。
	 */
	public void update(String fullRulesetDescriptor){
		logger.debug("update ruleset: " + fullRulesetDescriptor + ".");
		// Only four-segment descriptors that include a version are reloaded; any other descriptor
		// is ignored. The database load runs outside the lock and only the swap is synchronized,
		// so lookups are not blocked while loading.
		if(RulesetDescriptorHelper.isFourSegmentContainVersion(fullRulesetDescriptor)){
			IPlatRuleBase ruleBase = loadIPlatRuleBase(fullRulesetDescriptor);
			// When no ruleset record exists, the existing entry is left in place.
			if(ruleBase == null){
				logger.error("Update ruleset failed! ");
				logger.error("fullRulesetDescriptor=" + fullRulesetDescriptor);
				return;
			}
			// Unlike getIPlatRuleBase, no active-status check is made here, so an inactive ruleset
			// also replaces the entry.
			synchronized (this) {
				ruleBasePool.remove(fullRulesetDescriptor);
				ruleBasePool.put(fullRulesetDescriptor, ruleBase);
			}
		}
}

	/**
	 * Returns null only when no ruleset record exists; exceptions thrown while loading propagate
	 * to the caller.
	 */
	private IPlatRuleBase loadIPlatRuleBase(String fullRulesetDescriptor) {
		IPlatRuleBase rulebase = new IPlatRuleBaseImpl(fullRulesetDescriptor);
		if(rulebase.loadRulebaseFromDB(fullRulesetDescriptor)){
			return rulebase;
		}else{
			return null;
		}
	}

	/*
	 * @fullRulesetDescriptor = "ruleset:app.testApp.rulesetnamel.version"
	 */
	public synchronized IPlatRuleBase getIPlatRuleBase(
			String fullRulesetDescriptor) {
		// The whole lookup, including a database load on a miss, runs under the pool lock, so
		// concurrent misses are handled one at a time.
		IPlatRuleBase ruleBase = ruleBasePool.get(fullRulesetDescriptor);
		if (ruleBase == null) {
			ruleBase = loadIPlatRuleBase(fullRulesetDescriptor);
			if(ruleBase == null)
				return null;
			// A ruleset that is not active is still returned to the caller but is not cached, so
			// each later lookup loads it again.
			if (ruleBase.isRulesetActive()) {
				// if ruleset "in active" status, can not be added  to pool. 
				add(fullRulesetDescriptor, ruleBase);
				// Entries whose app label and ruleset label match this descriptor's, other than
				// this descriptor itself, are evicted.
				releaseOthers(fullRulesetDescriptor);
			}
		}

		logger.debug(toString());
		return ruleBase;
	}

	public synchronized List<TRuleset> getRulebaseInfos() {
		List<TRuleset> rulebaseInfos = new ArrayList<TRuleset>();
		// Collects the ruleset record of each cached entry, in map iteration order.
		Iterator keys = ruleBasePool.keySet().iterator();
		while(keys.hasNext()){
			Object key = keys.next();
			rulebaseInfos.add(ruleBasePool.get(key).getRulesetInfo());
		}
		return rulebaseInfos;
	}

	public synchronized String getFullRulesetDescriptorFormPoolByRulesetId(String rulesetId) {
		Set<Map.Entry<String, IPlatRuleBase>> ruleBaseSet = ruleBasePool.entrySet();
		for(Map.Entry<String, IPlatRuleBase> ruleBaseEntry : ruleBaseSet){
			IPlatRuleBase ruleBase = ruleBaseEntry.getValue();
			// Returns the first match in map iteration order, or null if there is none.
			if(rulesetId.equals(ruleBase.getRulesetInfo().getRulesetId()))
				return ruleBaseEntry.getKey();
		}
		
		return null;

	}
	
	
	public synchronized void releaseOthers(String fullRulesetDescriptor) {
		String appLabel = RulesetDescriptorHelper.getAppLabel(fullRulesetDescriptor);
		String rulesetLabel = RulesetDescriptorHelper.getRulesetLabel(fullRulesetDescriptor);
		Set<String> rsDescs = ruleBasePool.keySet();
		Iterator<String> it = rsDescs.iterator();
		while(it.hasNext()){
			String rsDesc = it.next();
			// Removal goes through the iterator, which avoids a ConcurrentModificationException
			// while walking the key set.
			if(!rsDesc.equals(fullRulesetDescriptor)
					&& RulesetDescriptorHelper.getAppLabel(rsDesc).equals(appLabel)
					&& RulesetDescriptorHelper.getRulesetLabel(rsDesc).equals(rulesetLabel)){
				it.remove();
			}
		}
	}
	
	/**
	 * Lists one descriptor per line inside brackets; getIPlatRuleBase logs this after each lookup.
	 */
	public synchronized String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("RuleBasePool Info:[").append("\n");
		Set<String> rsDescs = ruleBasePool.keySet();
		for(String rsDesc : rsDescs){
			sb.append(rsDesc).append("\n");
		}
		sb.append("]");
		return sb.toString();
	}

}
