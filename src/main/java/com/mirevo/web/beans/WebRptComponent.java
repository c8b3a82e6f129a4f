/*
 * Wraps a WebRptObject template as a renderable component, caching at construction its visibility,
 * pixel size, border and padding sizes and a generated class name. Later edits to the template's
 * properties do not reach these cached values. toJSONObject serializes the template without its
 * children and refers to the parent only by instance name, so each component becomes one flat
 * entry.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.modules.component.client.util.RenderUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.util.List;

public class WebRptComponent implements ResultObject
{

	protected WebRptObject template;
	private WebRptComponent parent;
	/**
	 * Left null by this class's constructor; set through setType or directly, being protected, and
	 * written as "type" in the JSON.
	 */
	protected String type;
	
	private boolean invisible;
	private String className;

	private int width;
	private int height;
	private int borderWidth;
	private int borderHeight;
	private int paddingWidth;
	private int paddingHeight;
	private static final long serialVersionUID = -1945529358708998964L;
	
	
	public WebRptComponent(WebRptObject template)
	{
		this.template = template;
		// template must be non-null: its properties are read here and its instance name is used
		// just below.
		this.invisible = RenderUtil.getBoolProperty(template,"Invisible");
		// Built from the instance name through Tools.getUniqueID, whose result is stored as a
		// string.
		this.className = Tools.getUniqueID(new String[]{template.getInstanceName()}).toString();
		borderWidth = RenderUtil.getBorderWidth(this.template);
		borderHeight = RenderUtil.getBorderHeight(this.template);
		paddingWidth = RenderUtil.getPaddingWidth(this.template);
		paddingHeight = RenderUtil.getPaddingHeight(this.template);
		// The Width and Height properties are read as ints in the template's unit and converted to
		// pixels; setWidth and setHeight store their argument without any conversion.
		width = Unit.convertUnitToPixel(RenderUtil.getIntProperty(this.template,"Width"));
		height = Unit.convertUnitToPixel(RenderUtil.getIntProperty(this.template,"Height"));
		
	}
	
	/**
	 * @return the template
	 */
	public WebRptObject getTemplate()
	{
		return template;
	}
	
	/**
	 * @param template the template to set
	 */
	public void setTemplate(WebRptObject template)
	{
		this.template = template;
	}
	
	/**
	 * @return the parent
	 */
	public WebRptComponent getParent()
	{
		return parent;
	}
	
	/**
	 * @param parent the parent to set
	 */
	public void setParent(WebRptComponent parent)
	{
		this.parent = parent;
	}
	
	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}
	
	/**
	 * @param type the type to set
	 */
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * @return the invisible
	 */
	public boolean isInvisible()
	{
		return invisible;
	}
	
	/**
	 * @param invisible the invisible to set
	 */
	public void setInvisible(boolean invisible)
	{
		this.invisible = invisible;
	}
	
	/**
	 * @return the className
	 */
	public String getClassName()
	{
		return className;
	}
	
	/**
	 * @param className the className to set
	 */
	public void setClassName(String className)
	{
		this.className = className;
	}
	
	/**
	 * @return the width
	 */
	public int getWidth()
	{
		return width;
	}
	
	/**
	 * @param width the width to set
	 */
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	/**
	 * @return the height
	 */
	public int getHeight()
	{
		return height;
	}
	
	/**
	 * @param height the height to set
	 */
	public void setHeight(int height)
	{
		this.height = height;
	}
	
	public int getBorderWidth()
	{
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth)
	{
		this.borderWidth = borderWidth;
	}

	public int getBorderHeight()
	{
		return borderHeight;
	}

	public void setBorderHeight(int borderHeight)
	{
		this.borderHeight = borderHeight;
	}

	public int getPaddingWidth()
	{
		return paddingWidth;
	}

	public void setPaddingWidth(int paddingWidth)
	{
		this.paddingWidth = paddingWidth;
	}

	public int getPaddingHeight()
	{
		return paddingHeight;
	}

	public void setPaddingHeight(int paddingHeight)
	{
		this.paddingHeight = paddingHeight;
	}

	@Override
	public Object toJSONObject() throws JSONException
	{
		// Children are detached for the call because WebRptObject.toJSON recurses into them; this
		// limits "t" to the node's own properties and messages, and the list is restored right
		// after.
		List children = this.template.getChildren();
		this.template.setChildren(null);
		JSONObject obj = new JSONObject();
		obj.put("t", template.toJSONObject());
		this.template.setChildren(children);
		obj.put("instName", template.getInstanceName());
		obj.put("className", className);
		obj.put("type", type);
		// Only the parent's instance name is written, which avoids serializing the parent's whole
		// template.
		if(parent !=null)
			obj.put("p", parent.getTemplate().getInstanceName());
		return obj;
	}

	@Override
	public String getObjectClass()
	{
		return null;
	}

}
