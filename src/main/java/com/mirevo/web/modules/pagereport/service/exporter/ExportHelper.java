/*
 * Turns report result objects and their templates into HTML and CSS fragments for web export.
 * getClazz builds a CSS class rule from a template's property values. getStyle builds an inline
 * style from only the properties whose isChangeByOther flag is set, so the two calls together
 * describe one object. getX/getY/getW/getH and getShapeBound turn report coordinates into box
 * geometry that allows for borders and nesting, and getFontName maps report fonts to quoted CSS
 * family names with a lazily filled cache. createComponent picks the exporter component class for
 * a result. The static tables set up in the static blocks are shared by every caller and only read
 * afterwards, except FONT_NAME_CACHE, which is written under its own lock.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.awt.JFont;
import com.mirevo.web.modules.pagereport.service.exporter.components.Body;
import com.mirevo.web.modules.pagereport.service.exporter.components.Chart;
import com.mirevo.web.modules.pagereport.service.exporter.components.ComponentBase;
import com.mirevo.web.modules.pagereport.service.exporter.components.Container;
import com.mirevo.web.modules.pagereport.service.exporter.components.CrossTable;
import com.mirevo.web.modules.pagereport.service.exporter.components.Field;
import com.mirevo.web.modules.pagereport.service.exporter.components.FilterControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.GMap;
import com.mirevo.web.modules.pagereport.service.exporter.components.GroupController;
import com.mirevo.web.modules.pagereport.service.exporter.components.Map;
import com.mirevo.web.modules.pagereport.service.exporter.components.MultiValueContainer;
import com.mirevo.web.modules.pagereport.service.exporter.components.NavigateControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.OLE;
import com.mirevo.web.modules.pagereport.service.exporter.components.Page;
import com.mirevo.web.modules.pagereport.service.exporter.components.Paragraph;
import com.mirevo.web.modules.pagereport.service.exporter.components.ParagraphText;
import com.mirevo.web.modules.pagereport.service.exporter.components.ParameterFormControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.Picture;
import com.mirevo.web.modules.pagereport.service.exporter.components.Section;
import com.mirevo.web.modules.pagereport.service.exporter.components.Shape;
import com.mirevo.web.modules.pagereport.service.exporter.components.SubReport;
import com.mirevo.web.modules.pagereport.service.exporter.components.Table;
import com.mirevo.web.modules.pagereport.service.exporter.components.TableCell;
import com.mirevo.web.modules.pagereport.service.exporter.components.TableRow;
import com.mirevo.web.modules.pagereport.service.exporter.components.Tabular;
import com.mirevo.web.modules.pagereport.service.exporter.components.TabularCell;
import com.mirevo.web.modules.pagereport.service.exporter.components.TextBox;
import com.mirevo.web.modules.pagereport.service.exporter.components.UDO;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.PropertiesConstant;
import com.mirevo.web.util.StringUtil;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import jet.JDException;
import jet.cs.CSUtil;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextObject;
import jet.report.table.JetRptTableCell;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;

public class ExportHelper {

  /**
   * Prefix that prefixNaming puts in front of names written into the generated page.
   */
  public static final String DHTML_PREFIX = "jro_";

  /**
   * Index is a report line or border style number; getClazz, getStyle and their helpers index this
   * array directly, so a style value outside 0..5 throws ArrayIndexOutOfBoundsException. Index 0,
   * "none", is the value every caller treats as "no border"; indexes 3 and 4 both give "dotted".
   */
  public static final String BDSTYLES[] = {
      "none",
      "solid",
      "dashed",
      "dotted",
      "dotted",
      "double"
  };

  /**
   * Indexed by the HorizontalAlignment property value; getClazz checks the range first and skips
   * out-of-range values instead of failing.
   */
  public static final String HALIGNMENTS[] = {
      "left",
      "right",
      "center",
      "justify"
  };

  /**
   * Indexed by the VerticalAlignment property value, with the same range check in getClazz as
   * HALIGNMENTS.
   */
  public static final String VALIGNMENTS[] = {"middle", "text-top", "text-bottom"};

  /**
   * Fixed font-name to CSS family table. getFontName looks here first and returns a hit without
   * touching FONT_NAME_CACHE. Values are already wrapped in single quotes so they can be used as a
   * font-family value directly.
   */
  private static HashMap FONT_NAME_MAP;
  /**
   * Lazily filled by getFontName; the key is the font name with the two booleans appended, e.g.
   * "Tahoma" bold, not italic gives "Tahomatruefalse". Reads and writes happen while holding the
   * map's own monitor.
   */
  private static HashMap FONT_NAME_CACHE;

  static {
    synchronized (ExportHelper.class) {
      FONT_NAME_CACHE = new HashMap();
      FONT_NAME_MAP = new HashMap();
      FONT_NAME_MAP.put("Default", "'Arial'");
      FONT_NAME_MAP.put("Dialog", "'Arial'");
      FONT_NAME_MAP.put("SansSerif", "'Arial'");
      FONT_NAME_MAP.put("Serif", "'Times New Roman'");
      FONT_NAME_MAP.put("Helvetica", "'sansserif'");
      FONT_NAME_MAP.put("TimesRoman", "'serif'");
      FONT_NAME_MAP.put("Courier", "'Courier New'");
      FONT_NAME_MAP.put("DialogInput", "'Courier New'");
      FONT_NAME_MAP.put("ZapfDingbats", "'WingDings'");

      FONT_NAME_MAP.put("Verdana-Bold", "'Verdana'");
      FONT_NAME_MAP.put("TimesNewRomanPS-BoldMT", "'Times New Roman'");
      FONT_NAME_MAP.put("BookAntiqua-Bold", "'BookAntiqua'");
      FONT_NAME_MAP.put("Garamond-Bold", "'Garamond'");
      FONT_NAME_MAP.put("Arial-BoldMT", "'Arial'");
      FONT_NAME_MAP.put("ArialMT", "'Arial'");
      FONT_NAME_MAP.put("Arial-Black", "'Arial Black'");
      FONT_NAME_MAP.put("Century", "'Century'");
    } // end synchronized
  }

  /**
   * Return values of lineDirection. NORMAL means the end points differ in both x and y, and
   * getStyle then returns an empty style for a type 22 result.
   */
  public static int NORMAL = 0;     // point line
  public static int VERTICAL = 1;
  public static int HORIZONTAL = 2;
  /**
   * Object-type codes that make isNewType true, which selects the first branch of getClazz and
   * getStyle.
   */
  private static HashSet NEW_TYPES;
  /**
   * Maps a property name to the CSS property that getStyle's border helpers write. Width and color
   * keys map to themselves, and the four *Line keys map to border-*-style.
   */
  private static HashMap CSS_PROPERTY_NAMES;

  static {
    synchronized (ExportHelper.class) {
      NEW_TYPES = new HashSet();

      NEW_TYPES.add(46);
      NEW_TYPES.add(47);
      NEW_TYPES.add(262178);
      NEW_TYPES.add(524291);
      NEW_TYPES.add(262179);
      NEW_TYPES.add(262180);
      NEW_TYPES.add(262181);
      NEW_TYPES.add(34);
      NEW_TYPES.add(262177);
      NEW_TYPES.add(45);
      NEW_TYPES.add(262183);
      // With 256 in the set, isNewType's masked test (type & 0x100) matches every type that has
      // bit 0x100 set, not only the listed codes.
      NEW_TYPES.add(256);
    } // end synchronized
  }


  /**
   * Property names passed to getPropertyByName or PropertiesConstant.Get; they must match the
   * report property names exactly.
   */
  public static final String PROPERTY_BORDERWIDTH = "BorderWidth";
  public static final String PROPERTY_TOPLINE = "TopLine";
  public static final String PROPERTY_RIGHTLINE = "RightLine";
  public static final String PROPERTY_BOTTOMLINE = "BottomLine";
  public static final String PROPERTY_LEFTLINE = "LeftLine";
  public static final String PROPERTY_FONTFACE = "FontFace";
  public static final String PROPERTY_BOLD = "Bold";
  public static final String PROPERTY_ITALIC = "Italic";
  public static final String PROPERTY_FONTSIZE = "FontSize";
  public static final String PROPERTY_STRIKEOUT = "StrikeOut";
  public static final String PROPERTY_UNDERLINE = "Underline";

  public static final String PROPERTY_BORDERSTYLE = "BorderStyle";
  public static final String PROPERTY_LINESTYLE = "LineStyle";
  public static final String PROPERTY_SHOWTIPS = "ShowTips";
  public static final String PROPERTY_PAPERINTERACTIVE = "Interactive";
  public static final String PROPERTY_TRANSWHILETOHTML = "TransWhileToHtml";
  public static final String PROPERTY_WORDWRAP = "WordWrap";
  public static final String PROPERTY_SHADOW = "Shadow";

  public static final String PROPERTY_HORIZONTALALIGNMENT = "HorizontalAlignment";
  public static final String PROPERTY_VERTICALALIGNMENT = "VerticalAlignment";

  public static final String PROPERTY_NAME = "Name";
  public static final String PROPERTY_SELECTEDVALUES = "SelectedValues";
  public static final String PROPERTY_MULTIPLE = "Multiple";
  public static final String PROPERTY_SELECTEDVALUE = "SelectedValue";

  public static final String PROPERTY_PAGEBACKGROUND = "PageBackground";

  static {
    synchronized (ExportHelper.class) {
      CSS_PROPERTY_NAMES = new HashMap();

      // Identity entries let appendBorderWidth and appendBorderColor pass the CSS name as both
      // lookup key and output name.
      CSS_PROPERTY_NAMES.put("border-top-width", "border-top-width");
      CSS_PROPERTY_NAMES.put("border-right-width", "border-right-width");
      CSS_PROPERTY_NAMES.put("border-bottom-width", "border-bottom-width");
      CSS_PROPERTY_NAMES.put("border-left-width", "border-left-width");

      // border-style
      CSS_PROPERTY_NAMES.put(PROPERTY_TOPLINE, "border-top-style");
      CSS_PROPERTY_NAMES.put(PROPERTY_RIGHTLINE, "border-right-style");
      CSS_PROPERTY_NAMES.put(PROPERTY_BOTTOMLINE, "border-bottom-style");
      CSS_PROPERTY_NAMES.put(PROPERTY_LEFTLINE, "border-left-style");

      // border-color
      CSS_PROPERTY_NAMES.put("border-top-color", "border-top-color");
      CSS_PROPERTY_NAMES.put("border-right-color", "border-right-color");
      CSS_PROPERTY_NAMES.put("border-bottom-color", "border-bottom-color");
      CSS_PROPERTY_NAMES.put("border-left-color", "border-left-color");
    } // end synchronized
  }

  /**
   * Returns its argument when it is not a reference. Otherwise it keeps replacing it with
   * getRefData until the type is no longer 8192, so a chain of references resolves to the final
   * target. A null argument throws NullPointerException.
   */
  public static JRObjectResult getRealObject(JRObjectResult jrObjectResult) {
    // follow references (type 8192) to the referenced result
    while (jrObjectResult.getObjectType() == 8192) {
      jrObjectResult = ((DSReference) jrObjectResult).getRefData();
    }
    return jrObjectResult;
  }

  /**
   * Opening of a hidden textarea named jro_jsText. scriptBegin(true) returns it in place of a
   * script tag, and scriptEnd(true) returns the matching closing tag.
   */
  public static String CONNECTPAGE_MAKR = "<textarea name=\"jro_jsText\" style=\"display:none;\">";

  /**
   * Returns the cache map itself, so the caller sees entries added by later getFontName calls and
   * shares its lock.
   */
  public static HashMap getFonts() {
    return FONT_NAME_CACHE;
  }

  /**
   * A leading '*' marks a font name that the font set handles by its true style; getFontName,
   * getClazz and getFontStyle all branch on it.
   */
  static boolean isStarredFont(String fontName) {
    return fontName.startsWith("*");
  }

  /**
   * A hit in FONT_NAME_MAP wins and ignores bold and italic. Otherwise the cache is checked, and
   * on a miss the name is resolved through FontSets, stripped of a leading '*', quoted and stored.
   * For example "ArialMT" returns "'Arial'" at once, while an unmapped name is looked up once per
   * bold/italic combination and served from the cache afterwards.
   */
  public static String getFontName(String fontName, boolean bold, boolean italic) {
    String tmpFontName = (String) FONT_NAME_MAP.get(fontName);

    if (null == tmpFontName) {
      // Lookup, computation and insertion all happen under one lock, so two threads asking for the
      // same key do not both write it.
      synchronized (FONT_NAME_CACHE) {
        tmpFontName = (String) FONT_NAME_CACHE.get(fontName + bold + italic);
        if (null == tmpFontName) {
          int nFontStyle = 0x0000;
          if (bold) {
            nFontStyle |= Font.BOLD;
          }
          if (italic) {
            nFontStyle |= Font.ITALIC;
          }

          // For names without '*', bold and italic are dropped before the lookup, so all four
          // cache entries for such a name hold the same value; only starred names resolve to a
          // styled face.
          if (!isStarredFont(fontName)) {
            nFontStyle = Font.PLAIN;
          }
          // The size 16 is only used to get a Font instance; only its name is read afterwards.
          Font oFont = FontSets.getFont(fontName, nFontStyle, 16);
          // A JFont carries its own mapped name, which is used instead of the AWT font name in
          // English.
          if (oFont instanceof JFont) {
            tmpFontName = ((JFont) oFont).getMapFontName();
          } else {
            tmpFontName = oFont.getFontName(Locale.ENGLISH);
          }
          // The charAt(0) test relies on the resolved name being non-empty; "*Name" becomes
          // "Name".
          if (tmpFontName != null && tmpFontName.charAt(0) == '*') {
            tmpFontName = tmpFontName.substring(1);
          }

          // When the lookup yields no name, the caller's name is quoted and cached instead.
          if (tmpFontName == null) {
            tmpFontName = fontName;
          }

          // Quoting matches the FONT_NAME_MAP values, so callers can use either source directly as
          // a font-family value.
          tmpFontName = "'" + tmpFontName + "'";
          FONT_NAME_CACHE.put(fontName + bold + italic, tmpFontName);
        } // end if
      } // end synchronized
    }
    return tmpFontName;
  }

  /**
   * Used by getClazz for starred names. It returns the font family rather than the face name,
   * resolved with the requested bold and italic style, without quotes and without caching, so
   * every call asks FontSets again.
   */
  static String getFontFamily(String fontName, boolean bold, boolean italic) {
    int nFontStyle = 0x0000;
    String tmpFontName = fontName + bold + italic;

    if (bold) {
      nFontStyle |= Font.BOLD;
    }
    if (italic) {
      nFontStyle |= Font.ITALIC;
    }

    Font oFont = FontSets.getFont(fontName, nFontStyle, 16);
    tmpFontName = oFont.getFamily(Locale.ENGLISH);

    FontSets.getTrueFontStyleForUser(fontName, nFontStyle);
    // A leading '*' on the family is stripped, the same way getFontName strips it from face names.
    if (tmpFontName != null && tmpFontName.charAt(0) == '*') {
      tmpFontName = tmpFontName.substring(1);
    }

    return tmpFontName;
  }

  /**
   * Only starred names get a real answer: the style FontSets reports as actually available for the
   * requested bold/italic bits. Other names return -1, and getClazz only tests the returned bits
   * when the name is starred, so the all-bits-set -1 never reaches font-weight or font-style.
   */
  static int getUserFontStyle(String fontName, boolean bold, boolean italic) {
    if (fontName.startsWith("*")) {
      int nFontStyle = 0x0000;
      if (bold) {
        nFontStyle |= Font.BOLD;
      }
      if (italic) {
        nFontStyle |= Font.ITALIC;
      }
      return FontSets.getTrueFontStyleForUser(fontName, nFontStyle);
    }
    return -1;
  }

  /**
   * Converts a value in report units to pixels at the given resolution; every width, border and
   * font size sent to CSS passes through here.
   */
  public static int unit2pixel(int unit, int nResolution) {
    return Unit.convertUnitToPixel(unit, nResolution);
  }

  /**
   * Returns x relative to the parent's content start, in report units. The parent's start x is
   * subtracted, and so is its BorderWidth when that is positive and its LeftLine style is not 0.
   * For example a child at 120 in a parent starting at 100 with border width 2 and LeftLine 1
   * gives 18. When BorderWidth exists, LeftLine must exist too, or the cast throws. A result whose
   * parent is not a visible result keeps its own x.
   */
  public static int getX(JRVisiableResult jrVisiableResult, RuntimeInfo pContext) {
    Containable oParent = jrVisiableResult.getParent();

    if (oParent instanceof JRVisiableResult) {
      JRVisiableResult oParentVisiable = (JRVisiableResult) oParent;

      int w = 0;
      int h = 0;
      int bw = 0;

      Propertiable oProperty = oParentVisiable.getPropertyByName(PROPERTY_BORDERWIDTH);
      Propertiable pPor;
      pPor = oParentVisiable.getPropertyByName(PROPERTY_LEFTLINE);

      if (null != oProperty) {
        int nWidth = ((Number) oProperty.getObject()).intValue();
        if (nWidth > 0 && ((Number) pPor.getObject()).intValue() != 0) {
          bw += nWidth;
        }
      }

      return jrVisiableResult.getX() - oParentVisiable.getStartXPos() - bw;
    }

    return jrVisiableResult.getX();
  }

  /**
   * Has two paths. When the result's own start Y position is non-zero, it returns 0, except for a
   * DSSection whose parent has type 45, or type 33 embedded in its template; that section gets
   * max(0, section y minus the subreport's start y). Otherwise it works like getX: y minus the
   * parent's start y minus the parent's border width when TopLine is set. For example y 500,
   * parent start 300, border 3 and TopLine 1 gives 197.
   */
  public static int getY(JRVisiableResult jrVisiableResult, RuntimeInfo pContext) {
    int nY = -1;
    int bw = 0;
    int nWidth = 0;
    Containable oParent = jrVisiableResult.getParent();

    if (oParent instanceof JRVisiableResult) {
      JRVisiableResult oParentVisiable = (JRVisiableResult) oParent;

      if (jrVisiableResult.getStartYPos() != 0) {
        int y2 = 0;
        if (jrVisiableResult instanceof DSSection) {
          JRObjectResult pObj = (JRObjectResult) ((DSSection) jrVisiableResult).getParent();
          int nType = pObj.getObjectType();
          // For these two parent types the parent is cast to DSSubReport, so they must be
          // subreport results.
          if (nType == 45 ||
                  (nType == 33
                          && pObj.getTemplate().getEmbedded(pObj))) {
            nY = 0;
            y2 = Math.max(0, ((DSSection) jrVisiableResult).getY() - ((DSSubReport) pObj).getStartYPos());
          }
        }
        // nY stays -1 when the section test fails, so y2 stays 0; the value returned on this path
        // is never negative.
        y2 = Math.max(nY, y2);
        return y2 > 0 ? y2 : 0;
      }

      int y2 = jrVisiableResult.getY() - oParentVisiable.getStartYPos();

      int bh = 0;
      int h = 0;
      int w = 0;

      Propertiable oProperty = oParentVisiable.getPropertyByName(PROPERTY_BORDERWIDTH);
      Propertiable pPor;

      pPor = oParentVisiable.getPropertyByName(PROPERTY_TOPLINE);
      if (null != oProperty) {
        nWidth = ((Number) oProperty.getObject()).intValue();
        if (nWidth > 0 && ((Number) pPor.getObject()).intValue() != 0) {
          bh += nWidth;
        }
      }

      return y2 - bh;
    }
    return jrVisiableResult.getY();
  }

  /**
   * Width of the content box: BorderWidth is subtracted once for each of LeftLine and RightLine
   * whose style is not 0. For example width 200 with border 2 on both sides gives 196. Unlike
   * getX, this reads the result's own properties. The subtraction is skipped, and the full width
   * kept, when the runtime flag "isIE" is true and the result is not a table cell.
   */
  public static int getW(JRVisiableResult jrVisiableResult, RuntimeInfo pContext) {
    int bw = 0;
    int nWidth = 0;

    if (jrVisiableResult instanceof DSTableCell || !pContext.isTrue("isIE")) {

      Propertiable oProperty = jrVisiableResult.getPropertyByName(PROPERTY_BORDERWIDTH);
      Propertiable pPor = jrVisiableResult.getPropertyByName(PROPERTY_LEFTLINE);
      Propertiable pPor1 = jrVisiableResult.getPropertyByName(PROPERTY_RIGHTLINE);

      if (null != oProperty) {
        nWidth = ((Number) oProperty.getObject()).intValue();
        if (nWidth > 0) {
          if (((Number) pPor.getObject()).intValue() != 0) {
            bw += nWidth;
          }
          if (((Number) pPor1.getObject()).intValue() != 0) {
            bw += nWidth;
          }
        }
      }
    }

    return jrVisiableResult.getWidth() - bw;
  }

  /**
   * Height counterpart of getW, using TopLine and BottomLine, with the same "isIE" and table-cell
   * rule. For example height 50 with border 1 on top only gives 49.
   */
  public static int getH(JRVisiableResult jrVisiableResult, RuntimeInfo pContext) {
    int bh = 0;
    int nWidth = 0;

    if (jrVisiableResult instanceof DSTableCell || !pContext.isTrue("isIE")) {

      Propertiable oProperty = jrVisiableResult.getPropertyByName(PROPERTY_BORDERWIDTH);
      Propertiable pPor;

      pPor = jrVisiableResult.getPropertyByName(PROPERTY_TOPLINE);
      Propertiable pPor1 = jrVisiableResult.getPropertyByName(PROPERTY_BOTTOMLINE);

      if (null != oProperty) {
        nWidth = ((Number) oProperty.getObject()).intValue();
        if (nWidth > 0) {
          if (((Number) pPor.getObject()).intValue() != 0) {
            bh += nWidth;
          }
          if (((Number) pPor1.getObject()).intValue() != 0) {
            bh += nWidth;
          }
        }
      }
    }
    return jrVisiableResult.getHeight() - bh;
  }

  /**
   * Missing attach positions count as 0. Equal x values give VERTICAL, checked before y, so a
   * zero-length line with both ends equal is VERTICAL. Otherwise equal y values give HORIZONTAL,
   * and anything else is NORMAL. For example (10,5) to (10,80) is VERTICAL, and (10,5) to (40,80)
   * is NORMAL.
   */
  public static int lineDirection(DSTemplatible oDSTemplatable) {
    int nDirection = NORMAL;
    int x1 = 0;
    int y1 = 0;
    int x2 = 0;
    int y2 = 0;
    Propertiable pro = PropertiesConstant.Get(oDSTemplatable,
            "TopAttachPosX");

    if (null != pro) {
      x1 = ((Number) pro.getObject()).intValue();
    }

    pro = PropertiesConstant.Get(oDSTemplatable, "TopAttachPosY");

    if (null != pro) {
      y1 = ((Number) pro.getObject()).intValue();
    }

    pro = PropertiesConstant.Get(oDSTemplatable,
            "BottomAttachPosX");

    if (null != pro) {
      x2 = ((Number) pro.getObject()).intValue();
    }

    pro = PropertiesConstant.Get(oDSTemplatable,
            "BottomAttachPosY");

    if (null != pro) {
      y2 = ((Number) pro.getObject()).intValue();
    }

    if (x1 == x2) // vertical
    {
      nDirection = VERTICAL;
    } else if (y1 == y2) // horizontal
    {
      nDirection = HORIZONTAL;
    }

    return nDirection;
  }

  /**
   * True when the exact type is listed, or when the type has bit 0x100 set, because the masked
   * value 256 is listed. For example 258 & 0x100 = 256 gives true, while 3 & 0x100 = 0 is not
   * listed and gives false. The int is autoboxed to Integer, which equals the Integers stored in
   * the set.
   */
  public static boolean isNewType(DSTemplatible oDSTemplatable) {
    int nObjType = oDSTemplatable.getObjectType();
    return NEW_TYPES.contains(nObjType)
            || NEW_TYPES.contains(nObjType & 0x100);
  }

  /**
   * Returns null for any name not in CSS_PROPERTY_NAMES; the callers in this class only pass
   * mapped keys.
   */
  public static String getPropertyName(String ClassPropertyName) {
    return (String) CSS_PROPERTY_NAMES.get(ClassPropertyName);
  }

  /**
   * Builds one rule of the form ".name { ... }" from template values; getStyle later adds
   * per-instance overrides inline. Every rule starts with zero margin and padding, hidden overflow
   * and absolute position. New types then get background, per-side borders and, for field types
   * and types 524291/262183, font settings. Other types go through the type 22 (line), 23, 4096 or
   * generic border/background branch.
   */
  public static String getClazz(String sName, DSTemplatible pTmpl, RuntimeInfo pRT) {

    RenderBuffer ro = new RenderBuffer();
    Propertiable pPor;
    Color rgb;
    int nObjType = pTmpl.getObjectType();
    String sVal;
    pPor = PropertiesConstant.Get(pTmpl, "ExternalCSSClassValue");
    sVal = pPor == null ? null : (String) pPor.getObject();
    // A non-blank ExternalCSSClassValue replaces the selector name; a blank or whitespace-only
    // value is ignored and sName is kept.
    if (sVal != null && sVal.trim().length() > 0) {
      sName = sVal;
    }

    ro.append(".").append(sName).append(" {");
    ro.appendC("margin", "0px");
    ro.appendC("padding", "0px");
    ro.appendC("overflow", "hidden");
    ro.appendC("position", "absolute");

    // Properties here are read from the template and, for the font part, mostly only when
    // isChangeByOther is false. Values flagged as changed are left for getStyle to emit inline.
    if (ExportHelper.isNewType(pTmpl)) {
      pPor = PropertiesConstant.Get(pTmpl, "Background");
      if (pPor != null && pPor.getObject() instanceof Color) {
        rgb = (Color) pPor.getObject();
        ro.appendC("background-color", formatColor(rgb == null ? 0 : rgb.getRGB()));
      }

      int nBWidth = 0;
      String sColor = null;

      pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BORDERWIDTH);
      if (pPor != null) {
        // BorderWidth is stored in report units and becomes whole pixels at the runtime
        // resolution; a result of 0 pixels skips all border output below.
        nBWidth = unit2pixel((((Number) pPor.getObject()).intValue()),
                pRT.getResolution());
      }
      pPor = PropertiesConstant.Get(pTmpl, "BorderColor");
      if (pPor != null && pPor.getObject() instanceof Color) {
        rgb = (Color) pPor.getObject();
        sColor = ExportHelper.formatColor(rgb == null ? 0 : rgb.getRGB());
      }
      int s1 = 0;

      // Each side with a non-zero style gets a shorthand entry. For example width 2 px, TopLine 1
      // and a BorderColor of #336699 give "border-top: 2px solid #336699"; a side with style 0 is
      // left out.
      if (nBWidth > 0) {
        boolean bLine = false;
        // * Top
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_TOPLINE);
        if (pPor != null) {
          s1 = ((Number) pPor.getObject()).intValue();
          if (s1 != 0) {
            ro.appendC("border-top", (nBWidth + "px"),
                    BDSTYLES[s1], sColor);
            bLine = true;
          }
        }
        // * right
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_RIGHTLINE);
        if (pPor != null) {
          s1 = ((Number) pPor.getObject()).intValue();
          if (s1 != 0) {
            ro.appendC("border-right", (nBWidth + "px"),
                    BDSTYLES[s1], sColor);
            bLine = true;
          }
        }
        // * bottom
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BOTTOMLINE);
        if (pPor != null) {
          s1 = ((Number) pPor.getObject()).intValue();
          if (s1 != 0) {
            ro.appendC("border-bottom", (nBWidth + "px"),
                    BDSTYLES[s1], sColor);
            bLine = true;
          }
        }
        // * left
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_LEFTLINE);
        if (pPor != null) {
          s1 = ((Number) pPor.getObject()).intValue();
          if (s1 != 0) {
            ro.appendC("border-left", (nBWidth + "px"),
                    BDSTYLES[s1], sColor);
            bLine = true;
          }
        }
        // One extra border-color is written only when at least one side was drawn.
        if (bLine) {
          ro.appendC("border-color", sColor);
        }
      }

      // Field types, those with bit 0x100, get the full font treatment and never wrap.
      if ((nObjType & 0x100) == 256) {
        // ----- Foreground
        pPor = PropertiesConstant.Get(pTmpl, "Foreground");
        if (pPor != null && !pPor.isChangeByOther() && pPor.getObject() instanceof Color) {
          rgb = (Color) pPor.getObject();
          ro.appendC("color", formatColor(rgb == null ? 0 : rgb.getRGB()));
        }

        // ------- FontFace
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_FONTFACE);
        String sFontName = null;

        sFontName = (pPor != null) ? (String) pPor.getObject() : null;
        // A font name starting with '*' switches face and weight/style handling to the true-style
        // path below.
        boolean bStarFontName = sFontName != null && sFontName.charAt(0) == '*';

        boolean bold = false, italic = false;

        // Bold and italic are read here whatever their change flags say, because they are needed
        // to resolve the font name and style; emitting them is decided separately below.
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BOLD);
        if (pPor != null) {
          bold = ((Boolean) pPor.getObject()).booleanValue();
        }
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_ITALIC);
        if (pPor != null) {
          italic = ((Boolean) pPor.getObject()).booleanValue();
        }

        int style = sFontName != null ? getUserFontStyle(sFontName, bold, italic) : -1;

        // Starred names give the unquoted family from getFontFamily; others give the quoted name
        // from getFontName.
        if (sFontName != null) {
          if (bStarFontName) {
            ro.appendC("font-family", getFontFamily(sFontName, bold, italic));
          } else {
            ro.appendC("font-family", getFontName(sFontName, bold, italic));
          }
        }

        // ----- Bold
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BOLD);
        if (pPor != null && !pPor.isChangeByOther()) {
          // For starred fonts, bold is written only when the font's available style has the BOLD
          // bit. The property's value is not consulted; only its presence and change flag are.
          if (bStarFontName) {
            if ((style & Font.BOLD) == Font.BOLD) {
              ro.appendC("font-weight", "bold");
            }
          } else {
            if (((Boolean) pPor.getObject()).booleanValue()) {
              ro.appendC("font-weight", "bold");
            }
          }
        }

        // ------- Italic
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_ITALIC);
        if (pPor != null && !pPor.isChangeByOther()) {
          if (bStarFontName) {
            if ((style & Font.ITALIC) == Font.ITALIC) {
              ro.appendC("font-style", "italic");
            }
          } else {
            if (((Boolean) pPor.getObject()).booleanValue()) {
              ro.appendC("font-style", "italic");
            }
          }
        }
        // ----- FontSize
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_FONTSIZE);
        // nBWidth is reused here to hold the font size in report units.
        if (pPor != null && !pPor.isChangeByOther()) {
          nBWidth = ((Number) pPor.getObject()).intValue();
          ro.appendC("font-size", unit2pixel(nBWidth, pRT.getResolution()) + "px");
        }

        // ===== text-decoration
        boolean bStrikeOut = false, bUnderline = false;

        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_STRIKEOUT);
        if (pPor != null && !pPor.isChangeByOther()) {
          bStrikeOut = ((Boolean) pPor.getObject()).booleanValue();
        }
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_UNDERLINE);
        if (pPor != null && !pPor.isChangeByOther()) {
          bUnderline = ((Boolean) pPor.getObject()).booleanValue();
        }

        // Written raw, so both decorations can appear together, e.g. "text-decoration:
        // line-through underline;". When neither is set, "none" is written explicitly.
        if (!bStrikeOut && !bUnderline) {
          ro.append("\n\ttext-decoration:none;");
        } else {
          ro.append("\n\ttext-decoration:").append(bStrikeOut ? " line-through" : "")
                  .append(bUnderline ? " underline" : "").append(';');
        }

        // ---HorizontalAlignment & VerticalAlignment-----------------------------------------
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_HORIZONTALALIGNMENT);
        if (pPor != null && !pPor.isChangeByOther()) {
          s1 = ((Number) pPor.getObject()).intValue();
          if (s1 >= 0 && s1 < HALIGNMENTS.length) {
            ro.appendC("text-align", HALIGNMENTS[s1]);
          }
        }

        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_VERTICALALIGNMENT);
        if (pPor != null && !pPor.isChangeByOther()) {
          s1 = ((Number) pPor.getObject()).intValue();
          if (s1 >= 0 && s1 < VALIGNMENTS.length) {
            ro.appendC("vertical-align", VALIGNMENTS[s1]);
          }
        }
        // Field text is always kept on one line in the class rule.
        ro.appendC("white-space", "nowrap");
      } else if (nObjType == 524291
              || nObjType == 262183) {
        // In this branch Foreground is cast to Color without an instanceof test and without
        // checking its change flag.
        pPor = PropertiesConstant.Get(pTmpl, "Foreground");
        if (pPor != null) {
          rgb = (Color) pPor.getObject();
          ro.appendC("color", formatColor(rgb == null ? 0 : rgb.getRGB()));
        }

        // ------- FontFace
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_FONTFACE);
        String sFontName = null;

        sFontName = (pPor != null) ? (String) pPor.getObject() : null;
        boolean bStarFontName = sFontName != null && sFontName.charAt(0) == '*';

        boolean bold = false, italic = false;

        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BOLD);
        if (pPor != null) {
          bold = ((Boolean) pPor.getObject()).booleanValue();
        }
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_ITALIC);
        if (pPor != null) {
          italic = ((Boolean) pPor.getObject()).booleanValue();
        }

        int style = sFontName != null ? getUserFontStyle(sFontName, bold, italic) : -1;

        if (sFontName != null) {
          if (bStarFontName) {
            ro.appendC("font-family", getFontFamily(sFontName, bold, italic));
          } else {
            ro.appendC("font-family", getFontName(sFontName, bold, italic));
          }
        }

        // ----- Bold
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BOLD);
        if (pPor != null && !pPor.isChangeByOther()) {
          if (bStarFontName) {
            if ((style & Font.BOLD) == Font.BOLD) {
              ro.appendC("font-weight", "bold");
            }
          } else {
            if (((Boolean) pPor.getObject()).booleanValue()) {
              ro.appendC("font-weight", "bold");
            }
          }
        }

        // ------- Italic
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_ITALIC);
        if (pPor != null && !pPor.isChangeByOther()) {
          if (bStarFontName) {
            if ((style & Font.ITALIC) == Font.ITALIC) {
              ro.appendC("font-style", "italic");
            }
          } else {
            if (((Boolean) pPor.getObject()).booleanValue()) {
              ro.appendC("font-style", "italic");
            }
          }
        }

        // ----- FontSize
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_FONTSIZE);
        if (pPor != null && !pPor.isChangeByOther()) {
          nBWidth = ((Number) pPor.getObject()).intValue();
          ro.appendC("font-size", (unit2pixel(nBWidth, pRT.getResolution()) + "px"));
        }

        // ===== text-decoration
        boolean bStrikeOut = false, bUnderline = false;

        // Only type 524291 reads strike-out and underline; type 262183 always ends with
        // "text-decoration: none".
        if (nObjType == 524291) {
          pPor = PropertiesConstant.Get(pTmpl, PROPERTY_STRIKEOUT);
          if (pPor != null && !pPor.isChangeByOther()) {
            bStrikeOut = ((Boolean) pPor.getObject()).booleanValue();
          }
          pPor = PropertiesConstant.Get(pTmpl, PROPERTY_UNDERLINE);
          if (pPor != null && !pPor.isChangeByOther()) {
            bUnderline = ((Boolean) pPor.getObject()).booleanValue();
          }
        }

        if (!bStrikeOut && !bUnderline) {
          ro.appendC("text-decoration", "none");
        } else {
          // Unlike the field branch, only one decoration is written: line-through wins when both
          // are set.
          ro.appendC("text-decoration",
                  bStrikeOut ? "line-through" : (bUnderline ? "underline" : null));
        }
      }

    } else {
      // Branch for types not accepted by isNewType.
      String sColor = null;
      int nBWidth = 0;

      // Type 22 takes its width and color from LineWidth and LineColor instead of the Border*
      // properties.
      if (nObjType == 22) {
        pPor = PropertiesConstant.Get(pTmpl, "LineWidth");
        if (pPor != null) {
          nBWidth = unit2pixel((((Number) pPor.getObject()).intValue()),
                  pRT.getResolution());
        }
        pPor = PropertiesConstant.Get(pTmpl, "LineColor");
        if (pPor != null && pPor.getObject() instanceof Color) {
          rgb = (Color) pPor.getObject();
          sColor = ExportHelper.formatColor(rgb == null ? 0 : rgb.getRGB());
        }
      } else {
        pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BORDERWIDTH);
        if (pPor != null) {
          nBWidth = unit2pixel((((Number) pPor.getObject()).intValue()),
                  pRT.getResolution());
        }
        pPor = PropertiesConstant.Get(pTmpl, "BorderColor");
        if (pPor != null && pPor.getObject() instanceof Color) {
          rgb = (Color) pPor.getObject();
          sColor = ExportHelper.formatColor(rgb == null ? 0 : rgb.getRGB());
        }
      }

      if (nObjType == 22 ||
              nObjType == 23) {
        ro.appendC("cursor", "default");
        // Zero font size and line height stop text metrics from giving the box a minimum height.
        ro.appendC("font-size", "0px").appendC("line-height", "0px");

        String sBD = BDSTYLES[0];
        int bds = 0;

        if (nObjType == 22) {
          pPor = PropertiesConstant.Get(pTmpl, PROPERTY_LINESTYLE);
          if (pPor != null) {
            bds = ((Number) pPor.getObject()).intValue();
          }
          // A missing LineStyle or BorderStyle leaves index 0, "none", which suppresses the border
          // below.
          sBD = BDSTYLES[bds];
        } else if (nObjType == 23) {
          pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BORDERSTYLE);
          if (pPor != null) {
            bds = ((Number) pPor.getObject()).intValue();
          }
          sBD = BDSTYLES[bds];
        }

        if (nBWidth > 0 && !sBD.equals(BDSTYLES[0])) {
          if (nObjType == 22) {
            // A vertical line is drawn as a left border and a horizontal one as a top border, in
            // CSS top-right-bottom-left order. For example a 1 px vertical line gives
            // "border-width: 0px 0px 0px 1px". A NORMAL, slanted line gets zero width here.
            int nDirection = lineDirection(pTmpl);
            if (nDirection == VERTICAL) {
              ro.appendC("border-width", "0px", "0px", "0px",
                      (nBWidth + "px"));
            } else if (nDirection == HORIZONTAL) {
              ro.appendC("border-width", (nBWidth + "px"), "0px", "0px",
                      "0px");
            } else {
              ro.appendC("border-width", "0px");
            }

            ro.appendC("border-style", sBD);
            ro.appendC("border-color", sColor);
          } else {
            // Type 23 uses a single shorthand border on all sides.
            ro.appendC("border", nBWidth + "px", sBD, sColor);
          }
        }
        if (nObjType == 23) {
          pPor = PropertiesConstant.Get(pTmpl, "Background");
          if (pPor != null && pPor.getObject() instanceof Color) {
            rgb = (Color) pPor.getObject();
            ro.appendC("background-color", formatColor(rgb == null ? 0 : rgb.getRGB()));
          }
          // Type 23 boxes are placed at z-index -1, below content at the default stacking level.
          ro.appendC("z-index", "-1");
        }
      } else if (nObjType == 4096) {
        // This branch reads the lower-case key "fontSize", not PROPERTY_FONTSIZE, and writes only
        // a font size.
        pPor = PropertiesConstant.Get(pTmpl, "fontSize");
        if (pPor != null) {
          nBWidth = ((Number) pPor.getObject()).intValue();
          ro.appendC("font-size", (unit2pixel(nBWidth, pRT.getResolution()) + "px"));
        }
      } else {
        int s1;
        // Generic types get per-side borders as in the new-type branch, but no summary
        // border-color line.
        if (nBWidth > 0) {
          // * Top
          pPor = PropertiesConstant.Get(pTmpl, PROPERTY_TOPLINE);
          if (pPor != null) {
            s1 = ((Number) pPor.getObject()).intValue();
            if (s1 != 0) {
              ro.appendC("border-top", (nBWidth + "px"), BDSTYLES[s1], sColor);
            }
          }
          // * right
          pPor = PropertiesConstant.Get(pTmpl, PROPERTY_RIGHTLINE);
          if (pPor != null) {
            s1 = ((Number) pPor.getObject()).intValue();
            if (s1 != 0) {
              ro.appendC("border-right", (nBWidth + "px"), BDSTYLES[s1], sColor);
            }
          }
          // * bottom
          pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BOTTOMLINE);
          if (pPor != null) {
            s1 = ((Number) pPor.getObject()).intValue();
            if (s1 != 0) {
              ro.appendC("border-bottom", (nBWidth + "px"), BDSTYLES[s1], sColor);
            }
          }
          // * left
          pPor = PropertiesConstant.Get(pTmpl, PROPERTY_LEFTLINE);
          if (pPor != null) {
            s1 = ((Number) pPor.getObject()).intValue();
            if (s1 != 0) {
              ro.appendC("border-left", (nBWidth + "px"), BDSTYLES[s1], sColor);
            }
          }
        }

        // draw a bottom line when ShowBottomLine is set and no bottom border is drawn
        if ((nObjType & 0x200) == 512) {
          // Bit 0x200 types read BottomLine without a null check, so it must exist. The line uses
          // the zoom scale as its pixel width, with 0 treated as 1; zoom 2 gives "border-bottom:
          // 2px solid #000000".
          pPor = PropertiesConstant.Get(pTmpl, PROPERTY_BOTTOMLINE);
          if ((((Number) pPor.getObject()).intValue()) == 0 || (nBWidth <= 0)) {
            pPor = PropertiesConstant.Get(pTmpl, "ShowBottomLine");
            if (pPor != null && ((Boolean) pPor.getObject()).booleanValue()) {
              int nZoomScale = pRT.getZoomScale();
              ro.appendC("border-bottom",
                      (((nZoomScale == 0) ? 1 : nZoomScale) + "px"), "solid", "#000000");
            }
          }
        }

        // ----- Background
        pPor = PropertiesConstant.Get(pTmpl, "Background");
        if (pPor != null && pPor.getObject() instanceof Color) {
          rgb = (Color) pPor.getObject();
          ro.appendC("background-color", formatColor(rgb == null ? 0 : rgb.getRGB()));
        }
      }
    }

    ro.append("}");

    return ro.toString();
  }

  /**
   * Returns only the instance's overrides as inline style text, the properties whose
   * isChangeByOther flag (or for some font sizes a format or BL flag) is set. An empty string is
   * returned for invisible results, for results with a non-blank external CSS class, and for type
   * 22 lines that lineDirection reports as NORMAL. New types go through the border and font
   * helpers and all others through appendLegacyStyles.
   */
  public static String getStyle(JRObjectResult jrObjectResult, RuntimeInfo pRT) {

    RenderBuffer ro = new RenderBuffer();
    Color rgb = null;
    DSTemplatible pTmpl = jrObjectResult.getTemplate();
    int nObjectType;

    if (pTmpl.getInvisible(jrObjectResult)) {
      return "";
    }

    Propertiable pPor;

    pPor = jrObjectResult.getPropertyByName("ExternalCSSClassValue");
    // With an external class, the page's own class rule is relied on and no inline style is
    // written; the property value must be a String.
    if (pPor != null && ((String) (pPor.getObject())).trim().length() != 0) {
      return "";
    }

    nObjectType = pTmpl.getObjectType();
    if (nObjectType == 22
            && ExportHelper.lineDirection(pTmpl) == ExportHelper.NORMAL) {
      return "";
    }

    if (ExportHelper.isNewType(pTmpl)) {
      pPor = jrObjectResult.getPropertyByName("Background");
      if (pPor != null && pPor.isChangeByOther()) {
        rgb = (Color) pPor.getObject();
        // Table cells never get an inline background-color here, even when it is overridden.
        if (!(jrObjectResult instanceof DSTableCell)) {
          ro.appendC("background-color",
                  formatColor(rgb == null ? 0 : rgb.getRGB()));
        }
      }

      // Non-field new types get the width/style/color triples from CSS_PROPERTY_NAMES; field types
      // get their borders from appendVerticalBorders instead.
      if ((nObjectType & 0x100) != 256) {
        appendBorderWidths(ro, jrObjectResult, pRT);
        appendBorderStyles(ro, jrObjectResult, pRT);
        appendBorderColors(ro, jrObjectResult, pRT);
      }

      if ((nObjectType & 0x100) == 256) {
        appendVerticalBorders(ro, jrObjectResult, pRT);
      } else if (nObjectType == 524291
              || nObjectType == 262183) {
        appendTextStyles(ro, jrObjectResult, pRT);
      }
    } else {
      appendLegacyStyles(ro, jrObjectResult, pRT);
    }

    return ro.toString();
  }

  /**
   * Emits the four sides in CSS order: top, right, bottom, left.
   */
  private static void appendBorderWidths(RenderBuffer ro, JRObjectResult jrObjectResult, RuntimeInfo pRT) {
    // --- Border properties
    // * Border Width  . unit is point
    appendBorderWidth(ro, jrObjectResult, "border-top-width", pRT);
    appendBorderWidth(ro, jrObjectResult, "border-right-width", pRT);
    appendBorderWidth(ro, jrObjectResult, "border-bottom-width", pRT);
    appendBorderWidth(ro, jrObjectResult, "border-left-width", pRT);
  }

  /**
   * Writes a side width only when it is overridden and its pixel value is positive; a zero or
   * negative width leaves the class value in force.
   */
  private static void appendBorderWidth(RenderBuffer ro, JRObjectResult jrObjectResult, String property, RuntimeInfo pRT) {
    Propertiable pPor = jrObjectResult.getPropertyByName(property);
    if (pPor != null && pPor.isChangeByOther()) {
      int nValue = unit2pixel(((Number) pPor.getObject()).intValue(), pRT.getResolution());
      if (nValue > 0) {
        String sValue = Integer.toString(nValue) + ("px");
        ro.appendC(ExportHelper.getPropertyName(property), sValue);
      }
    }
  }

  private static void appendBorderStyles(RenderBuffer ro, JRObjectResult jrObjectResult, RuntimeInfo pRT) {
    // * border style
    appendBorderStyle(ro, jrObjectResult, PROPERTY_TOPLINE, pRT);
    appendBorderStyle(ro, jrObjectResult, PROPERTY_RIGHTLINE, pRT);
    appendBorderStyle(ro, jrObjectResult, PROPERTY_BOTTOMLINE, pRT);
    appendBorderStyle(ro, jrObjectResult, PROPERTY_LEFTLINE, pRT);
  }

  /**
   * Style 0 is skipped; other values go through BDSTYLES. For example an overridden TopLine of 2
   * gives "border-top-style: dashed".
   */
  private static void appendBorderStyle(RenderBuffer ro, JRObjectResult jrObjectResult, String property, RuntimeInfo pRT) {
    Propertiable pPor = jrObjectResult.getPropertyByName(property);
    if (pPor != null && pPor.isChangeByOther()) {
      int nValue = ((Number) pPor.getObject()).intValue();
      if (nValue != 0) {
        ro.appendC(ExportHelper.getPropertyName(property), BDSTYLES[nValue]);
      }
    }
  }

  private static void appendBorderColors(RenderBuffer ro, JRObjectResult jrObjectResult, RuntimeInfo pRT) {
    // * border color
    appendBorderColor(ro, jrObjectResult, "border-top-color", pRT);
    appendBorderColor(ro, jrObjectResult, "border-right-color", pRT);
    appendBorderColor(ro, jrObjectResult, "border-bottom-color", pRT);
    appendBorderColor(ro, jrObjectResult, "border-left-color", pRT);
  }

  /**
   * An overridden color whose alpha is zero makes formatColor return null, and that null is what
   * is passed to appendC.
   */
  private static void appendBorderColor(RenderBuffer ro, JRObjectResult jrObjectResult, String property, RuntimeInfo pRT) {
    Color rgb = null;
    Propertiable pPor = jrObjectResult.getPropertyByName(property);

    if (pPor != null && pPor.isChangeByOther()) {
      rgb = (Color) pPor.getObject();
      ro.appendC(ExportHelper.getPropertyName(property),
              formatColor(rgb == null ? 0 : rgb.getRGB()));
    }
  }

  /**
   * Converts BorderWidth to pixels once and writes all four sides only when that width is
   * positive. Font overrides are appended afterwards in every case. BorderColor must exist,
   * because appendSideBorder reads it without a null check.
   */
  private static void appendVerticalBorders(RenderBuffer ro, JRObjectResult jrObjectResult, RuntimeInfo pRT) {
    int nWidth = 0;
    Propertiable pPor = jrObjectResult.getPropertyByName(PROPERTY_BORDERWIDTH);

    if (null != pPor) {
      nWidth = unit2pixel(((Number) pPor.getObject()).intValue(), pRT.getResolution());
    }

    Propertiable pPorColor = jrObjectResult.getPropertyByName("BorderColor");

    if (nWidth > 0) {
      appendSideBorder(ro, jrObjectResult, PROPERTY_TOPLINE, nWidth, pPorColor);
      appendSideBorder(ro, jrObjectResult, PROPERTY_RIGHTLINE, nWidth, pPorColor);
      appendSideBorder(ro, jrObjectResult, PROPERTY_BOTTOMLINE, nWidth, pPorColor);
      appendSideBorder(ro, jrObjectResult, PROPERTY_LEFTLINE, nWidth, pPorColor);
    }

    appendFontStyles(ro, jrObjectResult, pRT);
  }

  private static void appendSideBorder(RenderBuffer ro, JRObjectResult jrObjectResult,
                                       String sidePropertyName, int width, Propertiable pPorColor) {
    // Derives the CSS side name from the property name, e.g. "BottomLine" gives "bottom".
    String substring = sidePropertyName.substring(0, sidePropertyName.indexOf("Line")).toLowerCase();
    Propertiable pPor = jrObjectResult.getPropertyByName(sidePropertyName);
    Color rgb = (Color) pPorColor.getObject();
    int style = 0;

    if (pPor != null) {
      style = ((Number) pPor.getObject()).intValue();
    }

    // A side is written when its style was changed by another object, by format, or by BL. Style,
    // width and color are written together, and style 0 still produces "border-*-style: none".
    if (pPor != null &&
            (pPor.isChangeByOther() || pPor.isChagneByFmtt() || pPor.isChangeByBL())) {
      ro.appendC("border-" + substring + "-style", BDSTYLES[style]);
      ro.appendC("border-" + substring + "-width", Integer.toString(width) + "px");
      ro.appendC("border-" + substring + "-color",
              formatColor(rgb == null ? 0 : rgb.getRGB()));
    }
  }

  /**
   * Writes each font property only when it is overridden. Bold and italic stay false unless
   * overridden, and those values, not the template's, choose the face passed to getFontName. Font
   * size is also written when changed by format or BL. When both strike-out and underline are set,
   * only line-through is written.
   */
  private static void appendFontStyles(RenderBuffer ro, JRObjectResult jrObjectResult, RuntimeInfo pRT) {
    Color rgb = null;
    Propertiable pPor;

    // --- Font properties
    String sFontName = null;
    boolean bBold = false;
    boolean bItalic = false;
    int nFontSize;

    pPor = jrObjectResult.getPropertyByName("Foreground");

    // ----- Foreground
    if (pPor != null && pPor.isChangeByOther()) {
      rgb = (Color) pPor.getObject();
      ro.appendC("color", formatColor(rgb == null ? 0 : rgb.getRGB()));
    }

    // ------- Bold
    pPor = jrObjectResult.getPropertyByName(PROPERTY_BOLD);
    if (pPor != null && pPor.isChangeByOther()) {
      bBold = ((Boolean) pPor.getObject()).booleanValue();
      if (bBold) {
        ro.appendC("font-weight", "bold");
      }
    }

    // ------- Italic
    pPor = jrObjectResult.getPropertyByName(PROPERTY_ITALIC);
    if (pPor != null && pPor.isChangeByOther()) {
      bItalic = ((Boolean) pPor.getObject()).booleanValue();
      if (bItalic) {
        ro.appendC("font-style", "italic");
      }
    }

    // ------- FontFace
    pPor = jrObjectResult.getPropertyByName(PROPERTY_FONTFACE);
    if (pPor != null && pPor.isChangeByOther()) {
      sFontName = (String) pPor.getObject();
      ro.appendC("font-family", getFontName(sFontName, bBold, bItalic));
    }

    // ----- FontSize
    pPor = jrObjectResult.getPropertyByName(PROPERTY_FONTSIZE);
    if (pPor != null
            && (pPor.isChangeByOther()
            || pPor.isChagneByFmtt()
            || pPor.isChangeByBL())) {
      nFontSize = ((Number) pPor.getObject()).intValue();
      String sVal = Integer.toString(unit2pixel(nFontSize, pRT.getResolution())) + ("px");
      ro.appendC("font-size", sVal);
    }

    // ===== text-decoration
    pPor = jrObjectResult.getPropertyByName(PROPERTY_STRIKEOUT);
    boolean bStrikeOut = false, bUnderline = false;

    if (pPor != null && pPor.isChangeByOther()) {
      bStrikeOut = ((Boolean) pPor.getObject()).booleanValue();
    }
    pPor = jrObjectResult.getPropertyByName(PROPERTY_UNDERLINE);
    if (pPor != null && pPor.isChangeByOther()) {
      bUnderline = ((Boolean) pPor.getObject()).booleanValue();
    }

    if (bStrikeOut || bUnderline) {
      String sVal = (bStrikeOut) ? "line-through" : (bUnderline ? "underline" : "");
      ro.appendC("text-decoration", sVal);
    }
  }

  /**
   * Same pattern as appendFontStyles plus an overridden background, except that font size is
   * written only when changed by another object and decoration is only considered for type 524291.
   */
  private static void appendTextStyles(RenderBuffer ro, JRObjectResult jrObjectResult, RuntimeInfo pRT) {
    // * Background
    Color rgb = null;
    Propertiable pPor;
    pPor = jrObjectResult.getPropertyByName("Background");
    if (pPor != null && pPor.isChangeByOther()) {
      rgb = (Color) pPor.getObject();
      ro.appendC("background-color", formatColor(rgb == null ? 0 : rgb.getRGB()));
    }

    // ----- Foreground
    pPor = jrObjectResult.getPropertyByName("Foreground");
    if (pPor != null && pPor.isChangeByOther()) {
      rgb = (Color) pPor.getObject();
      ro.appendC("color", formatColor(rgb == null ? 0 : rgb.getRGB()));
    }

    // --- Font properties
    String sFontName;
    boolean bBold = false;
    boolean bItalic = false;

    // ----- Bold
    pPor = jrObjectResult.getPropertyByName(PROPERTY_BOLD);
    if (pPor != null && pPor.isChangeByOther()) {
      bBold = ((Boolean) pPor.getObject()).booleanValue();
      if (bBold) {
        ro.appendC("font-weight", "bold");
      }
    }

    // ------- Italic
    pPor = jrObjectResult.getPropertyByName(PROPERTY_ITALIC);
    if (pPor != null && pPor.isChangeByOther()) {
      bItalic = ((Boolean) pPor.getObject()).booleanValue();
      if (bItalic) {
        ro.appendC("font-style", "italic");
      }
    }

    // ------- FontFace
    pPor = jrObjectResult.getPropertyByName(PROPERTY_FONTFACE);
    if (pPor != null && pPor.isChangeByOther()) {
      sFontName = (String) pPor.getObject();
      ro.appendC("font-family", getFontName(sFontName, bBold, bItalic));
    }

    // ----- FontSize
    pPor = jrObjectResult.getPropertyByName(PROPERTY_FONTSIZE);
    if (pPor != null && pPor.isChangeByOther()) {
      int nFontSize = ((Number) pPor.getObject()).intValue();
      String sVal = Integer.toString(unit2pixel(nFontSize, pRT.getResolution())) + ("px");
      ro.appendC("font-size", sVal);
    }

    // ===== text-decoration
    DSTemplatible pTmpl = jrObjectResult.getTemplate();
    int nObjectType;
    nObjectType = pTmpl.getObjectType();

    if (nObjectType == 524291) {
      pPor = jrObjectResult.getPropertyByName(PROPERTY_STRIKEOUT);

      boolean bStrikeOut = false;
      boolean bUnderline = false;

      if (pPor != null && pPor.isChangeByOther()) {
        bStrikeOut = ((Boolean) pPor.getObject()).booleanValue();
      }
      pPor = jrObjectResult.getPropertyByName(PROPERTY_UNDERLINE);
      if (pPor != null && pPor.isChangeByOther()) {
        bUnderline = ((Boolean) pPor.getObject()).booleanValue();
      }

      if (bStrikeOut || bUnderline) {
        // Line-through takes precedence; underline is written only when strike-out is off.
        String sVal = (bStrikeOut) ? "line-through" : ((bUnderline) ? "underline" : null);
        ro.appendC("text-decoration", sVal);
      }
    }
  }

  /**
   * Legacy types get color overrides only. The border width here stays in report units and only
   * serves as a positive test. Border colors are emitted only when the color itself is overridden,
   * because rgb stays null otherwise.
   */
  private static void appendLegacyStyles(RenderBuffer ro, JRObjectResult jrObjectResult, RuntimeInfo pRT) {
    Propertiable pPor;
    Color rgb = null;
    // ----------- border -------------------------------------
    DSTemplatible pTmpl = jrObjectResult.getTemplate();
    int nObjectType = pTmpl.getObjectType();

    int nBWidth = 0;

    // * Border Width  . unit is point
    pPor = jrObjectResult.getPropertyByName(PROPERTY_BORDERWIDTH);
    if (pPor != null) {
      nBWidth = ((Number) pPor.getObject()).intValue();
    }
    // * Border Color
    String sBorderProName = ((nObjectType == 22) ?
            "LineColor" : "BorderColor");

    pPor = jrObjectResult.getPropertyByName(sBorderProName);
    if (pPor != null && pPor.isChangeByOther()) {
      rgb = (Color) pPor.getObject();
    }
    String sBorderColor = ExportHelper.formatColor(rgb == null ? 0 : rgb.getRGB());

    // For non-line, non-box types, each side whose style is not 0 gets the overridden color. These
    // side properties are read without null checks, so they must exist whenever the color is
    // overridden and the width is positive.
    if (nObjectType != 23 &&
            nObjectType != 22) {
      if (rgb != null && nBWidth > 0) {
        // * Top
        pPor = jrObjectResult.getPropertyByName(PROPERTY_TOPLINE);
        if (((Number) pPor.getObject()).intValue() != 0) {
          ro.appendC("border-top-color", sBorderColor);
        }
        // * right
        pPor = jrObjectResult.getPropertyByName(PROPERTY_RIGHTLINE);
        if (((Number) pPor.getObject()).intValue() != 0) {
          ro.appendC("border-right-color", sBorderColor);
        }
        // * bottom
        pPor = jrObjectResult.getPropertyByName(PROPERTY_BOTTOMLINE);
        if (((Number) pPor.getObject()).intValue() != 0) {
          ro.appendC("border-bottom-color", sBorderColor);
        }
        // * left
        pPor = jrObjectResult.getPropertyByName(PROPERTY_LEFTLINE);
        if (((Number) pPor.getObject()).intValue() != 0) {
          ro.appendC("border-left-color", sBorderColor);
        }
      }

      // ----- Background
      pPor = null;
      // Sections never get an inline background, even when it is overridden.
      if (!(jrObjectResult instanceof DSSection)) {
        pPor = jrObjectResult.getPropertyByName("Background");
      }

      if (pPor != null && pPor.isChangeByOther()) {
        rgb = (Color) pPor.getObject();
        ro.appendC("background-color", formatColor(rgb == null ? 0 : rgb.getRGB()));
      }
    } else {
      int nBDS = 0;

      // Type 22 reads LineStyle and type 23 reads "BorderStyle". A single border-color is written
      // only when the color is overridden, the width is positive and the style is not 0.
      if (nObjectType == 22) {
        pPor = jrObjectResult.getPropertyByName(PROPERTY_LINESTYLE);
      } else if (nObjectType == 23) {
        pPor = jrObjectResult.getPropertyByName("BorderStyle");
      }

      // ===== border style
      if (pPor != null) {
        nBDS = ((Number) pPor.getObject()).intValue();
      }

      if (rgb != null && nBWidth > 0 && nBDS != 0) {
        ro.appendC("border-color", sBorderColor);
      }
    }
  }

  /**
   * Must be paired with scriptEnd using the same flag, so a textarea opening is closed by
   * "</textarea>" and a script opening by "</script>".
   */
  public static String scriptBegin(boolean connectPage) {
    if (connectPage) {
      return CONNECTPAGE_MAKR;
    } else {
      return "<script language=\"JavaScript\">\n";
    }
  }

  public static String scriptEnd(boolean connectPage) {
    if (connectPage) {
      return "</textarea>";
    } else {
      return "\n</script>";
    }

  }

  /**
   * Whitespace-only strings count as empty, the same test getClazz applies to external class
   * names.
   */
  public static boolean notEmpty(String s) {
    return (s != null && s.trim().length() != 0);
  }

  /**
   * Builds " " + key + attr + quoted value + " ", e.g. ("id", "x", "=") gives ` id="x" `; the
   * value is inserted as given.
   */
  public static String wrapKeyValuePair(String key, String v, String attr) {
    StringBuffer sb = new StringBuffer();
    sb.append(" ").append(key).append(attr).append("\"").append(v).append("\" ");
    return sb.toString();
  }

  /**
   * Delegates the formatting of position and size, with a "px" suffix, to RenderBuffer.appendR.
   */
  public static String wrapRectangle(int startX, int startY, int w, int h) {
    RenderBuffer hs = new RenderBuffer(128);
    return hs.appendR(startX, startY, w, h, "px").toString();
  }

  /**
   * e.g. "chart1" becomes "jro_chart1".
   */
  public static String prefixNaming(String v) {
    return DHTML_PREFIX + v;
  }

  /**
   * A null color goes through formatColor(0), whose zero alpha makes the result null.
   */
  public static String getColor(Color color) {
    return (formatColor(color == null ? 0 : color.getRGB()));
  }

  /**
   * This and transactValueStr differ only in the boolean passed to StringUtil.toHTMLString.
   */
  public static String transactStr(String input) {
    return StringUtil.toHTMLString(input, true);
  }

  public static String transactValueStr(String input) {
    return StringUtil.toHTMLString(input, false);
  }

  /**
   * Replaces every occurrence of one character with a string. For example ("a,b,c", ',', ";")
   * gives "a;b;c". When the character is absent, the same string instance is returned and no
   * buffer is built.
   */
  public static String replaceChars(String str, char p, String replace) {
    int i, previous = 0;

    if ((i = str.indexOf(p)) != -1) {
      StringBuffer strbuf = new StringBuffer(str.length() + replace.length());

      do {
        // i++ steps past the matched character, so the next search starts after it and the
        // character itself is not copied.
        strbuf.append(str.substring(previous, i++));
        strbuf.append(replace);

        previous = i;
      } while ((i = str.indexOf(p, i)) != -1);

      strbuf.append(str.substring(previous));
      str = strbuf.toString();
    }

    return str;
  }

  /**
   * Works channel by channel: a value below 64 or above 191 is mirrored to 255 minus the value,
   * and one in 64..191 moves 127 toward the other half. For example (30, 100, 200) gives (225,
   * 227, 55). The result is opaque whatever the input's alpha, and a null input returns null.
   */
  public static Color getReverseColor(Color c) {
    if (c == null) {
      return null;
    }

    int[] cs = {c.getRed(), c.getGreen(), c.getBlue()};

    for (int i = 0; i < 3; i++) {
      if (cs[i] < 64 || cs[i] > 191) {
        cs[i] = 255 - cs[i];
      } else {
        cs[i] = cs[i] > 127 ? cs[i] - 127 : cs[i] + 127;
      }
    }
    return new Color(cs[0], cs[1], cs[2]);
  }

  /**
   * Templates that are not text objects are cast to JetRptBox, so any other template type throws
   * ClassCastException.
   */
  public static boolean getShadow(JRObjectTemplate oTmpl) {
    if (oTmpl instanceof JetRptTextObject) {
      return ((JetRptTextObject) oTmpl).bNShadow;
    }
    return ((JetRptBox) oTmpl).bNShadow;
  }

  /**
   * Starred names return the style FontSets reports for the font; every other name is plain.
   */
  public static int getFontStyle(String fontName) {
    return fontName.startsWith("*") ? FontSets.getTrueTypeFontStyle(fontName)
            : Font.PLAIN;
  }

  /**
   * Keeps only the text before the first '<', e.g. "Total<b>5</b>" gives "Total"; text without '<'
   * is returned unchanged.
   */
  public static String deleteStyleBracket(String modifyText) {
    int nPos = modifyText.indexOf("<");
    return nPos != -1 ? modifyText.substring(0, nPos) : modifyText;
  }

  /**
   * Returns null for types other than 22 and 23, and when either attached end object is invisible.
   * It starts from the template attach points, which count relative to the attached objects when
   * those exist, and adds each object's absolute position within the nearest page or subreport. A
   * missing end takes its y from a child of type 2564 or from z's height. Thin lines are widened
   * so the rectangle is never empty in that direction.
   */
  public static Rectangle getShapeBound(DSShape oshape, Rectangle z, RuntimeInfo pContext) throws JDException {
    Containable pParent;
    DSTemplatible temp;
    JRVisiableResult startResult = null, endResult = null;
    int sx, sy, ex, ey;
    int nType;
    nType = oshape.getObjectType();
    if (nType != 22 && nType != 23) {
      return null;
    }

    temp = oshape.getTemplate();
    sx = temp.getTopAttachPosX(oshape);
    sy = temp.getTopAttachPosY(oshape);
    ex = temp.getBottomAttachPosX(oshape);
    ey = temp.getBottomAttachPosY(oshape);

    int nSIndex = oshape.getTopAttachIndex();
    int nEIndex = oshape.getBottomAttachIndex();

    // find the enclosing page or subreport
    pParent = oshape.getParent();

    // Climbs until a page or subreport ancestor is found; the loop assumes one exists.
    while (!(pParent instanceof DSPage) && !(pParent instanceof DSSubReport)) {
      pParent = ((JRObjectResult) pParent).getParent();
    }

    if (nSIndex != -1 || nEIndex != -1) {
      // Attach indexes point into the enclosing container's children, which is cast to DSSubReport
      // here; -1 means unattached.
      startResult = (nSIndex == -1) ? null : (JRVisiableResult) ((DSSubReport) pParent).getChildren().
              get(nSIndex);
      endResult = (nEIndex == -1) ? null : (JRVisiableResult) ((DSSubReport) pParent).getChildren().
              get(nEIndex);
    }

    if (startResult != null) {
      if (startResult.getTemplate().getInvisible(startResult)) {
        return null;
      }

      java.awt.Point point = getAbsolutePosition(startResult, pContext);
      sx += point.x;
      sy += point.y;
    } else {
      // Without a start object, the top is pinned to 0 while the template x is kept.
      sy = 0;
    }

    if (endResult != null) {
      if (endResult.getTemplate().getInvisible(endResult)) {
        return null;
      }

      boolean bVertical = sx == ex;

      if (nType == 22) {
        // For a vertical line whose end point lies within 0.015 inch of the end object's bottom,
        // the end snaps to that object's full height in pixels, converted back to units, before
        // the offset is added.
        if (Unit.convertUnitToInch(endResult.getHeight())
                - Unit.convertUnitToInch(ey) <= 0.015 && bVertical) {
          ey = Unit.convertPixelToUnit(endResult.getBounds().height);
        }
      }
      java.awt.Point point = getAbsolutePosition(endResult, pContext);
      ex += point.x;
      ey += point.y;
    } else {
      // An unattached end in a section-template container ends at the first visible child of type
      // 2564 (0 if none); otherwise it ends at the height of z.
      if (((JRObjectResult) pParent).getTemplate() instanceof JetRptSectionObject) {
        ey = findChildY(pParent, 2564, pContext);
      } else {
        ey = z.height;
      }
    }

    if (nType == 22) {
      int nWidth = oshape.getTemplate().getLineWidth(oshape);
      // Line width is raised to at least 0.01 inch and halved, then padded onto both sides of any
      // extent narrower than 0.01 inch. For example a vertical line with sx equal to ex gains half
      // the width on the left and right.
      final int V = Unit.convertInchToUnit(0.01);

      if (nWidth < V) {
        nWidth = V;
      }
      nWidth = nWidth / 2;

      if ((ex - sx) < V) {
        sx -= nWidth;
        ex += nWidth;
      }

      if ((ey - sy) < V) {
        sy -= nWidth;
        ey += nWidth;
      }
    }

    // Corners are normalised so a line drawn right-to-left or bottom-to-top still gives a positive
    // width and height.
    return new Rectangle((sx < ex) ? sx : ex,
            (sy < ey) ? sy : ey,
            Math.abs(ex - sx), Math.abs(ey - sy));
  }

  /**
   * Sums the parent-relative x and y of the result and each ancestor below the nearest page or
   * subreport, giving a position relative to that container. Every ancestor on the way must be a
   * visible result.
   */
  private static Point getAbsolutePosition(JRVisiableResult result, RuntimeInfo pContext) throws JDException {
    Containable itr = result.getParent();
    int x = getX(result, pContext);
    int y = getY(result, pContext);

    while (!(itr instanceof DSSubReport) && !(itr instanceof DSPage)) {
      JRVisiableResult para = (JRVisiableResult) itr;
      itr = ((JRObjectResult) itr).getParent();
      x += getX(para, pContext);
      y += getY(para, pContext);
    }
    return new java.awt.Point(x, y);

  }

  /**
   * Returns the absolute y of the first visible child with the target type, or 0 when none
   * matches; children after the first match are not looked at.
   */
  private static int findChildY(Containable pVisiable, int nTarget, RuntimeInfo pContext) throws JDException {
    int y = 0;
    Vector v = pVisiable.getChildren();
    int nCount = v.size();
    JRObjectResult pParaObj;
    for (int i = 0; i < nCount; i++) {
      pParaObj = (JRObjectResult) v.get(i);
      if (isInvisible(pParaObj)) {
        continue;
      }

      if (nTarget == pParaObj.getObjectType()) {
        y = getAbsolutePosition((JRVisiableResult) pParaObj, pContext).y;
        break;
      }
    }
    return y;
  }

  /**
   * Clamps the current block to the total, then writes two hidden inputs with ids
   * name_currentBlock and name_totalBlock. For example ("grid", 5, 7) writes current 5 and total
   * 5.
   */
  public static String writeBlockInfo(String ComponentName, int totalBlock, int currentBlock) {

    StringBuffer bufJS = new StringBuffer();
    if (currentBlock > totalBlock) {
      currentBlock = totalBlock;
    }
    bufJS.append("<input type=\"hidden\" id=\"" + ComponentName + "_currentBlock\" value = \"" + currentBlock + "\">");
    bufJS.append("<input type=\"hidden\" id=\"" + ComponentName + "_totalBlock\" value = \"" + totalBlock + "\">");
    return bufJS.toString();

  }

  public static boolean hasGroup(DSSection oSec) {
    return DSResultKit.hasGroup(oSec);
  }

  public static boolean isRootGroup(DSSection oSec) {
    return DSResultKit.isRootGroup(oSec);
  }

  /**
   * When there is no Invisible property, only subreports count as invisible, so findChildY skips
   * them.
   */
  private static boolean isInvisible(JRObjectResult jro) {
    Propertiable pPor = jro.getPropertyByName("Invisible");

    if (null != pPor) {
      return ((Boolean) pPor.getObject()).booleanValue();
    } else {
      return (jro instanceof DSSubReport);
    }
  }

  /**
   * When ValueFromDB is false, the WebValue property replaces the field text; both properties must
   * exist or a NullPointerException follows.
   */
  public static String getRealText(DSField field) {
    String ret = field.getText();
    boolean bValueFromDB = ((Boolean) field.getPropertyByName("ValueFromDB").getObject()).booleanValue();

    if (!bValueFromDB) {
      ret = (String) field.getPropertyByName("WebValue").getObject();
    }

    return ret;
  }

  /**
   * Returns the extension in lower case plus ".html", e.g. "Report.CLS" gives "cls.html". A name
   * without a dot is used whole, so "Page" gives "page.html", and "name." gives ".html". Null or
   * empty input returns "".
   */
  public static String getTemplatePath(String filename) {
    String ret = "";

    if (filename == null || filename.length() == 0) {
      return "";
    }

    int index = filename.lastIndexOf(".");
    if (index < 0 || index + 1 > filename.length()) {
      ret = filename.toLowerCase() + ".html";
    } else {
      ret = filename.substring(index + 1).toLowerCase() + ".html";
    }
    return ret;
  }

  /**
   * ASCII letters, digits and '_' pass through unchanged; every other character becomes lower-case
   * hex. Below 16 it becomes %0x (newline gives "%0a"), below 256 it becomes %xx (space gives
   * "%20"), and above that it becomes %uxxxx padded to four digits (U+0100 gives "%u0100"). Null
   * is returned as null.
   */
  public static String escape(String s) {
    if (s == null) {
      return s;
    }
    StringBuffer sbuf = new StringBuffer();
    char ch;
    int max = s.length();
    for (int i = 0; i < max; i++) {
      ch = s.charAt(i);
      if ((ch > 47 && ch < 58) || (ch > 64 && ch < 91) || (ch > 96 && ch < 123) || ch == '_') {
        sbuf.append(ch);
      } else if (ch < 16) {
        sbuf.append("%0").append(Integer.toString(ch, 16));
      } else if (ch >= 16 && ch < 256) {
        sbuf.append("%").append(Integer.toString(ch, 16));
      } else if (ch > 255 && ch < 4096) {
        sbuf.append("%u0").append(Integer.toString(ch, 16));
      } else if (ch > 4095 && ch < 65536) {
        sbuf.append("%u").append(Integer.toString(ch, 16));
      }
    }
    return sbuf.toString();
  }

  /**
   * Takes whichever is larger of the truncated point value and the truncated value plus 0.5, which
   * for positive input rounds half up. For example 1.3 inch is 93.6 pt: i is 93 and j is 94, so 94
   * is returned.
   */
  public static int convertInchToPt(double inch) {
    int i = new Double(inch * 72).intValue();
    int j = new Double((inch * 72) + 0.5).intValue();
    return i < j ? j : i;
  }

  /**
   * Scans from the end, so with duplicates the last position wins: ["a", "b", "a"] with "a" gives
   * 2. The result is -1 when the value is absent, and a null element throws.
   */
  public static int indexOf(String[] items, String value) {
    int index = -1;
    for (int i = items.length - 1; i >= 0; i--) {
      if (items[i].equals(value)) {
        index = i;
        break;
      }
    }
    return index;
  }

  /**
   * Read once when the class loads; a later change to the configured encoding is not seen.
   */
  private static String URL_ENCODING = CSUtil.getUrlEncoding();

  /**
   * Null and empty strings are returned unchanged. When no URL encoding is configured, or the
   * configured one is not supported, the one-argument URLEncoder.encode with the platform default
   * is used. In both cases spaces become '+'.
   */
  public static String encode(String value) {
    if (value == null || value.length() == 0) {
      return value;
    }
    String encodeStr = null;
    if (URL_ENCODING != null) {
      try {
        encodeStr = URLEncoder.encode(value, URL_ENCODING);
      } catch (UnsupportedEncodingException e) {
        // fall back to the default encoding below
      }
    }
    if (encodeStr == null) {
      encodeStr = URLEncoder.encode(value);
    }
    return encodeStr;
  }

  /**
   * @param rgb ARGB color value
   * @return the color as #RRGGBB, or null when the alpha bits are zero
   */
  public static String formatColor(int rgb) {
    // For example 0xFF336699 gives "#336699" and 0xFF0000FF gives "#0000ff"; the hex is lower
    // case, and the "00000" prefix pads short values before the last six digits are kept.
    if ((rgb & 0xff000000) == 0) {
      return null;
    }
    String ss = "00000" + Integer.toHexString((rgb & 0xFFFFFF));
    return "#" + ss.substring(ss.length() - 6);
  }

  /**
   * The order of the tests decides the component. Pages come first, then instanceof checks for the
   * concrete result classes, then type-bit tests, then the remaining instanceof and container-type
   * checks. Invisible results give null, except when the template is a table cell. A type with bit
   * 0x40 other than 71, a type with bit 0x80 other than 128, and any unmatched result also give
   * null. A non-result object that is not a page gives null.
   */
  public static Component createComponent(Object jrResult, RuntimeInfo pContext) {
    if (jrResult instanceof DSPage) {
      return new Page(jrResult, pContext);
    } else if (!(jrResult instanceof JRObjectResult)) {
      return null;
    }
    DSTemplatible dstemp;
    ComponentBase one = null;
    JRObjectResult result = (JRObjectResult) jrResult;
    dstemp = result.getTemplate();

    if (dstemp.getInvisible(result) &&
            !(dstemp instanceof JetRptTableCell)) {
      return null;
    }
    int nObjecType = result.getObjectType();
    if (result instanceof DSBody) {
      one = new Body(result, pContext);
    } else if (result instanceof DSTableObject) {
      one = new Table(result, pContext);
    } else if (result instanceof DSTableRow) {
      one = new TableRow(result, pContext);
    } else if (result instanceof DSTableCell) {
      one = new TableCell(result, pContext);
    } else if (result instanceof DSSection) {
      one = new Section(result, pContext);
    } else if (result instanceof DSParagraph) {
      one = new Paragraph(result, pContext);
    } else if (result instanceof DSParagraphText) {
      one = new ParagraphText(result, pContext);
    } else if (result instanceof DSTabular) {
      one = new Tabular(result, pContext);
    } else if (result instanceof DSTabularCell) {
      one = new TabularCell(result, pContext);
    } else if (result instanceof DSTextBox) {
      one = new TextBox(result, pContext);
    } else if (result instanceof DSCrossTab) {
      one = new CrossTable(result, pContext);
    } else if (result instanceof DSGroupControlImg) {
      one = new GroupController(result, pContext);
    } else if (result instanceof DSOLEObj) {
      one = new OLE(result, pContext);
    } else if (nObjecType == 16385) {
      one = new Container(result, pContext);
    } else if ((nObjecType & 0x40) == 0x40) {
      if (nObjecType == 71) {
        one = new Chart(result, pContext);
      }
    } else if ((nObjecType & 0x80) == 0x80) {
      if (nObjecType == 128) {
        one = new Picture(result, pContext);
      }
    } else if ((nObjecType & 0x100) == 0x100) {
      // Only the first field handled with an unset FieldType records its own x/y as
      // offsetX/offsetY in the shared context; later fields reuse those values.
      if (pContext.get("FieldType") == null) {
        pContext.put("offsetX", ExportHelper.getX(((JRVisiableResult) result), pContext));
        pContext.put("offsetY", ExportHelper.getY(((JRVisiableResult) result), pContext));
        pContext.put("FieldType", "FieldInNormal");
      }
      one = new Field(result, pContext);
    } else if (nObjecType == 4096) {
      one = new UDO(result, pContext);
    } else if (nObjecType == 23) {
      // Every type 23 shape writes a new showShape entry into the context before its component is
      // made.
      pContext.put("showShape", new String[]{"", "", "0", "0"});
      one = new Shape(result, pContext);
    } else if ((nObjecType & 0x10) == 0x10) {
      // Type 23 is matched above, so this branch handles the other types with bit 0x10.
      one = new Shape(result, pContext);
    } else if ((nObjecType & 0x80) == 0x80) {
      if (nObjecType == 128) {
        one = new Picture(result, pContext);
      }
    } else if (result instanceof DSParameterForm) {
      one = new ParameterFormControl(result, pContext);
    } else if (result instanceof DSFilterControl) {
      one = new FilterControl(result, pContext);
    } else if (result instanceof DSNavigateControl) {
      one = new NavigateControl(result, pContext);
    } else if (result instanceof DSGMap) {
      one = new GMap(result, pContext);
    } else if (result instanceof DSContainer) {
      // Container types outside 33, 37, 45, 40 and 262183 return null.
      switch (nObjecType) {
        case 33:
        case 37:
        case 45:
          one = new SubReport(result, pContext);
          break;
        case 40:
          one = new Map(result, pContext);
          break;
        case 262183:
          one = new MultiValueContainer(result, pContext);
          break;
      }
    }
    return one;
  }

  /**
   * True only for page and body results.
   */
  public static boolean needTrace(Object object) {
    if (object instanceof DSPage || object instanceof DSBody) {
      return true;
    }
    return false;
  }
}
