/*
 * Shared base for components that turn report data-stream objects into HTML through a template.
 * The constructor converts the object's bounds to pixels and registers the object and its template
 * with the runtime context. A subclass's render then calls beforeRender, initialize with its
 * template path, the setters that fill the ViewLogic tree, toHTMLString for the text, and
 * afterRender in a finally block. Identity, style and position getters return placeholder values
 * when the wrapped object is not a report result. A helper also builds inline CSS text style from
 * a field's font, color, alignment and decoration.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.template.TemplateAssembler;
import com.mirevo.web.util.template.Templates;
import com.mirevo.web.util.template.ViewLogic;

import java.awt.Color;
import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.List;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptObject;
import jet.util.Propertiable;

/**
 * Each instance holds one template and one view logic, so initialize must run before any method
 * that touches viewLogic.
 */
public abstract class ComponentBase implements Component {
    /**
     * 当前渲染环境：需要实现解析相关对象ID所需的全部信息。
     */
    protected RuntimeInfo ctx;
    /**
     * 目标渲染对象：可能是PAGE,AREA,TEXT 等 需要根据实际类型做适配。
     */
    protected Object dsObj;
    /**
     * 渲染 对象的边界几何数据类对象。
     */
    protected Component.Geometric geom;
    /**
     * 渲染 对象的深度 - 组件在页面布局上的前后位置。
     */
    protected int zindex;
    /**
     * 渲染模板对象。
     */
    protected Templates template;
    /**
     * 由渲染模板生成的视图逻辑对象，在 initialize 中创建。
     */
    protected ViewLogic viewLogic;


    /**
     * 构建函数：计算组件的边界几何数据，并在渲染上下文中登记DS对象及其模板。
     *
     * @param dsobj DS层的显示对象。
     * @param ctx   渲染上下文环境类对象。
     */
    public ComponentBase(Object dsobj, RuntimeInfo ctx) {
        this.dsObj = dsobj;
        this.ctx = ctx;
        // Geometry stays all zero for objects that are not JRObjectResult, since only that branch
        // fills it; z is not set here and starts at 0.
        this.geom = this.new GeometricImpl();
        if (dsObj instanceof JRObjectResult) {
            geom.setX(unit2pixel(getX()));
            geom.setY(unit2pixel(getY()));
            geom.setW(unit2pixel(getW()));
            geom.setH(unit2pixel(getH()));
            // Registration happens at construction time, before any render call.
            ctx.putDSObject((JRObjectResult) this.dsObj);
            ctx.putDSTemplate((JetRptObject) ((JRObjectResult) this.dsObj).getTemplate());
        }
    }


    /**
     * Shared by beforeRender and afterRender; written only when tracing applies to this object.
     */
    private long startTime;

    /**
     * Logs a B-0 trace line naming the object's class and hex identity hash, such as Render
     * DSField@1a2b3c, and records the start time.
     */
    public final void beforeRender() {
        if (Logger.traceEnabled && ExportHelper.needTrace(this.dsObj)) {
            startTime = System.currentTimeMillis();
            StringBuilder sb=new StringBuilder();
            sb.append("B-0").append("-").append("Render ")
                    .append(this.dsObj.getClass().getSimpleName())
                    .append("@").append(Integer.toHexString(dsObj.hashCode()));
            Logger.logT(sb);
        }
    }

    public final void afterRender() {
        if (Logger.traceEnabled && ExportHelper.needTrace(this.dsObj)) {
            // The cost is taken from the time beforeRender stored, so it is meaningful only when
            // beforeRender ran earlier on this instance with tracing active.
            long cost = System.currentTimeMillis() - startTime;

            StringBuilder sb=new StringBuilder();
            sb.append("A-*").append("-").append("Render ")
                    .append(this.dsObj.getClass().getSimpleName())
                    .append("@").append(Integer.toHexString(dsObj.hashCode()));
            sb.append(" cost=").append(cost).append("ms");
            Logger.logT(sb);
        }
    }

    /**
     * 获取组件的名称 。
     */
    public final String getCompName() {

        if (dsObj instanceof JRObjectResult) {
            JRObjectResult ds = ((JRObjectResult) dsObj);
            // Report results are named by their template's instance name; anything else gets class
            // name, @ and hex hash.
            return ds.getTemplate().getInstName();
        } else {
            return dsObj.getClass().getSimpleName() + "@" +
                    Integer.toHexString(dsObj.hashCode());
        }

    }

    /**
     * 获取组件的类型
     */
    public final String getCompType() {

        // Gives the template's numeric object type as text, or -1 for objects that are not report
        // results.
        if (dsObj instanceof JRObjectResult)
            return Integer.toString(((JRObjectResult) dsObj).getTemplate().getObjectType());
        else
            return "-1";

    }

    /**
     * 获取组件的唯一标识DSId。
     */
    public final String getDSID() {
        if (dsObj instanceof JRObjectResult) {
            return ctx.getDSObjectID((JRObjectResult) dsObj);
        } else {
            return "unknown-dsid";
        }

    }

    /**
     * 获取组件的CSSName。
     */
    public final String getCssName() {
        if (dsObj instanceof JRObjectResult) {
            return ctx.getCssName((JRObjectResult) dsObj);
        } else {
            return "unknown-class";
        }

    }

    /**
     * 获取componet的 css样式表。
     */
    public final String getStyle() {
        if (dsObj instanceof JRObjectResult) {
            return ExportHelper.getStyle((JRObjectResult) dsObj, ctx);
        } else {
            return "";
        }

    }

    /**
     * 把渲染引擎的单位按当前分辨率转换为像素。
     */
    public final int unit2pixel(int un) {
        return ExportHelper.unit2pixel(un, ctx.getResolution());
    }

    /**
     * 获取组件的X坐标。
     */
    public final int getX() {
        // Integer.MIN_VALUE marks objects that are not visible results; getY, getW and getH use
        // the same marker.
        return (!(dsObj instanceof JRVisiableResult)) ? Integer.MIN_VALUE : ExportHelper.getX((JRVisiableResult) dsObj, ctx);
    }

    /**
     * 获取组件的Y坐标。
     */

    public final int getY() {
        return (!(dsObj instanceof JRVisiableResult)) ? Integer.MIN_VALUE : ExportHelper.getY((JRVisiableResult) dsObj, ctx);
    }

    /**
     * 获取组件的宽度。
     */
    public final int getW() {
        return (!(dsObj instanceof JRVisiableResult)) ? Integer.MIN_VALUE : ExportHelper.getW((JRVisiableResult) dsObj, ctx);
    }

    /**
     * 获取组件的高度。
     */
    public final int getH() {
        return (!(dsObj instanceof JRVisiableResult)) ? Integer.MIN_VALUE : ExportHelper.getH((JRVisiableResult) dsObj, ctx);
    }

    /**
     * 组件的渲染主方法。
     */
    public void render(RenderBuffer jwriter) throws WRException {
    }

    /**
     * 渲染器初始化。
     *
     * @param url 渲染模板的装载路径。
     */
    public void initialize(String url) {
        try {
            // The resource is parsed into a Templates tree and a fresh ViewLogic is built from it;
            // calling again replaces both and drops earlier property values.
            template = TemplateAssembler.load(Tools.getResource(url));

            viewLogic = TemplateAssembler.createViewLogic(template);

        } catch (IOException ex) {
            // IO and parse failures are wrapped with distinct error codes; no throws clause is
            // declared here, so WRException must be unchecked.
            throw new WRException(ErrorCodes.FILE_IO, ex);
        } catch (ParseException e) {
            throw new WRException(ErrorCodes.EXPT_PARSE, e);
        }
    }

    /***
     * 替换模板中全局属性。
     * @param property :属性名称。
     * @param value: 属性值
     */
    public void setProperty(String property, String value) {
        // Names missing from the template are ignored, so setting a property the template lacks
        // has no effect.
        ViewLogic view = viewLogic.getViewLogic(property);
        if (view != null) {
            view.setValue(value);
        }
    }

    /**
     * 隐藏或显示
     *
     * @param keyWord :渲染模板中id
     * @param enable  :使用 (true) / 去掉(false)
     */
    public void setVisible(String keyWord, boolean enable) {

        // keyWord must exist in the template, because unlike setProperty there is no null check
        // here.
        viewLogic.getViewLogic(keyWord).setVisible(enable);
    }

    /**
     * Sets the repeat count of block mapName to the list size and exposes the list under listName;
     * nothing happens when disable is true or the block is absent, and the list must be non-null
     * otherwise.
     */
    public void setIterations(String mapName, String listName, List list, boolean disable) {
        ViewLogic vlog = viewLogic.getViewLogic(mapName);
        if (vlog != null && !disable) {
            vlog.setIterations(list.size());
            vlog.putContextValue(listName, list);
        }
    }

    /**
     * 把模板内容转换成字符串。
     */
    public String toHTMLString() {
        StringWriter stringWriter = null;
        try {
            stringWriter = new StringWriter();
            // Writes the template with the current view logic state into an in-memory writer;
            // closing a StringWriter keeps its content, so toString still returns the text.
            TemplateAssembler.write(stringWriter, template, viewLogic);
        } catch (IOException ex) {
            throw new WRException(ErrorCodes.FILE_IO, ex);
        } finally {
            try {
                stringWriter.close();
            } catch (IOException ex1) {
            }
        }

        return stringWriter.toString();
    }

    /**
     * Holds the pixel bounds and depth; z changes only through setZIndex.
     */
    private class GeometricImpl implements Component.Geometric {
        private int x, y, z;
        private int width, height;

        public int getH() {
            return height;
        }

        public int getW() {
            return width;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }


        public void setH(int h) {
            height = h;
        }

        public void setW(int w) {
            width = w;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setZ(int z) {
            this.z = z;
        }
    }

    /**
     * 获取组件的深度。
     *
     * @see com.mirevo.web.modules.pagereport.service.exporter.Component#getZIndex()
     */
    public int getZIndex() {
        // Depth is read from geom's z, the same place setZIndex writes, not from the zindex field.
        return geom.getZ();
    }

    /**
     * 设置组件的深度。
     *
     * @see com.mirevo.web.modules.pagereport.service.exporter.Component#setZIndex(int)
     */
    public void setZIndex(int zindex) {
        geom.setZ(zindex);
    }

    /**
     * Builds inline CSS declarations; each property the field lacks is skipped, and the text
     * always starts with a transparent background and a zero border.
     */
    protected String buildFieldTextStyle(DSField dsField) {

        StringBuffer sb = new StringBuffer();
        String fontName = null;
        sb.append("background: transparent; border: 0px; ");

        Propertiable pForeground = dsField.getPropertyByName("Foreground");
        if (pForeground != null) {
            Color c = (Color) pForeground.getObject();
            // A null color is formatted as RGB value 0.
            sb.append("color: " + ExportHelper.formatColor(c == null ? 0 : c.getRGB()) + "; ");
        }

        boolean bold = false;
        boolean italic = false;
        Propertiable pBold = dsField.getPropertyByName("Bold");
        if (pBold != null) {
            bold = ((Boolean) pBold.getObject()).booleanValue();
            if (bold) {
                sb.append("font-weight: bold; ");
            }
        }
        Propertiable pItalic = dsField.getPropertyByName("Italic");
        if (pItalic != null) {
            italic = ((Boolean) pItalic.getObject()).booleanValue();
            if (italic) {
                sb.append("font-style: italic; ");
            }
        }
        Propertiable pFontFace = dsField.getPropertyByName("FontFace");
        if (pFontFace != null) {
            fontName = (String) pFontFace.getObject();
            // The font family depends on the bold and italic flags read above, so those checks
            // must stay before this one.
            sb.append("font-family: " + ExportHelper.getFontName(fontName, bold, italic) + "; ");
        }

        Propertiable pFontSize = dsField.getPropertyByName("FontSize");
        if (pFontSize != null) {
            int fsz = ((Number) pFontSize.getObject()).intValue();
            // The font size goes through the same unit-to-pixel conversion as the geometry.
            String size = Integer.toString(ExportHelper.unit2pixel(fsz, ctx.getResolution())) + "px";
            sb.append("font-size: " + size + ";");
        }

        Propertiable pHAlign = dsField.getPropertyByName("HorizontalAlignment");
        if (pHAlign != null) {
            int hAlign = ((Number) pHAlign.getObject()).intValue();
            // An index outside the alignment table adds nothing.
            if (hAlign >= 0 && hAlign < ExportHelper.HALIGNMENTS.length) {
                sb.append("text-align: " + ExportHelper.HALIGNMENTS[hAlign] + ";");
            }
        }
        Propertiable pVAlign = dsField.getPropertyByName("VerticalAlignment");
        if (pVAlign != null) {
            int vAlign = ((Number) pVAlign.getObject()).intValue();
            if (vAlign >= 0 && vAlign < ExportHelper.VALIGNMENTS.length) {
                sb.append("vertical-align: " + ExportHelper.VALIGNMENTS[vAlign] + ";");
            }
        }

        boolean strikeOut = false;
        boolean underline = false;

        Propertiable pStrikeOut = dsField.getPropertyByName("StrikeOut");
        if (pStrikeOut != null) {
            strikeOut = ((Boolean) pStrikeOut.getObject()).booleanValue();
        }
        Propertiable pUnderline = dsField.getPropertyByName("Underline");
        if (pUnderline != null) {
            underline = ((Boolean) pUnderline.getObject()).booleanValue();
        }
        if (strikeOut || underline) {
            // Only one decoration is written: when both flags are set, line-through wins and
            // underline is dropped.
            String txtDecor = strikeOut ? "line-through" : underline ? "underline" : "";
            sb.append("text-decoration: " + txtDecor + "; ");
        }
        return sb.toString();
    }
}
