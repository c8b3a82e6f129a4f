/*
 * Builds a new dashboard with a "header" panel 80px high and a "body" panel. Each panel gets its
 * own grid-type LayoutManager with empty settings, and the dashboard name comes from a static
 * counter.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.ui.LayoutManager;

/**
 * Helper API for creating dashboard designer objects
 */
public final class DesignerAPI {
    public static String CT_DASHBOARD = "com.mirevo.dashboard.Dashboard";
    public static String CT_PANEL = "com.mirevo.dashboard.Panel";
    public static String CT_LM = "com.mirevo.dashboard.GridLayout";

    /**
     * Static and shared by every call, so successive dashboards are named Dashboard0, Dashboard1
     * and so on within one JVM.
     */
    private static int counter = 0;

    public static Dashboard createDashboard() {
        Dashboard d = new Dashboard();
        d.setClassName("dashboard");
        d.setClassType(CT_DASHBOARD);
        d.setName("Dashboard" + (counter++));

        Panel header = new Panel();
        header.setId("header");
        header.setClassName("headpanel");
        LayoutManager lm = new LayoutManager();
        lm.setClassType(CT_LM);
        lm.setSetting(new KVMapDef());
        header.setLayoutManager(lm);
        header.setClassType(CT_PANEL);
        header.setStyle("height:80px;background-color:#ffffff;");

        Panel body = new Panel();
        body.setId("body");
        body.setClassName("bodypanel");
        // A separate LayoutManager is made for the body so that the two panels do not share one
        // layout instance.
        lm = new LayoutManager();
        lm.setClassType(CT_LM);
        lm.setSetting(new KVMapDef());
        body.setLayoutManager(lm);
        body.setClassType(CT_PANEL);
        body.setStyle("background-color:#ffffff;");

        d.add(header);
        d.add(body);
        return d;
    }
}
