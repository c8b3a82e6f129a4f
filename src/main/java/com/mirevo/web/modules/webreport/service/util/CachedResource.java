/*
 * Holds one cached object of any type, and each subclass decides in destroy how to release it.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Cachable;

public abstract class CachedResource implements Cachable {
  protected Object obj;

  public final Object getObject() {
    return obj;
  }

  public final void setObject(Object obj) {
    this.obj = obj;
  }
}
