/*
 * Stand-in for the platform's static bean lookup (com.renrirex.iplat4j.core.spring.SpringApplicationContext).
 * The platform itself is not available. Declared as the first bean of Spring's root context, it keeps
 * that context, so services and helpers can look beans up from field and static initialisers.
 */
package com.renrirex.iplat4j.core.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class SpringApplicationContext implements ApplicationContextAware {
	private static ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		setContext(applicationContext);
	}

	/** Sets the context directly (tests). */
	public static void setContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static Object getBean(String name) {
		if (context == null) {
			throw new IllegalStateException("No Spring context is set; bean '" + name + "' is not available");
		}
		return context.getBean(name);
	}
}
