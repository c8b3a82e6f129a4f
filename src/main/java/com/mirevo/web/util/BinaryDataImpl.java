/*
 * Pairs an ID with a byte array; after destroy the array reference is dropped, so getBytes returns
 * null from then on.
 */
package com.mirevo.web.util;

final class BinaryDataImpl
  implements BinaryData, Discardable
{
  private ID id;
  private byte[] bytes;

  public BinaryDataImpl(ID id, byte[] bytes)
  {
    this.id = id;
    this.bytes = bytes;
  }

  public ID getID() {
    return this.id;
  }

  public byte[] getBytes() {
    return this.bytes;
  }

  public void destroy() {
    this.bytes = null;
  }
}
