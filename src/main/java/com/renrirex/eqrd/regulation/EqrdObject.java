/*
 * Base of the rule-model objects: a UUID identity, an editable label, name and description, a sort
 * number, and delete and update actions on the object itself.
 */
package com.renrirex.eqrd.regulation;

public interface EqrdObject extends EqrdSortable {
	public String getUuid();
	
	public String getLabel();
	
	public String getName();
	
	public String getDescription();
	
	public void setLabel(String label);
	
	public void setName(String name);
	
	public void setDescription(String description);
	
	/**
	 * 删除当前对象
	 */
	public void delete();
	
	/**
	 * 保存当前对象
	 */
	public void update();
}
