package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.render.type;

public class DefaultRenderType {
    public DefaultRenderType() {
    }

    /**
     * Maps a type code to a default render type: codes -4 and 2004 give 3, and every other code
     * gives 0.
     */
    public static int Get(int type) {
        switch(type) {
            case -4:
            case 2004:
                return 3;
            default:
                return 0;
        }
    }
}
