/*
 * Position and size of an element placed at absolute coordinates, read-only.
 */
package com.mirevo.web.beans.crosstab;

public interface AbsoluteLayout {

	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();
}
