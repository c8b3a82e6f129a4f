package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom;

import jet.report.JetRptObject;

public class SelectParentByUplevel {
    public SelectParentByUplevel() {
    }

    /**
     * Starts at the parent, never object itself, and tests at most level+1 ancestors. For example,
     * level 0 checks only the direct parent; none found gives null.
     */
    public static Object Get(JetRptObject object, Class _class, int level) {
        JetRptObject parent = object;

        while(parent != null && level >= 0) {
            parent = (JetRptObject)parent.getParent();

            try {
                return _class.cast(parent);
            } catch (ClassCastException e) {
                --level;
            }
        }

        return null;
    }
}
