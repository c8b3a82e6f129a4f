/*
 * Declares what callers can read about an open report: its ID and state flags, report and catalog
 * paths and versions, sheets, undo, redo and navigation abilities, owner, authoring details,
 * styles and auto-refresh settings. setFullInfo, toFullInfoString and toPartInfoString choose how
 * much of it appears in the text form.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.UserInfo;
import com.mirevo.web.util.ID;

import java.util.Collection;
import java.util.List;

public interface ReportInfo extends ResultObject {

  ID getReportID();

  int getReportType();

  boolean isNewReport();

  boolean isDirtyReport();

  boolean isLinkedReport();

  boolean isDetailReport();

  String getDisplayName();

  String getDescription();

  String getReportName();

  boolean isRealPathReports();

  int getReportVersion();

  String getCatalogName();

  boolean isRealPathCatalog();

  int getCatalogVersion();

  Collection getSheetInfos();

  SheetInfo getSheetInfo(String sheetName);

  String getCurrentSheetName();

  boolean canUndo();

  boolean canRedo();

  boolean canForward();

  boolean canBckward();
  
  boolean canForwardBIn();

  boolean canBckwardBIn();

  JNode getAvailableResource();

  UserInfo getOwner();

  void setFullInfo(boolean fullInfo);

  String toFullInfoString();

  String toPartInfoString();

  boolean canPrint();

  String getAuthor();

  String getEmail();

  String getBuildinDescription();
  
  List getStyles();

  boolean isEnableAutoRefresh();

  int getAutoRefreshType();

  long getInterval();
}
