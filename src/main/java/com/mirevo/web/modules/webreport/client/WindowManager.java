/*
 * Tracks open report windows by ID in the inherited HashManager store and expires idle ones.
 * Whichever of getInstance or newInstance runs first builds the single instance. Its constructor
 * schedules a WindowActiveDaemon with the TaskManager at the given period and creates a
 * MemoryCache sized by cacheSize. That cache maps expired window IDs to the error Result that
 * isExpiredId returns. The daemon closes windows whose isActiveWindow is false and records them in
 * that cache, while destroy cancels the daemon, closes all windows and clears the singleton.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.Result;
import com.mirevo.web.ResultImpl;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.HashManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Manageable;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.cache.Cache;
import com.mirevo.web.util.cache.MemoryCache;
import com.mirevo.web.util.concurrent.GeneralTask;
import com.mirevo.web.util.concurrent.TaskManager;

import java.rmi.RemoteException;
import java.util.Iterator;

public final class WindowManager extends HashManager implements Discardable {
    private static WindowManager instance = null;
    private WindowActiveDaemon activeDaemon = null;
    private TaskManager taskManager;
    private Cache expiredWindowCache;

    public static WindowManager getInstance() {
        synchronized(WindowManager.class) {
            if(instance == null) {
                // These values, 60000 and 1024, match the defaults Config uses for the daemon
                // period and cache size.
                instance = new WindowManager(60000, 1024);
            }
        }
        return instance;
    }

    public static WindowManager newInstance(long daemonPeriod, long cacheSize) {
        synchronized(WindowManager.class) {
            if(instance == null) {
                instance = new WindowManager(daemonPeriod, cacheSize);
            }
        }
        return instance;
    }

    private WindowManager(long daemonPeriod, long cacheSize) {
        super();
        activeDaemon = new WindowActiveDaemon(WindowActiveDaemon.class.getSimpleName());
        taskManager = TaskManager.getInstance();
        taskManager.addTask(activeDaemon, daemonPeriod);
        expiredWindowCache = new MemoryCache(cacheSize);
        instance = this;
    }

    public ReportWindow createWindow(String username, String windowID, UserInfo userInfo) {
        // The string ID is converted with Tools.parseID before the window is created.
        return createWindow(username, Tools.parseID(windowID), userInfo);
    }

    public ReportWindow createWindow(String username, ID windowID, UserInfo userInfo) {
        ReportWindowImpl window = new ReportWindowImpl(username, windowID, userInfo);

        super.put(window);
        return window;
    }

    /**
     * Returns null for unknown or removed IDs; a found window has its heartbeat updated on every
     * lookup.
     */
    public ReportWindow getWindow(ID windowID) {
        ReportWindowImpl window = (ReportWindowImpl)super.get(windowID);

        if(window != null) {
            window.updateHeartbeat();
        }
        return window;
    }

    public void closeWindow(ID windowID) {
        super.remove(windowID);
    }

    public void putExpiredWindow(ID windowID, Result result) {
        expiredWindowCache.put(windowID, result);
    }

    /**
     * Returns null when the cache holds nothing for the ID, for example for a window that is still
     * open.
     */
    public Result isExpiredId(ID windowID) {
        return (Result) expiredWindowCache.get(windowID);
    }

    /**
     * Cancels the daemon task before closing the windows. It then closes every remaining window
     * with close(true) and clears instance, so the next getInstance builds a fresh manager.
     */
    public void destroy() {
        taskManager.cancelTask(activeDaemon.getID());
        taskManager = null;

        expiredWindowCache.destroy();
        expiredWindowCache = null;

        Iterator iterator = iteratorOfManageables();
        if(iterator != null) {
            while (iterator.hasNext()) {
                ReportWindow window = (ReportWindow)iterator.next();
                window.close(true);
            }
        }
        super.destroy();
        instance = null;
    }

    private class WindowActiveDaemon extends GeneralTask {
        private StringBuilder logBuilder = new StringBuilder();

        public WindowActiveDaemon(String key) {
            super(Tools.parseID(key));
        }
        
        public void execute() {
            // The builder is reused across runs, so it is emptied before each log line.
            logBuilder.delete(0, logBuilder.length());
            logBuilder.append(getID().toString()).append(" executing...");
            Logger.logT(logBuilder);
            // With no backing container there is nothing to scan, but the base execute still runs.
            if(WindowManager.this.container == null) {
                super.execute();
                return;
            }
            try {
                synchronized(WindowManager.this) {
                    Iterator iterator = WindowManager.this.iteratorOfManageables();
                    if(iterator != null) {
                        while (iterator.hasNext()) {
                            ReportWindowImpl window = (ReportWindowImpl)iterator.next();

                            // expire at most one inactive window per run
                            if(!window.isActiveWindow()) {
                                window.close(true);
                                iterator.remove();
                                // Records a session-expired error under the window's ID, which
                                // isExpiredId later returns.
                                putExpiredWindow(window.getID(),
                                                 new ResultImpl(
                                                 new WRException(ErrorCodes.DHTM_SESSION_EXPIRED)));
                                break;
                            }
                        }
                    }
                }
            } catch (RuntimeException re) {
                // lost remote connection: expire every window
                if(re.getCause() instanceof RemoteException) {
                    Iterator iterator;

                    synchronized(WindowManager.this) {
                        iterator = iteratorOfManageables();
                        while (iterator.hasNext()) {
                            ReportWindow window = (ReportWindow)iterator.next();
                            window.close(true);
                            iterator.remove();
                            putExpiredWindow(window.getID(),
                                    new ResultImpl(
                                            new WRException(ErrorCodes.DHTM_SERVICE_CRASHED)));
                        }
                    }
                }
            }
            // Runs after either path. A RuntimeException not caused by RemoteException is caught
            // and dropped before reaching this point.
            super.execute();
        }
    }
}
