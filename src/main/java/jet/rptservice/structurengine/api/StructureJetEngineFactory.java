package jet.rptservice.structurengine.api;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import jet.dataservice.api.JDataService;
import jet.report.JetRptObject;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.structurengine.engine.StructureJetEngineImpl;
import jet.universe.JetUUniverse;

/**
 * Desc   :
 *     结构化报表计算引擎的工厂类。
 *
 */
public class StructureJetEngineFactory {
    
	/**
	 * Create a Structure Jet Engine.
	 *
	 * @param info
	 * @param jetUUniverse
	 * @param ly
	 * @param variantName
	 * @param engineEnv
	 * @param dataservice
	 * @param catalogKey
	 * @throws JRScheduleException 
	 *
	 */
	public static final StructureJetEngine createStructureJetEngine(RptSetDirectInfo info,JetUUniverse jetUUniverse,String ly,String[] variantName,EngineEnv engineEnv,JDataService dataservice,CatalogKey catalogKey) throws JRScheduleException{
		// The isTrace guards keep the trace calls, including the concatenation with impl below,
		// from running when level 5 tracing is off.
		if(JRLog.isTrace(5))
        	JRLog.trace(5, "StructureJetEngineFactory.createStructureJetEngine()..., for studio");
		// The studio variant builds the engine without a result holder or external environment.
		StructureJetEngineImpl impl = new StructureJetEngineImpl(jetUUniverse, ly, info, variantName, engineEnv, dataservice,catalogKey);
		if(JRLog.isTrace(5))
        	JRLog.trace(5, "End of StructureJetEngineFactory.createStructureJetEngine()..., return: " + impl);
		return impl;
	}
	
	/**
	 * Create a Structure Jet Engine.
	 *
	 * @param info
	 * @param jetUUniverse
	 * @param ly
	 * @param variantName
	 * @param engineEnv
	 * @param dataservice
	 * @param catalogKey
	 * @param resultHolder
	 * @param externalEnv
	 * @throws JRScheduleException 
	 *
	 */
	public static final StructureJetEngine createStructureJetEngine(RptSetDirectInfo info,JetUUniverse jetUUniverse,String ly,String[] variantName,EngineEnv engineEnv,JDataService dataservice,CatalogKey catalogKey,Object resultHolder, ExternalEnv externalEnv) throws JRScheduleException{
		if(JRLog.isTrace(5))
        	JRLog.trace(5, "StructureJetEngineFactory.createStructureJetEngine()..., for dashboard");
		// The dashboard variant passes resultHolder and externalEnv straight to the engine.
		StructureJetEngineImpl impl = new StructureJetEngineImpl(jetUUniverse, ly, info, variantName, engineEnv, dataservice,catalogKey,resultHolder, externalEnv);
		if(JRLog.isTrace(5))
        	JRLog.trace(5, "End of StructureJetEngineFactory.createStructureJetEngine()..., return: " + impl);
		return impl;
	}
	
	/**
     * Create a structure Engine for a linked report.
     * 
     * @param info
     * @param jetUUniverse
     * @param ly
     * @param variantName
     * @param engineEnv
     * @param dataservice
     * @param catalogKey
     * @param rptSet
     * @throws JRScheduleException
     */
    public static final StructureJetEngine createLinkedStructureJetEngine(RptSetDirectInfo info,JetUUniverse jetUUniverse,String ly,String variantName,EngineEnv engineEnv,JDataService dataservice,CatalogKey catalogKey,JetRptObject rptSet) throws JRScheduleException{
    	if(JRLog.isTrace(5))
          	JRLog.trace(5, "StructureJetEngineFactory.createLinkedStructureJetEngine()...");

	    // The linked variant takes a single variant name instead of an array and wraps rptSet in a
	    // LinkInfo. The trace calls still use level 5.
	    StructureJetEngineImpl impl = new StructureJetEngineImpl(jetUUniverse, ly, info,variantName,engineEnv,dataservice,catalogKey,new LinkInfo(rptSet));
        
	    if(JRLog.isTrace(5))
        	JRLog.trace(5, "End of StructureJetEngineFactory.createLinkedStructureJetEngine()..., return: " + impl);
	    
	    return impl;
    }

}
