/*
 * Module action base that, after the inherited environment check, creates a "pagereport" MemvDir
 * on proc when getFile finds none.
 */
package com.mirevo.web.modules.pagereport.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.vfs.MemvDir;

public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {
    protected void checkActionEnv() throws WRException {
        super.checkActionEnv();

        Object file = proc.getFile("pagereport");
        if (file != null)
            return;

        new MemvDir(proc, "pagereport");
    }
}
