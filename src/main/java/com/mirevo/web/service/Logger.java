package com.mirevo.web.service;

import com.mirevo.util.JDLog;
import com.mirevo.web.WRException;

/**
 * This class facilitate the logging functions.
 */
public final class Logger
{
    /** Flag of enable log in INFO level. */
    public  static boolean         infoEnabled = JDLog.isTrace(5);

    /** Flag of enable log in TRACE level. */
    public  static boolean         traceEnabled = JDLog.isTrace(4);

    /** Log with INFO level with specified message. */
    public static void logI(StringBuilder msg)
    {
        // The StringBuilder overloads convert the message and delegate to the String versions, so
        // their checks still apply.
        logI(msg.toString());
    }

    /** Log with TRACE level with specified message. */
    public static void logT(StringBuilder msg)
    {
        logT(msg.toString());
    }

    /** Log with DEBUG level with specified message. */
    public static void logD(StringBuilder msg)
    {
        logD(msg.toString());
    }

    /** Log with INFO level with specified message */
    public static void logI(String msg)
    {
        // infoEnabled is a public static read once at class load. Changing the JDLog level later
        // has no effect unless the field is reassigned.
        if (!infoEnabled)
            return;

        StringBuilder buf = new StringBuilder("I-S-");

        buf.append(msg);

        JDLog.trace(5, buf.toString());
    }

    /** Log with TRACE level with specified message */
    public static void logT(String msg)
    {
        if (!traceEnabled)
            return;

        StringBuilder buf = new StringBuilder("T-S-");

        buf.append(msg);

        JDLog.trace(6, buf.toString());
    }

    /** Log with DEBUG level with specified message */
    public static void logD(String msg)
    {
        // There is no enable check here: every call builds the message and passes it to JDLog at
        // level 7.
        StringBuilder buf = new StringBuilder("D-S-*-*-*-\n ");

        buf.append(msg);

        JDLog.trace(7, buf.toString());
    }

    /**
     * Log the WRException as warning message.
     *
     * @param we   A WRException.
     */
    public static void logW(WRException we)
    {
        StringBuilder buf = new StringBuilder("W-S-*-");

        logWithDetails(buf, we, false);
    }

    /**
     * Log the WRException as error message.
     *
     * @param we   A WRException.
     */
    public static void logE(WRException we)
    {
        StringBuilder buf = new StringBuilder("E-S-*-");

        logWithDetails(buf, we, true);
    }

    private static void logWithDetails(
            StringBuilder     buf,
            WRException we,
            boolean         isError
        )
    {
        StackTraceElement[] st = we.getStackTrace();

        // Requires at least one stack frame; an empty trace throws ArrayIndexOutOfBoundsException.
        StackTraceElement se = st[0];

        buf.append(WRException.intToErrString(we.getErrorCode())).append("-");

        String className = se.getClassName();
        // Keeps only the simple class name, e.g. "com.mirevo.web.Foo" becomes "Foo". A name
        // without a dot is kept whole.
        int pos = className.lastIndexOf(".");
        if (pos > 0)
            className = className.substring(pos + 1);

        buf.append(className).append(".");
        buf.append(se.getMethodName());

        String[] errorParams = we.getErrorParams();

        if (errorParams != null)
        {
            for (int i = 0, n = errorParams.length; i < n; i++)
            {
                buf.append(" ").append(errorParams[i]);
            }
        }

        // Errors pass the exception itself at level 1, so its stack trace goes with it. Warnings
        // append only the message text and log at level 3.
        if (isError)
            JDLog.error(1, buf.toString(), we);
        else
        {
            buf.append("\n").append(we.getMessage());

            JDLog.error(3, buf.toString());
        }
    }

}
