/*
 * Declares a serializable contract that scopes an object to a report set and sheet instance, which
 * are read-only here. It also carries a data source type and name, a query name and a business
 * name, which can be set.
 */
package com.mirevo.web.beans;

import java.io.Serializable;

public abstract interface Scope extends Serializable{
  public static final int TYPE_QUERY  = 0;
  public static final int TYPE_BLOGIC = 1;
  public static final int TYPE_BVIEW  = 2;
  
  public String getRptSetResourceName();
  
  public String getRptSheetInstanceName();

  public int getDataSourceType();

  public void setDataSourceType(int dataSourceType);

  public String getDataSourceName();

  public void setDataSourceName(String dataSourceName);

  public String getQueryName();

  public void setQueryName(String queryName);

  public String getBusinessName();

  public void setBusinessName(String bizViewName);
}
