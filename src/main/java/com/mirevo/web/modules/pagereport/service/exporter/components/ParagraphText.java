/*
 * Renders one text run inside a paragraph as a template. It supplies the context value cssBean for
 * the box geometry and hlbean for the text offset, font size and highlight colours. When the
 * parent paragraph is justified and the run has words, each word becomes a ParagraphTextBean at
 * its own x offset, and the template's repeated section iterates once per word. Otherwise the
 * whole text goes into a single property and the repeated section is hidden. The single target
 * object gets the system Highlight colours, and objects in the search result set get black on
 * yellow.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.CSSStyleBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.ParagraphTextBean;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;

public class ParagraphText extends ComponentBase {

    public ParagraphText(JRObjectResult val, RuntimeInfo context) {
        super(val, context);
    }

    @Override
    public void render(RenderBuffer jBuffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(ParagraphText.class.getName()));
            DSParagraphText text = (DSParagraphText) dsObj;
            // The target match is by identity, while the searched match uses the list's contains;
            // the target case wins when both hold.
            boolean isTarget = ctx.isHighLight() && text == ctx.getTargetObject();
            boolean isSearched = ctx.isHighLightAll() && ctx.getTargetObjects().contains(text);
            String instanceName = "";
            // The highlight target always gets the fixed id "jro__target".
            String id = isTarget ? "jro__target" : ExportHelper.prefixNaming(instanceName);
            setProperty("paraTextCSSClass", ctx.getCssName(text));
            setProperty("paraTextID", id);
            setProperty("paraTextName", "");
            setProperty("objType", "paragraphtext");
            setProperty("compType", String.valueOf(text.getObjectType()));
            setProperty("dsId", ctx.getDSId(text));

            CSSStyleBean cBean = new CSSStyleBean();
            cBean.setLeft(geom.getX() + "px");
            cBean.setTop(geom.getY() + "px");
            cBean.setWidth(geom.getW() + "px");
            cBean.setHeight(geom.getH() + "px");
            cBean.setZIndex(String.valueOf(getZIndex()));
            viewLogic.putContextValue("cssBean", cBean);
            String ss = "";
            // horizontal alignment 6 is justify
            boolean isJustify = ((Number) ((DSParagraph) text.getParent()).getPropertyByName("HorizontalAlignment").getObject()).intValue() == 6;
            if (isJustify) {
                int wc = text.getWords().size();
                List<ParagraphTextBean> cbeanList = new LinkedList<>();
                if (wc > 0) {
                    Vector words = text.getWords();
                    // words and pos are read in parallel by index, so pos must hold at least one
                    // entry per word.
                    int[] pos = text.getWordsPosition();
                    ParagraphTextBean cbean;
                    int locx, locy;
                    for (int i = 0; i < wc; i++) {
                        cbean = new ParagraphTextBean();
                        // Only the left offset varies per word, converted from report units; top
                        // is 0 and width and height are left empty.
                        locx = unit2pixel(pos[i]);
                        locy = 0;
                        cbean.setLeft(locx + "px");
                        cbean.setTop(locy + "px");
                        cbean.setWidth("");
                        cbean.setHeight("");
                        cbean.setContent(ExportHelper.transactStr((String) words.elementAt(i)));
                        cbeanList.add(cbean);
                    }
                    viewLogic.getViewLogic("paragraphTextContent").setIterations(wc);
                    viewLogic.putContextValue("cbeanList", cbeanList);
                } else {
                    ss = ExportHelper.transactStr(text.getText());
                    viewLogic.getViewLogic("paragraphTextContent").setVisible(false);
                    setProperty("paraTextcontent", ss);
                }
            } else {
                ss = ExportHelper.transactStr(text.getText());
                viewLogic.getViewLogic("paragraphTextContent").setVisible(false);
                setProperty("paraTextcontent", ss);
            }

            // The text's own offset, converted to pixels, positions the highlight bean instead of
            // the box geometry.
            int x = unit2pixel(text.getTextX());
            int y = unit2pixel(text.getTextY());
            boolean setXY = ((Number) text.getPropertyByName("SupersubScript").getObject()).intValue() != 0;
            int fontsize;
            if (setXY) {
                // Superscript or subscript text uses two thirds of the font size, multiplied
                // before dividing: FontSize 12 gives 8 and FontSize 10 gives 6.
                fontsize = unit2pixel(((Number) text.getPropertyByName("FontSize").getObject()).intValue() * 2 / 3);
            } else {
                fontsize = unit2pixel(((Number) text.getPropertyByName("FontSize").getObject()).intValue());
            }
            CSSStyleBean hlbean = new CSSStyleBean();
            if (isTarget) {
                hlbean.setBackgroundColor("Highlight");
                hlbean.setColor("HighlightText");
            } else if (isSearched) {
                hlbean.setBackgroundColor(ExportHelper.getColor(Color.yellow));
                hlbean.setColor(ExportHelper.getColor(Color.black));
            } else {
                // Ordinary text gets empty colour values.
                hlbean.setBackgroundColor("");
                hlbean.setColor("");
            }
            // The font size is stored as a bare number with no unit.
            hlbean.setFontSize(String.valueOf(fontsize));
            hlbean.setLeft(x + "px");
            hlbean.setTop(y + "px");
            hlbean.setWidth(geom.getW() + "px");
            hlbean.setHeight(geom.getH() + "px");
            viewLogic.putContextValue("hlbean", hlbean);
            jBuffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(ErrorCodes.EXPT_PARAGRAPH, e);
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }

}
