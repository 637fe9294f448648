/*
 * Stand-in for the platform's EI constants (com.renrirex.iplat4j.core.ei.EiConstant).
 * The platform itself is not available; only the constants the project reads are declared.
 */
package com.renrirex.iplat4j.core.ei;

public class EiConstant {
	/** Block holding the query conditions (row 0). */
	public static final String queryBlock = "inqu_status";
	/** Block holding the data rows of a query or a write. */
	public static final String resultBlock = "result";
	/** Optional blocks copied to the answer of a query when present. */
	public static final String queryConditionBlock = "query_condition";
	public static final String queryOrderBlock = "query_order";

	/** Names of block attributes for paging and counting. */
	public static final String offsetStr = "offset";
	public static final String limitStr = "limit";
	public static final String orderByStr = "orderBy";
	public static final String countStr = "count";
	public static final String isCountFlag = "isCount";

	/** Attribute naming the renderer of an answer (for example EU00, the export renderer). */
	public static final String renderStr = "render";

	/** Column type of numbers ("C" is the string type). */
	public static final String COLUMN_TYPE_NUMBER = "N";

	public static final int defaultOffset = 0;
	public static final int defaultLimit = 10;
}
