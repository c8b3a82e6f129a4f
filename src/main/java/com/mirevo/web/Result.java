/*
 * Serializable outcome of an operation: an error code, an optional exception and a result object.
 */
package com.mirevo.web;

import java.io.Serializable;

public interface Result extends Serializable {

	public int getErrorCode();
	
	public boolean isOK();
	
	public WRException getException();
	
	public ResultObject getResultObject();
	
	public void setResultObject(ResultObject result);
}
