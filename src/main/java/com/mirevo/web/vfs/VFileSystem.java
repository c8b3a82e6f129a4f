/*
 * Process-wide virtual file tree created on first use, with a root directory and the proc, home
 * and temp directories beneath it. Host directories are mounted under the root by name. destroy
 * tears down the whole tree and clears the shared instance, so the next getFileSystem call builds
 * a new one.
 */
package com.mirevo.web.vfs;

import java.io.File;

public final class VFileSystem {
    private static VFileSystem instance;

    public static VFileSystem getFileSystem() {
        synchronized (VFileSystem.class) {
            if (instance == null) {
                instance = new VFileSystem();
            }
        }
        return VFileSystem.instance;
    }

    private VFile root;
    private VFile home;
    private VFile proc;
    private VFile temp;

    private VFileSystem() {
        this.root = new MemvDir(null, "/");
        this.proc = new MemvDir(root, "proc");
        this.home = new MemvDir(root, "home");
        this.temp = new MemvDir(root, "temp");
    }

    public VFile getRoot() {
        return this.root;
    }

    public VFile getHome() {
        return this.home;
    }

    public VFile getProc() {
        return this.proc;
    }

    public VFile getTemp() {
        return this.temp;
    }

    public void mountHostFile(File file, String name) {
        synchronized (this) {
            // Mounting a name that already exists under the root does nothing, and the shared lock
            // stops two mounts from both creating it. The HostDir takes the default flag, so
            // destroying the tree deletes the mounted host folder.
            if (root.getFile(name) == null) new HostDir(this.root, name, file);
        }
    }

    public void destroy() {
        if (VFileSystem.instance == null) return;
        // Destroying the root cascades through every built-in and mounted node.
        this.root.destroy();
        this.root = null;
        this.proc = null;
        VFileSystem.instance = null;
    }
}
