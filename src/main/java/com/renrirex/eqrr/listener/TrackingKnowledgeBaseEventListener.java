/*
 * Knowledge base listener that adds nothing to the Drools default, so every knowledge base event
 * is ignored.
 */
package com.renrirex.eqrr.listener;

import org.drools.event.knowledgebase.DefaultKnowledgeBaseEventListener;

public class TrackingKnowledgeBaseEventListener extends
		DefaultKnowledgeBaseEventListener {
}
