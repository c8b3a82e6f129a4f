/*
 * Renders one crosstab grid cell, the CTGridInfo stored under "ctinfo", as a table cell through
 * its template. It reads the table-wide state that CrossTable puts in ctx and the per-row and
 * per-column indexes that CrossTable and CrossTableRow set. From these it decides whether a row or
 * column header can expand or collapse, and builds border styles so that shared edges are drawn
 * once. It also lowers the row's "minh" to this cell's height when smaller. Finally it renders
 * each child field through ExportHelper.createComponent, placed relative to the cell's origin.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.util.JDLog;
import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;

public class CrossTableCell extends ComponentBase{

	public CrossTableCell(JRObjectResult element, RuntimeInfo ctx) {

		super(element, ctx);
	}
	
	@Override
	public void render(RenderBuffer buffer) throws WRException {
		super.beforeRender();
		try{
			String templatePath = CrossTableCell.class.getName(); 
			initialize(ExportHelper.getTemplatePath(templatePath));			
			DSField realObj = null;
			CTGridInfo info = (CTGridInfo)ctx.get("ctinfo");
			// realObj is the cell's first field, or null when the cell has no children. It is used
			// for the drill-up check and to place the expand image.
			if(info.getChildren().size() > 0){
				realObj = (DSField)info.getChildren().elementAt(0);
			}
			Vector children = info.getChildren();
		   	int rowSpan = info.getRowSpan();
		   	int colSpan = info.getColSpan();
		   	Color fillColor = info.fillColor;
		   	int width = unit2pixel(info.bgRect.width);
		   	int height = unit2pixel(info.bgRect.height);
		   	int pxx = info.bgRect.x;
		   	int pxy = info.bgRect.y;
		   	if(JDLog.isTrace(5))
		   		JDLog.trace(5, "DT::DHTMLCrossTableCell::render::");

		   	boolean expandRow = false;
		   	boolean expandCol = false;
		   	boolean colVisible = true;
		   	boolean detailCanExpand = true;
		   	boolean expanded = true;
		   	detailCanExpand = info.canExpanded();
		   	boolean canExpand = (Boolean)ctx.get("canExpand");
		   	int rowIndex = 0;
		   	JetRptObject jtObj = null;
		   	if (realObj != null)
		   	{
		   		jtObj = (JetRptObject)realObj.getTemplate();
		   		ctx.isCanDrillUp(jtObj);
		   	}
		   	
		   	int gridsSize = (Integer)ctx.get("gridsSize");
		   	int rowGridsSize = (Integer)ctx.get("rowGridsSize");
        	Vector gridInfos = (Vector)ctx.get("gridInfos");
        	boolean hasBorder = (Boolean)ctx.get("hasBorder");
        	int borderWidth = (Integer)ctx.get("borderWidth");
        	boolean isSuppressColTotal = (Boolean)ctx.get("suppressColTotal");
        	boolean isSuppressRowTotal = (Boolean)ctx.get("suppressRowTotal");
        	int trIndex = (Integer)ctx.get("rowIndex");
        	int tdIndex = (Integer)ctx.get("colIndex");
        	Color borderColor = (Color)ctx.get("borderColor");
		   	if(JDLog.isTrace(5))
		   	{
		   		JDLog.trace(5, "DT::DHTMLCrossTableCell::render::canExpand="+canExpand);
		   		JDLog.trace(5, "DT::DHTMLCrossTableCell::render::detailCanExpand="+detailCanExpand);
		   	}
		   	// Header expansion is considered only when the table allows it, this grid reports
		   	// canExpanded, and the grid is a database header.
		   	if(canExpand && detailCanExpand && info.isDbHeader()){		   		
			   	if (info.type == 2) //for row header
			   	{
			   		if(rowSpan>1){
				   		// A row header spanning several rows is expandable when its span ends
				   		// before the last grid row. For example, trIndex 2 with rowSpan 3 and
				   		// gridsSize 6 gives 5 < 6. If the span reaches the last row, the cell is
				   		// expandable only when that row's first cell holds a JetRptCTHdTextField
				   		// and the row has rowGridsSize - 1 - tdIndex cells.
				   		if((trIndex+rowSpan)<gridsSize){	   			
					   		expandRow = true;
				   		}
				   		else if((trIndex+rowSpan)>=gridsSize){
				   			expandRow = false;
				   			Vector lastRowGrid = (Vector)gridInfos.elementAt(gridsSize - 1);
				   			CTGridInfo tmpInfo = (CTGridInfo)lastRowGrid.elementAt(0);
				   			Vector gridChildren = tmpInfo.getChildren();
				   			if(gridChildren.size()> 0){
				   				jtObj = (JetRptObject)((DSField)gridChildren.elementAt(0)).getTemplate();
				   				if((jtObj instanceof JetRptCTHdTextField) && lastRowGrid.size() ==( rowGridsSize - 1 - tdIndex) ){
				   					expandRow = true;
				   				}
				   			}
				   		}	   	
			   		}
			   	}
			   	else if (info.type == 1) //for column header
			   	{
			   		if(colSpan>1){
				   		// A column header spanning several columns is expandable unless it is the
				   		// last cell of its row. The last cell is expandable only when the next row
				   		// exists and that row's last cell holds a JetRptCTHdTextField.
				   		if(tdIndex <(rowGridsSize-1)){	   			
				   			expandCol = true;
				   		}
				   		else if(tdIndex == (rowGridsSize-1)){
				   			expandCol = false;
				   			if(trIndex <(gridsSize-1)){
				   				Vector newRowGrid = (Vector)gridInfos.elementAt(trIndex + 1);				   				
				   				CTGridInfo tmpInfo = (CTGridInfo)newRowGrid.elementAt(newRowGrid.size()-1);
				   				Vector gridChildren = tmpInfo.getChildren();
				   				if(gridChildren.size()> 0){
				   					jtObj = (JetRptObject)((DSField)gridChildren.elementAt(0)).getTemplate();
				   					if(jtObj instanceof JetRptCTHdTextField){
				   						expandCol = true;
				   					}
				   				}
				   			}
				   		}
			   		}
			   	}
		  	}

		   	// The stored expand state is looked up by the DS id of the first child field, with the
		   	// grid's own expanded flag passed alongside. A collapsed result marks the cell with
		   	// ex='c' below.
		   	if(expandRow || expandCol){
		   		String objIden = ctx.getDSId((JRObjectResult)children.elementAt(0));
		   		colVisible = ctx.isExpanded(objIden,info.isExpanded());
		   		expanded = colVisible;
		   	}
		   	if(rowSpan > 0){
		   		this.setProperty("rowSpan",String.valueOf(rowSpan));
		   	}
		   	if(colSpan > 0){
		   		this.setProperty("colSpan",String.valueOf(colSpan));
		   	}
		   	boolean isLastRow = false;
		   	boolean isLastColumn = false;
		   	// A cell with neither a fill color nor a border gets an empty style.
		   	if(fillColor == null && hasBorder == false){
		   		this.setProperty("tdStyle","");
		   	}
		   	else{
		   		StringBuffer tdStyle = new StringBuffer();
		   		if(fillColor != null)
		   			tdStyle.append(" background-color:").append(ExportHelper.getColor(fillColor)).append(";");

		   		// The first cell is the top-left grid with no children, and it drops its top and
		   		// left borders.
		   		boolean isFirstCell = (trIndex == 0 && tdIndex == 0 && children.size() == 0);
		   		isLastRow = ((trIndex + rowSpan) == gridsSize);
		   		isLastColumn = tdIndex == (rowGridsSize - 1);
		   		// Top and left borders go on every cell except the first cell. Bottom borders go
		   		// only on the last row and right borders only on the last column, so each shared
		   		// edge between neighbours is drawn once.
		   		if(hasBorder){
		   			tdStyle.append(" border-color:" + ExportHelper.getColor(borderColor) + "; ");
		   			tdStyle.append("border-style:solid; ");
		   			if(isFirstCell == false){
		   				tdStyle.append("border-top-width:" + borderWidth + "px; ");
		   				tdStyle.append("border-left-width:" + borderWidth + "px; ");
		   			}
		   			else{
		   				tdStyle.append("border-top-width:0px; ");
		   				tdStyle.append("border-left-width:0px; ");
		   			}
		   			if(isLastRow){
			   			tdStyle.append("border-bottom-width:" + borderWidth + "px; ");
		   			}
		   			else{
			   			tdStyle.append("border-bottom-width:0px; ");
		   			}
		   			if(isLastColumn){
			   			tdStyle.append("border-right-width:" + borderWidth + "px; ");
		   			}
		   			else{
			   			tdStyle.append("border-right-width:0px; ");
		   			}
		   		}
		   		this.setProperty("tdStyle", tdStyle.toString());
		    }
		   	if (colVisible == false)
		   	{
		   		this.setProperty("tdExpand","ex='c'");
		   	}
		   	else{
		   		this.setProperty("tdExpand","");
		   	}
			// The height loses one border width, plus a second on the last row. For example,
			// height 20 with borderWidth 1 on the last row gives 18.
			int tdHeight = height - borderWidth - (isLastRow?borderWidth:0);
			int minHeight = ((Integer)ctx.get("minh")).intValue();
			// A minh of -1 means no height has been recorded yet for this row. Otherwise the
			// smaller value is kept, so after the row finishes minh holds the row's smallest cell
			// height.
			if(minHeight == -1 || minHeight > tdHeight){
				ctx.put("minh", tdHeight);
			}
			

			// The width is reduced the same way, using the last column instead of the last row.
			// For example, width 100 with borderWidth 1 in the last column gives 98.
			this.setProperty("rect","width:"+ (width - borderWidth - (isLastColumn?borderWidth:0)) + "px;" +
					"height:" + tdHeight +"px; " + "\"" );
		   	if (info.type == 1){ //for column header
		   		this.setProperty("header","col");
		   	}else if(info.type == 2){
		   		this.setProperty("header","row");
		   	}else{
		   		this.setProperty("header","");
		   	}
		   	if(ctx.isAdHoc() && !ctx.isRsd()){
		   		this.setProperty("co","6,"+info.type );
		   	}else{
		   		this.setProperty("co","" );
		   	}
		   	this.setProperty("drillupImage","");
		   	// The expand image appears only when expansion is on and the subtotals for this
		   	// header's direction are not all suppressed. With neither expandRow nor expandCol set,
		   	// it stays a blank.gif with no click handler.
		   	if(((isSuppressColTotal == false && info.type == 1) ||
		   			(isSuppressRowTotal == false && info.type == 2)) && canExpand){
		   		//image
		   		int imgPostion = 2;
		   		String colImage = ctx.getDhtmlImgPath()+"blank.gif";
		   		String clickStr = "";

			   	//figure out image position
			   	if (realObj != null)
			   	{
				   	// The image's top is the field's offset from the cell origin in pixels, plus
				   	// 3. It defaults to 2 when the cell has no field.
				   	imgPostion = (unit2pixel(realObj.getY()-pxy) + 3);
			   	}
			   	if (expandRow)   //row Image
			   	{
			   		colImage = ctx.getDhtmlImgPath() +
			   		(expanded?"expanded_nt.gif":"collapsed_nt.gif");
			   		clickStr = "onclick='cRow(this);'";
			   		if(JDLog.isTrace(5))
			   		{
			   			JDLog.trace(5, "DT::DHTMLCrossTableCell::render::showRowImage true =" + expandRow);
			   		}		   		
			   	}
			   	else if (expandCol)   //for column Image
			   	{
			   		colImage = ctx.getDhtmlImgPath() +
			   		(expanded?"expanded_nt.gif":"collapsed_nt.gif");
			   		clickStr = "onclick='cCol(this);'";
			   	}

			   	this.setProperty("expandImage","<img style=\"position:absolute;z-index:300;"+ExportHelper.wrapRectangle(2,imgPostion,9,9)+"\"" +
			   			"src=\""+colImage+"\"" +
			   			"alt=\"" + (expanded?"Collapse":"Expand") + "\"" + clickStr +">");
				
		   	}else{
		   		this.setProperty("expandImage","");
		   	}
		   	RenderBuffer buf = new RenderBuffer();

		   	int xdis = 0;
		   	int ydis = 0;
		    
		   	int count = children.size();
		   	
		   	// Each child receives offsets relative to the cell origin less the border, through
		   	// "offsetX" and "offsetY", and "FieldType" marks it as a crosstab field only while it
		   	// renders. The z-index counts down, so with 3 children the values are 3, 2 and 1, and
		   	// the earliest child stacks on top.
		   	for(int i=0;i<count;i++){
		   		JRObjectResult field = ExportHelper.getRealObject((JRObjectResult)children.elementAt(i));
		   		
		   		xdis = ((DSField)field).getX() - pxx - unit2pixel(borderWidth);
		   		ydis = ((DSField)field).getY() - pxy - unit2pixel(borderWidth);

		   		ctx.put("offsetX", Integer.valueOf(xdis));
		   		ctx.put("offsetY", Integer.valueOf(ydis));
		   		ctx.put("FieldType","FieldInCrossTable");
		   		Component cmp = ExportHelper.createComponent( field, ctx);
		   		cmp.setZIndex(count - i);
		   	   	cmp.render(buf);
		   	   ctx.put("FieldType",null);
		   	}   	
		   	this.setProperty("realContent",buf.toString());
		   	buffer.append(this.toHTMLString());
		}
		catch(Exception e){
			// Every failure in a cell is reported as EXPT_CTTABLE_CELL.
			throw new WRException(ErrorCodes.EXPT_CTTABLE_CELL,e);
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
