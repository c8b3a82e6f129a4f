/*
 * Closes the client window named by jrd_window and removes it from the WindowManager singleton,
 * then returns the engine's PID and module name.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.client.WindowManager;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;

public final class CloseReportAction extends AbstractAction
{
  protected ActionResult _doAction(ActionParameter actionParam)
  {
    Object obj = actionParam.getParameter("jrd_window");
    // A missing parameter gives a null ID rather than an error at this point.
    ID id_window = obj != null ? Tools.parseID((String)obj) : null;

    obj = actionParam.getParameter("jrd_channel");
    ID id_channel = obj != null ? Tools.parseID((String)obj) : null;

    // Only the window ID is required; without it the action fails with DHTM_TERMINAL.
    if (id_window == null) {
      return new ActionResultImpl(new WRException(ErrorCodes.DHTM_TERMINAL, "The jrd_window is null."));
    }
    WindowManager wm = WindowManager.getInstance();
    id_window = Tools.parseID(id_window.toString());

    try
    {
      // The window is closed before it is removed from the manager. An exception in either step,
      // including a window that cannot be found, is returned as an UNKNOWN error.
      wm.getWindow(id_window).close(true);
      wm.closeWindow(id_window);
    } catch (Exception ex) {
      WRException wre = new WRException(ErrorCodes.UNKNOWN, ex);
      return new ActionResultImpl(wre);
    }

    return new ActionResultImpl(env.getPID().toString(), 
      env.getModuleName());
  }
}
