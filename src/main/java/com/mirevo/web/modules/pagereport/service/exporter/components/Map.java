/*
 * Renders a report map as an HTML image with a matching image map. The map's image is obtained,
 * published through the runtime context, and described by template properties. Each DSArea child
 * becomes one or more area tags collected in a buffer. Visible label and DB-field children add
 * rectangle tags, and the area's own shape adds rectangle, circle, polygon or grouped-polygon
 * tags. The finished template output is appended to the caller's buffer. Any exception is wrapped
 * in a WRException, and afterRender runs in the finally block even on failure.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSMap;
import jet.datastream.JRObjectResult;
import jet.thinviewer.JReportMap;

public class Map
        extends ComponentBase {

    public Map( JRObjectResult dsObj, RuntimeInfo ctx ) {
        super( dsObj, ctx );
    }

    @Override
    public void render( RenderBuffer o ) throws WRException {
        super.beforeRender();
        try {
            super.initialize( ExportHelper.getTemplatePath( Map.class.getName() ) );
            DSMap map = ( DSMap ) dsObj;

            String mapchar = null;
            // Appending the object's hash code keeps the image-map name distinct between maps that
            // share a name; the same value is set as imgUseMap so the image points to this map.
            String mapName = map.getName() + map.hashCode();
            JReportMap pagemap = new JReportMap();
            Image img = pagemap.getMapImage( map );
            Rectangle r;
            // Without an image, no properties are set and no area tags are built, but the template
            // output is still appended below.
            if( img != null ) {
                r = new Rectangle( unit2pixel( map.getWidth() ), unit2pixel( map.getHeight() ) );
                Vector areas = map.getChildren();

                // The image is handed to the context, which returns the src to put in the img tag.
                String imgSrc = ctx.buildDynamicSrc( img );
                String style = " z-index:" + getZIndex() + "; ";

                setProperty( "dsId", ctx.getDSId( map ) );
                setProperty( "compType", String.valueOf( map.getObjectType() ) );
                setProperty( "id", ExportHelper.prefixNaming( map.getTemplate().getInstName() ) );
                setProperty( "cssClass", ctx.getCssName( map ) );
                setProperty( "zindex", String.valueOf( getZIndex() ) );
                // The outer rectangle uses the context-aware position and size from ExportHelper,
                // while imgWidth and imgHeight use the map's own width and height; all are
                // converted to pixels.
                setProperty( "rect", ExportHelper.wrapRectangle( unit2pixel( ExportHelper.getX( map, ctx ) ),
                        unit2pixel( ExportHelper.getY( map, ctx ) ),
                        unit2pixel( ExportHelper.getW( map, ctx ) ),
                        unit2pixel( ExportHelper.getH( map, ctx ) ) ) );
                setProperty( "imgWidth", String.valueOf( unit2pixel( map.getWidth() ) ) );
                setProperty( "imgHeight", String.valueOf( unit2pixel( map.getHeight() ) ) );
                setProperty( "imgSrc", imgSrc );
                setProperty( "imgUseMap", mapName );

                int count = areas.size();
                Object o2;
                DSArea area;
                Vector children;
                Rectangle bounds;
                int len;
                // mapBuffer accumulates every area tag for the whole map; tempBuffer only holds
                // the header tag of the current area.
                RenderBuffer mapBuffer = new RenderBuffer( 1024 );
                RenderBuffer tempBuffer = new RenderBuffer( 1024 );
                // Children that are not DSArea instances are skipped, so they add no tags.
                for( int i = 0; i < count; i++ ) {
                    o2 = areas.elementAt( i );
                    if( o2 instanceof DSArea ) {
                        area = ( DSArea ) o2;

                        children = area.getChildren();
                        // Clearing is required because tempBuffer is reused; otherwise each header
                        // would carry the headers of earlier areas.
                        tempBuffer.clear();
                        ctx.buildAreaHeaderTag( tempBuffer, ( DSArea ) o2 );
                        // mapchar holds the opening of an area tag for this area and is prefixed
                        // to every tag emitted for it, including its labels, fields and shape.
                        mapchar = tempBuffer.toString();

                        len = children.size();
                        Rectangle rr = null;
                        for( int j = 0; j < len; j++ ) {
                            // o2 is reused for the child; the outer element is already held in
                            // area, so overwriting it is harmless.
                            o2 = children.get( j );
                            if( ( o2 instanceof DSAreaLabel ) || ( o2 instanceof DSAreaDBField ) ) {
                                // rr is reset for each child so a skipped or earlier child's
                                // bounds can never leak into this tag.
                                rr = null;
                                if( o2 instanceof DSAreaLabel ) {
                                    DSAreaLabel lbl = ( DSAreaLabel ) o2;
                                    // Invisible labels are skipped by continue, so they produce no
                                    // clickable region.
                                    if( lbl.getTemplate().getInvisible( lbl ) ) {
                                        continue;
                                    }
                                    rr = lbl.getBounds();
                                } else if( o2 instanceof DSAreaDBField ) {
                                    DSAreaDBField lbl = ( DSAreaDBField ) o2;
                                    if( lbl.getTemplate().getInvisible( lbl ) ) {
                                        continue;
                                    }
                                    rr = lbl.getBounds();
                                }
                                mapBuffer.append( mapchar );
                                mapBuffer.appendE( "dsid", ctx.getDSId( area ) );
                                mapBuffer.appendE( "objtype", "area" );
                                mapBuffer.appendE( "componentType", area.getObjectType() );
                                mapBuffer.appendE( "title", area.getAlt() );
                                // Label and field regions always use SHAPETYPES[1], the rectangle
                                // entry, with coords left,top,right,bottom taken from the child's
                                // bounds.
                                mapBuffer.appendE( "shape", ExportConstant.SHAPETYPES[1] );
                                mapBuffer.append( " coords=\"" ).append( rr.x ).append( "," ).append( rr.y ).append( "," ).
                                        append( rr.x + rr.width ).append( "," ).append( rr.y + rr.height ).append( "\"" );
                                mapBuffer.append( ">" );
                            }
                        }

                        // Shape types other than 1 to 4 match no case, so they add no shape tag;
                        // the label and field tags above are still kept.
                        bounds = area.getBounds();
                        // shape types: 1 rectangle, 2 circle, 3 polygon, 4 group of polygons
                        switch( area.getShapeType() ) {
                            case 1:
                                mapBuffer.append( mapchar );
                                mapBuffer.appendE( "dsid", ctx.getDSId( area ) );
                                mapBuffer.appendE( "objtype", "area" );
                                mapBuffer.appendE( "componentType", area.getObjectType() );
                                mapBuffer.appendE( "title", area.getAlt() );
                                mapBuffer.appendE( "shape", ExportConstant.SHAPETYPES[area.getShapeType()] );
                                mapBuffer.append( " coords=\"" );
                                // Rectangle coords are left,top,right,bottom: bounds (10,20,30,40)
                                // as x,y,width,height gives "10,20,40,60".
                                mapBuffer.append( bounds.x ).append( "," ).append( bounds.y ).append( "," ).
                                        append( bounds.x + bounds.width ).append( "," ).
                                        append( bounds.y + bounds.height );
                                mapBuffer.append( "\">" );
                                break;
                            case 2:
                                mapBuffer.append( mapchar );
                                mapBuffer.appendE( "dsid", ctx.getDSId( area ) );
                                mapBuffer.appendE( "objtype", "area" );
                                mapBuffer.appendE( "componentType", area.getObjectType() );
                                mapBuffer.appendE( "title", area.getAlt() );
                                mapBuffer.appendE( "shape", ExportConstant.SHAPETYPES[area.getShapeType()] );
                                mapBuffer.append( " coords=\"" );
                                // Circle coords are centre x, centre y and radius, halving by a
                                // right shift; bounds (10,20,30,40) give "25,40,15". The radius
                                // comes from the width only.
                                mapBuffer.append( bounds.x + ( bounds.width >> 1 ) ).append( "," ).
                                        append( bounds.y + ( bounds.height >> 1 ) ).append( "," ).
                                        append( bounds.width >> 1 );
                                mapBuffer.append( "\">" );
                                break;
                            case 3:
                                mapBuffer.append( mapchar );
                                mapBuffer.appendE( "dsid", ctx.getDSId( area ) );
                                mapBuffer.appendE( "objtype", "area" );
                                mapBuffer.appendE( "componentType", area.getObjectType() );
                                mapBuffer.appendE( "title", area.getAlt() );
                                mapBuffer.appendE( "shape", ExportConstant.SHAPETYPES[area.getShapeType()] );
                                mapBuffer.append( " coords=\"" );
                                // Each vertex is converted to pixels and offset by the area's
                                // bounds origin, followed by a comma. The first vertex is then
                                // repeated without a trailing comma, closing the outline. An empty
                                // polygon makes polygon[0] throw, which the catch turns into a
                                // WRException.
                                int[][] polygon = area.getPolygon();
                                for( int j = 0; j < polygon.length; j++ ) {
                                    mapBuffer.append(
                                            bounds.x + ( int ) unit2pixel( polygon[j][0] ) ).append( "," ).append(
                                            bounds.y + ( int ) unit2pixel( polygon[j][1] ) ).append( "," );
                                }
                                mapBuffer.append( bounds.x + ( int ) unit2pixel( polygon[0][0] ) ).append( "," ).
                                        append( bounds.y + ( int ) unit2pixel( polygon[0][1] ) );
                                mapBuffer.append( "\">" );
                                break;
                            case 4:
                                // A group of polygons produces one area tag per polygon, each with
                                // the same header, attributes and shape value, and each closed by
                                // repeating its first vertex.
                                int[][][] groupPolygon = area.getGroupPolygon();
                                int size = groupPolygon.length;

                                for( int j = 0; j < size; j++ ) {
                                    mapBuffer.append( mapchar );
                                    mapBuffer.appendE( "dsid", ctx.getDSId( area ) );
                                    mapBuffer.appendE( "objtype", "area" );
                                    mapBuffer.appendE( "componentType", area.getObjectType() );
                                    mapBuffer.appendE( "title", area.getAlt() );
                                    mapBuffer.appendE( "shape", ExportConstant.SHAPETYPES[area.getShapeType()] );
                                    mapBuffer.append( " coords=\"" );
                                    int lmt = groupPolygon[j].length;
                                    for( int k = 0; k < lmt; k++ ) {
                                        mapBuffer.append(
                                                bounds.x + ( int ) unit2pixel( groupPolygon[j][k][0] ) ).append(
                                                ",").append(
                                                bounds.y + ( int ) unit2pixel(
                                                        groupPolygon[j][k][1] ) ).append(
                                                ",");
                                    }
                                    mapBuffer.append(
                                            bounds.x + ( int ) unit2pixel( groupPolygon[j][0][0] ) ).append( "," ).append(
                                            bounds.y + ( int ) unit2pixel( groupPolygon[j][0][1] ) );
                                    mapBuffer.append( "\">" );
                                }
                                break;
                        }
                    }
                }

                // All collected area tags are handed to the template as one string.
                setProperty( "areas", mapBuffer.toString() );
            }

            o.append( this.toHTMLString() );

        } catch( Exception e ) {
            // Any failure while building the markup is reported under the map error code, with the
            // cause kept.
            throw new WRException( ErrorCodes.EXPT_MAP, e );
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType () {
        // Returns null; this component supplies no object type string.
        return null;
    }

}
