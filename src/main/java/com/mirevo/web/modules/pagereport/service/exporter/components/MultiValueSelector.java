package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderMultipleValuesSelect;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetRptRefParameterField;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.web.dhtml.DHTMLUtil;
import jet.web.dhtml.ExportRuntimeInfo;

import toolkit.db.gui.MappingSQLType;

public class MultiValueSelector extends ComponentBase
{
  public static final String SEP = "RR2kfidRR";

  public MultiValueSelector(JRObjectResult dsObj, RuntimeInfo ctx)
  {
    super(dsObj, ctx);
  }

  @Override
  public String getObjcType()
  {
    return null;
  }

  @Override
  public void render(RenderBuffer buf) throws WRException
  {
    super.beforeRender();
    try
    {
      String tplPath = ExportHelper.getTemplatePath(MultiValueSelector.class
          .getName());
      initialize(tplPath);

      DSField dsField = (DSField) dsObj;

      Render render = dsField.getRender();

      JetRptRefParameterField f = (JetRptRefParameterField) dsField
          .getTemplate();
      String paramName = f.param.getDispName();

      ParamDesc param = (ParamDesc) ctx.getParamDesc(null).get(paramName);

      Boolean allowAll = param.isAllowAll();
      Boolean allowTypeIn = param.isAllowTypeIn();
      Boolean multipleValue = param.isMultipleValue();
      Boolean allSelected = param.isAllSelected();

      int size = unit2pixel(dsField.getTemplate().getBorderWidth(dsField));

      setProperty("inputH", String.valueOf(geom.getH() - 2 * size));
      setProperty("rect", ExportHelper.wrapRectangle(geom.getX(), geom.getY(),
          geom.getW(), geom.getH()));
      setProperty("cssClass", ctx.getCssName(dsField));
      setProperty("dsid", ctx.getDSId(dsField));
      setProperty("inputRect",
          ExportHelper.wrapRectangle(0, 0, geom.getW() - 22, geom.getH()));
      setProperty("iconRect",
          ExportHelper.wrapRectangle(geom.getW() - 22, 0, 22, geom.getH()));

      setProperty("id", dsField.getTemplate().getInstName());
      setProperty("pname", paramName);

      String selectValue = allSelected.booleanValue() ? "\u0007"
          : getValues(((RenderMultipleValuesSelect) (Object) render).getSelectedValues());
      String selectText = getTexts(
          ((RenderMultipleValuesSelect) (Object) render).getSelectedTexts()).replace(
          SEP, ",");
      String selText = allSelected.booleanValue() ? "<All>" : selectText;

      setProperty("selectValues", DHTMLUtil.escape(selectValue));
      setProperty("selectTexts", DHTMLUtil.toHtmlString(selText));

      int sqlType = MappingSQLType.mergeParamTypeToSQLType(param.getType());

      setProperty("sqlType", Integer.toString(sqlType));

      String pattern = param.getFormat();
      if ((pattern == null) || (pattern.length() == 0))
      {
        switch (sqlType)
        {
        case java.sql.Types.TIMESTAMP:
        case java.sql.Types.TIME:
        case java.sql.Types.DATE:
          pattern = ((ExportRuntimeInfo) ctx).getDefaultPattern(sqlType);
          break;
        default:
          pattern = "";
        }
      }

      setProperty("pattern", pattern);

      String allValues = getValues(((RenderMultipleValuesSelect) (Object) render)
          .getValues());
      String allTexts = getTexts(((RenderMultipleValuesSelect) (Object) render)
          .getTexts());

      setProperty("allValues", DHTMLUtil.escape(allValues));
      setProperty("allTexts", DHTMLUtil.toHtmlString(allTexts));
      setProperty("allowTypeIn", String.valueOf(allowTypeIn));

      setProperty("allowAll", String.valueOf(allowAll));
      setProperty("isAll", String.valueOf(allSelected));
      setProperty("isMultiple", String.valueOf(multipleValue));

      setProperty("multiselect", ctx.getDhtmlImgPath() + "dotmultiselect.gif");

      JetRptMode mode = null;
      if (!ctx.isRsd())
      {
        mode = ((JRObjectTemplate) dsField.getTemplate()).getJetRptMode();
      }
      if (mode != null)
      {
        RptRenderer currentRender = mode.getCurrentRender();
        String[][] action = ctx.buildActionList(currentRender,
            ctx.getDSId(dsField));

        String strActions = "";
        if (ctx.get("BindCascading") == null)
        {
          for (int i = 0; i < action.length; i++)
          {
            strActions += ExportHelper.wrapKeyValuePair(action[i][0],
                action[i][1], "=");
          }
        }
        else
        {
          boolean processed = false;
          for (int i = 0; i < action.length; i++)
          {
            if (action[i][0].equalsIgnoreCase("onchange"))
            {
              strActions += " " + action[i][0] + "=" + "\"" + "cascadingParam("
                  + "this); " + action[i][1] + "\"";
              processed = true;
            }
            else
            {
              strActions += ExportHelper
                  .wrapKeyValuePair(action[i][0], action[i][1], "=");
            }
          }
          if (!processed)
          {
            strActions += ExportHelper.wrapKeyValuePair("onchange",
                "cascadingParam(" + "this);", "=");
          }
        }
        setProperty("actions", strActions);
      }

      setProperty("textStyle", buildFieldTextStyle(dsField));

      buf.append(toHTMLString());
    }
    catch (Exception e)
    {
      throw new WRException(ErrorCodes.EXPT_WC_TEXTFIELD, e);
    }
    finally
    {
      super.afterRender();
    }
  }

  public String getValues(Vector values)
  {
    String SEP = "RR2kfidRR";
    String valueString = "";

    int size = values.size();

    for (int i = 0; i < size; i++)
    {
      valueString += values.elementAt(i);

      if (i != size - 1)
      {
        valueString += SEP;
      }
    }

    return valueString;
  }

  public String getTexts(Vector texts)
  {
    String SEP = "RR2kfidRR";
    String textString = "";

    int size = texts.size();

    for (int i = 0; i < size; i++)
    {
      textString += texts.elementAt(i);

      if (i != size - 1)
      {
        textString += SEP;
      }
    }

    return textString;
  }
}
