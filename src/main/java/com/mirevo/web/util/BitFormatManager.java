/*
 * Returns the cached BitFormat for a pattern, creating and storing one under
 * Tools.parseID(pattern) on the first request.
 */
package com.mirevo.web.util;

public class BitFormatManager extends HashManager
{
  public BitFormat getFormat(String pattern)
  {
    ID id = Tools.parseID(pattern);
    BitFormat f = (BitFormat)super.get(id);
    if (f == null) {
      f = new BitFormat(id, pattern);
      super.put(f);
    }

    return f;
  }
}
