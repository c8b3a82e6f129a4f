// Stand-in for the page report (DHTML) service's runtime info of one page export: the page's result objects,
// the request's options (flags such as isIE, isAdhoc, isRsd read by isTrue; resolution, language, country,
// session, report set, report name), the ids and CSS class names it gives results and templates, and the
// values the exporter's components share while they render.
package jet.web.dhtml;

import com.mirevo.web.modules.pagereport.service.exporter.BidiHashMap;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.imageio.ImageIO;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.report.JetRptObject;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;
import jet.webreport.beans.Parameter;

public class ExportRuntimeInfo implements RuntimeInfo {

	private final DSPage page;
	private final Map options;
	private final HashMap values = new HashMap();
	private final BidiHashMap objects = new BidiHashMap();
	private final BidiHashMap templates = new BidiHashMap();
	private final Communicator communicator = new Communicator();
	private final ImageEngine imageEngine = new ImageEngine();
	private final Hashtable groups = new Hashtable();
	private final Hashtable expandItems = new Hashtable();
	private final HashMap paramDescs = new HashMap();
	private final HashMap parameters = new HashMap();
	private int resolution, savedResolution;
	private int zIndex, startX, startY;
	private int[] borderWidths = new int[4];
	private String dynamicImgPath = "";
	private boolean writingForm;

	/** @param options the request's options, names to strings */
	public ExportRuntimeInfo(DSPage page, Map options) {
		this.page = page;
		this.options = options;
		this.resolution = Integer.parseInt(option("resolution", "96"));
		values.put("tmpMap", templates);
		values.put("csslink", option("csslink", ""));
		values.put("userCss", option("userCss", ""));
	}

	private String option(String name, String def) {
		Object v = options.get(name);
		return v == null ? def : v.toString();
	}

	public Map getParamDescs() {
		return paramDescs;
	}

	public Map getParameters() {
		return parameters;
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	/** @return the pattern dates of the SQL type show with in the request's locale. */
	public String getDefaultPattern(int sqlType) {
		Locale locale = new Locale(getLanguage(), getCountry());
		DateFormat f = sqlType == java.sql.Types.TIME ? DateFormat.getTimeInstance(DateFormat.MEDIUM, locale)
				: sqlType == java.sql.Types.TIMESTAMP ? DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, locale)
				: DateFormat.getDateInstance(DateFormat.LONG, locale);
		return ((SimpleDateFormat) f).toPattern();
	}

	/** Page navigation: pageNumber of pageCount. */
	public boolean canBack(DSNavigateButton button) {
		return Integer.parseInt(option("pageNumber", "1")) > 1;
	}

	public boolean canForward(DSNavigateButton button) {
		return Integer.parseInt(option("pageNumber", "1")) < Integer.parseInt(option("pageCount", "1"));
	}

	public int getResolution() {
		return resolution;
	}

	public int getZoomScale() {
		return getZoom();
	}

	public DSPage getDSPage() {
		return page;
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	public boolean isTrue(String key) {
		Object v = values.containsKey(key) ? values.get(key) : options.get(key);
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : "true".equalsIgnoreCase(String.valueOf(v));
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int value) {
		zIndex = value;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int value) {
		startY = value;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int value) {
		startX = value;
	}

	public Object get(String key) {
		return values.get(key);
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Object remove(String key) {
		return values.remove(key);
	}

	public String getCssName(JRObjectResult obj) {
		return templates.put("c", obj.getTemplate());
	}

	public void putDSObject(JRObjectResult obj) {
		objects.put("d", obj);
	}

	public JRObjectResult getDSObject(String name) {
		return (JRObjectResult) objects.get(name);
	}

	public String getDSObjectID(JRObjectResult obj) {
		return objects.put("d", obj);
	}

	public void putDSTemplate(JetRptObject obj) {
		templates.put("c", obj);
	}

	public JetRptObject getDSTemplate(String name) {
		return (JetRptObject) templates.get(name);
	}

	public String getDSTemplateID(JetRptObject obj) {
		return templates.put("c", obj);
	}

	public int getBrowserType() {
		return isIE() ? 1 : 0;
	}

	public boolean isCanGoto() {
		return isTrue("isCanGoto");
	}

	public boolean isExpanded(String name, boolean isGroup) {
		Object v = expandItems.get(name);
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : isGroup;
	}

	public String getDhtmlImgPath() {
		return option("imgPath", "dhtml/images/");
	}

	public ImageEngine getImageEngine() {
		return imageEngine;
	}

	public boolean isPopupDetailLink() {
		return isTrue("isPopupDetailLink");
	}

	public String getSessionID() {
		return option(ExportConstant.SESSION_ID, "");
	}

	public String getRptSetID() {
		return option(ExportConstant.RPTSET_ID, "");
	}

	public String getRptName() {
		return option(ExportConstant.RPT_NAME, "");
	}

	public boolean isIE() {
		return isTrue("isIE");
	}

	public int getZoom() {
		return Integer.parseInt(option("zoom", "100"));
	}

	public int getDefaultRes() {
		return 96;
	}

	public int getEngineRes() {
		return guitools.toolkit.Unit.convertInchToUnit(1);
	}

	public int getCurrentRes() {
		return resolution;
	}

	public String getDSId(JRObjectResult obj) {
		return getDSObjectID(obj);
	}

	public boolean isRsd() {
		return isTrue("isRsd");
	}

	public boolean isAdHoc() {
		return isTrue("isAdhoc");
	}

	public boolean isPrint() {
		return isTrue("isPrint");
	}

	public boolean isRsdFile() {
		return isTrue("isRsdFile");
	}

	public boolean isLogicPage() {
		return isTrue("isLogicPage");
	}

	public boolean noFrame() {
		return isTrue("noFrame");
	}

	public boolean isHighLight() {
		return isTrue("isHighLight");
	}

	public boolean isHighLightAll() {
		return isTrue("isHighLightAll");
	}

	public JRObjectResult getTargetObject() {
		return getDSObject(option("target", ""));
	}

	public Vector getTargetObjects() {
		Vector v = new Vector();
		if (getTargetObject() != null)
			v.add(getTargetObject());
		return v;
	}

	public boolean hasContainerBorder() {
		return isTrue("hasContainerBorder");
	}

	public String getDynamicImgPath() {
		return dynamicImgPath;
	}

	public void setDynamicImgPath(String imgp) {
		dynamicImgPath = imgp;
	}

	public String buildDynamicSrc(Image image) throws JDException {
		return buildDynamicSrc(image, 2);
	}

	/** @return the image as a data URL (PNG). */
	public String buildDynamicSrc(Image image, int type) throws JDException {
		BufferedImage b = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(b, "png", out);
		} catch (IOException e) {
			throw new JDException(e);
		}
		return buildDynamicSrc(out.toByteArray(), "png");
	}

	public String buildDynamicSrc(byte[] imageBytes, String suffix) throws JDException {
		return "data:image/" + suffix + ";base64," + Base64.getEncoder().encodeToString(imageBytes);
	}

	/** @return a grid of cells of the size in the color, as a data URL. */
	public String getGridImage(int cellsize, Color color) throws JDException {
		BufferedImage b = new BufferedImage(cellsize, cellsize, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = b.createGraphics();
		g.setColor(color);
		g.drawLine(0, 0, cellsize - 1, 0);
		g.drawLine(0, 0, 0, cellsize - 1);
		g.dispose();
		return buildDynamicSrc(b, 2);
	}

	public String getPath() {
		return option("path", "");
	}

	public boolean isPortlet() {
		return isTrue("isPortlet");
	}

	public String getURI() {
		return option("uri", "");
	}

	/** @return a property of the page's template as text, "" if it has none. */
	public String getReportPropertyInfo(String key) {
		Propertiable p = page.getTemplate().getPropertyByName(key);
		return p == null || p.getObject() == null ? "" : p.getObject().toString();
	}

	public void setBorderWidthArray(int[] a) {
		borderWidths = a;
	}

	public int[] getBorderWidthArray() {
		return borderWidths;
	}

	public void setupResolution() {
		savedResolution = resolution;
		resolution = getDefaultRes();
	}

	public void restoreResolution() {
		if (savedResolution != 0)
			resolution = savedResolution;
	}

	public boolean isBaseOnBusinessLogic(String schemeName, String careerName) {
		return false;
	}

	public String buildConvertInfo(JRObjectResult obj, String path) {
		return getDSId(obj) + "," + path;
	}

	public Hashtable getGroups() {
		return groups;
	}

	public Hashtable getExpandItems() {
		return expandItems;
	}

	/** @return no actions: the stand-in's results carry no links. */
	public String[][] buildActionList(RptRenderer renderer, String linkURL) throws JDException {
		return new String[0][];
	}

	public boolean buildRenderHeaderTag(StringBuffer buffer, DSField field) {
		return false;
	}

	public boolean buildPictureHeaderTag(StringBuffer buffer, DSPicture field) {
		return false;
	}

	public String getSubReportKey(JRObjectResult dso) {
		return getDSId(dso);
	}

	public int enableToDetail(DSField field) {
		return 0;
	}

	public int enableToDetail(DSPicture pic) {
		return 0;
	}

	public int enableToDetail(DSChartPlatform pf) {
		return 0;
	}

	public int getToDetailOP(JetRptObject obj) {
		return 0;
	}

	public boolean buildAreaHeaderTag(RenderBuffer buffer, DSArea area) {
		return false;
	}

	public boolean isWritingForm() {
		return writingForm;
	}

	public void setWrittingForm(boolean writingForm) {
		this.writingForm = writingForm;
	}

	public boolean isCanMove() {
		return isTrue("isCanMove");
	}

	public boolean isCanResize() {
		return isTrue("isCanResize");
	}

	public String buildSortableImg(DSField renderObj, String imgSrc, int width, int height, boolean ascending) {
		return "<img src=\"" + imgSrc + "\" width=\"" + width + "\" height=\"" + height + "\" alt=\"" + (ascending ? "asc" : "desc") + "\">";
	}

	public String buildFilterableImg(DSField header, String imgSrc, int top, int left, int height, int width) {
		return "<img src=\"" + imgSrc + "\" style=\"position:absolute;top:" + top + "px;left:" + left + "px;height:" + height + "px;width:" + width + "px\">";
	}

	public boolean isCanDrillUp(JetRptObject obj) {
		return false;
	}

	public boolean isConnectPage() {
		return isTrue("isConnectPage");
	}

	public String getDCBLNames(JRObjectResult obj, String paramNames) {
		return "";
	}

	public void destroy() {
		values.clear();
		objects.clear();
		templates.clear();
	}

	public List getFilterCtrlCurValues(JRObjectResult obj, String caption) {
		return new ArrayList();
	}

	public boolean isSimpleView() {
		return isTrue("isSimpleView");
	}

	public boolean isPipeLineMode() {
		return false;
	}

	public boolean isOnDemandMode() {
		return false;
	}

	public boolean isValueReady(DSFilterControl control) {
		return true;
	}

	public String getCountry() {
		return option("country", "US");
	}

	public String getLanguage() {
		return option("language", "en");
	}

	public String getPortLetActionPath() {
		return option("portletActionPath", "");
	}

	public String getActionFunction() {
		return option("actionFunction", "");
	}

	public String getNamespace() {
		return option("namespace", "");
	}

	public boolean isAjaxAction() {
		return isTrue("isAjaxAction");
	}

	public String parsePortletLinkURL(String location) {
		return location;
	}

	public HashMap getParamDesc(String variableID) {
		return paramDescs;
	}
}
