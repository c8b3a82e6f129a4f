/*
 * Returns the named property only when it exists and no runtime or other control changes it.
 * Otherwise it returns null, which callers read as "cannot decide statically".
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

public class PropertiesConstant {
    public static Propertiable Get(DSTemplatible template, String key) {
        Propertiable value = null;
        value = template.getPropertyByName(key);
        if (value != null && !value.isSetRuntimeChgBy() && value.getRuntimeChangeBy() == null && !value.isChangeByOther()) {
            return value;
        } else {
            return null;
        }
    }
}
