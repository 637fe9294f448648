package com.renrirex.eqrr.webservice;

import com.renrirex.iplat4j.ws.SoaWsInvoker;

import javax.servlet.ServletConfig;

import org.apache.cxf.frontend.ServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;

/**
 * Publishes the program's web services unchanged, with CXF's simple frontend, under this servlet's
 * mapping: RuleexecutionService (rule execution with a JSON request) and SoaWsInvoker (services by name).
 */
public class WebServiceServlet extends CXFNonSpringServlet {
	protected void loadBus(ServletConfig servletConfig) {
		super.loadBus(servletConfig);
		publish(RuleexecutionService.class, new RuleexecutionService());
		publish(SoaWsInvoker.class, new SoaWsInvoker());
	}

	private void publish(Class<?> serviceClass, Object service) {
		ServerFactoryBean factory = new ServerFactoryBean();
		factory.setBus(getBus());
		factory.setServiceClass(serviceClass);
		factory.setServiceBean(service);
		factory.setAddress("/" + serviceClass.getSimpleName());
		factory.create();
	}
}
