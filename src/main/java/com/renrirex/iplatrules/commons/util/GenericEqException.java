/*
 * General-purpose EqException that stores its definition and context at construction: given
 * directly, copied from a wrapped EqException, or set to UnexpectedError with another exception's
 * message.
 */
package com.renrirex.iplatrules.commons.util;

public class GenericEqException extends EqException
{

	private static final long serialVersionUID = 1L;
	
	private final String[] errorContext;
	private final EqErrorDefs errorCode;
	
	public GenericEqException(String message)
	{
		this.errorCode = EqErrorDefs.UnexpectedError;
		this.errorContext = new String[]{message};
	}
	
	public GenericEqException(Exception e)
	{
		super(e);
		if(e instanceof EqException)
		{
			EqException eqrdExp = (EqException)e;
			this.errorCode = (EqErrorDefs)eqrdExp.getErrorCode();
			this.errorContext = eqrdExp.getErrorContext();
		}
		else
		{
			this.errorCode = EqErrorDefs.UnexpectedError;
			// A null message from the wrapped exception prints as null in the filled template.
			this.errorContext = new String[] {e.getMessage()};
		}
	}
	/**
	 * The number of context strings must match the keys of errorCode, e.g. two for
	 * FailedHttpStatus, or building the message fails.
	 */
	public GenericEqException(EqErrorDefs errorCode, String... errorContext)
	{
		this.errorCode = errorCode;
		this.errorContext = errorContext;
	}
	@Override
	public EqErrorDefs getErrorCode()
	{
		return this.errorCode;
	}

	@Override
	public String[] getErrorContext()
	{
		return this.errorContext;
	}

}
