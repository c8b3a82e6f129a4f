/*
 * Extends the inherited environment check so that, once it passes, a MemvDir named webreport is
 * created under proc if getFile finds none.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.vfs.MemvDir;

public class AbstractAction extends com.mirevo.web.service.action.AbstractAction {

    //check the MemvDir 'webreport'
    protected void checkActionEnv() throws WRException {
        super.checkActionEnv();
        if (proc.getFile("webreport") == null)
            new MemvDir(proc, "webreport");
    }

}
