/*
 * Returns a new list, in input order, of the children that have component among their first
 * uplevel ancestors, as decided by Posterity.Is. An uplevel of 1 keeps direct children only.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom;

import java.util.ArrayList;
import java.util.List;

import jet.controls.JetObject;

public class FilterChildrenByUplevel {
    public FilterChildrenByUplevel() {
    }

    public static List Filter(JetObject component, List children, int uplevel) {
        List filteredComponent = new ArrayList();

        for(int i = 0; i < children.size(); ++i) {
            JetObject child = (JetObject)children.get(i);

            if (Posterity.Is(child, component, uplevel)) {
                filteredComponent.add(child);
            }
        }

        return filteredComponent;
    }
}
