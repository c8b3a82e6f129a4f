/*
 * File node whose content comes from pluggable providers instead of stored bytes. in and out
 * delegate to the input and output providers and throw a WRException when the provider is missing.
 * destroy discards both providers before the base cleanup.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamFile extends MemvFile {
    private InputStreamProvider inProvider;
    private OutputStreamProvider outProvider;

    public StreamFile(VFile parent, String name, InputStreamProvider in, OutputStreamProvider out) {
        super(parent, name);
        this.inProvider = in;
        this.outProvider = out;
    }

    public InputStream in() throws WRException {
        // Either provider may be null, making the file write-only or read-only; the missing side
        // reports DHTM_NOPROVIDE.
        if (this.inProvider == null) throw new WRException(ErrorCodes.DHTM_NOPROVIDE, "Can not found InputStreamProvider");
        return this.inProvider.getInputStream();
    }

    public OutputStream out() throws WRException {
        if (this.outProvider == null) throw new WRException(ErrorCodes.DHTM_NOPROVIDE, "Can not found OutputStreamProvider");
        return this.outProvider.getOutputStream();
    }

    @Override
    public void destroy() {
        // The fields are nulled after destroy, so later calls to in and out report a missing
        // provider instead of reusing a discarded one.
        if (this.inProvider != null){
            this.inProvider.destroy();
            this.inProvider = null;
        }

        if (this.outProvider != null){
            this.outProvider.destroy();
            this.outProvider = null;
        }

        super.destroy();
    }
}
