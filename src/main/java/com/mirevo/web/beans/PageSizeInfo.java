/*
 * Read-only view of a page's media type, orientation, size and margins, with constants for the two
 * orientations and two media kinds.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

public interface PageSizeInfo extends ResultObject {
	int PORTRAIT = 0;
	int LANDSCAPE = 1;
	int MEDIA_SCREN = 0;
	int MEDIA_PRINT = 1;

	int getMediaType();

	int getOrientation();

	double getWidth();

	double getHeight();

	double getMarginTop();

	double getMarginRight();

	double getMarginBottom();

	double getMarginLeft();

}
