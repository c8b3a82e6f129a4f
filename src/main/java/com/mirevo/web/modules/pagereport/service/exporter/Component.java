/*
 * Contract for a renderable report part: identifying names and types, a style and CSS class name,
 * a z-order, and render, which writes the part into a RenderBuffer. ExporterExt renders the root
 * part this way.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.WRException;

public interface Component {
    String getCompName();

    String getCompType();

    String getObjcType();

    String getDSID();

    String getStyle();

    String getCssName();

    void render(RenderBuffer out) throws WRException;

    void setZIndex(int zIndex);

    int getZIndex();

    interface Geometric {
        int getX();

        void setX(int x);

        int getY();

        void setY(int y);

        int getZ();

        void setZ(int z);

        int getW();

        void setW(int w);

        int getH();

        void setH(int h);
    }
}
