/*
 * Renders a submit button: it puts "submit" under the context's "type" key, then delegates to a
 * new Button built from the same result object and context.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import jet.datastream.JRObjectResult;

public class SubmitButton extends Button {

    public SubmitButton( JRObjectResult dsObj, RuntimeInfo ctx ) {
        super( dsObj, ctx );
    }

    public void render( RenderBuffer buffer ) throws WRException {
        this.ctx.put("type", "submit");
        new Button( (JRObjectResult)this.dsObj, this.ctx ).render(buffer);
    }
}
