/*
 * Names one object and carries a list of values for it through IBusinessActionValueInfo. The list
 * is stored and returned as the same reference, not copied.
 */
package com.mirevo.web.modules.component.service.util;

import java.util.List;

import jet.rptservice.api.IBusinessActionValueInfo;

public class EngineDrillValueInfo implements IBusinessActionValueInfo {
    private String objectName;
    private List valueList;

    public EngineDrillValueInfo(String key) {
        objectName = key;
    }

    public String getObjectName() {
        return objectName;
    }


    public void setValueList(List valueList) {
        this.valueList = valueList;
    }

    public List getValueList() {
        return valueList;
    }

    /**
     * Because the list is held by reference, clearing it here also empties it for any other code
     * that still holds it.
     */
    protected void finalize() throws Throwable {
        valueList.clear();
        valueList = null;

        super.finalize();
    }
}
