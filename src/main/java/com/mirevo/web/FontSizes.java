package com.mirevo.web;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The font sizes (in points) offered to the user when a font is chosen:
 * the usual sizes of a font size list.
 */
public final class FontSizes {

    /**
     * The sizes offered, in points. They are kept in ascending order because the list is
     * documented as smallest first.
     */
    private static final int[] SIGNIFICATIVE_SIZES = {
            8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };

    private static final List significativeFontSizes;

    static {
        List sizes = new ArrayList();
        for (int size : SIGNIFICATIVE_SIZES) {
            sizes.add(Integer.valueOf(size));
        }
        // The list is read-only, so callers sharing this one list cannot change it for one
        // another.
        significativeFontSizes = Collections.unmodifiableList(sizes);
    }

    private FontSizes() {
    }

    /**
     * @return the font sizes offered in a font size list, smallest first (Integers).
     */
    public static List getSignificativeFontSizes() {
        return significativeFontSizes;
    }
}
