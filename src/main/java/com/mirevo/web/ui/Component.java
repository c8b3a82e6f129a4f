package com.mirevo.web.ui;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A component is an object having a graphical representation which can
 * be displayed on the screen and which interacts with the user
 * 
 */
public abstract class Component implements ResultObject {
	//// Instance Vars ////
	protected String id;
	protected String name;
	protected String className; // the classes of this object
	/**
	 * Integer.MIN_VALUE marks an unset position or size; toJSONObject omits such fields and parse
	 * restores MIN_VALUE for absent keys.
	 */
	protected int x = Integer.MIN_VALUE, y = Integer.MIN_VALUE, z = Integer.MIN_VALUE;
	protected int width = Integer.MIN_VALUE, height = Integer.MIN_VALUE;
	protected String classType;
	protected String style;
	/**
	 * Bit set of the FLAG_ values, from 1 (bit 0) to 512 (bit 9). 0 means enabled, moveable,
	 * resizeable and not active.
	 */
	protected int state = 0;
	protected String backImg;
	
	//// Class Vars ////
	public static transient int FLAG_DISABLED           = 1 << 0;
	public static transient int FLAG_2           = 1 << 1;
	public static transient int FLAG_3        = 1 << 2;
	public static transient int FLAG_ACTIVE           =  1 << 3;
	public static transient int FLAG_5        = 1 << 4;
	public static transient int FLAG_6     = 1 << 5;
	public static transient int FLAG_7    = 1 << 6;
	/**
	 * The NOT_ flags are inverted: a set bit turns the feature off, so the default 0 leaves it on.
	 * For example, state 384 (128 + 256) is neither moveable nor resizeable.
	 */
	public static transient int FLAG_NOT_MOVEABLE     = 1 << 7;
	public static transient int FLAG_NOT_RESIZEABLE = 1 << 8;
	public static transient int FLAG_10 = 1 << 9;
	
	
	private static final long serialVersionUID = 6684069708808074241L;
	//// Method ////
	public Component() {
	}

	
	/**
	 * Get the ID of this component. 
	 * 
	 * @return the ID
	 */
	public final String getId() {
		return this.id;
	}
	
	/**
	 * Set the ID for this component. The ID should be unique to any other
	 * component in this container. 
	 * 
	 * @param id the ID of this component
	 */
	public final void setId(String id) {		
		// parse also goes through here, so a null id is rejected there too.
		if (id == null) {
			throw new IllegalArgumentException("The id can not be null.");
		}
		
		this.id = id;
	}
	
	/**
	 * Get the name of this component.
	 * 
	 * @return the name
	 */
	public final String getName() {
		return this.name;
	}
	
	/**
	 * Returns whether this component is enabled (i.e. can be manipulated by the user).
	 * Disabled components should not receive mouse clicks, and so forth.
	 * 
	 * @return true if this component is enabled.
	 */
	public final boolean isEnabled() {
		return (this.state & FLAG_DISABLED)==0;
	}
	
	/**
	 * Set whether this component is enabled (i.e. can be manipulated by the user).
	 * Disabled components should not receive mouse clicks, and so forth.
	 * 
	 * @param b true to enable this component.
	 */
	public final void setEnabled(boolean b) {
		if (b) {
			this.state &= ~FLAG_DISABLED;
		} else {
			this.state |= FLAG_DISABLED;
		}
	}
	
	/**
	 * Get the CSS class names of this component.
	 * 
	 * @return the CSS class names
	 */
	public final String getClassName() {
		return className;
	}

	/**
	 * Set the CSS class names for this component.
	 * 
	 * @param classname the CSS class names for this component
	 */
	public final void setClassName(String classname) {
		this.className = classname;
	}
	
	/**
	 * Set the name of this component.
	 * 
	 * @param name the name of this component
	 */
	public final void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get the CSS style of this component.
	 * 
	 * @return the CSS style
	 */
	public final String getStyle() {
		return this.style;
	}
	
	/**
	 * Set the CSS style for this component.
	 * 
	 * @param style the CSS style
	 */
	public final void setStyle(String style) {
		this.style = style;
	}
	
	/**
	 * Return whether the component can be moved.
	 * 
	 * @return	the state
	 */
	public final boolean isMoveable() {
		return (this.state & FLAG_NOT_MOVEABLE) == 0;
	}
	
	/**
	 * Set the component to be moveable.
	 * 
	 * @param b true to enable
	 */
	public final void setMoveable(boolean b) {
		if (b) {
			this.state &= ~FLAG_NOT_MOVEABLE;
		} else {
			this.state |= FLAG_NOT_MOVEABLE;
		}
		
	}
	
	/**
	 * Return whether the component can be resized.
	 * 
	 * @return	the state
	 */	
	public final boolean isResizeable() {
		return (this.state & FLAG_NOT_RESIZEABLE) == 0;
	}
	
	/**
	 * Set the component to be resizeable.
	 * 
	 * @param b true to enable
	 */
	public final void setResizeable(boolean b) {
		if (b) {
			this.state &= ~FLAG_NOT_RESIZEABLE;
		} else {
			this.state |= FLAG_NOT_RESIZEABLE;
		}
	}
	
	public final boolean isActive() {
		return (this.state & FLAG_ACTIVE) != 0;
	}
	
	public final void setActive(boolean b) {
		if (b) {
			this.state |= FLAG_ACTIVE;			
		} else {
			this.state &= ~FLAG_ACTIVE;
		}
	}
	
	/**
	 * Get the class type of this component.
	 * 
	 * @return	the type name
	 */
	public final String getClassType() {
		return this.classType;
	}
	
	/**
	 * Set the class type for this component.
	 * 
	 * @param type the type name
	 */
	public final void setClassType(String type) {
		this.classType = type;
	}
	
	/**
	 * Get the background image of this component.
	 * 
	 * @return	the image URL
	 */
	public final String getBackImg() {
		return this.backImg;
	}
	
	/**
	 * Set the background image of this component.
	 * 
	 * @param url the image URL
	 */
	public final void setBackImg(String url) {
		this.backImg = url;
	}

	//// Methods of Interface - ResultObject ////
	public Object toJSONObject() throws JSONException {
		JSONObject jsObj = new JSONObject();
		// A component whose id was never set has a null id, and this line then throws
		// NullPointerException.
		jsObj.put("id", id.toString());
		if(this.name != null) {
			jsObj.put("name", this.name);
		}
		if(this.className != null) {
			jsObj.put("className", this.className);
		}
		if(this.x != Integer.MIN_VALUE) {
			jsObj.put("x", Integer.valueOf(this.x));
		}
		if(this.y != Integer.MIN_VALUE) {
			jsObj.put("y", Integer.valueOf(this.y));
		}
		if(this.z != Integer.MIN_VALUE) {
			jsObj.put("z", Integer.valueOf(this.z));
		}
		if(this.width != Integer.MIN_VALUE) {
			jsObj.put("width", Integer.valueOf(this.width));
		}
		if(this.height != Integer.MIN_VALUE) {
			jsObj.put("height", Integer.valueOf(this.height));
		}
		if(this.classType != null) {
			jsObj.put("classType", this.classType);
		}
		if(this.style != null) {
			// The style is stored under "css", and parse reads it back from that key.
			jsObj.put("css", this.style);
		}
		// state is always written, even when it is 0.
		jsObj.put("state", Integer.valueOf(this.state));
		if(this.backImg != null) {
			jsObj.put("backImg", this.backImg);
		}
		jsObj.put("objType", this.getObjectClass());
		
		return jsObj;
	}
	
	/**
	 * Fills an existing target. Keys absent from jsObj reset their fields to null, MIN_VALUE or 0,
	 * so values set earlier are not kept.
	 */
	public static void parse(Component target, JSONObject jsObj) throws JSONException {
		// Only id goes through its setter; the other fields are assigned directly and skip any
		// setter logic.
		target.setId(jsObj.optString("id"));
		target.name = jsObj.optString("name", null);
		target.className = jsObj.optString("className", null);
		target.classType = jsObj.optString("classType", null);
		target.style = jsObj.optString("css", null);
		target.backImg = jsObj.optString("backImg", null);	
		
		target.x = jsObj.optInt("x", Integer.MIN_VALUE);
		target.y = jsObj.optInt("y", Integer.MIN_VALUE);
		target.z = jsObj.optInt("z", Integer.MIN_VALUE);
		target.width = jsObj.optInt("width", Integer.MIN_VALUE);
		target.height = jsObj.optInt("height", Integer.MIN_VALUE);
		
		// A missing state clears all flags.
		target.state = jsObj.optInt("state", 0);
	}
	

	
}
