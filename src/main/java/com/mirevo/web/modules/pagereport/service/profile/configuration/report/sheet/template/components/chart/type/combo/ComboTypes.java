/*
 * Tells whether two chart types form a forbidden combination, using a fixed table of pairs in
 * which either order matches.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.components.chart.type.combo;

import java.util.HashSet;
import java.util.Set;

public class ComboTypes {

    /**
     * Each row is one pair of chart types that cannot be combined.
     */
    static String[][] SEDU = {
            {"Bubble", "Bar"},
            {"Bubble", "Line"},
            {"Bubble", "Area"},
            {"Bubble", "Bench"},
            {"Bubble", "Stock"},
    };

    static boolean SEDU(String type1, String type2) {
        return pairedTypes(type1).contains(type2);
    }

    /**
     * For example, "bubble" gives {Bar, Line, Area, Bench, Stock}. The first type is matched
     * ignoring case, but the later contains test on type2 is case-sensitive.
     */
    private static Set pairedTypes(String type) {
        Set pairedTypes = new HashSet();

        for (int i = 0; i<SEDU.length; i++) {
            String[] pair = SEDU[i];

            if (type.equalsIgnoreCase(pair[0])) {
                pairedTypes.add(pair[1]);
            } else if (type.equalsIgnoreCase(pair[1])) {
                pairedTypes.add(pair[0]);
            }
        }

        return pairedTypes;
    }

    /**
     * Returns true only when type1 and type2 form a listed pair.
     */
    public static boolean canNotCombo(String transposed1, String staggered1, String type1, String type2) {
        return SEDU(type1, type2);
    }

}
