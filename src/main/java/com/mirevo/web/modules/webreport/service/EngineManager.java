/*
 * Registry of StructuredEngine objects. It creates either a StudioEngine or a WizardEngine for a
 * coordinator and report, stores it, and finds or removes it by ID. The static instance is set by
 * the constructor and cleared by destroy.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.modules.component.service.StructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;

public class EngineManager extends HashManager {

    private static EngineManager instance = null;

    public static EngineManager getInstance () {
        return instance;
    }

    public EngineManager () {
        instance = this;
    }

    public void destroy () {

        super.destroy();

        instance = null;
    }

    public StructuredEngine createStudioEngine (Coordinator owner, WebReport webReport) {

        StudioEngine studioEngine = new StudioEngine(owner, webReport);
        // The engine is stored before it is returned, so getEngine can find it by its ID at once.
        super.put(studioEngine);

        return studioEngine;
    }

    public StructuredEngine createWizardEngine (Coordinator owner, WebReport webReport) {

        WizardEngine wizardEngine = new WizardEngine(owner, webReport);
        super.put(wizardEngine);

        return wizardEngine;
    }

    public StructuredEngine getEngine (ID id) {

        return (StructuredEngine) super.get(id);
    }

    public void closeEngine (ID eid) {

        super.remove(eid);
    }
}
