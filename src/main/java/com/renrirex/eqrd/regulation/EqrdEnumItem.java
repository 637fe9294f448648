/*
 * One item of an enumeration domain: a sortable vocabulary object carrying a value and a check
 * code.
 */
package com.renrirex.eqrd.regulation;

public interface EqrdEnumItem extends EqrdVocabularyObject, EqrdSortable {
	public EqrdEnumDomain getEnumDomain();
	
	public String getValue();
	
	public void setValue(String value);
	
	public String getTrustCode();
	
	public void setTrustCode(String trustCode);
}
