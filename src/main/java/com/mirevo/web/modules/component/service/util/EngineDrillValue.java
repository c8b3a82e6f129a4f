/*
 * Pairs a qualified name and a mapping name, both fixed at construction, with a DbValue supplied
 * later. The value is exposed through IBusinessValue.
 */
package com.mirevo.web.modules.component.service.util;

import jet.connect.DbValue;
import jet.rptservice.api.IBusinessValue;

public class EngineDrillValue implements IBusinessValue {
    private String qualifyName;
    private String mappingName;
    /**
     * Stays null until setValue is called, so getValue returns null before then.
     */
    private DbValue value;

    public EngineDrillValue(String qualifyName, String mappingName) {
        this.qualifyName = qualifyName;
        this.mappingName = mappingName;
    }

    public String getQualifyName() {
        return qualifyName;
    }

    public String getMappingName() {
        return mappingName;
    }

    public void setValue(DbValue value) {
        this.value = value;
    }

    public DbValue getValue() {
        return value;
    }
}
