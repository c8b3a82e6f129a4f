/*
 * Builds a user-facing error text from a throwable: a short title cut from its toString and a
 * detail message. When the throwable is a JException, the detail comes from the deepest JException
 * in its cause chain. GetMessage joins the title and the detail with a newline.
 */
package com.mirevo.web.modules.component.service.util.error;

import jet.JDException;
import jet.JException;
import jet.JRException;
import jet.util.EngineErrorIdSet;

public class Description {
    /**
     * Walks the whole cause chain and keeps the last JException it meets, which is the deepest
     * one. For A caused by B caused by C, where B and C are JExceptions, C is returned. If the
     * chain holds no JException, the argument itself is returned.
     */
    public static JException GetOriginalJException(JException jException) {
        JException innerJException = null;
        Throwable cause = jException.getCause();
        while (cause != null) {
            if (cause instanceof JException) {
                innerJException = (JException) cause;
            }

            cause = cause.getCause();
        }

        if (innerJException != null && (innerJException instanceof JException)) {
            innerJException = innerJException;
        } else {
            innerJException = jException;
        }

        return innerJException;
    }

    public static String GetTitle(Throwable e) {

        // Example: "jet.JDException: bad value" is cut at the first colon to "jet.JDException",
        // then after the last dot to "JDException".
        String title = e.toString();
        if (title != null && title.lastIndexOf(":") > 0)
            title = title.substring(0, title.indexOf(":"));
        if (title != null && title.lastIndexOf(".") > 0)
            title = title.substring(title.lastIndexOf(".") + 1);

        // The two branches differ only in the fallback used when the title comes out null or
        // empty.
        if ((e instanceof JDException) || (((Object) e instanceof JRException) && EngineErrorIdSet.isUserError(((JRException) (Object) e).getErrorKey()))) {
            title = title != null && !title.equals("") ? title : "Exception";
        } else {
            title = title != null && !title.equals("") ? title : "Unknown Exception";
        }

        return title;
    }

    public static String Get(Throwable t) {

        String[] ss = null;
        if (t instanceof JException) {
            JException _t = (JException) t;
            _t = GetOriginalJException(_t);
            ss = _t.getMessages();
            t = _t;
        }

        // Uses the first message of the deepest JException, and falls back to getMessage when
        // getMessages returned null or the throwable is no JException.
        return (ss == null) ? t.getMessage() : ss[0];
    }

    public static String GetMessage(Throwable t) {
        return GetTitle(t) + "\n" + Get(t);
    }
}
