/*
 * Read-only view of a printer's name and media tray names.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

public interface PrinterInfo extends ResultObject{	
	public String getPritnerName();
	public String[] getMediaTrayNames();
}
