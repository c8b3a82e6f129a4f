package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.ID;

/**
 * Metadata for one channel. In ChannelInfoImpl the times are System.currentTimeMillis values.
 */
public interface ChannelInfo extends ResultObject {

	public ID getChannelID();

	// The user Name
	public String getOwner();

	// When the channel is created
	public long getCreatedTime();

	// Last access
	public long getLastAccessTime();

	// Time out
	public long getTimeOut();

	// The terminal ID
	public ID getTerminalID();
	
	/**
	 * In ChannelInfoImpl this refreshes the last access time and returns the same object.
	 */
	public ChannelInfo update();
}
