/*
 * Climbs the parent chain from object, testing object itself first, and returns the first one that
 * is an instance of _class. It returns null when the chain ends with no match.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom;

import jet.report.JetRptObject;

public class SelectParent {
    public SelectParent() {
    }

    public static Object Get(JetRptObject object, Class _class) {
        JetRptObject parent = object;

        while(true) {
            while(parent != null) {
                try {
                    return _class.cast(parent);
                } catch (ClassCastException e) {
                    parent = (JetRptObject)parent.getParent();
                }
            }

            return null;
        }
    }
}
