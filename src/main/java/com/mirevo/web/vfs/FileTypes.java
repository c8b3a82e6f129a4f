/*
 * Integer codes returned by VFile.getType to tell in-memory and host-backed directories and files
 * apart, with -1 meaning unknown.
 */
package com.mirevo.web.vfs;

public final class FileTypes {
    public final static int UNKNOWN = -1;
    public final static int MEMV_DIR = 1;
    public final static int HOST_DIR = 2;
    public final static int MEMV_FILE = 3;
    public final static int HOST_FILE = 4;
}
