/*
 * Resolves localized messages through a message factory chosen from the locale's language and
 * country, falling back to English when no locale is given. On a standalone server this factory,
 * and once a shared English factory, read their files from the languages folder under the report
 * home.
 */
package com.mirevo.web.modules.webreport.client;

import java.io.File;
import java.util.Locale;

import jet.server.api.http.HttpUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

public final class NLSProviderImpl implements NLSProvider {
    
    private static String languagesPath;
    
    static {
        // Relative folder resources/server/languages/ built with the platform separator, ending in
        // one so file names can follow directly.
        StringBuilder sb = new StringBuilder();
        sb.append("resources").append(File.separator);
        sb.append("server").append(File.separator);
        sb.append("languages").append(File.separator);
        languagesPath = sb.toString();
    }

    private static boolean commonPathSet = false;

    private Locale locale;

    private PropertyMessageResourcesFactory messageFactory;
    
    private static PropertyMessageResourcesFactory commonFactory =  PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory("en");

    public NLSProviderImpl(Locale locale) {
        this.locale = locale;
        this.messageFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(locale != null ? getUILanguage(locale) : "en");
        if (HttpUtil.isStandaloneServer()) {
            String langPath = WRPTClientContext.getReportHome() + languagesPath;
            this.messageFactory.setLanguagePath(langPath);
            // The class lock plus commonPathSet make only the first constructor on a standalone
            // server set the shared factory's path; later instances skip it.
            synchronized (NLSProviderImpl.class) {
                if (!commonPathSet) {
            		commonFactory.setLanguagePath(langPath);
            		commonPathSet = true;
                }
            }
        }
    }

    public String getNLSValue(String src, String... args) {
    	return messageFactory.getMessage(src, args);
    }
    
    public Locale getLocale() {
        return locale;
    }

    /**
     * Example: Locale("de","AT") gives "de_AT", while a locale with an empty country such as
     * Locale.ENGLISH gives just "en".
     */
    public String getUILanguage(Locale locale) {
        if (locale == null) {
            return "en";
        }
        String country = locale.getCountry();
        StringBuffer us = new StringBuffer();
        us.append(locale.getLanguage());
        if (country != null && country.length() > 0) {
            us.append("_").append(country);
        }
        return us.toString();
    }
}
