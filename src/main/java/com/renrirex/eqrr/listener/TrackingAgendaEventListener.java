/*
 * Drools agenda listener that records the name of each rule just before its activation fires and
 * logs it with the rule's package. All other agenda events keep the empty default handling.
 * Recorded names build up in a list that callers read or replace through the getter and setter.
 */
package com.renrirex.eqrr.listener;

import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.drools.event.rule.BeforeActivationFiredEvent;
import org.drools.event.rule.DefaultAgendaEventListener;

public class TrackingAgendaEventListener extends DefaultAgendaEventListener {

	private static Logger logger = LoggerFactory.getLogger(TrackingAgendaEventListener.class);

	/**
	 * Grows by one name per firing and is never cleared in this class, so names accumulate until a
	 * caller replaces the list.
	 */
	private List<String> firedRules = new ArrayList<String>();

	public List<String> getFiredRules() {
		return firedRules;
	}

	public void setFiredRules(List<String> firedRules) {
		this.firedRules = firedRules;
	}

	/**
	 * Records the name of each rule before it fires.
	 * 
	 * @param event
	 *            {@link BeforeActivationFiredEvent}
	 */
	public void beforeActivationFired(
			BeforeActivationFiredEvent event) {
		String pkgName = event.getActivation().getRule().getPackageName();
		// Keep each individual rule firing step
		firedRules.add(event.getActivation().getRule().getName());
		logger.debug("执行规则包[" + pkgName + "]下的规则:"
				+ event.getActivation().getRule().getName() + ".");
	}
}
