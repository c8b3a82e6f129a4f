/*
 * Stores an outcome in which code zero means success; the exception constructor copies that
 * exception's code, and the result-object constructor uses code zero.
 */
package com.mirevo.web;

public class ResultImpl implements Result {
	
	private int errorCode;
	private WRException exception;
	private ResultObject resultObject;

	private static final long serialVersionUID = -1852165043972691637L;

	/**
	 * Default Constructor
	 */
	public ResultImpl() {
		this(0);
	}
	
	public ResultImpl(WRException exception) {
		// Reads the code from the argument first, so a null exception throws NullPointerException
		// here.
		this(exception.getErrorCode());
		this.exception = exception;
	}

	public ResultImpl(ResultObject resultObject) {
		this();
		setResultObject(resultObject);
	}
	
	private ResultImpl(int errorCode) {
		this.errorCode = errorCode;		
	}
	
	public final int getErrorCode() {
		return errorCode;
	}
	
	public final WRException getException() {
		return exception;
	}
	
	public final ResultObject getResultObject() {
		return resultObject;
	}

	public final void setResultObject(ResultObject result) {
		this.resultObject = result;
	}
	
	/**
	 * A WRException code always has its top bit set and so is nonzero, which makes every result
	 * built from one report false here.
	 */
	public final boolean isOK() {
		return errorCode == 0;
	}

	protected void finalize() throws Throwable {
		resultObject = null;
		exception = null;
		super.finalize();
	}
}
