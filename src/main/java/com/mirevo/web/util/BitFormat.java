/*
 * Turns a boolean string into display text using a pattern split at its first slash, so "Yes/No"
 * shows "Yes" for "true" and "No" otherwise.
 */
package com.mirevo.web.util;

public class BitFormat
  implements Manageable, Discardable
{
  private ID id;
  private String pattern;

  public BitFormat(ID id, String pattern)
  {
    this.id = id;
    this.pattern = pattern;
  }

  public ID getID() {
    return this.id;
  }

  public String format(String value)
  {
    int pos = this.pattern.indexOf('/');

    // Only the exact string "true" selects the part before the slash; "TRUE" or any other text
    // selects the part after it, and with no slash the value comes back unchanged.
    if (value.equals("true")) {
      return pos >= 0 ? this.pattern.substring(0, pos) : value.toString();
    }

    return pos >= 0 ? this.pattern.substring(pos + 1) : value.toString();
  }

  public void destroy() {
  }
}
