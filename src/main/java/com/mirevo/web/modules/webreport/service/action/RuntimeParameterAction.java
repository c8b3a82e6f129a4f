/*
 * Handles an interactive parameter change. The parameter engine works out which parameter names
 * the request changes. The task auditor is then told the new values and that a refresh started,
 * and the report engine refreshes those names inside the engine's critical section. The auditor
 * hears that the refresh finished only when the refresh did not throw. Engine exceptions become
 * WRException results, and a null engine result yields an empty result.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.StudioEngine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.http.HttpUtil;
import jet.server.api.profiling.TaskAuditor;

import static com.mirevo.web.service.Logger.logE;
import static com.mirevo.web.service.Logger.logT;

public class RuntimeParameterAction extends WRPTSAbstractAction
{
	@Override
	public ActionResultImpl doAction( ActionParameter parameter )
	{
		SRptSetActionResult actionResult = null;

		StudioEngine engine = (StudioEngine) this.structuredEngine;
		ParameterEngine pe = engine.getParameterEngine();
		
		//
		//Perform interactive operation. Find parameters that 
		//need to be changed. 
		//
		String[] pnNames;
		try
		{
			KVMapDef prms = ParameterEngineImpl.extractParams( parameter );
			// Returns the names of the parameters whose values changed; an empty array ends the
			// action with an empty result.
			pnNames = pe.interactive( prms );
		} 
		catch( final WRException e )
		{
			logE( e );
			return new ActionResultImpl( e );
		}
		
		applyChangedParameters( pnNames );
		
		if( pnNames == null || pnNames.length == 0 ) return new ActionResultImpl();

		// refresh right here.
		try {
			// enter sits inside the try, so the finally pairs it with exit even when
			// changeParameterValues throws.
			engine.getCritical().enter();
			actionResult = engine.getJetEngine().changeParameterValues( pnNames );
		}
		catch( final JRScheduleException e ) {
			final WRException ex = new WRException( ErrorCodes.JENG_EXCEPTION, e );
			logE( ex );
			return new ActionResultImpl( ex );
		}
		catch( final Throwable th ) {
			final WRException e = new WRException( ErrorCodes.UNKNOWN, th );
			logE( e );
			return new ActionResultImpl( e );
		}
		finally
		{
			engine.getCritical().exit();
		}
		
		notifyRefreshFinished();
		
		if( actionResult == null ) {
			logT( "After StructureJetEngine.changeParameterValues::\n\tSReportActionResult is null." );
			return new ActionResultImpl();
		}
		
		return extractActionResult(actionResult);
	}
	
	/**
	 * Overridden with an empty body, so this action does no status work here.
	 */
	@Override
	protected void getCurrentStatus()
	{}
	
	// report the changed parameters to the task auditor.
	private void applyChangedParameters( String[] pnNames )
	{
		final AbstractEngine jre = (AbstractEngine)this.structuredEngine;

		// Hashtable rejects null values, so only parameters that are all-selected or have a
		// current value list are recorded.
		final Map params = new Hashtable();
		final Collection parameters = jre.getParameters( null );

		final Map prmsMap = new HashMap();		
		for( final Iterator iter = parameters.iterator(); iter.hasNext(); )
		{
			final ReportParameter rparam = (ReportParameter) iter.next();
			// Names are keyed in upper case so changed names match case-insensitively, e.g. a
			// changed name region finds parameter Region.
			final String rnameU = rparam.getName().toUpperCase();
			prmsMap.put( rnameU, rparam );
		}
		
		//
		// build changed parameter list
		//
		List prmsChanged = new ArrayList();
		
		for( String element : pnNames) 
		{
			final String pnameU = element.toUpperCase();
			
			prmsChanged.add( prmsMap.get( pnameU ) );
		}
		
		if( prmsChanged == null ) return;
		
		for( final Iterator iter = prmsChanged.iterator(); iter.hasNext(); )
		{
			final ReportParameter rparam = (ReportParameter) iter.next();
			final String name = rparam.getName();
			
			// An all-selected parameter is reported as the single string All rather than as its
			// value list.
			if( rparam.isAllSelected() ) params.put( name, "All" );
			else
			{
				List vals = rparam.getCurrentValues();
				if( vals != null ) params.put( name, vals.toArray( new String[vals.size()] ) );
			}
		}
		
		final TaskAuditor ad = HttpUtil.getHttpRptServer().getTaskAuditor();
		// The same timestamp marks both the parameter change and the refresh start.
		final long time = System.currentTimeMillis();

		ad.taskParametersChanged( jre.getAuditorTaskID(), time, -1, params );
		ad.refreshParametersStarted( jre.getAuditorTaskID(), time );
	}
	
	private void notifyRefreshFinished()
    {
		HttpUtil.getHttpRptServer().getTaskAuditor().refreshParametersFinished( ((AbstractEngine)structuredEngine).getAuditorTaskID(), System.currentTimeMillis() );     
    }
}
