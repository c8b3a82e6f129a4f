/*
 * Loads a report set under a per-path read lock and builds a DocumentTag from it, keyed by the
 * rkey ID in params. Only the first report of the set is scanned: its template style is recorded,
 * and then the children of each report body are walked in order. Page start and page end markers
 * bracket a page panel, whose usage decides whether each text field or picture goes to the cover,
 * content or back list as a LabelDef. Because the walk uses marker state left by earlier children,
 * child order matters. clone copies a DocumentTag through cloneIt and returns null otherwise.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LabelDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.DocumentTag;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.concurrent.ReadWriteLock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JException;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextField;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.util.IntVector;

public class DocumentTagLoader implements Loader {
  public DocumentTagLoader() {
  }

  public Object load(String path, Map params) throws JException {
    JetRptReportSet rs = null;
    ReadWriteLock lock = ReadWriteLock.getReadWriteLock(path);
    Logger.logT("B-tryLockForReading: " + path + " with " + lock);
    lock.tryLockForReading();
    Logger.logT("A-tryLockForReading: " + path + " with " + lock);
    try {
      // Loaded with a null catalog, and the lock covers only this load, not the element collection
      // that follows.
      rs = ReportTools.loadReportSet(path, null, false, null);
    } catch (java.lang.Exception e) {
      throw new JException(e);
    } finally {
      Logger.logT("B-unlock: " + path + " with " + lock);
      lock.unlock();
      Logger.logT("A-unlock: " + path + " with " + lock);
    }

    // params must hold an ID under rkey, or the cast fails.
    ID rkey = (ID) params.get("rkey");

    DocumentTag dt = new DocumentTag(rkey, path);
    dt.setJetRptReportSet(rs);
    collectElements(dt, rs);
    return dt;
  }

  public Object clone(Object obj) {
    if (!(obj instanceof DocumentTag)) {
      return null;
    }
    return ( (DocumentTag) obj).cloneIt();
  }

  /**
   * Fills the tag from the first report only, so a set with no reports leaves the tag without
   * style or elements.
   */
  private void collectElements(DocumentTag tag, JetRptReportSet rs) {
    String[] names = rs.getAllReportsName();
    if (names == null || names.length == 0) {
      return;
    }
    JetRptReport report = rs.getReport(names[0]);
    KVMapDef styleInfo = TemplateKit.getReportTemplateName(report);
    // The report's templateName is overwritten with the text of the whole style map, while only
    // its style entry goes to the tag.
    report.templateName.set(styleInfo.toString());
    tag.setReportStyle((String) styleInfo.get("style"));

    BasicComponentLogic bCL = ObjectLogicFactory.getBasicComponentLogic();
    List lReportBodys = new ArrayList();
    bCL.getAllPosterityComponentByClass(report, JetRptReportBody.class,
                                        lReportBodys);
    if (lReportBodys == null) {
      return;
    }
    Iterator iripb = lReportBodys.iterator();
    while (iripb.hasNext()) {
      JetRptReportBody rb = (JetRptReportBody) iripb.next();
      Vector vChild = rb.getChildren();
      if (vChild == null || vChild.isEmpty()) {
        continue;
      }
      boolean hasPageStart = false;
      JetRptPagePanel pagePanel = null;
      boolean hasPageSize = false;
      // Stays -1 until a page start is seen, and the switch in addElement stores nothing for -1.
      int pageUsage = -1;
      Iterator ivc = vChild.iterator();

      Object obj;
      while (ivc.hasNext()) {
        obj = ivc.next();
        Class cObj = obj.getClass();
        // Classes are compared exactly, so subclasses of these marker and element types match no
        // branch.
        if (JetRptPageStart.class.equals(cObj)) { // start of a page
          hasPageStart = true;
          pagePanel = ( (JetRptPageStart) obj).getPagePanel();
          pageUsage = ( (Integer) pagePanel.pageUsage.getValue()).intValue();
          // Usage 1 marks a content page and supplies the page size. While hasPageSize is set,
          // loose text fields and pictures are skipped, so content pages contribute only header
          // and footer elements. Cover and back pages also add their loose fields.
          if (pageUsage == 1) {
            hasPageSize = true;
            tag.setPageSizeInfo(TemplateKit.buildPageDef(pagePanel, styleInfo));
          }
          // page header
          List lPageHeaders = new ArrayList();
          bCL.getAllPosterityComponentByClass(pagePanel,
                                              JetRptPageHeaderPanel.class,
                                              lPageHeaders);
          if (lPageHeaders == null) {
            continue;
          }
          Iterator iri = lPageHeaders.iterator();
          while (iri.hasNext()) {
            JRObjectTemplate objTemplate = (JRObjectTemplate) iri.next();
            collectLabels(tag, objTemplate, pageUsage);
          }
        }
        if (JetRptPageEnd.class.equals(cObj)) { // end of a page
          // page footer
          List lPageFooters = new ArrayList();
          // Uses the panel from the latest page start, and footer elements take that page's usage.
          bCL.getAllPosterityComponentByClass(pagePanel,
                                              JetRptPageFooterPanel.class,
                                              lPageFooters);
          if (lPageFooters == null) {
            continue;
          }
          Iterator iri = lPageFooters.iterator();
          while (iri.hasNext()) {
            JRObjectTemplate objTemplate = (JRObjectTemplate) iri.next();
            collectLabels(tag, objTemplate, pageUsage);
          }
          // Clearing these skips loose fields between this end and the next start, but pageUsage
          // keeps its last value.
          hasPageStart = false;
          pagePanel = null;
          hasPageSize = false;
        }
        else if (JetRptTextField.class.equals(cObj)
                 || JetRptPicture.class.equals(obj.getClass())) {
          // Example: on a cover page (usage 0) a text field is added to the cover list, while on a
          // content page (usage 1) hasPageSize is true and it is skipped.
          if (hasPageStart && !hasPageSize) {
            JRObjectTemplate objTemplate = (JRObjectTemplate)obj;
            addElement(tag, objTemplate, pageUsage);
          }
        }
      }

    }

    // Multi-panel mode is set when the DoctagDef reports a non-null cover or back element list.
    DoctagDef doctagDef = tag.getDoctagDef();
    if(doctagDef.getCoverPageElements() != null
          || doctagDef.getBackPageElements() != null)
      tag.setMultiPanels(true);
  }

  /**
   * Adds each template child of a header, footer or nested container. A tabular is first flattened
   * into its cells. Children that are neither text fields nor pictures come back here through
   * addElement, so nested containers are walked recursively.
   */
  private void collectLabels(DocumentTag tag, JRObjectTemplate objTemplate,
                             int pageUsage) {
    Vector vc = null;
    if (objTemplate instanceof JetRptTabular) {
      vc = getTabularCells( (JetRptTabular) objTemplate);
    }
    else {
      vc = objTemplate.getChildren();
    }
    if (vc == null) {
      return;
    }
    Iterator iri = vc.iterator();
    while (iri.hasNext()) {
      JetObject obj = (JetObject) iri.next();
      if (obj instanceof JRObjectTemplate) {
        addElement(tag, (JRObjectTemplate) obj, pageUsage);
      }
    }
  }

  /**
   * Treats the tabular tree as a Vector of IntVectors of cell indexes and returns the cells in
   * that order. Example: a tree [[0,1],[2]] yields cells 0, 1 and 2.
   */
  private Vector getTabularCells(JetRptTabular target) {
    Vector result = new Vector();
    int indexOfCell = 0;
    Vector allIndexesOfCell = target.getTabularTree();
    int index = 0;
    for (int size = allIndexesOfCell.size(); index < size; index++) {
      IntVector indexesOfRow = (IntVector) allIndexesOfCell.get(index);
      int indexOfRow = 0;
      for (int rows = indexesOfRow.size(); indexOfRow < rows; indexOfRow++) {
        indexOfCell = indexesOfRow.elementAt(indexOfRow);
        result.add(target.getTabularCell(indexOfCell));
      }
    }
    return result;
  }

  private void addElement(DocumentTag tag, JRObjectTemplate objTemplate,
                          int pageUsage) {
    LabelDef labeldef = null;
    Class cObj = objTemplate.getClass();

    // force static positioning for the element
    JetProperty pos = (JetProperty)objTemplate.getPropertyByName("position");
    pos.set("static");
    ObjectLogicFactory.getViewLogic().setProperty(objTemplate, pos);

    String propertyName = null;
    int resourceType = -1;
    if (JetRptTextField.class.equals(cObj)) {
      propertyName = "Text";
      resourceType = ResourceTypes.LABEL.intType();
    }
    else if (JetRptPicture.class.equals(cObj)) {
      propertyName = "PictureName";
      resourceType = ResourceTypes.IMAGE.intType();
    }
    else {
      collectLabels(tag, objTemplate, pageUsage);
      return;
    }

    // For text fields the Text value, and for pictures the PictureName value, becomes the
    // LabelDef's name.
    String pn = objTemplate.getProperty(propertyName).getValue().toString();
    labeldef = new LabelDef(pn);
    labeldef.setResourceType(resourceType);
    labeldef.setInstName(objTemplate.getInstName());
    labeldef.setDispName(objTemplate.getDisplayName());
    if (resourceType == ResourceTypes.LABEL.intType()) {
      // Only text labels get further attributes copied from the template.
      EngineInfo2ComponentDef.JetLabelToLabelDef(objTemplate, labeldef);
    }

    // 0: cover page, 1: content page, 2: back page
    switch (pageUsage) {
      // Any other usage, such as -1, builds the LabelDef but stores it in no list.
      case 0:
        tag.addCoverPageElement(labeldef);
        break;
      case 1:
        tag.addContentPageElement(labeldef);
        break;
      case 2:
        tag.addBackPageElement(labeldef);
        break;
    }
  }

}
