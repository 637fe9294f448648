/*
 * Fixes the message bundle for its subclasses to the ErrorMessage resource for Locale.CHINA,
 * looked up through the XmlResourceBundle cache on each call.
 */
package com.renrirex.iplatrules.commons.util;

import java.util.Locale;

public abstract class EqException extends ApplicationException
{

	private static final long serialVersionUID = 1L;

	protected EqException()
	{
		super();
	}

	protected EqException(Throwable cause)
	{
		super(cause);
	}

	@Override
	protected XmlResourceBundle getBundle()
	{
		return XmlResourceBundle.getBundle("ErrorMessage", Locale.CHINA);
	}

}
