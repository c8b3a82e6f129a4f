/*
 * Declares two lookups, each mapping one string to a path string.
 */
package com.mirevo.web.modules.webreport;

public interface HelpService {

    public String getHelpPath(String lang);
    
    public String getRealPath(String relPath);

}
