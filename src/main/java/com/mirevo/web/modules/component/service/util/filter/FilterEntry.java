/*
 * Holds the settings of one on-screen filter: where its data comes from (catalog, data source,
 * query, BL name and columns), its SQL type, its current values, its FilterCtrl and the component
 * keys it may apply to. Almost every member is a plain accessor. Two methods derive a value:
 * getRuntimeColumnName falls back to the design column name, and getApplyDCs narrows the candidate
 * keys to those the control has selected.
 */
package com.mirevo.web.modules.component.service.util.filter;

import com.mirevo.web.modules.component.service.ComponentKey;

import java.util.ArrayList;
import java.util.List;

import jet.report.OnScreenFilter;
import jet.universe.JetUUniverse;

public class FilterEntry implements OnScreenFilter.OSFEntry {
   private String catalogName;
   private String dataSourceName;
   private String queryName;
   private String blName;
   private String blColumnName;
   private String columnName;
   private String runtimeColumnName;
   private int dataResourceType;
   /**
    * Candidate targets for this filter; getApplyDCs casts each element to ComponentKey, so only
    * ComponentKey objects may be stored here.
    */
   private List canApplyDCs = null;
   private FilterCtrl fc = null;
   /**
    * Stored and returned as the same array reference; callers that change the returned array
    * change this entry's value.
    */
   private String[] currentValue = null;
   private JetUUniverse universe = null;
   private String lcId = null;
   private boolean flag = false;
   private int sqlType;


   public String getCatalogName() {
      return this.catalogName;
   }

   public void setCatalogName(String catalogName) {
      this.catalogName = catalogName;
   }

   public String getDataSourceName() {
      return this.dataSourceName;
   }

   public void setDataSourceName(String dataSourceName) {
      this.dataSourceName = dataSourceName;
   }

   public String getQueryName() {
      return this.queryName;
   }

   public void setQueryName(String queryName) {
      this.queryName = queryName;
   }

   public String getBLName() {
      return this.blName;
   }

   public void setBLName(String blName) {
      this.blName = blName;
   }

   public int getDataResourceType() {
      return this.dataResourceType;
   }

   public void setDataResourceType(int dataResourceType) {
      this.dataResourceType = dataResourceType;
   }

   public String getColumnName() {
      return this.columnName;
   }

   public void setColumnName(String columnName) {
      this.columnName = columnName;
   }

   public String getBLColumnName() {
      return this.blColumnName;
   }

   public void setBLColumnName(String blColumnName) {
      this.blColumnName = blColumnName;
   }

   public String getRuntimeColumnName() {
      // A null runtime name, or one that is empty after trimming, falls back to columnName; for
      // example "  " with columnName "CITY" yields "CITY", while "CITY_RT" is returned as is.
      return this.runtimeColumnName != null && this.runtimeColumnName.trim().length() != 0?this.runtimeColumnName:this.columnName;
   }

   public void setRuntimeColumnName(String runtimeColumnName) {
      this.runtimeColumnName = runtimeColumnName;
   }

   public FilterCtrl getFc() {
      return this.fc;
   }

   public void setFc(FilterCtrl fc) {
      this.fc = fc;
   }

   public String[] getCurrentValue() {
      return this.currentValue;
   }

   public void setCurrentValue(String[] currentValue) {
      this.currentValue = currentValue;
   }

   public JetUUniverse getUniverse() {
      return this.universe;
   }

   public void setUniverse(JetUUniverse universe) {
      this.universe = universe;
   }

   public List getCanApplyDCs() {
      return this.canApplyDCs;
   }

   public void setCanApplyDCs(List canApplyDCs) {
      this.canApplyDCs = canApplyDCs;
   }

   /**
    * Both fc and canApplyDCs must be set before calling. In apply-all mode the stored list itself
    * is returned; otherwise a new list keeps only the candidates found in the control's applied
    * list, in candidate order.
    */
   public List getApplyDCs() {
      if(this.fc.isApplyAll()) {
         return this.canApplyDCs;
      } else {
         ArrayList result = new ArrayList();
         List appliedDcs = this.fc.getAppliedDcs();
         int size = this.canApplyDCs.size();

         // Iterates the candidates rather than appliedDcs, so order follows canApplyDCs:
         // candidates [A,B,C] with applied [C,A] give [A,C], and applied keys that are not
         // candidates are dropped.
         for(int i = 0; i < size; ++i) {
            ComponentKey key = (ComponentKey)this.canApplyDCs.get(i);
            if(appliedDcs.contains(key)) {
               result.add(key);
            }
         }

         return result;
      }
   }

   public String getLcID() {
      return this.lcId;
   }

   public void setLcID(String lcId) {
      this.lcId = lcId;
   }

   public boolean isF() {
      return this.flag;
   }

   public void setF(boolean flag) {
      this.flag = flag;
   }

   public int getSqlType() {
      return this.sqlType;
   }

   public void setSqlType(int sqlType) {
      this.sqlType = sqlType;
   }

}
