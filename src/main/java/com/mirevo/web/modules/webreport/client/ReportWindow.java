/*
 * Contract for a client window that stores managed objects, its reports among them, under IDs,
 * tracks which report is current, supplies localized text and a temporary folder, and keeps a
 * key-value status map. As an ExpiryListener bound to a user session through bindUserSession, it
 * can be notified when that session expires.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ResultObject;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkPathDef;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;

import jet.server.api.ExpiryListener;
import jet.server.api.UserSession;

public interface ReportWindow extends Manageable, ExpiryListener, ResultObject {
    public Object getObject(ID key);

    public void putObject(ID key, Object object);

    public void rmvObject(ID key);

    public UserInfo getUserInfo();
    public NLSProvider getNLSProvider();
    public void setNLSProvider(NLSProvider nlsProvider);

    public Report getReport();

    public Report getReport(ID id);

    /**
     * The ID set here is the one getReport() without arguments looks up.
     */
    public void setCurrentReportAs(ID id);

    public String getTemporaryPath();

    public void refresh();

    public void close(boolean clearTempFiles);
    
    public String getDictionary();
    public String getNLSText(String key);
    public String getNLSDesc(String key);
    
    public LinkPathDef getLinkPathDef();

    public KVMapDef getWindowStatus();
    public KVMapDef setWindowStatus(KVMapDef ext) throws WRException;

    public void bindUserSession(UserSession userSession);
}
