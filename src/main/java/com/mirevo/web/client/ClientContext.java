package com.mirevo.web.client;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The web tier's context in its servlet container: finds the modules' folders in the web application and knows
 * the user of a request.
 * <p>
 * A request's user is the one of its HTTP session; a session gets its user from the container's login
 * (<code>getRemoteUser</code>) or from the request parameter <code>jrd_user</code>, in the locale of the request.
 */
public final class ClientContext {

    /** The session attribute holding the user's information. */
    public static final String USER_INFO = "jrd_userinfo";

    /** The request parameter naming the user when the container has not logged one in. */
    public static final String USER_PARAM = "jrd_user";

    /**
     * Holds the last instance newInstance made; it is null until then.
     */
    private static ClientContext instance = null;

    private final ServletContext context;

    private ClientContext(ServletContext context) {
        this.context = context;
    }

    public static ClientContext newInstance(ServletContext context) {
        // Each call replaces the instance that getInstance returns.
        synchronized (ClientContext.class) {
            instance = new ClientContext(context);
            return instance;
        }
    }

    public static ClientContext getInstance() {
        return instance;
    }

    public ServletContext getServletContext() {
        return context;
    }

    /**
     * @return the path in the web application of the first locator file of a name (a module marks its folder
     *         with one, e.g. ".webreport"), searched folder by folder from the root; null if there is none.
     */
    public String getLocatorPath(String locator) {
        return findLocator("/", locator);
    }

    private String findLocator(String folder, String locator) {
        // getResourcePaths gives null for a folder that does not exist.
        Set paths = context.getResourcePaths(folder);
        if (paths == null) {
            return null;
        }
        // This folder's own entries are checked before any subfolder is searched. Subfolders are
        // searched depth-first in the set's order.
        for (Object path : paths) {
            if (path.equals(folder + locator)) {
                return (String) path;
            }
        }
        // Folder paths end in "/", so folder + locator forms the full path one level down.
        for (Object path : paths) {
            if (((String) path).endsWith("/")) {
                String found = findLocator((String) path, locator);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks that a request has a user, taking it into its session when the request names one.
     *
     * @return true when it has; false when not, the response then being the error 401.
     */
    public boolean checkLogin(ServletRequest request, ServletResponse response) throws WRException {
        // Must come before the error: getUserInfo may create the session and store the user the
        // request names.
        if (getUserInfo((HttpServletRequest) request) != null) {
            return true;
        }
        try {
            ((HttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED,
                    "No user: log in, or name one with " + USER_PARAM);
        } catch (IOException e) {
            // An IOException from sendError becomes a WRException.
            throw new WRException(ErrorCodes.FILE_IO, e);
        }
        return false;
    }

    /** @return the user of a request's session (taking the one the request names into it), or null. */
    public UserInfo getUserInfo(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        UserInfo user = session == null ? null : (UserInfo) session.getAttribute(USER_INFO);
        // The container's login wins over the request parameter.
        String name = request.getRemoteUser() != null ? request.getRemoteUser() : request.getParameter(USER_PARAM);
        // A user is taken only when a non-empty name is given and it differs from the session's
        // user. An empty name keeps the session's user.
        if (name != null && name.length() > 0 && (user == null || !user.getUserID().equals(name))) {
            UserInfoImpl info = new UserInfoImpl(name);
            Locale locale = request.getLocale();
            info.setLocale(locale.getLanguage(), locale.getCountry());
            // Creates the session when there is none, so a request naming a user starts one.
            request.getSession(true).setAttribute(USER_INFO, info);
            user = info;
        }
        return user;
    }
}
