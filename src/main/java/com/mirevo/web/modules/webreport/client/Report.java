/*
 * A report kept by a window; ReportWindowImpl calls close on it when the window closes or a server
 * refresh of it fails.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.beans.ReportInfo;
import com.mirevo.web.util.BinaryDataMap;
import com.mirevo.web.util.Manageable;

public interface Report extends Manageable {
    public ReportInfo getReportInfo() throws WRException;
    public LinkPathDef getLinkPathDef() throws WRException;
    public BinaryDataMap getBinaryDataBuffer();
    public void close();
}
