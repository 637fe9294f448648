/*
 * Wraps any exception as UnexpectedError, printing its stack trace to standard error when
 * constructed.
 */
package com.renrirex.iplatrules.commons.util;

public class UnexpectedEqException extends EqException
{

	private static final long serialVersionUID = 1L;

	public UnexpectedEqException(Exception cause)
	{
		super(cause);
		System.err.println("Unexpected exception caught:");
		cause.printStackTrace();
	}

	
	@Override
	public EqErrorDefs getErrorCode()
	{
		return EqErrorDefs.UnexpectedError;
	}

	@Override
	public String[] getErrorContext()
	{
		// Computed on each call from the cause's message, which may be null.
		return new String[] {this.getCause().getMessage()};
	}

}
