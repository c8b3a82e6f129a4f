/*
 * Predicate passed to listFiles; a file is listed only when accept returns true.
 */
package com.mirevo.web.vfs;

public interface VFileFilter {
    boolean accept(VFile file);
}
