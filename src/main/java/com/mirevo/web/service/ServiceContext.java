package com.mirevo.web.service;

import com.mirevo.web.ActionFactory;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.Properties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jet.ReportEnv;
import jet.dataservice.api.JDataService;
import jet.server.jrserver.JRRptServer;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.util.SystemTools;

/**
 * This class host the VFS and attribute functions and it is a singleton.
 */
public final class ServiceContext
{
    /** Singleton instance of ServiceContext. */
    private static ServiceContext   instance       = null;

    private ServiceEnv              serviceEnv     = null;

    /** Virtual file system. */
    private VFileSystem             vfs            = null;

    /** Temp directory of the service. */
    private File                    tempDir;

    /** Action factories. */
    private Map                     actionFactories;

    /**
     * Gets the singleton of ServiceContext
     */
    public static ServiceContext getInstance()
    {
        // Returns null until the first constructor has finished, because instance is assigned
        // last.
        return instance;
    }

    /**
     * Create the context instance for the service.
     */
    public ServiceContext(ServiceEnv serviceEnv)
    {
    	synchronized (ServiceContext.class) {
    		// Only the first construction initializes and becomes the singleton. A later one
    		// returns early with all fields null, so its getters return null.
    		if (instance != null)
    			return;
    		
    		this.serviceEnv = serviceEnv;
    		File dir = new File(serviceEnv.getTempPath(), "webos");
    		if (!dir.exists()) {
    			dir.mkdirs();
    		}
    		tempDir = dir;
    		vfs = createVFS();
    		actionFactories = new HashMap();
    		Properties props = Tools.getProperties("factory.properties");
    		// Each key is an action type mapped to a factory class name. The class needs a public
    		// no-argument constructor.
    		for (String type: (Set<String>) props.keySet()) {
    			String className = props.getProperty(type);
    			try {
    				actionFactories.put(type, (ActionFactory) Class.forName(className).newInstance());
    			} catch (Exception exception) {
    				// A factory that fails to load is logged and skipped. getActionFactory then
    				// returns null for that type, and the constructor still completes.
    				WRException we = new WRException(
    					ErrorCodes.UNKNOWN,
    					exception
    				);
    				Logger.logE(we);
    				we.printStackTrace();
    			}
    		}
    		instance = this;
    	}
    }
    
    /**
     * Gets the service home directory.
     *
     * @return  The home directory.
     *          The end of string is the file separator.
     */
    public String getServiceHome()
    {
        String home = serviceEnv.getReportHome();

        // Guarantees a trailing separator, e.g. "/opt/report" becomes "/opt/report/".
        if (!home.endsWith(File.separator))
            home += File.separator;

        return home;
    }

    /**
     * Gets the virtual file system.
     *
     * @return  The virtual file system.
     */
    public VFileSystem getVFS()
    {
        return vfs;
    }

    /**
     * Get the action factory object according to type.
     *
     * @param type  The type of action factory.
     * @return The action factory object instance.
     */
    public ActionFactory getActionFactory(String type)
    {
        return (ActionFactory) actionFactories.get(type);
    }

    private VFileSystem createVFS()
    {
    	return VFileSystem.getFileSystem();
    }

    /**
     * Get the JRRptServer.
     */
    public JRRptServer getJRRptServer()
    {
        return serviceEnv.getRptServer();
    }

    public JDataService getDataService()
    {
        JRRptServer rptSrv = getJRRptServer();
        
        List dataSrvs = rptSrv.getServiceManager().listServices(
            "jet.dataservice.api.JDataService"
        );

        int nSrvs = dataSrvs.size();
        for (int i = 0; i < nSrvs; ++i)
        {
            ManagedService srv = (ManagedService) dataSrvs.get(i);
            
            // Use the first service without summary field.
            if (srv.getSummary() == null)
                return (JDataService) srv;
        }

        // Returns null when no JDataService without a summary is registered.
        return null;
    }

    /** Return the temp dir of the service. */
    public File getTempDir()
    {
        return tempDir;
    }

    /**
     * Gets the CPUs number of service, based on:
     * 1. CPUs of OS.
     * 2. WebReport settings.
     * Returns the real used CPUs.
     */
    public int getCPUs()
    {
        int cpus = ReportEnv.getCPU();

        // A ReportEnv CPU setting of 0 means no limit. E.g. 8 OS CPUs with a setting of 4 gives 4,
        // and with a setting of 0 gives 8.
        return Math.min(SystemTools.getCPUs(), cpus==0 ? Integer.MAX_VALUE : cpus);
    }

    /**
     * Destroy the object and release the resources.
     */
    public void destroy()
    {
        // Deletes the whole temp tree, including the per-PID directories made by ActionEnvImpl,
        // before the VFS is destroyed.
        FileUtil.deleteFile(tempDir);

        vfs.destroy();
    }
}
