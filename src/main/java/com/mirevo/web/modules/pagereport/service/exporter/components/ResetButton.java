/*
 * Renders a reset button by storing a type entry in the shared context and then delegating to a
 * plain Button.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

public class ResetButton extends Button {

    public ResetButton(JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    public void render(RenderBuffer buffer) throws WRException {
        // The delegate is built on this same ctx, so the entry has to be stored before it renders.
        ctx.put("type", "reset");
        Button btn = new Button((JRObjectResult) dsObj, ctx);
        btn.render(buffer);
    }
}
