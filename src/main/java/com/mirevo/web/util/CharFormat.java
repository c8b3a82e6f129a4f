/*
 * Holds a pattern under an ID for caching in a manager; format returns its input unchanged.
 */
package com.mirevo.web.util;

public class CharFormat
  implements Manageable, Discardable
{
  private ID id;
  private String startsWith;
  private boolean notX;
  private boolean utf8;

  public CharFormat(ID id, String startsWith)
  {
    this.id = id;
    this.startsWith = startsWith;
    // notX is true unless the pattern starts with "X", and utf8 is true when it starts with
    // "UTF8".
    this.notX = (!startsWith.startsWith("X"));
    this.utf8 = startsWith.startsWith("UTF8");
  }

  public String format(String value) {
      return value;
  }

  public ID getID()
  {
    return this.id;
  }

  public void destroy() {
  }
}
