/*
 * Mutable integer box implementing Position.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

public class ComponentPosition implements Position {
    private int top;
    private int left;
    private int width;
    private int height;

    /**
     * Arguments run top, left, width, height, so new ComponentPosition(10, 20, 100, 50) gives top
     * 10 and left 20, not the reverse. No value is checked, so negative sizes are kept.
     */
    public ComponentPosition(int top, int left, int width, int height) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
