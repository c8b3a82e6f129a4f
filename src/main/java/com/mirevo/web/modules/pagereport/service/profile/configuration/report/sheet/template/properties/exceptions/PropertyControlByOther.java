package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions;

/**
 * Checked exception raised when a property's value is controlled elsewhere.
 */
public class PropertyControlByOther extends Exception {
  public PropertyControlByOther() {
    super();
  }
}
