/*
 * Chooses between the equal and not-equal forms of a value or enumeration constraint.
 */
package com.renrirex.eqrd.check;

public enum Equalness {
	Yes, No
	/*
	 * Yes表示等于枚举项所表示的某一个值，No表示不等于枚举项所表示的某一个值等同于等与其他值
	 * */
}
