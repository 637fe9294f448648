/*
 * Stand-in for the platform's service invoker (com.renrirex.iplat4j.core.soa.SoaManager).
 * The platform itself is not available. The EiInfo's attributes serviceName (e.g. "EQRD26") and
 * methodName name the target: com.renrirex.iplat4j.<eq>.<rd>.service.Service<serviceName>, whose
 * public EiInfo <methodName>(EiInfo) is called. One instance of each service is kept per HTTP
 * session (services keep state between calls), or per JVM when no session is bound.
 */
package com.renrirex.iplat4j.core.soa;

import com.renrirex.iplat4j.core.ei.EiInfo;
import com.renrirex.iplat4j.core.spring.SpringApplicationContext;
import com.renrirex.iplat4j.core.threadlocal.UserSession;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

public class SoaManager {
	private static final Logger logger = Logger.getLogger(SoaManager.class);
	private static final String SERVICES = SoaManager.class.getName() + ".services";
	private static final Map<String, Object> sharedServices = new HashMap<String, Object>();

	/**
	 * Calls the service method. On an exception the info is returned with status -1 and the cause's
	 * message.
	 */
	public static EiInfo invoke(EiInfo inInfo) {
		try {
			return call(inInfo);
		} catch (Exception e) {
			return failed(inInfo, e);
		}
	}

	/**
	 * Calls the service method in a new transaction (transactionManager, REQUIRES_NEW). The argument
	 * gets status 1 when the method returns normally, -1 when it throws (the transaction is then
	 * rolled back).
	 */
	public static EiInfo callNewTx(final EiInfo inInfo) {
		try {
			TransactionTemplate tx = new TransactionTemplate(
					(PlatformTransactionManager) SpringApplicationContext.getBean("transactionManager"));
			tx.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
			EiInfo outInfo = tx.execute(new TransactionCallback<EiInfo>() {
				public EiInfo doInTransaction(TransactionStatus status) {
					try {
						return call(inInfo);
					} catch (RuntimeException e) {
						throw e;
					} catch (Exception e) {
						throw new ServiceCallException(e);
					}
				}
			});
			inInfo.setStatus(1);
			return outInfo;
		} catch (ServiceCallException e) {
			return failed(inInfo, e.getCause());
		} catch (Exception e) {
			return failed(inInfo, e);
		}
	}

	private static EiInfo call(EiInfo inInfo) throws Exception {
		String serviceName = (String) inInfo.get("serviceName");
		String methodName = (String) inInfo.get("methodName");
		if (serviceName == null || serviceName.length() < 4 || methodName == null) {
			throw new IllegalArgumentException("serviceName and methodName are needed, got " + serviceName + "." + methodName);
		}
		Object service = service(serviceName);
		Method method;
		try {
			method = service.getClass().getMethod(methodName, EiInfo.class);
		} catch (NoSuchMethodException e) {
			method = null;
		}
		if (method == null || !EiInfo.class.equals(method.getReturnType())) {
			throw new IllegalArgumentException("No method public EiInfo " + methodName + "(EiInfo) in service " + serviceName);
		}
		try {
			return (EiInfo) method.invoke(service, inInfo);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof Exception) {
				throw (Exception) cause;
			}
			throw (Error) cause;
		}
	}

	/** The service instance of this session (or of the JVM without a session), made on first use. */
	private static Object service(String serviceName) throws Exception {
		String className = "com.renrirex.iplat4j." + serviceName.substring(0, 2).toLowerCase() + "."
				+ serviceName.substring(2, 4).toLowerCase() + ".service.Service" + serviceName;
		Map<String, Object> services;
		synchronized (SoaManager.class) {
			services = (Map<String, Object>) UserSession.getInSessionProperty(SERVICES);
			if (services == null) {
				if (UserSession.isBound()) {
					services = new HashMap<String, Object>();
					UserSession.setOutSessionProperty(SERVICES, services);
				} else {
					services = sharedServices;
				}
			}
		}
		synchronized (services) {
			Object service = services.get(className);
			if (service == null) {
				Class<?> cls;
				try {
					cls = Class.forName(className);
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException("No service " + serviceName + " (" + className + ")");
				}
				service = cls.newInstance();
				services.put(className, service);
			}
			return service;
		}
	}

	private static EiInfo failed(EiInfo inInfo, Throwable e) {
		logger.error("Service call " + inInfo.get("serviceName") + "." + inInfo.get("methodName") + " failed", e);
		Throwable root = e;
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		inInfo.setStatus(-1);
		inInfo.setMsg(root.getMessage() == null ? root.toString() : root.getMessage());
		return inInfo;
	}

	/** Carries a checked exception of the service out of the transaction callback. */
	private static class ServiceCallException extends RuntimeException {
		ServiceCallException(Exception cause) {
			super(cause);
		}
	}
}
