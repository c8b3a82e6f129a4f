/*
 * Renders a container result into the render buffer. When the container's object type is 16385,
 * rendering is handed to a VOTable built from the same result object. For any other type, only a
 * background rectangle is emitted, and only when the template supplies a background color.
 * beforeRender and afterRender bracket the work, and any failure that is not already a WRException
 * is wrapped with ErrorCodes.UNKNOWN.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Rectangle;

import jet.JDException;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class Container extends ComponentBase{

	public Container(JRObjectResult element, RuntimeInfo ctx) {

		super(element, ctx);
	}
	
	@Override
	public void render(RenderBuffer buffer) throws WRException {
		super.beforeRender();
		try{
			DSContainer dsCon = (DSContainer)dsObj;
			switch(dsCon.getObjectType()){
			case 16385:
				Component jComp = new VOTable((JRObjectResult)dsObj, ctx);
				jComp.render(buffer);
				break;
			default:
				String bgStr=drawBackground(dsCon);
				buffer.append(bgStr);		
				break;
			}
		}
		catch(WRException we){
			// A WRException is rethrown unchanged so its own error code survives; otherwise the
			// general catch below would rewrap it as UNKNOWN.
			throw we;
		}
		catch(Exception e){
			throw new WRException(ErrorCodes.UNKNOWN,e);
		}
		finally{
			// afterRender runs on success and on failure alike, so it always pairs with the
			// beforeRender call above.
			super.afterRender();
		}
	}
	
	/**
	 * Returns an empty string when the template gives no background color. Otherwise it converts
	 * the position and size to pixels and returns the markup that VOTable.drawRectangle builds for
	 * that rectangle, with no border color.
	 */
	private String drawBackground(JRVisiableResult jrObj) throws WRException{
		Color bg = jrObj.getTemplate().getBackground(jrObj);
		StringBuffer jsTags = new StringBuffer(256);
		if(bg != null){
			int px = unit2pixel(ExportHelper.getX(jrObj,ctx));
			int py = unit2pixel(ExportHelper.getY(jrObj,ctx));
			int width = jrObj.getWidth();
			int height = jrObj.getHeight();
			int realHeight = height;
			int realWidth = width;
			if(jrObj.getTemplate().getShadow(jrObj)){
				realWidth = width - PainterConstants.DEFAULT_SHADOW_WIDTH;
				realHeight = height - PainterConstants.DEFAULT_SHADOW_WIDTH;
			}
			realWidth = unit2pixel(jrObj.getWidth());
			realHeight = unit2pixel(jrObj.getHeight());
			Rectangle vmlRect = new Rectangle(px,py,realWidth,realHeight);
			// The VOTable is created here only for its drawRectangle helper. A JDException from
			// that helper is reported as EXPT_TABLE.
			VOTable crossTable = new VOTable((JRObjectResult)dsObj, ctx);
			try{
				jsTags.append(crossTable.drawRectangle(vmlRect, null, bg));			
			}
			catch(JDException jde){
				throw new WRException(ErrorCodes.EXPT_TABLE,jde);
			}
		}
		return jsTags.toString();
	}

	@Override
	public String getObjcType() {
		return null;  
	}
	
}
