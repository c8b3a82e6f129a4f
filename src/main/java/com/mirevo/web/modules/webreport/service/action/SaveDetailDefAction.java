/*
 * Saves a detail definition for a report component. It parses the JSON from jrd_objdef, builds a
 * key table that names the current report and the component, and sends it to the report engine.
 * When the definition's prefs give a chartType, the table carries a modified chart definition and
 * the chart action is used. Otherwise it carries a DetailFields property and the pre-expression
 * action is used. Parse errors, engine errors and a null engine result return error results.
 */
package com.mirevo.web.modules.webreport.service.action;

import chart.ChartDefinition;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DetailDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.webreport.service.StudioEngine;
import com.mirevo.web.util.json.JSONException;

import java.util.Hashtable;
import java.util.Properties;

import jet.report.chart.JetRptChartPlatform;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.SRptSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;

import static com.mirevo.web.service.Logger.logE;

public class SaveDetailDefAction extends WRPTSAbstractAction
{
	@Override
	public ActionResultImpl doAction( ActionParameter parameter )
	{
		Properties props = parameter.getAllParameters();
		String detailDef = props.getProperty( "jrd_objdef" );
		DetailDef dtDef = null;
		
		// parse the detail definition
		try {
				dtDef = DetailDef.parse( detailDef );
			}
		catch( JSONException e ) {
				final WRException ex = new WRException( ErrorCodes.JSON_PARSE, e );
				logE( ex );
				return new ActionResultImpl( ex );
			}

		final JetRptReportSet jretRtSet = structuredEngine.getWebReport().getJetRptSet();
        final JetRptReport jrr = jretRtSet.getCurReport();
        final Hashtable hashtable = buildDetailParams( dtDef, jrr );
		SRptSetActionResult res = null;

		try {
				// 97 updates the chart, 11 updates the pre-expression
				if( hashtable.containsKey( "chart_infomation" ) ) {
						res = ((StudioEngine)structuredEngine).getJetEngine().doAction( 97, hashtable );
					}
				else {
					res = ((StudioEngine)structuredEngine).getJetEngine().doAction( 11, hashtable );
				}
			}
		catch( final JRScheduleException e ) {
				final WRException ex = new WRException( ErrorCodes.JENG_EXCEPTION, e );				
				logE( ex );
				return new ActionResultImpl( ex );
			}

		if( res == null ) {
			final WRException e = new WRException( ErrorCodes.JENG_NODATA, "SRptSetActionResult is null." );
			logE( e );
			return new ActionResultImpl( e );
		}

		return extractActionResult( res );
	}
	
	/**
	 * Builds the engine action's parameters from the definition's field instance name, its field
	 * list and its optional prefs.
	 */
	private Hashtable buildDetailParams( final DetailDef dtDef, final JetRptReport jrr )
	{
		final Hashtable hashtable = new Hashtable();
        hashtable.put( "rpt_name", jrr.getInstName() );

		final String chartName = dtDef.getFieldInstName(); 
		hashtable.put( "comp_name", 	chartName );
		
		final StringArray detailFields = TemplateKit.getFieldNames( dtDef.getFieldDefs() );
		String chType = null;
		String dataLabelsMode = null;
		boolean reverse = false;
		final KVMapDef prefs = dtDef.getPrefs();
		if( prefs != null ) {
			chType = (String)prefs.get( "chartType" );
			dataLabelsMode = (String)prefs.get( "showValue" );
			final String relyAxisY2 = (String)prefs.get( "relyAxisY2" );
			// relyAxisY2 is a string; a missing value means false, and so does any value other
			// than true, ignoring case.
			reverse = relyAxisY2 != null ? Boolean.parseBoolean( relyAxisY2 ) : false;
		}
		
		if( chType != null )
		{
			// Once a chart type is given, the named component must be a chart platform, since it
			// is cast to JetRptChartPlatform.
			final JetRptChartPlatform chartPift = (JetRptChartPlatform) jrr.nameToObject( chartName );
			final ChartDefinition cd = chartPift.getChartDefinition().getCopyInstance();
			cd.setShowValueGotoDetailFields( chType, dataLabelsMode, reverse, detailFields.getStringList() );

			hashtable.put( "modify_component_title", 	"false" );
			hashtable.put( "chart_infomation", 			cd );
		}
		else
		{
			final Hashtable properties = new Hashtable();
			// Without a chart type, the field names go in a nested properties table under
			// DetailFields, in the StringArray's string form.
			properties.put( "DetailFields", detailFields.toString() );
	        hashtable.put( "properties", properties );
		}

		// Set on both branches.
		hashtable.put( "modify_pre_expression", 			"false" );
		
		return hashtable;
	}
}
