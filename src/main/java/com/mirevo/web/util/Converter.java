package com.mirevo.web.util;

/**
 *
 * An object that implements the <code>Converter</code> interface can
 * convert the value of an object to a string. The returned strings
 * are used to output the values.
 *
 */
public interface Converter {
    /**
     * Converts the value of <code>data</code> to a string, and appends
     * the string to <code>out</code>.
     * <p><b>Note :</b></p>
     * <blockquote>The caller uses this method to put/display the value
     * of an object in the way you want.</blockquote>
     *
     * @param data The value converted.
     * @param out The string buffer where the converted result is to be
     *                  appeared.
     */
    public void   convert  (Object data, CharArray out);
}
