package com.renrirex.eqrd.regulation;

/**
 * Gives objects an int sort number that can be changed.
 */
public interface EqrdSortable {
	/**
	 * 排序号
	 */
	public int getSortId();
	
	/**
	 * 设置新的排序号
	 * 
	 * @param sortId
	 */
	public void setSortId(int sortId);
}
