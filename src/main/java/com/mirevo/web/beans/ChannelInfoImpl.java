/*
 * Records one channel's IDs, owner, creation time, last access time and timeout, and renders them
 * as JSON with formatted timestamps. update refreshes the access time and returns the same object
 * so calls can be chained.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ChannelInfoImpl implements ChannelInfo {

	private ID channelID;
	
	private String owner;
	
	private long createdTime;
	
	private long lastAccessTime;
	
	private long timeOut;
	
	private ID terminalID;
	
	public ChannelInfoImpl(ID channelID, ID terminalID) {
		this.channelID = channelID;
		this.terminalID = terminalID;
		// Creation and last access start equal, both taken from the wall clock in milliseconds.
		createdTime = System.currentTimeMillis();
		lastAccessTime = createdTime;
	}

	public ID getChannelID() {
		return channelID;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public long getTimeOut() {
		return timeOut;
	}
	
	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}
	
	public ChannelInfoImpl update() {
		// Locks on the instance while writing the long, so concurrent update calls do not overlap
		// their writes.
		synchronized (this) {
			lastAccessTime = System.currentTimeMillis();
		}
		return this;
	}

	public ID getTerminalID() {
		return terminalID;
	}
	
	/** ResultObject methods */
	public String getObjectClass() {
		return getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		JSONObject jobj = new JSONObject();

		// Both IDs must be non-null, since toString is called on each of them.
		jobj.put("channel", channelID.toString());
		jobj.put("terminal", terminalID.toString());
		
		if (owner != null) {
			jobj.put("owner", owner);
		}
		// SimpleDateFormat is not thread-safe and df is shared by all instances, so formatting
		// happens under its lock.
		synchronized (df) {
			jobj.put("access", df.format(new Date(lastAccessTime)));
			jobj.put("create", df.format(new Date(createdTime)));
		}
		return jobj;
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			return getClass().getName() + '@' + Integer.toHexString(hashCode());
		}
	}
	
	public static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	private static final long serialVersionUID = 8273793741936410461L;
}
