/*
 * Renders a list box or drop-down from a multi-value container into HTML through a template. Size,
 * position and selection are read from the container's properties and render. The outer box
 * shrinks for a shadow and, outside IE, for drawn borders. When writing forms, the box is
 * repositioned relative to the enclosing group section. One option bean is built per value, and a
 * Shadow component is rendered into a property when the shadow flag is set. As with other
 * components, beforeRender, initialize, the property setters, toHTMLString and afterRender run in
 * that order, with afterRender in the finally block.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SelectOptionBean;

import guitools.PainterConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSBody;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class MultiValueContainer
        extends ComponentBase {

    /**
     * Replaces the option value of every entry whose index is in the container's nothing-index
     * list; the real value is kept in an all_value_str attribute instead.
     */
    public final static String ALL_VALUE_STR = "all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";

    public MultiValueContainer( JRObjectResult dsObj, RuntimeInfo ctx ) {
        super( dsObj, ctx );
    }

    @Override
    public void render( RenderBuffer os ) throws WRException {
        super.beforeRender();

        try {
            super.initialize( ExportHelper.getTemplatePath( MultiValueContainer.class.getName() ) );

            DSMultiValueContainer mv = ( DSMultiValueContainer ) dsObj;
            Vector texts = null;
            Vector values = null;
            int left = unit2pixel( ExportHelper.getX( mv, ctx ) );
            int top = unit2pixel( ExportHelper.getY( mv, ctx ) );
            int size = 1;
            boolean multiple = false;
            String title;
            Render render;
            boolean disabled;
            boolean shadow;
            int width;
            int height;
            String name;
            String groupStyle = "";
            String style;
            String cssName;
            String instName;
            String id;
            String objType = "render_list";
            boolean renderForForm = ctx.isWritingForm();
            // Outside rsd, a container that belongs to a form is rendered only during the
            // form-writing pass. The early return leaves the output empty, and afterRender still
            // runs.
            if( !ctx.isRsd() && mv.getFormIndex() != -1 && !renderForForm ) {
                return;
            }

            // A missing id property yields an empty id.
            id = mv.getPropertyByName( "id" ) == null ? "" : ( String ) mv.getPropertyByName( "id" ).getObject();
            instName = mv.getTemplate().getInstName();
            name = ( String ) ( mv.getPropertyByName( "Name" ).getObject() );
            cssName = ctx.getCssName( mv );
            shadow = ( ( Boolean ) mv.getPropertyByName( "Shadow" ).getObject() ).booleanValue();
            // The shadow width is subtracted in report units before the pixel conversion, so the
            // drawn box leaves room for the shadow.
            width = unit2pixel( mv.getWidth() -
                    ( shadow ? ( int ) PainterConstants.DEFAULT_SHADOW_WIDTH : 0 ) );
            height = unit2pixel( mv.getHeight() -
                    ( shadow ? ( int ) PainterConstants.DEFAULT_SHADOW_WIDTH : 0 ) );

            render = mv.getRender();
            if( render instanceof RenderList ) {
                // Only lists carry a visible row count; a drop-down keeps size 1.
                size = ( ( Number ) mv.getPropertyByName( "Size" ).getObject() ).intValue();
            }
            disabled = ( ( Boolean ) mv.getPropertyByName( "Disabled" ).getObject() ).booleanValue();
            title = ( String ) mv.getPropertyByName( "rTitle" ).getObject();

            style = ExportHelper.getStyle( mv, ctx );
            String[] selectedValues = null;
            int[] allIndex = mv.getNothingIndex();
            if( render instanceof RenderList ) {
                RenderList rl = ( RenderList ) render;
                multiple = ( ( Boolean ) mv.getPropertyByName( "Multiple" ).getObject() ).booleanValue();
                texts = rl.getTexts();
                values = rl.getValues();
                List tl = rl.getSelectedValues();
                // An empty or null selection leaves selectedValues null, so no option is marked
                // selected.
                if( tl != null && tl.size() > 0 ) {
                    selectedValues = ( String[] ) tl.toArray( new String[tl.size()] );
                }
            } else if( render instanceof RenderDropDownList ) {
                RenderDropDownList rl = ( RenderDropDownList ) render;
                texts = rl.getTexts();
                values = rl.getValues();
                objType = "render_dropdownlist";
                selectedValues = new String[1];
                selectedValues[0] = rl.getSelectedValues();
            } else {
                // Renders other than a list or drop-down produce no output.
                return;
            }
            int contentX = 0;
            int contentY = 0;

            // check border
            DSTemplatible mvTemplate = mv.getTemplate();
            Hashtable seg = mvTemplate.getProperties();
            int bw = 0;
            // The array comes from the context and is written in place, in the order top, left,
            // bottom, right, matching the subtractions for srect. Its slots are only written when
            // the border width is positive.
            int[] borderWidth = ctx.getBorderWidthArray();
            if( ( seg.get( "BorderWidth" ) ) != null ) {
                bw = ( ( Number ) mvTemplate.getPropertyByName( "BorderWidth" ).getObject() ).intValue();
                bw = unit2pixel( bw );
            }

            // Outside IE, each drawn side shrinks the outer box and zeroes that inner border; in
            // IE, the outer box keeps its size and srect shrinks instead. For example, with bw 2
            // on all sides and width 100, the non-IE outer box is 96 wide and IE stays 100, while
            // srect is 96 wide in both.
            if( bw > 0 ) {
                if( ( ( Number ) mvTemplate.getPropertyByName( "TopLine" ).getObject() ).intValue() != 0 ) {
                    if( !ctx.isIE() ) {
                        height = height - bw;
                        borderWidth[0] = 0;
                    } else {
                        borderWidth[0] = bw;
                    }
                } else {
                    borderWidth[0] = 0;
                }
                if( ( ( Number ) mvTemplate.getPropertyByName( "LeftLine" ).getObject() ).intValue() != 0 ) {
                    if( !ctx.isIE() ) {
                        width = width - bw;
                        borderWidth[1] = 0;
                    } else {
                        borderWidth[1] = bw;
                    }
                } else {
                    borderWidth[1] = 0;
                }
                if( ( ( Number ) mvTemplate.getPropertyByName( "BottomLine" ).getObject() ).intValue() != 0 ) {
                    if( !ctx.isIE() ) {
                        height = height - bw;
                        borderWidth[2] = 0;
                    } else {
                        borderWidth[2] = bw;
                    }
                } else {
                    borderWidth[2] = 0;
                }
                if( ( ( Number ) mvTemplate.getPropertyByName( "RightLine" ).getObject() ).intValue() != 0 ) {
                    if( !ctx.isIE() ) {
                        width = width - bw;
                        borderWidth[3] = 0;
                    } else {
                        borderWidth[3] = bw;
                    }
                } else {
                    borderWidth[3] = 0;
                }
            }

            setProperty( "id", id );
            setProperty( "instName", instName );
            setProperty( "cssClass", cssName );
            setProperty( "dsId", ctx.getDSId( mv ) );
            setProperty( "compType", String.valueOf( mv.getObjectType() ) );
            setProperty( "objType", objType );

            Hashtable sct = ctx.getGroups();
            if( renderForForm ) {
                Enumeration tE = sct.keys();
                JRObjectResult r = ( JRObjectResult ) mv.getParent();
                // Climbs parents until a section or body is reached, so the container is matched
                // by the DS id of its enclosing band.
                while( !( ( r instanceof DSSection ) || ( r instanceof DSBody ) ) ) {
                    r = ( JRObjectResult ) r.getParent();
                }
                Object[] tObj;
                SectionInfo tempInfo;
                while( tE.hasMoreElements() ) {
                    // Each group entry is an Object array whose second element maps section DS ids
                    // to SectionInfo.
                    tObj = ( Object[] ) sct.get( tE.nextElement() );
                    Hashtable tSct = ( Hashtable ) tObj[1];
                    if( ( tSct.get( ctx.getDSId( r ) ) ) != null ) {
                        tempInfo = ( SectionInfo ) tSct.get( ctx.getDSId( r ) );
                        if( tempInfo != null ) {
                            boolean visible = true;
                            // 515 group header; 518/519 group footer and summary
                            if( tempInfo.getType() == 515 ) {
                                visible = tempInfo.isShowParent();
                            } else if( tempInfo.getType() == 519 ||
                                    tempInfo.getType() == 518 ) {
                                visible = tempInfo.isShow() && tempInfo.isShowParent();
                            }
                            // The box moves by the section's shift from its template position to
                            // its current position; the first matching group ends the search.
                            left += unit2pixel( tempInfo.getCurX() - tempInfo.getX() );
                            top += unit2pixel( tempInfo.getCurY() - tempInfo.getY() );
                            setProperty( "pid", tempInfo.getDsid() );
                            setProperty( "visibility", visible ? "visible" : "hidden" );
                            break;
                        }
                    }
                }
                style += groupStyle;
            }
            int zIndex = 10;
            this.setZIndex( zIndex );
            style = style + " z-index:" + getZIndex() + "; ";
            // The zindex property receives the whole style string with the fixed z-index of 10
            // appended.
            setProperty( "zindex", style );
            setProperty( "rect", ExportHelper.wrapRectangle( left, top, width, height ) );
            setProperty( "sid", instName );
            setProperty( "scssClass", cssName );
            setProperty( "size", String.valueOf( size ) );
            setProperty( "name", name );
            setProperty( "scssStyle", style );
            // The select fills the outer box from its own origin, minus any borders recorded for
            // IE.
            setProperty( "srect", ExportHelper.wrapRectangle( contentX, contentY,
                    width - borderWidth[1] - borderWidth[3],
                    height - borderWidth[0] - borderWidth[2] ) );
            setProperty( "isMultiple", multiple ? "MULTIPLE" : "" );
            setProperty( "title", title.equals( "" ) ? "" : title );
            setProperty( "isDisabled", disabled ? " disabled" : "" );

            JetRptMode jetRptMode = null;
            // Actions come only from the template's report mode, which is looked up outside rsd;
            // each pair is joined with "=" and the pairs are concatenated in order.
            if( !ctx.isRsd() ) {
                jetRptMode = ( ( JRObjectTemplate ) mv.getTemplate() ).getJetRptMode();
            }
            if( jetRptMode != null ) {
                RptRenderer render2 = jetRptMode.getCurrentRender();
                String[][] paramList = ctx.buildActionList( render2, ctx.getDSId( mv ) );
                String tmpStr = "";
                for( int i = 0; i < paramList.length; i++ ) {
                    tmpStr += ExportHelper.wrapKeyValuePair( paramList[i][0], paramList[i][1], "=" );
                }
                setProperty( "actions", tmpStr );
            }

            int entry = -1;
            int nothingIndex = -1;

            SelectOptionBean bean;
            List tempList = new ArrayList();
            // texts and values are read by the same index, so texts must hold at least as many
            // entries as values. entry stays -1 when nothing is selected.
            for( int i = 0; i < values.size(); i++ ) {
                bean = new SelectOptionBean();
                if( selectedValues != null ) {
                    entry = ExportHelper.indexOf( selectedValues, ( String ) values.get( i ) );
                }
                nothingIndex = indexOf( allIndex, i );
                bean.setAllValueStr( nothingIndex != -1 ? ( "all_value_str=\"" + ExportHelper.transactValueStr(
                        ( String ) values.get( i ) ) + "\" " ) : "" );
                bean.setValue( nothingIndex == -1 ? ExportHelper.transactValueStr( ( String ) values.get( i ) ) :
                        ALL_VALUE_STR );
                bean.setSelected( entry != -1 ? "selected" : "" );
                bean.setContent( ExportHelper.transactStr( ( String ) texts.get( i ) ) );
                tempList.add( bean );
            }
            // The options view logic is only sized and fed when at least one option exists.
            if( tempList.size() > 0 ) {
                viewLogic.getViewLogic( "options" ).setIterations( tempList.size() );
                viewLogic.putContextValue( "optionList", tempList );
            }
            RenderBuffer shadowBuffer;
            if( shadow ) {
                // The shadow geometry uses the full, unreduced size and is stored in the context
                // before the Shadow component renders with that same context.
                ctx.put( "shadowLeft", left );
                ctx.put( "shadowTop", top );
                ctx.put( "shadowWidth", unit2pixel( mv.getWidth() ) );
                ctx.put( "shadowHeight", unit2pixel( mv.getHeight() ) );
                shadowBuffer = new RenderBuffer( 1024 );
                new Shadow( mv, ctx ).render( shadowBuffer );
                setProperty( "shadow", shadowBuffer.toString() );
            } else {
                setProperty( "shadow", "" );
            }

            os.append( this.toHTMLString() );
        } catch( Exception e ) {
            throw new WRException( ErrorCodes.EXPT_MVCONTAINER, e );
        } finally {
            super.afterRender();
        }
    }

    /**
     * Scans from the end, so it returns the last matching index: [3,5,3] with v 3 gives 2. A null
     * array or a missing value gives -1.
     */
    public static int indexOf( int[] ary, int v ) {
        if( ary == null ) {
            return -1;
        }
        int idx = -1;
        for( int i = ary.length - 1; i >= 0; i-- ) {
            if( ary[i] == v ) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    @Override
    public String getObjcType () {
        // Returns null; this component supplies no object type string.
        return null;
    }

}
