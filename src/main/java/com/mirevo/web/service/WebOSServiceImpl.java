/*
 * Runs the WebOS service. init builds the shared ServiceContext, the file service and the help
 * hyperlink table, and stop tears the context down. login creates a process whose ID callers pass
 * to doAction, which picks an action factory by the action name, wraps the call in an
 * ActionEnvImpl and returns the result the action set, or an error result. The file methods
 * forward unchanged to the FileService singleton, and getRealPath maps virtual paths onto host or
 * help files. init must run before login, doAction, the file methods or getRealPath, since they
 * use what it creates.
 */
package com.mirevo.web.service;

import com.mirevo.web.Action;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.FileService;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.vfs.FileServiceImpl;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.HostFile;
import com.mirevo.web.vfs.VFile;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.JException;
import jet.ReportEnv;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

/**
 * The implementation of WebOS service.
 */
public final class WebOSServiceImpl implements WebOSService, ManagedService
{
    /** Singleton instance of WebOSServiceImpl. */
    private static WebOSServiceImpl instance = null;
    
    /** WebOSService context instance. */
    private ServiceContext   serviceContext;

    /** FileService instance. */
    private FileService fileService = null;
    
    /** Hyperlink object. */
    private Hyperlink hyperlink;

    /**
     * A failure loading the hyperlink file is only logged, leaving hyperlink null so getRealPath
     * cannot resolve help IDs.
     */
    public void init(ServiceEnv serviceEnv) throws JException
    {
        serviceContext = new ServiceContext(serviceEnv);
        
        fileService = FileServiceImpl.getInstance();
        // getServiceHome always ends with a file separator, so plain concatenation gives a valid
        // path.
        String hyperlinkFile = serviceContext.getServiceHome() + "Hyperlink.txt";
        try {
			hyperlink = new Hyperlink(hyperlinkFile);
			hyperlink.setDirectory(ReportEnv.helpPath);
		} catch (FileNotFoundException exception) {
			// A missing file and other I/O errors are logged with distinct error codes; neither is
			// rethrown, so the service still initializes.
			Logger.logE( 
				 new WRException(
					 ErrorCodes.FILE_FOUND,
					 exception
				 )
			);
		} catch (IOException exception) {
			Logger.logE( 
				 new WRException(
					 ErrorCodes.FILE_IO, 
					 exception
				 )
			);
		}
    }

    /*
     *  This service has no summary.
     */
    public ServiceSummary getSummary()
    {
        return null;
    }
    
    public String getType()
    {
        return WebOSService.class.getName();
    }

    /*
     * Start to process service requests.
     */ 
    public void start()
    {
        // The logged count is the smaller of the system CPUs and the report setting, where a
        // setting of zero means no limit.
        Logger.logI( 
            "A-0-WebOSService.start... CPUs:"
                + serviceContext.getCPUs()
        );
    }

    public void stop()
    {
        Logger.logI("B-*-WebOSService.stop ...");

        // Deletes the service temp directory and destroys the VFS.
        serviceContext.destroy();

        // Clearing the singleton lets a later getInstance create a fresh service.
        instance = null;
    }

    public String getRemoteClass()
    {
        return "com.mirevo.web.service.RemoteWebOSServiceImpl";
    }

	/**
	 * Get the instance of WebOSServiceImpl.
	 * 
	 * @return the singleton instance.
	 */
	public static WebOSServiceImpl getInstance ()
    {
        // Creates the singleton lazily under the class lock so concurrent callers share one
        // instance.
        synchronized (WebOSServiceImpl.class)
        {
            if (instance == null) {
            	instance = new WebOSServiceImpl();
            }
        }
        
        return instance;
	}
	
	/**
	 * Construct a WebOS service.
	 */
	public WebOSServiceImpl()
    {
		synchronized (WebOSServiceImpl.class)
        {
            // When a singleton already exists, the new object is returned by new but not
            // registered as the instance.
            if (instance != null)
                return;
        }

		instance = this;
	}

    public ID login(UserInfo credential)
    {
        // Each login gets a fresh unique ID and keeps the credential on the process; ActionEnvImpl
        // later looks this PID up in the VFS proc directory.
        com.mirevo.web.vfs.Process proc = new com.mirevo.web.vfs.Process(Tools.getUniqueID(), credential, serviceContext.getTempDir());
        // The process keeps a reference back to this service under "webos".
        proc.setAttribute("webos", this);
        ID pid = proc.getPID();
        
        return pid;
    }

    public void logout(ID pid)
    {
        // Removes the process entry from the VFS proc directory and destroys it.
        serviceContext.getVFS().getProc().delete(pid.toString()).destroy();

        return;
    }

    /**
     * Execute an action and return the action result.
     *
     * @param pid            The process ID of action.
     * @param actionName     The name of action to run.
     * @param actionParam    The parameters of action to run.
     *
     * @return The action result object.
     */
    public ActionResult doAction(ID pid, String actionName, ActionParameter actionParam)
    {
        // The action name doubles as the factory type key loaded from factory.properties and,
        // below, as the module name.
        ActionFactory actionFactory = serviceContext.getActionFactory(actionName);
        
        // An unknown name is logged and reported in the returned result instead of thrown.
        if (actionFactory == null)
        {
            WRException jre = new WRException(
                ErrorCodes.DHTM_ACTIONFACTORY,
                actionName
            );

            Logger.logE(jre);

            // Create the action result with exception and return it.
            return new ActionResultImpl(jre);
        }

        // Building the env creates the PID temp directory unless the ID starts with "temp-", and
        // creates a new process when the PID has no proc entry yet.
        ActionEnvImpl env = new ActionEnvImpl(serviceContext, pid, actionName, actionParam);
        
        Action  action = null;
        
        try
        {
            action = actionFactory.createAction(env);
        }
        catch (WRException jre)
        {
            Logger.logE(jre);

            return new ActionResultImpl(jre);
        }

        // Run the action and return the result it set.
        try
        {
            // Any Throwable, including errors, is wrapped as UNKNOWN so the caller gets a result
            // object rather than an exception.
            action.doAction();
        }
        catch (Throwable thr)
        {
            WRException wre = new WRException(
                ErrorCodes.UNKNOWN,
                thr
            );

            Logger.logE(wre);

            return new ActionResultImpl(wre);
        }
        
        // The action reports through env.setResult; if it never calls it, null is returned.
        return (ActionResult) env.getResult();
    }

    /**
     * The file methods below forward directly to FileServiceImpl, so handles are the ones it
     * issues.
     */
    public void close(FileService.Handle handle) throws IOException
    {
        fileService.close(handle);
    }

    public boolean exists(String vpath)
    {
        return fileService.exists(vpath);
    }

    public FileService.FileStream getFileStream(FileService.Handle handle) throws FileNotFoundException
    {
        return fileService.getFileStream(handle);
    }

    public long getpos(FileService.Handle handle) throws IOException
    {
        return fileService.getpos(handle);
    }

    public long length(FileService.Handle handle) throws IOException
    {
        return fileService.length(handle);
    }

    public FileService.Handle open(String vpath, String mode)
    	   throws FileNotFoundException
    {
        return fileService.open(vpath, mode);
    }

    public FileService.FileStream openEx(String vpath, String mode)
    	   throws FileNotFoundException
    {
        return fileService.openEx(vpath, mode);
    }

    public byte[] read(FileService.Handle handle, int nbytes) throws IOException
    {
        return fileService.read(handle, nbytes);
    }

    public void seek(FileService.Handle handle, long pos) throws IOException
    {
        fileService.seek(handle, pos);
    }

    public void write(FileService.Handle handle, byte[] buffer) throws IOException
    {
        fileService.write(handle, buffer);
    }

	/**
	 * Get the real path of specific virtual file path.
	 * 
	 * @param vfsPath
	 *            The virtual path.
	 * @return The real path.
	 */
	public String getRealPath(String vfsPath)
	{
        Logger.logT("B-0-getRealPath vfs:" + vfsPath);
        
        // Returned when nothing resolves, for example an unknown help ID or a missing host
        // directory.
        String realPath = "/";
        
        // vfsPath is like /help/ddf6e8e0.html or /ddf6e8e0.html
        if (vfsPath.startsWith("/help/"))
        {
            String id = vfsPath.substring(HELPL);
            int pos = id.indexOf("/");
            // A help ID without a slash is looked up in the hyperlink table; one with a slash is
            // taken as a file path under the help directory, with separators converted for the
            // host.
            if (pos == -1)
            {
                if (hyperlink != null)
                {
                    String filename = null;
                    try
                    {
                        filename = hyperlink.getFilename(id);
                        if (filename == null)
                            throw new RuntimeException("Can not find hyperlink ID:" + id);
                        realPath = "/help/" + filename;
                    }
                    catch (Exception e)
                    {
                        // Lookup failures, including a null filename, are logged as warnings and
                        // leave the fallback path.
                        Logger.logW(
                            new WRException(
                                ErrorCodes.FILE_FOUND,
                                "help resource:" + id)
                        );
                    }
                }
            }
            else
                realPath = ReportEnv.helpPath + vfsPath.substring(HELPL).replace("/", File.separator);
        }
        else
        {
            // Outside help, the path is resolved against the VFS root; a real path comes only from
            // a HostFile entry or, below, from a HostDir parent.
            VFile root = serviceContext.getVFS().getRoot();
            VFile vfile = root.getFile(vfsPath);
            
            if (vfile instanceof HostFile)
                realPath = ((HostFile) vfile).getRealFile().getAbsolutePath();
            else if (vfile == null)
            {
                // When the entry does not exist, its parent directory is looked up so a file not
                // yet created inside a host directory can still map to a real path.
                String path = FileUtil.getFilePath(vfsPath);
                String name = FileUtil.getFileName(vfsPath);
                
                vfile = root.getFile(path);
                if (vfile instanceof HostDir)
                    realPath = new File(((HostDir) vfile).getRealFile().getAbsolutePath(), name).getAbsolutePath();
            }
        }

        // logT does nothing unless trace logging is enabled.
        Logger.logT("A-0-getRealPath vfs:" + vfsPath + " real:" + realPath);
        
        return realPath;
	}
}
