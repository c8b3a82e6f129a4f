package com.mirevo.web.modules.pagereport.service.exporter;

/**
 *<code> OffsetPoint </code>
 * Offset point object used to record offset x and y of an object
 */
public class OffsetPoint {
    /**
     * Both offsets start at 0 and stay there until set, since the no-arg constructor assigns
     * nothing.
     */
    private int offsetx;
    private int offsety;

    public OffsetPoint() {
    }

    public int getOffsetx() {
        return offsetx;
    }

    public void setOffsetx(int offsetx) {
        this.offsetx = offsetx;
    }

    public int getOffsety() {
        return offsety;
    }

    public void setOffsety(int offsety) {
        this.offsety = offsety;
    }
}
