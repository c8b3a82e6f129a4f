/*
 * Declares what a component property exposes: the owning component's name and type, a type code
 * and name, and its value as an Object or converted to string, boolean, int, double or Color. It
 * also has a setter, flags for disabled, change-by-other, parent, child, render and OLE-control
 * roles, an enumeration set, and cloneIt for a copy.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

import java.awt.Color;
import java.util.Collection;

public abstract interface Property extends ResultObject {
	public static final int TRANSPARENT = 0;

	public abstract String getComponentName();

	public abstract String getComponentType();

	public abstract int getType();

	public abstract String getName();

	public abstract String getStringValue();

	public abstract Object getValue();

	public abstract boolean booleanValue();

	public abstract int intValue();

	public abstract double doubleValue();

	public abstract String stringValue();

	public abstract Color colorValue();

	public abstract void setValue(final Object newValue);

	public abstract boolean isDisabled();

	public abstract String disabledFlag();

	public abstract boolean canChangeByOther();

	public abstract boolean isChangedByOther();

	public abstract int getOtherType();

	public abstract String checkedFlag();

	public abstract boolean isParentProperty();

	public abstract String getParent();

	public abstract boolean isChildProperty();

	public abstract String getChild();

	public abstract boolean isRenderProperty();

	public abstract boolean isOLEControlProperty();

	public abstract Collection getEnumerationSet();

	public abstract Property cloneIt();
}
