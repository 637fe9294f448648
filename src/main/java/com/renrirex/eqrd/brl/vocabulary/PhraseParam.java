/*
 * A phrase method parameter carrying its position, a type group and a default value. Group "00"
 * marks a typed list and everything else is "0", which is the default.
 */
package com.renrirex.eqrd.brl.vocabulary;

import com.renrirex.eqrd.brl.df.value.MethodParam;

/**
 * 短语（方法）的参数：sequence 为参数位置，valueTypeGroup "00" 为带类型的列表，其他为 "0"
 */
public class PhraseParam extends MethodParam {
	private int sequence;
	private String valueTypeGroup = "0";
	/**
	 * Starts empty, so hasDefaultValue is false until a non-empty value is set; it would throw
	 * NullPointerException if the value were set to null.
	 */
	private String defaultValue = "";

	public PhraseParam() {
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getValueTypeGroup() {
		return valueTypeGroup;
	}

	public void setValueTypeGroup(String valueTypeGroup) {
		this.valueTypeGroup = valueTypeGroup;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * True only for a non-empty string; a lone space counts as a default.
	 */
	public boolean hasDefaultValue() {
		return defaultValue.length() > 0;
	}
}
