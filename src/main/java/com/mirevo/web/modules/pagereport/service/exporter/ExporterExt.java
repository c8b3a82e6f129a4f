/*
 * Drives an export for one RuntimeInfo. The constructor registers the instance there under "ext$".
 * export renders the root page component into a RenderBuffer and returns it as UTF-8 bytes, and
 * generateCSS writes a style class for each object recorded in the "tmpMap" BidiHashMap. destroy
 * releases the shared RuntimeInfo, so it belongs after the other calls.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import jet.datastream.DSTemplatible;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;

public class ExporterExt {
    private RuntimeInfo runtimeInfo;

    public ExporterExt(RuntimeInfo runtimeInfo) {
        this.runtimeInfo = runtimeInfo;
        this.runtimeInfo.put("ext$", this);
    }

    public RuntimeInfo getRuntimeInfo() {
        return this.runtimeInfo;
    }

    public byte[] export() throws WRException {
        RenderBuffer buffer = new RenderBuffer();
        var rootPage = this.runtimeInfo.getDSPage();
        if (rootPage != null) {
            // With no page, or no component for it, nothing is rendered and the bytes of the
            // untouched buffer are returned.
            Component base = ExportHelper.createComponent(this.runtimeInfo.getDSPage(), this.runtimeInfo);
            if (base != null)
                base.render(buffer);
        }
        try {
            return buffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            // Every Java platform must support UTF-8, so this branch only satisfies the checked
            // exception.
            throw new WRException(ErrorCodes.JAVA_RUNTIMEEX, unsupportedEncodingException);
        }
    }

    public void generateCSS(RenderBuffer out) throws WRException {
        // This runs outside the try, so if "tmpMap" is absent or not a BidiHashMap, the exception
        // reaches the caller.
        Map tmpObjects = ((BidiHashMap) this.runtimeInfo.get("tmpMap")).getKOMap();
        Iterator iterater = tmpObjects.keySet().iterator();
        try {
            while (iterater.hasNext()) {
                String dsid = (String) iterater.next();
                DSTemplatible temp = null;
                JetRptObject object = (JetRptObject) tmpObjects.get(dsid);
                if (object instanceof DSTemplatible) {
                    temp = (DSTemplatible) object;
                } else if (object instanceof JRObjectTemplate) {
                    temp = (DSTemplatible) object;
                }
                if (temp == null)
                    continue;
                // these object types get no style class of their own
                switch (temp.getObjectType()) {
                    case 42:
                    case 72:
                    case 74:
                    case 75:
                    case 16385:
                        continue;
                }
                out.append(ExportHelper.getClazz(dsid, temp, this.runtimeInfo));
            }
        } catch (Exception e) {
            // An exception inside the loop stops it and is only printed, but the closing
            // .pageStyle rule is still appended.
            e.printStackTrace();
        }
        out.append(".pageStyle{display:block;}");
    }

    public void destroy() {
        this.runtimeInfo.destroy();
    }
}
