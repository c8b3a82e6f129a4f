/*
 * Action that answers with a one-entry map holding a new ID from Tools.getUniqueID under the key
 * uuid.
 */
package com.mirevo.web.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.Tools;

/**
 * Get unique ID
 *
 * behavior : get unique ID
 *
 */
public final class GetUUIDAction extends AbstractAction {

    /**
     * The parameter is unused; the inherited doAction stores this result on the environment and
     * returns its error code.
     */
    protected ActionResult _doAction(ActionParameter parameter) {
        KVMapDef data = new KVMapDef();
        data.put("uuid", Tools.getUniqueID());

        return new ActionResultImpl(data);
    }
}
