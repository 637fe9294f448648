package com.renrirex.eqrd.regulation;

import java.util.List;

/**
 * Holds the enumeration items of the vocabulary.
 */
public interface EqrdEnumDomain extends EqrdVocabularyObject {
	public List<EqrdEnumItem> getEnumItems();
	
	/**
	 * 按照 label/name 获取枚举项
	 * 
	 * @param labelOrName 枚举项的 label 或 name
	 */
	public List<EqrdEnumItem> getEnumItems(String labelOrName);
	
	/**
	 * Looks up by name only and returns a single item. The overload above matches label or name
	 * and can return several items.
	 */
	public EqrdEnumItem getEnumItem(String name);
	
	public EqrdEnumItem createEnumItem(String name, String label, String value);
}
