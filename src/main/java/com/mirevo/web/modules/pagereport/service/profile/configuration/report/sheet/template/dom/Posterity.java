package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom;

import jet.controls.JetObject;

public class Posterity {
    public Posterity() {
    }

    // True if component is found among the first uplevel ancestors of child
    public static boolean Is(JetObject child, JetObject component, int uplevel) {
        int i = 0;

        // The child itself is never compared. Uplevel 0 or less returns false, and the walk stops
        // early at the root.
        for(JetObject parent = child; parent != null && i < uplevel; ++i) {
            parent = (JetObject)parent.getParent();
            if (parent == component) {
                return true;
            }
        }

        return false;
    }
}
