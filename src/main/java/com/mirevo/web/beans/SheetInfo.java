/*
 * Describes a report sheet for display: its name, display name, description, status, page size,
 * parameter infos and data container infos, with lookup of one container by instance name.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

import java.util.Collection;

public interface SheetInfo
    extends ResultObject {
  public static final int SHEET_STATUS_CLOSED = 0;
  public static final int SHEET_STATUS_OPENED = 1;
  public static final int SHEET_STATUS_ACTIVE = 3;

  public String getSheetName();

  public String  getDisplayName();

  public String  getDescription();

  public  int  getStatus();

  public  PageSizeInfo  getPageSizeInfo();

  public  Collection  getParameterInfos();

  public  Collection  getDataContainerInfos();

  public  DContainerInfo  getDataContainerInfo(String instName);
}
