/*
 * Read access to a block of raw bytes that a manager can store by ID.
 */
package com.mirevo.web.util;

public abstract interface BinaryData
  extends Manageable
{
  public abstract byte[] getBytes();
}
