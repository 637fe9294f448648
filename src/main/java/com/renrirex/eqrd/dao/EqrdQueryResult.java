/*
 * Collects rows pushed by iBATIS row callbacks into a list, paired with a total count that callers
 * set separately.
 */
package com.renrirex.eqrd.dao;

import com.ibatis.sqlmap.client.event.RowHandler;

import java.util.ArrayList;
import java.util.List;

public class EqrdQueryResult implements RowHandler {
	@Override
	public void handleRow(Object obj) {
		fetchedObjects.add(obj);
	}
	
	/**
	 * Stays 0 unless set; handleRow never changes it.
	 */
	private int totalObjectCount = 0;
	private List<Object> fetchedObjects = new ArrayList<Object>();
	
	public List<Object> getObjects() {
		return fetchedObjects;
	}
	
	public int getTotalObjectCount() {
		return totalObjectCount;
	}

	public void setTotalObjectCount(int count) {
		totalObjectCount = count;
	}
}
