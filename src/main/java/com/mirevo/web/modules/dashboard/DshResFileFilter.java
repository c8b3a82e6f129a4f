/*
 * Accepts a file only when the suffix that FileUtil.getFileSuffix takes from its path exactly
 * matches one of the image extensions in the set; whether letter case matters depends on that
 * suffix.
 */
package com.mirevo.web.modules.dashboard;

import com.mirevo.web.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.HashSet;

public class DshResFileFilter implements FileFilter {

    // supported resource file extensions
    public static final HashSet DSHRESFILEEXTS = new HashSet(Arrays.asList(new String[]{"png", "gif", "jpg", "jpeg"}));

    /**
     * Shares its name with the set field. A null or empty suffix is rejected before the set is
     * checked.
     */
    private boolean DSHRESFILEEXTS(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        return DSHRESFILEEXTS.contains(name);
    }

    public boolean accept(File file) {
        if (file == null) {
            return false;
        }

        return DSHRESFILEEXTS(FileUtil.getFileSuffix(file.getPath()));
    }


}
