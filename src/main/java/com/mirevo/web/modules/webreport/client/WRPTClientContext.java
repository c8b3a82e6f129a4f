/*
 * Holds process-wide static state for the web report client. init runs once under the class lock.
 * It binds the servlet context, creates the shared ClientContext, reads the resource path and
 * three property files, parses each template entry into a UIDef, and starts the WindowManager with
 * timings from Config. The later lookups for MIME types, page titles, template URLs, close delay
 * and heartbeat period read that state, so init must run before them. Upload limits and the report
 * home are filled lazily by the first getHttpRptServer call, and destroy clears the caches and
 * resets the flag so init can run again.
 */
package com.mirevo.web.modules.webreport.client;

import com.mirevo.util.JRLoggerReg;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.RName;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.service.Logger;
import com.mirevo.web.modules.webreport.FileService;
import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.modules.webreport.WebReportService;
import com.mirevo.web.modules.webreport.client.util.TitleHelper;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.service.ManagedService;
import jet.util.SystemTools;

public final class WRPTClientContext {
    /**
     * Makes repeated init calls return early; destroy sets it back to false.
     */
    private static boolean initialized = false;
    public static ServletContext context = null;
    private static Map nlsProviders;
    private static Properties clientContextProperties;
    private static Properties mimeTypes;
    /**
     * Loaded as strings from template.properties, then each value is replaced under the same key
     * by its parsed UIDef; an entry that fails to parse keeps its string value.
     */
    private static Properties templates;
    private static HashSet dictKeys;
    /**
     * Stays 0 until getHttpRptServer first reads the upload configuration.
     */
    private static int uploadUpperSize = 0;
    private static String[] uploadFileTypes;
    private static String resourcePath;
    private static Config config;
    /**
     * Last modification time seen for studio.properties; -1 is stored when the file was absent at
     * the last check.
     */
    private static long studioPropertiesModified = 0;
    private static Properties studioProperties;
    /**
     * Set only on a standalone server, by the first getHttpRptServer call; otherwise it stays
     * null.
     */
    private static String reportHome;

    public static void init(ServletContext context) {
        synchronized(WRPTClientContext.class) {
            if(initialized) {
                return;
            }
            WRPTClientContext.context = context;
            ClientContext.newInstance(WRPTClientContext.context);

            if (HttpUtil.isRemoteServer()) {
                // On a remote server the jrd.client.trace system property selects the logger debug
                // level: "true" in any case gives 1, and anything else, including an absent
                // property, gives 4.
                boolean trace = Boolean.parseBoolean(System.getProperty("jrd.client.trace", "false"));
                JRLoggerReg.registerRMI();
                if (trace) {
                    JRLogger.setDebugLevel(1);
                } else {
                    JRLogger.setDebugLevel(4);
                }
            }
            // getTemplateURL later prefixes every template path with this value, so a null here
            // carries into those URLs.
            resourcePath = FileUtil.getFilePath(ClientContext.getInstance().getLocatorPath(".webreport"));
            if(resourcePath != null) {
                File resource = new File(context.getRealPath(resourcePath));
                Logger.logI("WebReport resource path: " + resourcePath);
                Logger.logI("WebReport real path: " + resource.getAbsolutePath());
            } else {
                // A missing resource path is only logged, and init carries on with the rest of its
                // setup.
                Logger.logE(new WRException(ErrorCodes.FILE_FOUND, "Can not locates WebReport"));
            }
            nlsProviders = new HashMap();
            studioProperties = new Properties();
            clientContextProperties = Tools.getProperties("ClientContext.properties");
            // A non-numeric setting makes Long.parseLong throw NumberFormatException out of init
            // before initialized is set, so a later init call tries again.
            config = new Config(clientContextProperties);
            mimeTypes = Tools.getProperties("mime-type.properties");
            templates = Tools.getProperties("template.properties");
            Set keys = templates.keySet();
            String value;
            // Each value is handed to UIDef.parse and the result is stored back under the same
            // key; a JSONException is printed and init continues.
            for(Iterator iterator = keys.iterator(); iterator.hasNext();) {
                Object nextKey = iterator.next();

                value = templates.getProperty((String)nextKey);
                try {
                    UIDef uiDef = UIDef.parse(value);

                    templates.put(nextKey, uiDef);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // newInstance only builds a manager when none exists, so these Config values take
            // effect only if getInstance has not already created one with its built-in values.
            WindowManager.newInstance(config.daemonPeriod, config.cacheSize);
            initialized = true;
        }
    }

    /**
     * Casts the request to HttpServletRequest. Until uploadFileTypes is non-null, every call
     * re-reads the upload size limit and allowed file types from the server's ad hoc upload
     * configuration. On a standalone server the first call also records the home path.
     */
    public static HttpRptServer getHttpRptServer(final ServletRequest request) {
        HttpRptServer server = HttpUtil.getHttpRptServer((HttpServletRequest) request);
        if(uploadFileTypes == null) {
            ConfigurationAdhocUpload configurationAdhocUpload = server.getAdminService().getConfigService()
                    .getConfigurationAdhocUpload();
            uploadUpperSize = configurationAdhocUpload.getUploadUpperSize();
            uploadFileTypes = configurationAdhocUpload.getUploadEnableFileTypes();
        }
        if((reportHome == null) && (HttpUtil.isStandaloneServer())) {
            reportHome = server.getServerEnv().getHomePath();
        }
        return server;
    }


    /**
     * Adds one "../" per non-empty segment of the servlet path. For example, a path reaching the
     * split as "/a/b" gives "", "a" and "b", so the result is "../../".
     */
    public static String getServletPrefix(HttpServletRequest request){
        String servletPath = FileUtil.getFilePath(request.getServletPath());
        String[] floders = servletPath.split("/");
        StringBuilder prefix = new StringBuilder();
        for(String floder : floders) {
            if(floder.length() > 0) {
                prefix.append("../");
            }
        }
        return prefix.toString();
    }

    public static String getReportHome() {
        return reportHome;
    }

    public static boolean checkLogin(final ServletRequest request,
                                     final ServletResponse response) throws WRException {
        return ClientContext.getInstance().checkLogin(request, response);
    }

    public static UserInfo getUserInfo(final ServletRequest request) {
        return ClientContext.getInstance().getUserInfo((HttpServletRequest) request);
    }

    public static WindowManager getWindowManager() {
        return WindowManager.getInstance();
    }

    /**
     * Asks the server's service manager for services registered under the interface name and
     * returns the first one; an empty list becomes a WRException carrying this service's error
     * code. getFileService and getHelpService follow the same steps.
     */
    public static WebReportService getWebReportService() throws WRException {
        HttpRptServer server = HttpUtil.getHttpRptServer();
        List list = server.getServiceManager().listServices(WebReportService.class.getName());
        ManagedService service = list.isEmpty() ? null : (ManagedService) list.get(0);
        if(service == null) {
            throw new WRException(ErrorCodes.SERV_WRPTSERVICE);
        }
        return (WebReportService) service;
    }

    public static FileService getFileService() throws WRException {
        HttpRptServer server = HttpUtil.getHttpRptServer();
        List list = server.getServiceManager().listServices(FileService.class.getName());
        ManagedService service = list.isEmpty() ? null : (ManagedService) list.get(0);
        if(service == null) {
            throw new WRException(ErrorCodes.SERV_FILESERVICE);
        }
        return (FileService) service;
    }

    public static HelpService getHelpService() throws WRException {
        HttpRptServer server = HttpUtil.getHttpRptServer();
        List list = server.getServiceManager().listServices(HelpService.class.getName());
        ManagedService service = list.isEmpty() ? null : (ManagedService) list.get(0);
        if(service == null) {
            throw new WRException(ErrorCodes.SERV_HELPSERVICE);
        }
        return (HelpService) service;
    }

    public static String getMIMEType(String key) {
        return mimeTypes.getProperty(key);
    }

    /**
     * A key with no template still yields a composed title, built from the placeholder "***".
     */
    public static String getPageTitle(String key) {
        UIDef uiDef = (UIDef)templates.get(key);

        return TitleHelper.getComposedTitle((uiDef != null)? uiDef.getPageTitle() : "***" );
    }

    /**
     * Reads the provider value under the key plus "_value"; for example, "report" is looked up as
     * "report_value".
     */
    public static String getPageTitle(String key, NLSProvider provider) {
        return TitleHelper.getComposedTitle(provider.getNLSValue(key + "_value"));
    }

    public static long getCloseDelay() {
        return config.windowCloseDelay;
    }

    /**
     * Caches one provider per locale string and creates it on first request. A null locale is
     * cached under "en", but that provider is built with the null locale.
     */
    public static NLSProvider getNLSProvider(Locale locale) {
        synchronized(nlsProviders) {
            String key = locale == null ? "en" : locale.toString();
            NLSProviderImpl provider = (NLSProviderImpl)nlsProviders.get(key);

            if(provider == null) {
                provider = new NLSProviderImpl(locale);
                nlsProviders.put(key, provider);
            }
            return provider;
        }
    }

    /**
     * An unknown key throws RuntimeException. ServletContext.getResource returns null when nothing
     * exists at resourcePath plus the template path.
     */
    public static URL getTemplateURL(String key) throws MalformedURLException {
        UIDef uiDef = (UIDef) templates.get(key);

        if (uiDef == null)
            throw new RuntimeException("Can not found path of " + key);

        return context.getResource(resourcePath + uiDef.getTemplatePath());
    }

    /**
     * Returns the fixed default help path when the key has no template or help id, or when the
     * help service lookup fails; that failure is logged as a warning.
     */
    public static String getHelpPath(String key) {
        UIDef uiDef = (UIDef) templates.get(key);
        String helpId = uiDef != null ? uiDef.getHelpId() : null;

        if (helpId != null) {
            try {
                return getHelpService().getHelpPath(helpId);
            } catch (WRException e) {
                Logger.logW(e);
                return "/server/en/userguide/HTML/dhtml/dhtml.htm";
            }
        }
        return "/server/en/userguide/HTML/dhtml/dhtml.htm";
    }

    /**
     * Builds a new list of the three codes "1", "2" and "3" as strings on each call.
     */
    public static List getCustomizedReportStatus() {
        List statuses = new ArrayList();

        statuses.add(Integer.toString(1));
        statuses.add(Integer.toString(2));
        statuses.add(Integer.toString(3));
        return statuses;
    }

    /**
     * A RuntimeException from the remote call is wrapped as NETS_REMOTE. The returned collection
     * is copied into a new ArrayList.
     */
    public static List getSupportedFontNames() throws WRException {
        Result result = null;
        try {
            result = getWebReportService().getSupportedFontNames();
        } catch(RuntimeException cause) {
            throw new WRException(ErrorCodes.NETS_REMOTE, cause);
        }
        JCollection collection = (JCollection) result.getResultObject();

        return new ArrayList(collection);
    }

    public static int getUploadSizeLimit() {
        return uploadUpperSize;
    }

    public static String[] getUploadFileTypes() {
        return uploadFileTypes;
    }

    /**
     * Also goes through getHttpRptServer, so it can fill the upload settings. It lists names at
     * the user's root path "" and wraps each one in an RName. Any exception becomes SERV_USERRES,
     * and a null array yields an empty list.
     */
    public static List getUserUploadResources(final ServletRequest request,
                                               final String user) throws WRException {
        HttpRptServer server =  getHttpRptServer(request);
        AdhocResourceManager resourceManager = UserDataToolkit.getAdhocResourceManager(server);
        List list = new ArrayList();
        RName rName = null;
        String[] names = null;

        try {
            names = resourceManager.listFiles(user, "");
        } catch (Exception e) {
            throw new WRException(ErrorCodes.SERV_USERRES, e);
        }
        if(names != null) {
            for(int i = 0, length = names.length; i < length; i++) {
                rName = new RName(names[i]);
                list.add(rName);
            }
        }
        return list;
    }

    /**
     * Loaded once under the class lock. A failed load still caches whatever keys were read, so it
     * is not retried until destroy clears the set.
     */
    public static HashSet getDictKeys() {
        synchronized(WRPTClientContext.class) {
            if (dictKeys == null) {
                dictKeys = loadDictKeys();
            }
        }
        return dictKeys;
    }

    private static HashSet loadDictKeys() {
        HashSet keys = new HashSet();
        InputStream inputStream = null;
        BufferedReader br = null;

        try {
            // The key file is located through the template entry named by this class's fully
            // qualified name; when that entry is missing, the RuntimeException lands in the catch
            // below.
            inputStream = getTemplateURL(WRPTClientContext.class.getName()).openStream();
            br = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = br.readLine()) != null) {
                String key = line.trim();

                // skip comment lines starting with '*' and blank lines
                if(key.startsWith("*") || key.length() == 0) {
                    continue;
                }
                keys.add(key);
            }
        } catch (Exception e) {
            Logger.logE(new WRException(ErrorCodes.FILE_IO));
            e.printStackTrace();
        } finally {
            // The reader wraps the stream, so both are closed only when the stream was opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                    if(br != null) {
                        br.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return keys;
    }

    /**
     * Parses four decimal settings from ClientContext.properties. When a setting is absent its
     * default applies: close delay 30000, expired-window cache size 1024, daemon period 60000 and
     * heartbeat period 180000.
     */
    private static class Config {
        long windowCloseDelay;
        long cacheSize;
        long daemonPeriod;
        long windowHeartbeatPeriod;

        public Config(Properties properties) {
            String tmp;

            tmp = properties.getProperty("window.close.delay", "30000");
            windowCloseDelay = Long.parseLong(tmp, 10);

            tmp = properties.getProperty("expired.window.cache.size", "1024");
            cacheSize = Long.parseLong(tmp, 10);

            tmp = properties.getProperty("window.daemon.period", "60000");
            daemonPeriod = Long.parseLong(tmp, 10);

            tmp = properties.getProperty("window.heartbeat.period", "180000");
            windowHeartbeatPeriod = Long.parseLong(tmp);
        }
    }

    public static long getHeartbeatPeriod() {
        return config.windowHeartbeatPeriod;
    }

    /**
     * Checks studio.properties under the web app's real path on every call, under the lock. It
     * reloads only when the modification time differs from the last one seen. An absent file gives
     * -1, which differs from the initial 0, so one load is tried and its IOException is logged.
     * The finally block then stores -1, and later calls skip reloading until the file appears. The
     * result is true only when "client" equals "flash" in any case; the default is "javascript".
     */
    public static boolean isOpenWithFlash() {
        synchronized(studioProperties) {
            String configPath = "webreport/studio/entry/studio.properties";
            String realPath = context.getRealPath(configPath);
            File file = new File(realPath);
            InputStream inputStream = null;
            long modified = -1;

            if(file.exists()) {
                modified = file.lastModified();
            }
            // reload only when the file's modification time has changed
            if(modified != studioPropertiesModified) {
                try {
                    studioProperties.clear();
                    inputStream = FileUtil.getResource(realPath).openStream();
                    studioProperties.load(inputStream);
                } catch(IOException e) {
                    Logger.logE(new WRException(ErrorCodes.FILE_IO, realPath));
                    e.printStackTrace();
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    studioPropertiesModified = modified;
                }
            }
            return "flash".equalsIgnoreCase(studioProperties.getProperty("client", "javascript"));
        }
    }

    /**
     * A configured count of 0 is treated as no limit. For example, with 8 system CPUs a setting of
     * 0 gives 8 and a setting of 2 gives 2.
     */
    public static int getCPUs() {
        int cpu = ReportEnv.getCPU();
        cpu = cpu == 0 ? Integer.MAX_VALUE : cpu;
        
        return Math.min(SystemTools.getCPUs(), cpu);
    }

    /**
     * Must follow init, since the maps it clears are null before that. It shuts down the
     * WindowManager first, then clears and nulls the caches. Upload settings, resourcePath and
     * reportHome keep their values.
     */
    public static void destroy(){
        getWindowManager().destroy();
        nlsProviders.clear();
        nlsProviders = null;
        studioProperties.clear();
        studioProperties = null;
        clientContextProperties.clear();
        clientContextProperties = null;
        mimeTypes.clear();
        mimeTypes = null;
        templates.clear();
        templates = null;
        if (dictKeys != null) {
            dictKeys.clear();
        }
        dictKeys = null;
        config = null;
        initialized = false;
    }
}
