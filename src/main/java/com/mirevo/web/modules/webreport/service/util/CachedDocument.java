/*
 * Cache entry for a document tag, where destroy passes on to the held DocumentTag's destroy and
 * does nothing for other objects.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Cachable;
import com.mirevo.web.modules.webreport.service.DocumentTag;

public final class CachedDocument extends CachedResource implements Cachable {
  public void destroy() {
    if (obj instanceof DocumentTag) {
      ((DocumentTag)obj).destroy();
    }
  }

}
