/*
 * Contract for every node of the virtual file tree: naming, ownership, timestamps, attributes and
 * the directory operations addFile, getFile, delete and listFiles, plus JSON conversion and
 * disposal through destroy.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

public interface VFile extends JSONObject.JSONObjectable, Discardable {
    int getType();

    String getName();

    VFile getParent();

    String getPath();

    String getOwner();

    void setOwner(String owner);

    long createTime();

    long lastModified();

    void setLastModified(long time);

    Object getAttribute(String key);

    void setAttribute(String key, Object attr);

    boolean isDir();

    boolean addFile(VFile file);

    VFile getFile(String path);

    VFile delete(String file);

    List listFiles(VFileFilter filter);
}
