/*
 * Stand-in for the platform's dynamic query adapter (com.renrirex.iplat4j.ed.fa.util.DynamicQueryAdapter).
 * The platform itself is not available. It hands the saved or entered condition and order on as the
 * WHERE and ORDER BY fragments, unchanged; a blank one gives null.
 */
package com.renrirex.iplat4j.ed.fa.util;

public class DynamicQueryAdapter {
	private String queryString;
	private String orderString;

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public void setOrderString(String orderString) {
		this.orderString = orderString;
	}

	public String getDynamicSQL() {
		return blankToNull(queryString);
	}

	public String getDynamicOrder() {
		return blankToNull(orderString);
	}

	private static String blankToNull(String s) {
		return s == null || s.trim().length() == 0 ? null : s;
	}
}
