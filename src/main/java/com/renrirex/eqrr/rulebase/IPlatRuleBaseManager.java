/*
 * A single process-wide instance that wraps a rule base pool: lookups go straight to the pool, and
 * ruleset events become reloads or removals of pool entries.
 */
package com.renrirex.eqrr.rulebase;

import com.renrirex.eqrr.rulebase.impl.IPlatRuleBasePoolImpl;
import com.renrirex.eqrr.service.RulesetEvent;
import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

public class IPlatRuleBaseManager {
	private static Logger logger = LoggerFactory.getLogger(IPlatRuleBaseManager.class);
	
	private static IPlatRuleBaseManager instance = new IPlatRuleBaseManager();
	
	private IPlatRuleBasePool rbPool = null;
	
	private IPlatRuleBaseManager(){
		rbPool = new IPlatRuleBasePoolImpl();
	}
	
	public static IPlatRuleBaseManager getInstance(){
		return instance;
	}
	
	public IPlatRuleBase getIPlatRuleBase(String fullRulesetDescriptor){
		return rbPool.getIPlatRuleBase(fullRulesetDescriptor);
	}
	
	/**
	 * The event source is used as the full ruleset descriptor. An update event reloads that
	 * ruleset into the pool, a delete event drops it, and any other event type is ignored.
	 */
	public void updatePool(String eventSource, int eventType){
		String fullRulesetDescriptor = eventSource;
		switch(eventType){
			case RulesetEvent.REULESET_EVENT_UPDATE:
				rbPool.update(fullRulesetDescriptor);
		    	break;
			case RulesetEvent.REULESET_EVENT_DELETE:
				rbPool.release(fullRulesetDescriptor);
		    	break;
			default :
				break;
		}
	}

	public IPlatRuleBasePool getRbPool() {
		return rbPool;
	}

	/**
	 * Replaces the pool for all later calls; the default pool is built in the private constructor.
	 */
	public void setRbPool(IPlatRuleBasePool rbPool) {
		this.rbPool = rbPool;
	}
}
