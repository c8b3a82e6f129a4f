/*
 * Runs a report for the viewer. It decodes an optional link definition, lays the link's parameter
 * values over the request's parameters, initialises the parameter engine, registers a monitoring
 * task, applies an optional per-user style and starts the report engine. On success the result
 * carries the channel ID. On a WRException the error is logged and given to the task auditor, the
 * channel is closed, and the engine and state references are cleared.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.modules.component.service.ParameterEngine;
import com.mirevo.web.modules.component.service.ParameterEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.webreport.service.AbstractEngine;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

import static com.mirevo.web.service.Logger.traceEnabled;
import static com.mirevo.web.service.Logger.logE;
import static com.mirevo.web.service.Logger.logT;

public final class RunReportAction extends WRPTSAbstractAction
{
	/**
	 * Report state held by this action, set to null when a run fails.
	 */
	private Object rptState;

	@Override
	public ActionResultImpl doAction( ActionParameter parameter )
	{
		final ParameterEngine parameterEngine = structuredEngine.getParameterEngine();
		ActionResultImpl actionResult = null;
		
		try 
		{
			LinkDef ld = parseLinkDef( parameter );
			if( traceEnabled ) logT("Link condition is ::" + ld);
			
			// Link parameters are merged only when the report declares parameters. They go into
			// the request's map before initParameters, so a link value replaces a request value of
			// the same name.
			if( parameterEngine.hasParameters() )
			{
				KVMapDef prms = ParameterEngineImpl.extractParams( parameter );
				applyLinkParams( ld, prms );
				
				try {
						parameterEngine.initParameters( prms );
					}
				catch( final WRException e ) {
						((AbstractEngine)structuredEngine).registerTask();
						throw e;
					}
			}
			
			//
			// Attach a new context to the task monitoring service. 
			//
			((AbstractEngine)structuredEngine).registerTask();
			
			final WebReport webReport = structuredEngine.getWebReport();
			
			String styleName = null;
			final Object userInfo = parameter.getParameter( "jrd_userinfo" );
			// The style comes from the UserInfo's style property. Any other object under
			// jrd_userinfo, or a missing style, leaves the report style unchanged.
			if( userInfo instanceof com.mirevo.web.UserInfo ) styleName = (String)((com.mirevo.web.UserInfo)userInfo).getProperty( "style" );
			if( styleName != null ) {
					ObjectLogicFactory.getViewLogic().applyDynamicStyle( webReport.getJetRptSet().getCurReport(), styleName, false );
				}
				
			((StudioEngine)structuredEngine).initJetEngine();
			webReport.syncWebRptSet();
			
			//
			// Prepare the result data for the viewer.
			//			
			actionResult = new ActionResultImpl();
			actionResult.setChannelID( channel.getID() );
		} 
		catch( final WRException e )
		{
			logE( e );
			Map hints = new HashMap();
			hints.put( "exception", e );
			((AbstractEngine)structuredEngine).setTaskAuditorError( hints );
			
			actionResult = new ActionResultImpl( e );
			
			/////////////////////////////
			channel.closeChannel();
			structuredEngine = null;
			rptState = null;
			/////////////////////////////
			
			return actionResult;
		}

		//
		// The engine has run the report and is ready for pick up the data.
		//
		return actionResult;
	}
	
	/**
	 * Accepts jrd_objdef as a JSON string, a JSONObject or an object that is already a LinkDef;
	 * any other type throws ClassCastException. A missing value yields null, which means no link.
	 */
	private LinkDef parseLinkDef( ActionParameter parameter ) throws WRException
	{
		Object parameterValue = parameter.getParameter( "jrd_objdef" );
		if( traceEnabled ) logT( "ParameterKeys.PARAM_OBJECT_DEF  ::" + parameterValue );
		
		if( parameterValue == null ) return null;
		
		try {
				LinkDef retval = null;
				
				//
				// Support multiple formats
				//
				if( parameterValue instanceof String ) {
						retval = LinkDef.parse( (String)parameterValue );
					}
				else if( parameterValue instanceof JSONObject ) {
						retval = LinkDef.parse( (JSONObject)parameterValue );
					}
				else retval = (LinkDef)parameterValue;
				
				return retval;
			}
		catch( final JSONException e ) {
				throw new WRException( ErrorCodes.JSON_PARSE, e );
			}
	}
	
	/**
	 * transform the operation expression to parameters, set original component's parameter
	 */
	private void applyLinkParams( LinkDef pts, KVMapDef pKVMapDef )
	{
		// A null link, or a link without a parameter expression, leaves the map untouched.
		if( pts == null ) return;

		Expression params = pts.getParameterExpression();

		if( traceEnabled ) { 
				logT( "Before set Link params  ::" + pKVMapDef );
				logT( "Link params  ::" + params );
			}
			
		if( params == null ) return;

		String pName;
		Object[] pValue;
		List subExpr;
		List sublist = params.getExpressions();
		int len = sublist.size();

		Expression paramSet;
		// Each child is a pair: the first atom names the parameter and the second holds its
		// values. One value is stored as a scalar and several as the array, e.g. (Region, [East])
		// puts Region=East, while (Region, [East, West]) puts the two-element array.
		for( int i = 0; i < len; i++ )
		{
			paramSet = (Expression) sublist.get( i );
			subExpr = paramSet.getExpressions();
			pName = ((Expression) subExpr.get( 0 )).getAtom().getInstName();
			
			pValue = ((Expression) subExpr.get( 1 )).getAtom().getRealValue();
			if( pValue.length == 1 ) pKVMapDef.put( pName, pValue[ 0 ] );
			else					 pKVMapDef.put( pName, pValue );
		}
		
		if( traceEnabled ) logT( "After set Link params  ::" + pKVMapDef );
	}
}
