/*
 * Represents a session as a host-backed directory under /proc, named by its ID and backed by a
 * folder of that name inside the given directory. When user info is given, it makes sure the user
 * has a directory under /home, takes that user as owner and keeps the UserInfo as the "user"
 * attribute. access and getAccessInfo track the last access time and the longest gap between
 * accesses, under the object's lock.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;

import java.io.File;

public class Process extends HostDir {
    private ID pid;
    private int loginID;
    public Process(ID pid, UserInfo ui, File dir) {
        super(VFileSystem.getFileSystem().getProc(), pid.toString(), new File(dir, pid.toString()));
        this.pid = pid;
        // IDs starting with "temp-" get no folder on disk; any other ID creates its folder along
        // with missing parent folders.
        if (!pid.toString().startsWith("temp-")) {
            File file = getRealFile();
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        VFile home = VFileSystem.getFileSystem().getHome();
        if(ui != null) {
            String id = ui.getUserID();
            setLoginID(ui.getLoginID());
            synchronized (Process.class) {
                // The class lock keeps two processes for the same new user from both creating a
                // home directory; the MemvDir constructor registers it under home.
                if (home.getFile(id) == null) new MemvDir(home, id);
            }
            setOwner(id);
            setAttribute("user", ui);
        }
    }

    public final ID getPID() {
        return this.pid;
    }

    public final int getLoginID() {
        return this.loginID;
    }

    public final void setLoginID(int loginID) {
        this.loginID = loginID;
    }

    private long lastAccess = System.currentTimeMillis();
    /**
     * getAccessInfo returns {lastAccess, maxInterval}, both in milliseconds.
     */
    private long maxInterval = 0;
    public long[] getAccessInfo(){
        synchronized(this){
           return new long[]{lastAccess,maxInterval};
        }
    }

    public void access(){
        synchronized(this){
          // A process created at 0 ms and accessed at 1000, 4000 and 5000 ms ends with a maximum
          // gap of 3000.
          long tmpInterval=System.currentTimeMillis()-lastAccess;
          if (tmpInterval>maxInterval) maxInterval=tmpInterval;
          lastAccess=System.currentTimeMillis();
        }
    }
}
