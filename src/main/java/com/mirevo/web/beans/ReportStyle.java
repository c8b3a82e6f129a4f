/*
 * Contract for a report style that exposes a name and a description as a result object.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

public interface ReportStyle extends ResultObject {
	
	public String getName();
	
	public String getDescription();
	

}
