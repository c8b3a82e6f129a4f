/*
 * Supplies the input stream that StreamFile hands out from in(); being Discardable, it is
 * destroyed together with that file.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.WRException;
import com.mirevo.web.util.Discardable;

import java.io.InputStream;

public interface InputStreamProvider extends Discardable {
    InputStream getInputStream() throws WRException;
}
