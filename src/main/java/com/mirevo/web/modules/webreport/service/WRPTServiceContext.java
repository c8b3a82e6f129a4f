/*
 * Holds the web report service's shared state behind a static instance: a temporary working
 * directory, settings read once from ServiceContext.properties, a counter that caps how many
 * sheets may be open, and the managers for tasks, coordinators, channels, engines and wrappers.
 * The constructor runs initialize first, so config exists before ChannelManager is built from it,
 * and publishes the instance last. Other code reaches the report server, data service, report
 * styles, fonts and printers through it. Styles are reloaded when the style directory changes,
 * while fonts and printers are built once and then reused. destroy tears the managers down and
 * deletes the temporary directory.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.FontName;
import com.mirevo.web.beans.PrinterInfoImpl;
import com.mirevo.web.modules.component.service.GeoProxyManager;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.WrapperManager;
import com.mirevo.web.util.concurrent.Executor;
import com.mirevo.web.util.concurrent.ExecutorPool;
import com.mirevo.web.util.concurrent.TaskManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.ReportEnv;
import jet.dataservice.api.JDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.util.FontSets;
import jet.util.SystemTools;

public final class WRPTServiceContext {
    private static WRPTServiceContext instance;
    private static Properties properties;

    public static WRPTServiceContext getInstance() {
        return instance;
    }

    static {
        // Loaded once when the class loads; Config and getProperty both read from this shared
        // object.
        properties = Tools.getProperties("ServiceContext.properties");
    }

    private ServiceEnv serviceEnv;
    private ExecutorPool executorPool;
    private TaskManager taskManager;
    private CoordinatorManager coordinatorManager;
    private ChannelManager channelManager;
    private EngineManager engineManager;
    private WrapperManager wrapperManager;
    private Config config;
    private SheetCounter sheetCounter;
    private List reportStyles, fontNames, printers;
    private GeoProxyManager geoProxyManager;

    public WRPTServiceContext(ServiceEnv env) {
        // Once a context exists, any later construction returns here with all its fields null, so
        // only the first context is reachable through getInstance.
        if (instance != null) return;
        this.serviceEnv = env;

        // initialize tempPath and config
        initialize();

        // create components
        executorPool = ExecutorPool.getInstance();
        taskManager = TaskManager.getInstance();
        wrapperManager = WrapperManager.getInstance();
        coordinatorManager = new CoordinatorManager();
        // Needs config, which initialize has already built; with no overriding properties this
        // passes 60000 and 1024.
        channelManager = new ChannelManager(config.daemonPeriod, config.expiredChannelCacheSize);
        engineManager = new EngineManager();
        geoProxyManager = GeoProxyManager.getInstance();
        // Assigned only after every component is built, so getInstance returns null until
        // construction has completed.
        instance = this;
    }

    private void initialize() {
        // The directory name and a trailing separator are appended straight to the server's temp
        // path, so callers can append file names directly.
        temporaryPath = serviceEnv.getTempPath() + "wrs" + File.separator;
        File file = new File(temporaryPath);
        if (!file.exists()) file.mkdirs();

        // Copy failures are logged with an error code matching their type and are not rethrown, so
        // the context is still built without the template.
        try {
            ResourceKit.copyDetailTableTemplate(file);
        } catch (FileNotFoundException e) {
            Logger.logE(new WRException(ErrorCodes.FILE_FOUND, e));
        } catch (IOException e) {
            Logger.logE(new WRException(ErrorCodes.FILE_IO, e));
        } catch (Exception e) {
            Logger.logE(new WRException(ErrorCodes.UNKNOWN, e));
        }

        // A limit of zero or less makes SheetCounter treat sheets as unlimited.
        int sheetLimit = ReportEnv.getR();

        sheetCounter = new SheetCounter(sheetLimit);
        config = new Config(properties);
    }

    private String temporaryPath = null;

    public String getReportHome() {
        return serviceEnv.getReportHome();
    }

    public String getTemporaryPath() {
        return temporaryPath;
    }

    /**
     * reportKey is not used; the result is report home, then the configured folder (default
     * DocumentTag), then a separator, joined with no other separator added.
     */
    public String getDocumentTagPath(String reportKey) {
        String documentTags = config.docTagsFolder;

        StringBuilder builder = new StringBuilder();
        builder.append(getReportHome()).append(documentTags).append(File.separator);

        return builder.toString();
    }

    public ObjectManager getObjectManager() {
        return getJRRptServer().getObjectManager();
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public CoordinatorManager getCoordinatorManager() {
        return coordinatorManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public EngineManager getEngineManager() {
        return engineManager;
    }

    public WrapperManager getWrapperManager() {
        return wrapperManager;
    }

    public JRRptServer getJRRptServer() {
        return serviceEnv.getRptServer();
    }

    public GeoProxyManager getGeoProxyManager() {
        return geoProxyManager;
    }

    public JDataService getDataService() {
        // Picks the first listed data service whose getSummary() is null and returns null when
        // there is none; each entry is cast to ManagedService.
        List list = getJRRptServer().getServiceManager().listServices("jet.dataservice.api.JDataService");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ManagedService service = (ManagedService) list.get(i);
            if (service.getSummary() == null) return (JDataService) service;
        }
        return null;
    }

    /**
     * Starts as a fresh unique ID, so the first watchDir result differs from it and forces the
     * first load.
     */
    private ID styleDirId = Tools.getUniqueID();

    public List getSupportedReportStyles() {
        synchronized (this) {
            // Under the lock, the ID that FileUtil.watchDir returns for the style directory is
            // compared with the last one seen; only a different ID reloads the style list. The
            // list itself is returned outside the lock.
            final String styleDir = getReportHome() + "style";
            ID id = FileUtil.watchDir(new File(styleDir));
            if (!id.equals(styleDirId)) {
                reportStyles = ResourceKit.getSupportedReportStyles();
                styleDirId = id;
            }
        }
        return reportStyles;
    }

    public List getSupportedFontNames() {
        synchronized (this) {
            // Built on the first call only: "Default" comes first, followed by every name from
            // FontSets in order, and later calls return the same list.
            if (fontNames == null) {
                fontNames = new ArrayList<>();
                fontNames.add(new FontName("Default"));
                String[] allFonts = FontSets.getAllFonts();
                for (int i = 0, len = allFonts.length; i < len; i++) {
                    FontName fontName = new FontName(allFonts[i]);
                    fontNames.add(fontName);
                }
            }
        }
        return fontNames;
    }

    public Collection getAvailablePrinters() {
        synchronized (this) {
            // Built once: each printer name becomes a PrinterInfoImpl whose media tray names are
            // looked up by that name and copied into a String array.
            if (printers == null) {
                printers = new ArrayList<>();
                JRRptServer jrRptServer = getJRRptServer();
                Hashtable mediaTray = jrRptServer.getMediaTray();
                Vector prns = (Vector) jrRptServer.getPrinters();
                for (String prnName : (Vector<String>) prns) {
                    PrinterInfoImpl pi = new PrinterInfoImpl(prnName);
                    Vector trays = (Vector) mediaTray.get(prnName);
                    int size = trays.size();
                    String tray[] = new String[size];
                    for (int i = 0; i < size; i++) {
                        tray[i] = (String) trays.get(i);
                    }
                    pi.setMediaTrayNames(tray);
                    printers.add(pi);
                }
            }
        }
        return printers;
    }

    /**
     * An object which is responsible for controlling
     * the number of sheets which system can process.
     *
     * @see #getCanOpenNumber()
     * @see #increaseNumber(int)
     * @see #decreaseNumber(int)
     */
    private class SheetCounter {
        /**
         * maxCount of zero or less means no limit; when there is a limit, count stays between 0
         * and maxCount. Reads and changes to count under a limit synchronize on lock.
         */
        int maxCount, count;
        Object lock = new Object();

        SheetCounter(int max) {
            maxCount = max;
            count = 0;
        }

        /**
         * Gets the max count which can be processed.
         *
         * @return The max number.
         */
        int getMax() {
            return maxCount;
        }

        /**
         * Gets the available counts which can be processed.
         *
         * @return The available number, or -1 if there is no limit.
         */
        int getAvailable() {
            synchronized (lock) {
                // For example, a max of 10 with 7 open gives 3; a max of 0 gives -1.
                return maxCount <= 0 ? -1 : maxCount - count;
            }
        }

        /**
         * Gets the current number.
         *
         * @return The current number.
         */
        int getCount() {
            synchronized (lock) {
                return count;
            }
        }

        /**
         * Increase the current numbers.
         *
         * @param number The number increased.
         * @return The numbers which is increased actually.
         */
        int increase(int number) {
            if (number < 0) throw new IllegalArgumentException();
            // With no limit, the whole request is added and returned as granted.
            if (maxCount <= 0) {
                count += number;
                return number;
            }
            synchronized (lock) {
                // Adds one at a time and stops at the limit. For example, with max 10, count 8 and
                // a request of 5, count becomes 9, then 10, then 11 at i=2; it is set back to 10
                // and 2 is returned.
                for (int i = 0; i < number; i++) {
                    count++;
                    if (count > maxCount) {
                        count = maxCount;
                        return i;
                    }
                }
            }
            return number;
        }

        /**
         * Decrease the current numbers.
         *
         * @param number The number decreased.
         */
        void decrease(int number) {
            if (number < 0) throw new IllegalArgumentException();
            synchronized (lock) {
                count -= number;
                // Clamped at zero, so releasing more than is held leaves count at 0 rather than
                // negative.
                if (count <= 0) count = 0;
            }
        }
    }

    /**
     * Returns -1 when sheets are unlimited.
     */
    public int getCanOpenNumber() {
        return sheetCounter.getAvailable();
    }

    /**
     * The result can be smaller than number once the limit is reached; only that many sheets were
     * counted, so that is the amount to release later.
     */
    public int increaseNumber(int number) {
        return sheetCounter.increase(number);
    }

    public void decreaseNumber(int number) {
        sheetCounter.decrease(number);
    }

    private class Config {
        long heartbeatPeriod;

        long daemonPeriod;

        long expiredChannelCacheSize;

        String docTagsFolder;

        public Config(Properties properties) {
            // Values are parsed as base-10 longs; a non-numeric property makes Long.parseLong
            // throw NumberFormatException out of the constructor, and with it out of initialize.
            heartbeatPeriod = Long.parseLong(
                    properties.getProperty("report.heartbeat.period", "180000"), 10);

            daemonPeriod = Long.parseLong(
                    properties.getProperty("report.daemon.period", "60000"), 10);

            expiredChannelCacheSize = Long.parseLong(
                    properties.getProperty("expired.channel.cache.size", "1024"), 10);

            docTagsFolder = properties.getProperty("doctags.folder", "DocumentTag");
        }
    }

    public Executor getExecutor() {
        Executor executor = null;
        try {
            // Any exception from the pool is printed and null is returned, so callers must handle
            // a null executor.
            executor = executorPool.getExecutor(-1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return executor;
    }

    public long getReportHeartbeatPeriod() {
        return config.heartbeatPeriod;
    }

    public long getReportDaemonPeriod() {
        return config.daemonPeriod;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public String toString() {
        // Builds a one-line status of labelled counts from the executor pool and each manager,
        // plus the sheet limit (LT), the current sheet count (CN) and the CPU count.
        StringBuilder builder = new StringBuilder("\n ");
        builder.append(" TH=").append(executorPool.total());
        builder.append(" AC=").append(executorPool.active());
        builder.append(" TM=").append(taskManager.size());
        builder.append(" XM=").append(wrapperManager.size());
        builder.append(" GM=").append(coordinatorManager.size());
        builder.append(" CM=").append(channelManager.size());
        builder.append(" EM=").append(engineManager.size());
        builder.append(" LT=").append(sheetCounter.getMax());
        builder.append(" CN=").append(sheetCounter.getCount());
        builder.append(" CPUs=").append(getCPUs());
        return builder.toString();
    }

    public void destroy() {
        // Engines are torn down first, then channels, coordinators, wrappers, tasks and the
        // executor pool; each field is set to null after it is destroyed.
        engineManager.destroy();
        engineManager = null;

        channelManager.destroy();
        channelManager = null;

        coordinatorManager.destroy();
        coordinatorManager = null;

        wrapperManager.destroy();
        wrapperManager = null;

        taskManager.destroy();
        taskManager = null;

        executorPool.destroy();
        executorPool = null;

        properties.clear();
        properties = null;

        geoProxyManager.destroy();
        geoProxyManager = null;

        if (reportStyles != null) {
            reportStyles.clear();
            reportStyles = null;
        }
        if (fontNames != null) {
            fontNames.clear();
            fontNames = null;
        }

        // The temporary directory is deleted only after all components are shut down.
        FileUtil.deletePath(temporaryPath);
        if(Logger.infoEnabled) Logger.logI("A-*-ServiceContext.destroy rmdir=" + temporaryPath);
    }

    public int getCPUs() {
        // A ReportEnv CPU value of 0 means no cap, so the system count is returned; otherwise the
        // smaller value wins, for example 8 system CPUs with a value of 4 gives 4.
        int cpu = ReportEnv.getCPU();
        return Math.min(SystemTools.getCPUs(),
                cpu == 0 ? Integer.MAX_VALUE : cpu);
    }
}
