/*
 * Supplies the output stream that StreamFile hands out from out(); being Discardable, it is
 * destroyed together with that file.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.WRException;
import com.mirevo.web.util.Discardable;

import java.io.OutputStream;

public interface OutputStreamProvider extends Discardable {
    OutputStream getOutputStream() throws WRException;
}
