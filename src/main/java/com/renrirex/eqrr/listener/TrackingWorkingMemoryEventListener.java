/*
 * Drools working-memory listener that logs objects as they are inserted or updated, rendering each
 * through ObjectUtils.getToString. Retractions keep the empty default. Update messages also name
 * the package and rule that caused the update.
 */
package com.renrirex.eqrr.listener;

import com.renrirex.iplat4j.logging.Logger;
import com.renrirex.iplat4j.logging.LoggerFactory;
import com.renrirex.iplatrules.commons.util.ObjectUtils;

import org.drools.event.rule.DefaultWorkingMemoryEventListener;
import org.drools.event.rule.ObjectInsertedEvent;
import org.drools.event.rule.ObjectUpdatedEvent;

public class TrackingWorkingMemoryEventListener extends
		DefaultWorkingMemoryEventListener {

	private static Logger logger = LoggerFactory
			.getLogger(TrackingWorkingMemoryEventListener.class);

	/**
	 * Logs each object inserted into working memory.
	 * 
	 * @param event
	 *            {@link ObjectInsertedEvent}
	 */
	public void objectInserted(final ObjectInsertedEvent event) {
		if (logger.isDebugEnabled()) {
			logger.debug("[插入对象:" + ObjectUtils.getToString(event.getObject()) + "]");
		}
	}

	public void objectUpdated(ObjectUpdatedEvent event) {
		// Guards against a propagation context with no rule; both names then become null and
		// appear as "null" in the message.
		String pkgName = event.getPropagationContext().getRule() != null
				? event.getPropagationContext().getRule().getPackageName() : null;
		String ruleName = event.getPropagationContext().getRule() != null
				? event.getPropagationContext().getRule().getName() : null;
		logger.debug("规则包[" + pkgName + "]下的规则[" + ruleName + "]"
				+ "更新对象:"
				+ ObjectUtils.getToString(event.getObject()));
	}
}
