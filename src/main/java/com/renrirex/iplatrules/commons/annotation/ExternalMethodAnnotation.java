/*
 * Runtime-retained method marker with a description and a display name, readable through
 * reflection; NumberUtil's rounding methods carry it.
 */
package com.renrirex.iplatrules.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ExternalMethodAnnotation {
	public abstract String methodDesc();

	public abstract String methodDisplayName();
}
