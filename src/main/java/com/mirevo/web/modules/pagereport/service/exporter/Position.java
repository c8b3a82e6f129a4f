package com.mirevo.web.modules.pagereport.service.exporter;

/**
 *<code> Position </code>
 * Interface Position.
 */
public interface Position {
	/**
	 * All four values are whole numbers. This interface fixes no unit for them.
	 */
	public int getLeft();

	public int getTop();
	
	public int getWidth();
	
	public int getHeight();
}
