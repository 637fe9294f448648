/*
 * Forwards each event's descriptor and type code unchanged to updatePool on the
 * IPlatRuleBaseManager instance from getInstance, so the rule base pool reacts to ruleset changes
 * found by the monitor.
 */
package com.renrirex.eqrr.service.impl;

import com.renrirex.eqrr.rulebase.IPlatRuleBaseManager;
import com.renrirex.eqrr.service.RulesetEvent;
import com.renrirex.eqrr.service.RulesetEventHandler;

/**
 * 规则集事件处理器
 */
public class RulesetEventHandlerImpl implements RulesetEventHandler {
	public void handle(RulesetEvent event) {
		String eventSource = event.getEventSource();
		int eventType = event.getEventType();

		IPlatRuleBaseManager rbManager = IPlatRuleBaseManager.getInstance();
		rbManager.updatePool(eventSource, eventType);
	}

}
