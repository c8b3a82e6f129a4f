/*
 * Contract for saving a resource under a new name for a given user, with failures reported as
 * WRException.
 */
package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;

public interface Preserver {

	public ResourceDef saveAs(SaveAsDef def, UserInfo userInfo, Object handle) throws WRException;

}
