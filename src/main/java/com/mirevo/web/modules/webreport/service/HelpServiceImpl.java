/*
 * Looks up help file paths by topic ID from an index file loaded in init, and maps help-relative
 * paths to files under ReportEnv.helpPath, rejecting any that resolve outside it. getHelpPath
 * returns null until init has run and again after stop. stop also clears the shared instance, so
 * the next getInstance builds a new object that needs init again.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.webreport.HelpService;
import com.mirevo.web.service.Logger;

import html.Hyperlink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.JException;
import jet.ReportEnv;
import jet.server.service.ManagedService;
import jet.server.service.ServiceEnv;
import jet.server.service.ServiceSummary;

public final class HelpServiceImpl implements HelpService, ManagedService {
    private static HelpServiceImpl instance;

    /**
     * The help index; it is null before init and after stop.
     */
    private Hyperlink hyperlink;

    public static HelpServiceImpl getInstance() {
        synchronized (HelpServiceImpl.class) {
            if (instance == null) {
                instance = new HelpServiceImpl();
            }
        }

        return instance;
    }

    public HelpServiceImpl() {
        synchronized (HelpServiceImpl.class) {
            if (instance != null) {
                return;
            }
        }
    }

    @Override
    public String getRemoteClass() {
        return "com.mirevo.web.modules.webreport.service.RemoteHelpServiceImpl";
    }

    @Override
    public String getHelpPath(String id) {
        if (hyperlink != null) {
            Hyperlink hl = null;

            try {
                String path = hyperlink.getFilename(id);

                // A missing ID is turned into an exception so the catch below logs it as a
                // warning, and the caller gets null.
                if (path == null) {
                    throw new RuntimeException("Can not find hyperlink ID:" + id);
                } else {
                    // For example, an index entry "a/b.htm" comes back as "/a/b.htm".
                    return '/' + path;
                }
            } catch (Exception e) {
                Logger.logW(new WRException(ErrorCodes.FILE_FOUND, e));
            }
        }

        return null;
    }

    @Override
    public String getRealPath(String helpPath) {
        // Drops the five-character "help/" prefix without checking that it is there, so a shorter
        // string throws; "help/a/b.htm" becomes "a/b.htm", or "a\b.htm" where the separator is a
        // backslash.
        String path = helpPath.substring("help/".length()).replace("/", File.separator);
        // The two parts are joined by plain concatenation, with no separator inserted.
        String realPath = ReportEnv.helpPath + path;
        if (!isInHelpDirectory(realPath)) {
            return null;
        }
        return realPath;
    }

    private static boolean isInHelpDirectory(String realPath) {
        try {
            // Canonical forms resolve "..", "." and symbolic links, so "help/../x" is checked at
            // the place it really points to.
            File base = new File(ReportEnv.helpPath).getCanonicalFile();
            File target = new File(realPath).getCanonicalFile();
            // Path.startsWith compares whole name elements, so a sibling such as ".../help2" does
            // not match ".../help".
            return target.toPath().startsWith(base.toPath());
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so getRealPath returns null.
            return false;
        }
    }

    @Override
    public ServiceSummary getSummary() {
        return null;
    }

    @Override
    public String getType() {
        return HelpService.class.getName();
    }

    @Override
    public void init(ServiceEnv env) throws JException {
        if (env == null) {
            throw new NullPointerException();
        }

        String path = env.getReportHome() + "Hyperlink.txt";

        try {
            hyperlink = new Hyperlink(path);
            hyperlink.setDirectory(ReportEnv.helpPath);
        } catch (FileNotFoundException e) {
            Logger.logE(new WRException(ErrorCodes.FILE_FOUND, e));
            throw new JException("Can not found help index file: " + path, e);
        } catch(IOException e){
            Logger.logE(new WRException(ErrorCodes.FILE_IO, e));
            throw new JException(e.getMessage(), e);
        }
    }

    @Override
    public void start() {
        Logger.logI("A-0-HelpService.start");
    }

    @Override
    public void stop() {
        Logger.logI("B-*-HelpService.stop ...");
        hyperlink = null;
        instance = null;
    }

}
