/*
 * Directory node kept entirely in memory, holding its children in a concurrent map keyed by name.
 * Children join through the MemvFile constructor, which calls addFile on their parent. Paths are
 * resolved segment by segment through getFile. destroy cascades into every child before the node's
 * own cleanup.
 */
package com.mirevo.web.vfs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemvDir extends MemvFile implements VFile {
    private Map children;

    public MemvDir(VFile parent, String name) {
        super(parent, name);
        this.type = FileTypes.MEMV_DIR;
        this.children = new ConcurrentHashMap();
    }

    public boolean addFile(VFile file) {
        // Only a file whose parent is already this directory is accepted. A child with the same
        // name replaces the earlier one.
        if (!equals(file.getParent())) return false;
        this.children.put(file.getName(), file);
        setLastModified(System.currentTimeMillis());
        return true;
    }

    @Override
    public VFile delete(String file) {
        VFile result = null;
        // A name without "/" is removed directly, and a missing name still updates the
        // modification time. A longer path is resolved first and then deleted from its actual
        // parent, so "a/b" removes b from a.
        if (file.indexOf("/") == -1) {
            result = (VFile) this.children.remove(file);
            setLastModified(System.currentTimeMillis());
        } else {
            result = getFile(file);
            if (result != null) result = result.getParent().delete(result.getName());
        }
        return result;
    }

    public VFile getFile(String path) {
        // "x" looks up the child directly, and "a/b" walks from this directory to a and then to b.
        // "/home/u" splits into "", "home" and "u", so the walk starts at the file-system root and
        // skips the empty first part. A missing segment returns null.
        String[] names = path.split("/");
        if (names.length == 1) return (VFile) this.children.get(path);

        VFile result = null;
        int i = 0, len = 0;
        if (names[0].trim().length() == 0) {    //根目录情况下如 /home/.../
            result = VFileSystem.getFileSystem().getRoot();
            i = 1;
        } else {
            result = this;
            i = 0;
        }

        for (len = names.length; i < len; i++) {
            result = result.getFile(names[i]);
            if (result == null) break;
        }
        return result;
    }

    @Override
    public boolean isDir() {
        return true;
    }

    public List listFiles(VFileFilter filter) {
        List list = new ArrayList();
        // A null filter lists every child; the order follows the map, not insertion.
        for (VFile file : (Collection<VFile>) this.children.values()) {
            if (filter == null) {
                list.add(file);
            } else {
                if (filter.accept(file)) list.add(file);
            }
        }

        return list;
    }

    public void destroy() {
        VFile file = null;
        // Each child is destroyed and then removed through the iterator, which the concurrent map
        // allows during iteration.
        for (Iterator it = this.children.values().iterator(); it.hasNext();) {
            file = (VFile) it.next();
            file.destroy();
            it.remove();
        }
        super.destroy();
    }
}
