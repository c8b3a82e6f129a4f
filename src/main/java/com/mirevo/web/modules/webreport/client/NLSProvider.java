/*
 * Looks up localized messages by key and arguments for one locale.
 */
package com.mirevo.web.modules.webreport.client;

import java.util.Locale;

public interface NLSProvider {
    public String getNLSValue(String src, String... args);
    public Locale getLocale();
}
