/*
 * Drools process listener that logs, at debug level, the name of each rule flow as it starts and
 * of each node before it triggers. Other process events fall through to the empty defaults.
 */
package com.renrirex.eqrr.listener;

import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;

import org.drools.event.process.DefaultProcessEventListener;
import org.drools.event.process.ProcessNodeTriggeredEvent;
import org.drools.event.process.ProcessStartedEvent;

public class TrackingProcessEventListener extends DefaultProcessEventListener {

	private static Logger logger = LoggerFactory.getLogger(TrackingProcessEventListener.class);

	@Override
	public void beforeNodeTriggered(ProcessNodeTriggeredEvent event) {
		// The guard skips building the message when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("执行规则流[" + event.getProcessInstance().getProcessName()
					+ "]的 节点[" + event.getNodeInstance().getNodeName() + "]!");
		}
	}

	@Override
	public void beforeProcessStarted(ProcessStartedEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("执行规则流["
					+ event.getProcessInstance().getProcessName() + "]!");
		}
	}

}
