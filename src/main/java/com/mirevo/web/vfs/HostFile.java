/*
 * File node tied to a real host file kept under the "real" attribute; destroying the node always
 * deletes that host file, then clears the attributes and the parent link.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.FileUtil;

import java.io.File;

public class HostFile extends MemvFile {
    public HostFile(VFile parent, String name, File file) {
        super(parent, name);
        this.type = FileTypes.HOST_FILE;
        setAttribute("real", file);
    }

    public final File getRealFile() {
        return (File) getAttribute("real");
    }

    @Override
    public void destroy() {
        // The File is read before super.destroy, which discards the attribute map.
        File file = getRealFile();
        if (file != null) FileUtil.deleteFile(file);
        super.destroy();
    }
}
