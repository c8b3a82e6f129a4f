/*
 * Unchecked exception carrying an int error code and string parameters; its message comes from the
 * deepest JException in the cause chain.
 */
package com.mirevo.web;

import com.mirevo.web.util.StringUtil;

import jet.JException;

public final class WRException extends RuntimeException {

	private int errorCode;
	private String[] errorParams;
	private static final long serialVersionUID = 2546699030164028572L;

	public WRException(int errorCode, String... parameters) {
		this(errorCode, null, parameters);
	}
	
	public WRException(int errorCode, Throwable cause, String... parameters) {
		super(cause);
		
		setErrorCode(errorCode);
		this.errorParams = parameters;
	}
	
	public int getErrorCode() {
		return errorCode;
	}
	
	private void setErrorCode(int errorCode) {
		// A code with the top bit clear is tagged using the class name in the top stack frame:
		// "service" is checked first (0x80000000), then "client" (0xC0000000), else 0xA0000000.
		// For example, 5 becomes 0xC0000005.
		if ((errorCode & 0x80000000) != 0) {
			this.errorCode = errorCode;
		} else {
			String className = getStackTrace()[0].getClassName();
			if (className.indexOf("service") != -1) { // raised from a service class
				this.errorCode = (errorCode | 0x80000000);
			} else if (className.indexOf("client") != -1) {
				this.errorCode = (errorCode | 0xC0000000);
			} else {
				this.errorCode = (errorCode | 0xA0000000);
			}
		}
	}
	
	public String[] getErrorParams() {
		return errorParams;
	}
	
	public static String intToErrString(int errorCode) {
		String head = StringUtil.intToHexString(errorCode);
		// The low 16 bits are printed in decimal and padded to four digits, so a low part of 42
		// gives 0042.
		String tail = "000" + Integer.toString(errorCode & 0xFFFF); // 0x0000-0xFFFF
		tail = tail.substring(tail.length() - 4);		
		
		return head.substring(0, 4).toUpperCase() + tail;
	}
	
	public String getMessage() {
		Throwable cause = getCause();
		// When the cause is a JException, the message comes from the deepest JException below it,
		// or from the cause itself if there is none; with no cause, the result is null.
		if (cause instanceof JException) {
			cause = rootJException((JException)cause);
		}
		
		return cause != null ? cause.getMessage() : null;
	}
	
	private JException rootJException(JException cause) {
		JException result = null, temp;		
		Throwable throwable = cause.getCause();
		
		while (throwable != null) {
			if (throwable instanceof JException) {
				temp = (JException)throwable;				
				result = temp;
			}			
			throwable = throwable.getCause();				
		}
		
		return (result != null && result instanceof JException) ? result : cause;
	}
}
