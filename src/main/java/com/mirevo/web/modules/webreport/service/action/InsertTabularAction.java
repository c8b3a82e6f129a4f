/*
 * Calls the superclass doAction0 with an empty Hashtable; no request parameter is read, and no
 * key, not even OP, is set.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;

public class InsertTabularAction extends WRPTSAbstractAction {

    @Override
    public ActionResultImpl doAction(ActionParameter param) {
        Hashtable tab = new Hashtable();
        return super.doAction0(tab);
    }
}
