/*
 * Builds page titles by filling one shared template whose pattern and fixed values come from a
 * properties file. The static initializer parses the pattern once and presets the other properties
 * onto matching slots. getComposedTitle then writes the page title into the page slot and renders
 * the whole template.
 */
package com.mirevo.web.modules.webreport.client.util;

import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;
import com.mirevo.web.util.template.core.Parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Set;

public class TitleHelper {

    private static Properties properties;

    private static final String TITLE_KEY = "title";
    private static final String PAGE_KEY = "page";
    private static Templates template = null;
    private static ViewLogic rootViewLogic = null;

    static {
        properties = Tools.getProperties("title-pattern.properties");

        try {
            // Without a title key, the pattern falls back to prefix, page and suffix slots.
            StringReader reader = new StringReader(properties.getProperty(TITLE_KEY, "${prefix}${page}${suffix}"));
            template = Parser.parse(new BufferedReader(reader));
            rootViewLogic = TemplateAssembler.createViewLogic(template);
            // The pattern key is removed so the loop treats only the remaining keys as slot
            // values; keys with no matching slot are ignored.
            properties.remove(TITLE_KEY);
            for (String key : (Set<String>) properties.keySet()) {
                ViewLogic viewLogic = rootViewLogic.getViewLogic(key);
                if (viewLogic != null)
                    viewLogic.setValue(properties.getProperty(key, ""));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized because each call overwrites the page value on the shared view logic before
     * rendering it.
     */
    public static synchronized String getComposedTitle(String pageTitle) {
        // When the static initializer did not build the view logic, the page title is returned
        // unchanged.
        if (rootViewLogic != null) {
            ViewLogic viewLogic = rootViewLogic.getViewLogic(PAGE_KEY);
            if (viewLogic != null)
                viewLogic.setValue(pageTitle);

            StringWriter writer = new StringWriter();
            try {
                TemplateAssembler.write(writer, template, rootViewLogic);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return writer.toString();
        }
        else
            return pageTitle;
    }
}
