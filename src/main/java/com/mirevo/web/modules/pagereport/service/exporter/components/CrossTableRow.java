/*
 * Renders one crosstab row from the grid list that CrossTable stores under "grids". For each grid
 * it sets "ctinfo" and "colIndex", renders a CrossTableCell, and collects the cell HTML into
 * "cells". When expansion is enabled and the client is IE, it appends a zero-width spacer cell
 * whose inner div has the row's smallest cell height, which the cells leave in "minh".
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.JDLog;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.JRObjectResult;

public class CrossTableRow extends ComponentBase{

	public CrossTableRow(JRObjectResult element, RuntimeInfo ctx) {

		super(element, ctx);
	}
	
	@Override
	public void render(RenderBuffer buffer) throws WRException {
		super.beforeRender();
		try{
			String templatePath = CrossTableRow.class.getName(); 
			initialize(ExportHelper.getTemplatePath(templatePath));			
			Vector grids = (Vector)ctx.get("grids");
		    RenderBuffer cells = new RenderBuffer(1024);
		    
		    int rowGridsSize = grids.size();
			// This must be set before any cell renders, because cells compare colIndex against it
			// to find the last column.
			ctx.put("rowGridsSize", rowGridsSize);
			if(JDLog.isTrace(5))
				JDLog.trace(5, "DT::DHTMLCrossTableRow::render::grids.size()="+rowGridsSize);
			boolean canExpand = (Boolean)ctx.get("canExpand");
			// minh is reset on every row, so the minimum covers this row's cells only.
			ctx.put("minh", -1);
		    //cells record the smallest cell height in "minh" for the spacer cell below
		    for (int i = 0; i < rowGridsSize; i++)
		    {
		    	CTGridInfo info = (CTGridInfo)grids.elementAt(i);
		    	
		    	ctx.put("ctinfo", info);
		    	ctx.put("colIndex", i);
		    	CrossTableCell cell = new CrossTableCell(null,ctx);
		    	cell.render(cells);		    		
		    }
		    this.setProperty("cells", cells.toString());
		    if(canExpand && ctx.isIE()){
		    	int minHeight = ((Integer)ctx.get("minh")).intValue();	        	
		       	this.setProperty("td","<td style=\"width:0px;height:0px;\"><div style=\"width:0px;height:"+minHeight+"px;\"></div></td>");
	       	}
	       	else{
	       		this.setProperty("td","");
	       	}
		    buffer.append(this.toHTMLString());
		}
		catch(Exception e){
			// Any failure, including one from a cell, is reported as EXPT_CTTABLE_ROW.
			throw new WRException(ErrorCodes.EXPT_CTTABLE_ROW,e);
		}
		finally{
			super.afterRender();
		}
		
	}
	
	 
	@Override
	public String getObjcType() {
		return null;
	}
	

}
