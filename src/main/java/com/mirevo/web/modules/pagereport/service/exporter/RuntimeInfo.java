/*
 * Declares the contract that the exporter's renderers use to read and share per-run state. It
 * covers resolution and zoom values, the current DSPage and Communicator, and position values
 * (start x/y, z-index) that can be both read and updated. It also covers a string-keyed object
 * map, registries of data-stream objects and templates with their IDs, and many mode flags.
 * Helpers build image sources, action lists, links and header tags. Only signatures are declared
 * here, so every behaviour, default and lifetime belongs to the implementing class.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import java.awt.Color;
import java.awt.Image;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.report.JetRptObject;
import jet.report.mode.common.RptRenderer;
import jet.rptservice.api.exception.JRScheduleException;

/**
 *<code> RuntimeInfo </code>
 *RuntimeInfo mainly save runtime variables
 */
public interface RuntimeInfo {

	/**********************************get resolution info *************************************************************/

	/**
	 * This method will return the resolution.
	 * 
	 * @return The resolution of the report
	 */
	public int getResolution();
	
	public int getZoomScale();

	/**
	 * Return the DSPage object
	 */
	public DSPage getDSPage();

	public Communicator getCommunicator();

	public boolean isTrue(String key);

	/**
	 *Get index of latest height ,latest width ,latest left ,lastest top
	 * @return
	 */
	public int getZIndex();

	/**
	 * The interface exposes setters as well as getters for z-index and the start coordinates, so
	 * callers may update these values, not only read them.
	 */
	public void setZIndex(int value);

	public int getStartY();

	public void setStartY(int value);

	public int getStartX();

	public void setStartX(int value);

	/**
	 * get, put and remove share string keys; put accepts any Object, so callers cast what get
	 * returns.
	 */
	public Object get(String key);
	
	public void put(String key,Object value);
	
	public Object remove(String key);

	public String getCssName(JRObjectResult drilledObj);

	/**
	 * Data-stream objects are registered here and later found by name through getDSObject, with
	 * getDSObjectID giving an identifier; putDSTemplate, getDSTemplate and getDSTemplateID offer
	 * the same three steps for templates.
	 */
	public void putDSObject(JRObjectResult obj);

	public JRObjectResult getDSObject(String name);

	public String getDSObjectID(JRObjectResult obj);

	public void putDSTemplate(JetRptObject obj);

	public JetRptObject getDSTemplate(String name);

	public String getDSTemplateID(JetRptObject obj);

	public int getBrowserType();

	public boolean isCanGoto();

	public boolean isExpanded(String name,boolean isGroup);
	
	public String getDhtmlImgPath();

	public ImageEngine getImageEngine();

	public boolean isPopupDetailLink();
	
	public String getSessionID();
	public String getRptSetID();
	public String getRptName();
	public boolean isIE();

	public int getZoom();

	public int getDefaultRes();

	public int getEngineRes();

	public int getCurrentRes();

	public String getDSId(JRObjectResult obj);

	public boolean isRsd();

	public boolean isAdHoc();

	public boolean isPrint();

	public boolean isRsdFile();

	public boolean isLogicPage();
	
	public boolean noFrame();
	
	public boolean isHighLight();
	
	public boolean isHighLightAll();
	
	public JRObjectResult getTargetObject();
	
	public Vector getTargetObjects();
	
	public boolean hasContainerBorder();

	public String getDynamicImgPath();
	
	public void setDynamicImgPath(String imgp);

	/**
	 * The three overloads accept an Image, an Image with an int type, or raw bytes with a file
	 * suffix, and each returns a source string; all of them declare JDException, as does
	 * getGridImage.
	 */
	public String buildDynamicSrc(Image image) throws JDException;
	public String buildDynamicSrc(Image image ,int type) throws JDException;
	public String buildDynamicSrc(byte[] imageBytes,String suffix) throws JDException;
	public String getGridImage(int cellsize,Color color) throws JDException;

	public String getPath();

	public boolean isPortlet();

	public String getURI();

	public String getReportPropertyInfo(String key);

	public void setBorderWidthArray(int[] a);
	
	public int[] getBorderWidthArray();
	
	public void setupResolution();
	
	public void restoreResolution();
	
	public boolean isBaseOnBusinessLogic(String schemeName,String careerName);
	
	public String buildConvertInfo(JRObjectResult obj,String path);
	
	public Hashtable getGroups();
	
	public Hashtable getExpandItems();
	
	/**
	 * Build the hyperlink info such as Javascript function
	 * @return
	 */
	public String[][] buildActionList(RptRenderer renderer, String linkURL) throws JDException;
	
	/**
	 * This builder and buildPictureHeaderTag write into a StringBuffer, while buildAreaHeaderTag
	 * takes a RenderBuffer, so callers must pass the matching buffer type.
	 */
	public boolean buildRenderHeaderTag(StringBuffer buffer,DSField field);
	
	public boolean buildPictureHeaderTag(StringBuffer buffer,DSPicture field);
	
	public String getSubReportKey(JRObjectResult dso);
	
	
	public int enableToDetail(DSField field);
	
	/**
	 * Return the DrillOp info.If the field is already contains drill info return 
	 * 	-1, else if the field has value drill and has no other means of permission or disable
	 * 	drill nothing then return 0 else return 1;
	 */
	public int enableToDetail(DSPicture pic);
	
	public int enableToDetail(DSChartPlatform pf);
	
	public int getToDetailOP(JetRptObject obj);
	
	public boolean buildAreaHeaderTag( RenderBuffer buffer,DSArea area);

	public boolean isWritingForm();

	/**
	 * The setter paired with isWritingForm is spelled setWrittingForm, which matters when
	 * searching for callers.
	 */
	public void setWrittingForm(boolean writingForm);

	public boolean isCanMove();
	
	public boolean isCanResize();
	
	public String buildSortableImg(DSField renderObj,String imgSrc,int width,int height, boolean ascending);
	
	public String buildFilterableImg(DSField header,String imgSrc,int top,int left,int height,int width);
	
	/**
	 * Judge whether current object can drill up
	 */
	public boolean isCanDrillUp(JetRptObject obj);
	
	public boolean isConnectPage();
	
	public String getDCBLNames(JRObjectResult obj,String paramNames) throws JRScheduleException;

	public void destroy();

	public List getFilterCtrlCurValues(JRObjectResult obj,String caption) throws JRScheduleException;
	
	public boolean isSimpleView();
	
	public boolean isPipeLineMode();

	public boolean isOnDemandMode();

  	public boolean isValueReady(DSFilterControl control);
	
	public String getCountry();

	public String getLanguage();

	public String getPortLetActionPath();

	/**
	 * Although declared without the public modifier, this method is public, as every interface
	 * method is.
	 */
	String getActionFunction();

	public String getNamespace();

	public boolean isAjaxAction();
	
	public String parsePortletLinkURL(String location);

	/**
	 * Declared to throw any Exception, so callers must catch broadly, unlike getDCBLNames and
	 * getFilterCtrlCurValues, which declare only JRScheduleException.
	 */
	public HashMap getParamDesc(String variableID) throws Exception;
}
