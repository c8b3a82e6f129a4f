/*
 * Forwards a crosstab rotation request to the shared action pipeline. It takes the component name
 * from the request's jrd_comp property, pairs it with the engine's current report sheet, and
 * passes both to doAction0.
 */
package com.mirevo.web.modules.webreport.service.action;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResultImpl;

import java.util.Hashtable;
import java.util.Properties;

public class RotateCrosstabAction extends WRPTSAbstractAction
{
	@Override
	public ActionResultImpl doAction( ActionParameter parameter )
	{
		Properties props = parameter.getAllParameters();
		Hashtable paramHT = new Hashtable();
		// operation 22 rotates the crosstab component
		paramHT.put( "OP", Integer.valueOf( 22 ) );
        paramHT.put( "rpt_name", structuredEngine.getWebReport().getCurrentReportSheet() );
		paramHT.put( "comp_name", props.getProperty( "jrd_comp" ) );
		
		return super.doAction0( paramHT );
	}	
}
