/*
 * Returns the cached CharFormat for a pattern, creating and storing one under
 * Tools.parseID(pattern) on the first request.
 */
package com.mirevo.web.util;

public class CharFormatManager extends HashManager
{
  public CharFormat getFormat(String pattern)
  {
    ID id = Tools.parseID(pattern);
    CharFormat f = (CharFormat)super.get(id);
    if (f == null) {
      f = new CharFormat(id, pattern);
      super.put(f);
    }

    return f;
  }
}
