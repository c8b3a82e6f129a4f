/*
 * Pairs a DoctagDef, built from a tagged file's path, with the JetRptReportSet loaded for it.
 * cloneIt deep-copies both parts and destroy frees the report set.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.PageSizeInfo;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.ID;

import jet.reportset.JetRptReportSet;

public final class DocumentTag {

    private DoctagDef doctagDef;

    private JetRptReportSet reportSet;

    public DocumentTag (ID id, String taggedFile) {

        doctagDef = new DoctagDef(id);
        doctagDef.setRealPath(taggedFile);

        // The file name must contain a dot, because the text before the last dot becomes the name.
        // For example, "/a/b/report.cls" gives "report". With no dot, lastIndexOf returns -1 and
        // substring throws.
        String doctagName = FileUtil.getFileName(taggedFile);
        int index = doctagName.lastIndexOf(".");
        doctagDef.setName(doctagName.substring(0, index));

        // The thumbnail path is the full tagged path with ".png" appended, for example
        // "/a/b/report.cls.png".
        doctagDef.setThumb(taggedFile + ".png");
    }

    /**
     * Used only by cloneIt, which fills both fields directly.
     */
    private DocumentTag () {
    }

    public DoctagDef getDoctagDef () {
        return doctagDef;
    }

    public void setMultiPanels (boolean multiPanels) {
        doctagDef.setMultiPanels(multiPanels);
    }

    public void addCoverPageElement (LabelDef elementDef) {
        doctagDef.addCoverPageElement(elementDef);
    }

    public void addContentPageElement (LabelDef elementDef) {
        doctagDef.addContentPageElement(elementDef);
    }

    public void addBackPageElement (LabelDef elementDef) {
        doctagDef.addBackPageElement(elementDef);
    }

    public void setPageSizeInfo (PageSizeInfo pageSizeInfo) {
        doctagDef.setPageSizeInfo(pageSizeInfo);
    }

    public void setReportStyle (String style) {
        doctagDef.setReportStyle(style);
    }

    public JetRptReportSet getJetRptReportSet () {
        return reportSet;
    }

    public void setJetRptReportSet (JetRptReportSet rs) {
        reportSet = rs;
    }

    public DocumentTag cloneIt () {

        DocumentTag docTag = new DocumentTag();

        docTag.doctagDef = this.doctagDef.cloneIt();
        // The report set must have been set before cloning. The duplicate gets its own naming
        // system, created after the copy is made.
        JetRptReportSet rs = (JetRptReportSet) this.reportSet.deepDupWithName();
        rs.createNamingSystem();
        docTag.reportSet = rs;

        return docTag;
    }

    public void destroy () {

        doctagDef = null;
        // Requires a report set to be present. It is freed and its memory cleared before the
        // reference is dropped.
        reportSet.free();
        reportSet.clearMem();
        reportSet = null;
    }
}
