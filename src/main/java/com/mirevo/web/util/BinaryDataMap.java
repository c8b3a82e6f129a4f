/*
 * Wraps byte arrays in BinaryDataImpl objects, stores each in the inherited HashManager under its
 * ID, and returns them by that ID on lookup.
 */
package com.mirevo.web.util;

public class BinaryDataMap extends HashManager
{
  public BinaryData createBinaryData(byte[] bytes)
  {
    // Callers that give no ID get a fresh one from Tools.getUniqueID.
    return createBinaryData(Tools.getUniqueID(), bytes);
  }

  public BinaryData createBinaryData(ID id, byte[] bytes) {
    BinaryDataImpl bd = new BinaryDataImpl(id, bytes);
    super.put(bd);

    return bd;
  }

  public BinaryData getBinaryData(ID id) {
    return (BinaryDataImpl)super.get(id);
  }

  public void destroy() {
    super.destroy();
  }
}
