/*
 * Provides one lazily created shared factory and a static synchronized map from rule test id to
 * its RuleTestDataManager, so later calls for the same test reuse the manager cached earlier. Each
 * get or put is synchronized on its own, but the cached managers have no synchronization.
 */
package com.renrirex.eqrd.ruletest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RuleTestDataManagerFacotry  {
	
	private static RuleTestDataManagerFacotry instance;
	private static Map<String, RuleTestDataManager> dataManagerPool = Collections.synchronizedMap(new HashMap<String, RuleTestDataManager>());
	
	private RuleTestDataManagerFacotry() {
		
	}

	public static synchronized RuleTestDataManagerFacotry newInstance() {
		if(RuleTestDataManagerFacotry.instance == null) {
			instance = new RuleTestDataManagerFacotry();
		}
		return instance;
	}
	
	
	public RuleTestDataManager getCurrentTestCaseDataManager(String ruleTestId) {
		return dataManagerPool.get(ruleTestId);
	}
	
	public void cacheCurrentTestCaseDataManager (String ruleTestId, RuleTestDataManager dataManager) {
		// A second put under the same id replaces the earlier manager; the HashMap behind the pool
		// accepts a null id, as main uses.
		dataManagerPool.put(ruleTestId, dataManager);
	}
	

	public static void main(String[] args) {
		
		String ruleTestId = null;
		RuleTestDataManager dataManager = new RuleTestDataManager(Thread.class.getClassLoader());
		RuleTestDataManagerFacotry.newInstance().cacheCurrentTestCaseDataManager(ruleTestId, dataManager);

	}
}
