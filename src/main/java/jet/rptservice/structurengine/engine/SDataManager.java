/*
 * Keeps the data-service query ids that the report engine has opened, in four tables keyed by
 * instance name: component, group, iterative and local raw queries. Callers register an id after
 * opening a query and later pass a JDataService to close it. closeCompQuery also closes the
 * iterative and local raw queries stored under the same name, so those two kinds are closed only
 * through their component entry. closeAllQuerys closes every group query, then every component
 * query, and then empties all tables.
 */
package jet.rptservice.structurengine.engine;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataservice.api.JDataService;

/**
 * Instances are not synchronized as a unit; each Hashtable guards only its own calls.
 */
public class SDataManager {
  
  private Hashtable compQueryIds = new Hashtable();
  private Hashtable groupQueryIds = new Hashtable();
  private Hashtable iterativeQueryIds = new Hashtable();
  private Hashtable localRawQueryIds = new Hashtable();
  
  public SDataManager(){
  }
  
  /**
   * Copies the four tables entry by entry. Both managers then hold the same query ids, so closing
   * a query through one leaves a stale entry in the other.
   */
  public SDataManager clone() {
    SDataManager dataManager = new SDataManager();
    dataManager.compQueryIds.putAll(compQueryIds);
    dataManager.groupQueryIds.putAll(groupQueryIds);
    dataManager.iterativeQueryIds.putAll(iterativeQueryIds);
    dataManager.localRawQueryIds.putAll(localRawQueryIds);
    return dataManager;
  }
  
  public Integer getCompQueryId(String dcInstName){
    return (Integer)compQueryIds.get(dcInstName);
  }
  
  public Integer getGroupQueryId(String dgInstName){
    return (Integer)groupQueryIds.get(dgInstName);
  }
  
  public void registerCompQueryId(String dcInstName, int queryId) {
    compQueryIds.put(dcInstName, new Integer(queryId));
  }
  
  public void registerIterativeQueryId(String dcInstName, int queryId) {
    iterativeQueryIds.put(dcInstName, new Integer(queryId));
  }
  
  public void registerGroupQueryId(String dgInstName, int queryId) {
    groupQueryIds.put(dgInstName, new Integer(queryId));
  }
  
  public void registerLocalRawQueryId(String dcInstName, int queryId) {
    localRawQueryIds.put(dcInstName, new Integer(queryId));
  }

  /**
   * If no component id is registered under this name, the method returns before looking at the
   * iterative and local raw tables, so ids kept there under that name stay open.
   */
  public void closeCompQuery(String dcInstName, JDataService ds) {
    Integer queryIdInt = getCompQueryId(dcInstName);
    if(queryIdInt == null){
        JRLog.trace(6, "SDataManager:closeCompQuery, getCompQueryID=null; dcInstName=" + dcInstName);
        return;        
    }
    int queryId = queryIdInt.intValue();
    ds.closeQuery(queryId);
    JRLog.trace(6, "SDataManager:closeCompQuery, id=" + queryId );
    compQueryIds.remove(dcInstName);

    queryIdInt = (Integer)iterativeQueryIds.get(dcInstName);
    if (queryIdInt != null) {
      queryId = queryIdInt.intValue();
      ds.closeQuery(queryId);
      JRLog.trace(6, "SDataManager:closeIterativeQuery, id=" + queryId );
      iterativeQueryIds.remove(dcInstName);
    }

    queryIdInt = (Integer)localRawQueryIds.get(dcInstName);
    if (queryIdInt != null) {
      queryId = queryIdInt.intValue();
      ds.closeQuery(queryId);
      JRLog.trace(6, "SDataManager:closeRawQuery for local, id=" + queryId );
      localRawQueryIds.remove(dcInstName);
    }   
  }

  public void closeGroupQuery(String dgInstName, JDataService ds) {
    Integer queryIdInt = getGroupQueryId(dgInstName);
    if(queryIdInt == null){
        JRLog.trace(6, "SDataManager:closeGroupQuery, getGroupQueryId=null; dcInstName=" + dgInstName);
        return;        
    }
    int queryId = queryIdInt.intValue();
    ds.closeQuery(queryId);
    JRLog.trace(6, "SDataManager:closeGroupQuery, id=" + queryId );
    groupQueryIds.remove(dgInstName);
  }
  
  /**
   * Group queries are closed before component queries. Iterative and local raw ids are closed only
   * when their name also has a component entry; any left after that are cleared here without a
   * closeQuery call.
   */
  public void closeAllQuerys(JDataService ds) {
    Enumeration enu = groupQueryIds.keys();
    while (enu.hasMoreElements()) {
      closeGroupQuery((String)enu.nextElement(), ds);
    }
    groupQueryIds.clear();
    
    enu = compQueryIds.keys();
    while (enu.hasMoreElements()) {
      closeCompQuery((String)enu.nextElement(), ds);
    }
    compQueryIds.clear();
    
    iterativeQueryIds.clear();
    
    localRawQueryIds.clear();
  }  
}
