package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;

import java.util.Collection;

/**
 * DocumentInfo describes a report's definition needful for format, layout and
 * other rendering operations.
 * 
 */
public interface DocumentInfo extends ResultObject {
	/**
	 * Get the document DocumentInfo id.
	 * 
	 * @return <code>com.mirevo.web.util.ID</code>
	 */
	ID getId();

	/**
	 * Get the document name.
	 * 
	 * @return <code>String</code>
	 */
	String getName();

	/**
	 * Check where document is a multi-panels one.
	 * 
	 * @return <code>boolean</code>
	 */
	boolean isMultiPanels();

	/**
	 * Get report real path in relative posture.
	 * 
	 * @return <code>String</code>
	 */
	String getRealPath();

	/**
	 * Get document thumb.
	 * 
	 * @return <code>String</code>
	 */
	String getThumb();

	/**
	 * Get cover element.
	 * 
	 * @return <code>Collection</code>
	 */
	Collection getCoverPageElements();

	/**
	 * Get content page element.
	 * 
	 * @return <code>Collection</code>
	 */
	Collection getContentPageElements();

	/**
	 * Get back page element.
	 * 
	 * @return <code>Collection</code>
	 */
	Collection getBackPageElements();

	/**
	 * Get page size information.
	 * 
	 * @return <code>com.mirevo.web.beans.PageSizeInfo</code>
	 */
	PageSizeInfo getPageSizeInfo();
	
	/**
	 * Get the corresponding report style group.
	 * 
	 */
	String getReportStyle();

}
