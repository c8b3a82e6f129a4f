/*
 * Adds available and current value lists, with display forms, and an all-selected check.
 */
package com.mirevo.web.beans;

import java.util.List;

public interface ReportParameter extends ParameterInfo {

  List getAvailableValues();

  List getAvailableDispValues();

  List getCurrentValues();

  List getCurrentDisplayValues();

  boolean isAllSelected();
}
