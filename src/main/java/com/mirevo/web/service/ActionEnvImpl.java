package com.mirevo.web.service;

import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionParameter;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import java.io.File;
import java.util.HashMap;

public class ActionEnvImpl implements ActionEnv
{
    private HashMap   attributes  = new HashMap();

    private ServiceContext serviceContext = null;

    private ID pid = null;

    private String    moduleName  = null;
    
    private UserInfo  userInfo    = null;

    private File      tempDir     = null;

    private ActionParameter  actionParameter = null;

    private Result            result = null;

    /**
     * Creates a ActionEnv.
     *
     * @param      serviceContext  the service than manages this action.
     * @param      pid             the process ID of the action.
     * @param      moduleName      the service module name.
     * @param      actionParam     the parameter of action.
     */
    public ActionEnvImpl(
        ServiceContext  serviceContext,
        ID        pid,
        String          moduleName,
        ActionParameter actionParam
    )
    {
        // The context must be non-null: it supplies the temp root and the VFS used below.
        this.serviceContext = serviceContext;
        
        // Creates a temp dir for given PID if not exists.
        this.pid = pid;
        String pidS = pid.toString();
        // PIDs beginning with "temp-" get no temp directory, so getTempDir returns null for them.
        // Other PIDs get a directory named after the PID under the service temp dir, created if it
        // is absent.
        if (!pidS.startsWith("temp-"))
        {
            File dir = new File(serviceContext.getTempDir(), pidS);
            if (!dir.exists())
                dir.mkdirs();
            this.tempDir = dir;
        }
        this.moduleName      = moduleName;
        this.actionParameter = actionParam;

        VFile vf = this.serviceContext.getVFS().getProc().getFile(pid.toString());

        // Create new process for pid.
        if (vf == null)
        {
            // Only a new process takes the user from the "jrd_userinfo" parameter. For an existing
            // process the stored "user" attribute is used instead, and the parameter is ignored.
            userInfo  = (UserInfo) actionParam.getParameter("jrd_userinfo");
            // The new Process is not kept here; the "Process" attribute below is looked up again
            // from the proc directory by PID.
            new com.mirevo.web.vfs.Process(pid, userInfo, this.serviceContext.getTempDir());
        }
        else // User already logged in.
        {
            userInfo = (UserInfo) vf.getAttribute("user");
        }

        VFileSystem vfs = this.serviceContext.getVFS();
        // These three keys are the only attributes, so getAttribute returns null for any other
        // name.
        attributes.put("VFS",            vfs);
        attributes.put("Process",        vfs.getProc().getFile(pid.toString()));
        attributes.put("ServiceContext", this.serviceContext); 
    }


    /**
     * Gets the action name.
     *
     * @return     The name of the action.
     */
    public final String getActionName()
    {
        return actionParameter.getActionName();
    }

    /**
     * Gets the action parameter.
     *
     * @return     parameter of the action.
     */
    public final ActionParameter getActionParameter()
    {
        return actionParameter;
    }

    /**
     * Gets action extra attribute object.
     *
     * @param        name    the action extra attribute name.
     * @return       the action extra attribute object that
     * associated with the name.
     */
    public final Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    /**
     * Gets action module name.
     *
     * @return Name of action module which contains
     *         action and result provider objects.
     */
    public final String getModuleName()
    {
        return moduleName;
    }

    /**
     * Get the process ID of action.
     *
     * @return pid.
     */
    public final ID getPID()
    {
        return pid;
    }

    public File getTempDir()
    {
        return tempDir;
    }

    /**
     * Gets the result object of action.
     *
     * @return Result object of action.
     */
    public final Result getResult()
    {
        return result;
    }

    /**
     * Sets result object for action.
     *
     * @param result result object of action.
     */
    public final void setResult(Result result)
    {
        this.result = result;
    }

    /**
     * Get the user information.
     *
     * @return UserInfo.
     */
    public final UserInfo getUserInfo()
    {
        return userInfo;
    }

    /**
     * Destroy the object and release the resources.
     */
    public void destroy()
    {        
        // This only drops references: pid, userInfo and the temp directory on disk remain. Calling
        // getAttribute after this throws NullPointerException because the map is null.
        attributes.clear();
        attributes = null;

        actionParameter = null;

        result = null;
    }

}
