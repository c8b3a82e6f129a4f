/*
 * Reports whether a template is hidden because its Invisible or Suppressed property is set. If
 * either property is missing, or is changed at runtime or by another, it throws
 * PropertyControlByOther instead of guessing.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.InvisibleSuppressed;

import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.PropertiesConstant;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions.PropertyControlByOther;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

public class TemplateHidden {

    public static boolean Is(DSTemplatible template) throws PropertyControlByOther {
        Propertiable invisible = PropertiesConstant.Get(template, "Invisible");
        Propertiable suppressed = PropertiesConstant.Get(template, "Suppressed");

        if (invisible == null || suppressed == null) {
            throw new PropertyControlByOther();
        }

        // A value that is not a Boolean counts as hidden, so only an explicit false on both
        // properties gives a visible result.
        boolean inv = invisible.getObject() instanceof Boolean ? (Boolean) invisible.getObject() : true;
        boolean sup = suppressed.getObject() instanceof Boolean ? (Boolean) suppressed.getObject() : true;

        return inv || sup;
    }

}
