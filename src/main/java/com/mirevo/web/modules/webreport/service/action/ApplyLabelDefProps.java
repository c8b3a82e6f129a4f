/*
 * Copies label definitions from a DoctagDef onto matching objects of a report set. applyDoctagDef
 * walks the content elements first, then the cover and back page elements that the mask selects,
 * and passes each LabelDef to applyLabelDef. applyLabelDef finds the report object by instance
 * name. For label resources the font, colors, alignment and text are written as template
 * properties; every other resource type goes to updateImage, which subclasses must supply.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.WRException;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.util.TemplateKit;

import java.util.Collection;
import java.util.Iterator;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReportSet;

public abstract class ApplyLabelDefProps extends WRPTSAbstractAction {

    void applyDoctagDef(DoctagDef d, JetRptReportSet reportSet) throws WRException {
        Collection contentList = d.getContentPageElements();
        if (contentList != null) {
            Iterator it = contentList.iterator();
            LabelDef ld = null;
            while (it.hasNext()) {
                // Each element is cast to LabelDef, so the collection must hold only LabelDef
                // objects.
                ld = (LabelDef) it.next();
                this.applyLabelDef(ld, reportSet);
            }
        }

        // mask 2 = cover page, 1 = back page, 3 = both
        int pType = d.getMask();
        // Cover page elements are applied only for mask 2 or 3, and back page elements only for
        // mask 1 or 3; any other mask, such as 0, applies the content elements alone.
        if (pType == 2 || pType == 3) {
            contentList = d.getCoverPageElements();
            if (contentList != null) {
                Iterator it = contentList.iterator();
                LabelDef ld = null;
                while (it.hasNext()) {
                    ld = (LabelDef) it.next();
                    this.applyLabelDef(ld, reportSet);
                }
            }
        }

        if (pType == 1 || pType == 3) {
            contentList = d.getBackPageElements();
            if (contentList != null) {
                Iterator it = contentList.iterator();
                LabelDef ld = null;
                while (it.hasNext()) {
                    ld = (LabelDef) it.next();
                    this.applyLabelDef(ld, reportSet);
                }
            }
        }
    }


    void applyLabelDef(LabelDef lDef, JetRptReportSet reportSet) throws WRException {
        String instName = lDef.getInstName();
        // A definition with no instance name has no object to match, so it is skipped without an
        // error.
        if (instName == null) {
            return;
        }
        JetObject jetObj = reportSet.nameToObject(instName);
        // Objects that are missing or are not templates are ignored rather than reported.
        if (jetObj != null && (jetObj instanceof JRObjectTemplate)) {
            JRObjectTemplate objectTemplate = (JRObjectTemplate) jetObj;
            this.applyLabelTo(lDef, objectTemplate);
        }
    }


    void applyLabelTo(LabelDef lDef, JRObjectTemplate objectTemplate) throws WRException {
        int resourceType = lDef.getResourceType();
        if (resourceType == ResourceTypes.LABEL.intType()) {
            this.applyLabelProps(lDef, objectTemplate);
        } else { // IMAGE and other resources.
            this.updateImage(lDef, objectTemplate);
        }
    }


    void applyLabelProps(LabelDef lDef, JRObjectTemplate objectTemplate) {
        FontDef font = lDef.getFontDef();
        objectTemplate.getProperty("FontFace").set(font.getFontName());
        // The font size is in points and is converted to the template's unit before it is set as a
        // unit value.
        objectTemplate.getProperty("FontSize").setUnitValue(String.valueOf(TemplateKit.Point2Unit(font.getFontSize())));
        objectTemplate.getProperty("Bold").set(String.valueOf(font.isFontBold()));
        objectTemplate.getProperty("Italic").set(String.valueOf(font.isFontItalic()));
        objectTemplate.getProperty("StrikeOut").set(String.valueOf(font.isFontStrikeOut()));
        objectTemplate.getProperty("Underline").set(String.valueOf(font.isFontUnderLine()));
        objectTemplate.getProperty("Foreground").set(String.valueOf(font.getFontColor()));

        int bColor = lDef.getBackColor();
        // A back color of 0 is written as Transparent; any other value is written as its decimal
        // string, e.g. 255 becomes "255".
        String bColorStr = bColor == 0 ? "Transparent" : String.valueOf(bColor);
        objectTemplate.getProperty("Background").set(bColorStr);
        objectTemplate.getProperty("HorizontalAlignment").setObject(new Integer(lDef.getHorizontalAlignment()));
        objectTemplate.getProperty("VerticalAlignment").setObject(new Integer(lDef.getVerticalAlignment()));

        // The label's single real value is cast to String, so it must be a String or null.
        String labelValue = (String) lDef.getSingleRealValue();
        objectTemplate.getProperty("Text").set(labelValue);
    }


    /**
     * Subclasses decide how images and other non-label resources update the template.
     */
    abstract void updateImage(LabelDef lDef, JRObjectTemplate objectTemplate) throws WRException;

}
