package com.selsatec.framework.dto;

import java.io.Serializable;

/**
 * The outcome of one server call: whether it succeeded, and what it returned (usually JSON text).
 */
public class DataFromServer implements Serializable
{
	private boolean success = false;
	private Object returnValue = null;

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public Object getReturnValue()
	{
		return returnValue;
	}

	public void setReturnValue(Object returnValue)
	{
		this.returnValue = returnValue;
	}

	/**
	 * A failed result with no return value, for calls that could not be made at all.
	 */
	public static DataFromServer createDefaultFailed()
	{
		DataFromServer d = new DataFromServer();
		d.setSuccess(false);
		return d;
	}
}
