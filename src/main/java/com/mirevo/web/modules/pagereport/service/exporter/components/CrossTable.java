/*
 * Renders a crosstab result as HTML through a template located by this class's name. It first
 * decides table-wide settings: whether rows and columns may expand or collapse, which subtotals
 * are suppressed, and the border width and color. It stores these in the shared RuntimeInfo under
 * string keys that CrossTableRow and CrossTableCell read back later. It then walks the grid rows,
 * setting "grids" and "rowIndex" before rendering each CrossTableRow into an inner buffer, and
 * that buffer becomes the innerTable content. Every ctx key must be in place before the row loop
 * runs.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.JDLog;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.DSCrossTab;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Propertiable;

public class CrossTable extends ComponentBase{

	public CrossTable(JRObjectResult element, RuntimeInfo ctx) {

		super(element, ctx);
	}
	
	@Override
	public void render(RenderBuffer buffer) throws WRException {
		super.beforeRender();
		try{
			String templatePath = CrossTable.class.getName(); 
			initialize(ExportHelper.getTemplatePath(templatePath));
			DSCrossTab jrCrossTab = (DSCrossTab)dsObj;
			DSTemplatible template = jrCrossTab.getTemplate();
			String instName = template.getInstName();
			String cssName = "";
			
			// A missing canExpandData property counts as false.
			boolean canExpand = (jrCrossTab.getPropertyByName("canExpandData") == null? 
					false:((Boolean)jrCrossTab.getPropertyByName("canExpandData").getObject()).booleanValue());
			// These defaults stand in RSD mode. Because isColTotalOnLeft stays true there, the
			// check below always turns expansion off in that mode.
			boolean isColTotalOnLeft = true;
			boolean isRowTotalOnTop = true;
			int isGndTotal = 1;
			boolean isTableStyle = true;
			boolean isSuppressRowTotal = true;
			boolean isSuppressColTotal = true;
			if(!ctx.isRsd()){
				isColTotalOnLeft = ((JetRptCTCrossTab)template).getColumnTotalOnLeft(null);
				isRowTotalOnTop = ((JetRptCTCrossTab)template).getRowTotalOnTop(null);
				CrosstabLogic ctLogic = ObjectLogicFactory.getCrosstabLogic();
				isSuppressRowTotal = ctLogic.isSuppressAllSubTotal((JetRptCTCrossTab)template,false);
				isSuppressColTotal = ctLogic.isSuppressAllSubTotal((JetRptCTCrossTab)template,true);
				// isGndTotal is 0 only when grand totals are shown in both the row and the column
				// direction; in every other case it is 1.
				isGndTotal = ((!ctLogic.isSuppressGroundTotal((JetRptCTCrossTab)template,true))&&(!ctLogic.isSuppressGroundTotal((JetRptCTCrossTab)template,false)))?0:1;
				isTableStyle = ((JetRptCTCrossTab)template).isTableStyle.get();
			}
			ctx.put("suppressColTotal",isSuppressColTotal);
			ctx.put("suppressRowTotal",isSuppressRowTotal);
			// dim is the number of column header entries, or 0 when the crosstab has no column
			// header vector.
			int dim = jrCrossTab.getColHeaderVector() == null? 0:jrCrossTab.getColHeaderVector().size();
			int rowHdrDepth = jrCrossTab.getRowDepth();
			// Expansion survives only when all of these hold: totals sit right and bottom, both
			// grand totals are shown, the table is not table-style, at least one subtotal
			// direction is shown, and the page is a logic page.
			if(isColTotalOnLeft || isRowTotalOnTop || isGndTotal != 0 || isTableStyle){
				canExpand = false;
			}
			if(isSuppressRowTotal && isSuppressColTotal){
				canExpand = false;
			}
			if(!ctx.isLogicPage()){
				canExpand = false;
			}
			if(JDLog.isTrace(5))
				JDLog.trace(5, "DT::DHTMLCrossTable::render::canExpand="+canExpand);
			ctx.put("canExpand", canExpand);
			if(ExportHelper.notEmpty(cssName) == false){
				cssName = ctx.getCssName(jrCrossTab);
			}
			
			String style = ExportHelper.getStyle((JRObjectResult)jrCrossTab, ctx);
			boolean hasBorder = ((Boolean)jrCrossTab.getPropertyByName("Hasborder").getObject()).booleanValue();
			int borderWidth = 0;
			int zoom = ctx.getZoom();
			if(hasBorder){
				 // The border scales with zoom by integer division, with a floor of 1 pixel. For
				 // example, zoom 250 gives 2 and zoom 75 gives 1.
				 borderWidth = (zoom/100==0?1:zoom/100);
			}
			ctx.put("hasBorder", hasBorder);
			ctx.put("borderWidth", borderWidth);
			Color borderColor = (Color)jrCrossTab.getPropertyByName("BorderColor").getObject();
			ctx.put("borderColor", borderColor);
			style += " z-index:" + this.getZIndex() + "; ";
			
			this.setProperty("instName",instName );
			this.setProperty("cssClass",cssName);
			this.setProperty("compType",String.valueOf(jrCrossTab.getObjectType()));
			this.setProperty("dsId",ctx.getDSId((JRObjectResult)jrCrossTab ));
			this.setProperty("rect",ExportHelper.wrapRectangle(geom.getX(),geom.getY(),geom.getW(),geom.getH()) );
			this.setProperty("style",style );
			
			this.setProperty("blcolumns",ctx.getDCBLNames((JRObjectResult)jrCrossTab,instName ));
			// Only ad hoc, non-RSD output gets the resize attributes, the level, the move flag and
			// convertInfo. A null convertInfo becomes an empty string.
			if(ctx.isAdHoc() && !ctx.isRsd()){				
				this.setProperty("resize","RSZ=\"TRUE\" RSZX=\"TRUE\" RSZY=\"TRUE\" RSZB=\"TRUE\"" );
				this.setProperty("level",ExportHelper.prefixNaming("componentDiv") );
				if(((JRObjectTemplate)jrCrossTab.getTemplate()).position.intValue() == 2){
					this.setProperty("isCanMove","TRUE" );
				}
				String convertInfo=ctx.buildConvertInfo((JRObjectResult)jrCrossTab, jrCrossTab.getTemplate().getInstName());
				if(convertInfo != null){
					this.setProperty("convertInfo",convertInfo);
				}else{
					this.setProperty("convertInfo","");
				}
			}
			String tempStylePath = "";
			// StyleFile takes precedence over StyleName. If neither property exists, the style
			// name is empty.
			Propertiable prop = jrCrossTab.getPropertyByName("StyleFile");
			if(prop != null){
				tempStylePath =  ((String)prop.getObject());
			}else{
				prop = jrCrossTab.getPropertyByName("StyleName");
				tempStylePath = prop == null? "":(String)prop.getObject();
			}
			this.setProperty("styleName",ExportHelper.deleteStyleBracket(tempStylePath) );
			//build inner table
			Vector gridInfos = jrCrossTab.getGridInfos();
			
			int gridsSize = gridInfos.size();
			// With no grid rows, the innerTable view is hidden and the loop below renders nothing.
			if(gridsSize>0){
				this.setProperty( "innerTable/tHeight",String.valueOf(geom.getH()) );
				this.setProperty( "innerTable/tWidth",String.valueOf(geom.getW()) );
				this.setProperty( "innerTable/colDim",String.valueOf(dim) );
				this.setProperty( "innerTable/rowDim",String.valueOf(rowHdrDepth) );
			}else{
		        viewLogic.getViewLogic("innerTable").setVisible( false );
			}
			ctx.put("gridsSize", gridsSize);
			ctx.put("gridInfos", gridInfos);
			RenderBuffer inner = new RenderBuffer();
			
		   	// "grids" and "rowIndex" are overwritten on each pass, and each CrossTableRow reads
		   	// them during its own render, so rows must be rendered one at a time in this order.
		   	for (int i = 0; i < gridsSize; i++)
		   	{
		   		ctx.put("grids", gridInfos.elementAt(i));
		   		ctx.put("rowIndex", i);
		   		CrossTableRow innerRow = new CrossTableRow(null,ctx);
		   		innerRow.render(inner);
		   	}
		   	this.setProperty("innerTable/crosstableContent", inner.toString());

		   	buffer.append(this.toHTMLString());
		}
		catch(Exception e){
			// Every exception, including a WRException thrown by a row or a cell, is reported here
			// as EXPT_CTTABLE.
			throw new WRException(ErrorCodes.EXPT_CTTABLE,e);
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
