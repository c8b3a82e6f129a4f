package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * The property object of report or catalog.
 *
 */
public final class PropertyImpl implements Property {

  private String componentName;
  private String componentType;

  /**
   * type holds one of the Property.TYPE_* codes. parse and toJSONObject choose the value's Java
   * class from it: 1 Boolean, 2 Color, 3/6/7 String, 4/5/11 Double.
   */
  private int type;
  private String name;
  private Object value;
  private boolean canChangeByOther = false;
  private boolean changedByOther = false;
  private int otherType = -1;
  private String parent = null;
  private String child = null;
  private boolean renderProperty = false;
  private boolean oleControlProperty = false;
  private boolean disabled = false;
  private Collection enumerationSet;

  public PropertyImpl(String name) {
    // The name must not be null, because equals and hashCode are built on it alone.
    if (name == null)
      throw new IllegalArgumentException("The 'name' can not be null.");

    this.name = name;
  }

  public PropertyImpl(int type, String name, Object value) {
    this(name);
    // Type is set before value, so type 1 gets its true/false enumeration set.
    setType(type);
    setValue(value);
  }

  public String getComponentName() {
    return componentName;
  }

  public void setComponentName(String componentName) {
    this.componentName = componentName;
  }

  public String getComponentType() {
    return componentType;
  }

  public void setComponentType(String componentType) {
    this.componentType = componentType;
  }

  /**
   * Gets the type of the property. The type must be one value defined in the
   * interface <code>Property.TYPE_*</code>.
   *
   * @return the type of the property.
   */
  public int getType() {
    return type;
  }

  /**
   * Sets the type of the property. The type must be one value defined in the
   * interface <code>Property.TYPE_*</code>.
   */
  public void setType(int type) {
    this.type = type;

    // automatically add the enumerator set when the type of the property is
    // boolean
    if (type == 1)
      enumerationSet = Arrays.asList(
        new String[]{Boolean.TRUE.toString(), Boolean.FALSE.toString()});
  }

  /**
   * Gets the name of the property. The name of a property is unique in the
   * report or catalog.
   *
   * @return the name of the property.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the value of the property.
   *
   * @return the value of the property.
   */
  public Object getValue() {
    return value;
  }

  /**
   * Retrieves the value of the designated property as boolean. If the value is
   * a string object, it will be parsered as boolean.
   */
  public boolean booleanValue() {
    // Only a Boolean, or a String equal to "true" ignoring case, gives true. Null and any other
    // class give false.
    return value instanceof Boolean
        ? (Boolean) value
        : value instanceof String
        ? Boolean.parseBoolean((String) value)
        : false;
  }

  /**
   * Retrieves the value of the designated property as double. If the value is
   * a string object, it will be parsered as double.
   *
   * @return the double value of the designated parameter or <code>NaN</code>
   * if the <code>value</code> object is neither a Number object nor
   * a String object.
   */
  public double doubleValue() {
    // A String that is not a number throws NumberFormatException. Null gives NaN.
    return value instanceof Number
        ? ((Number) value).doubleValue()
        : value instanceof String
        ? Double.parseDouble((String) value)
        : Double.NaN;
  }

  /**
   * Retrieves the value of the designated property as int. If the value is a
   * string object, it will be parsered as int.
   *
   * @return the int value of the designated parameter or &quot;0&quot; if
   * the <code>value</code> object is neither a Number object, a
   * String object nor a Boolean object.
   */
  public int intValue() {
    // Numbers are truncated, so 3.9 gives 3. A String such as "3.5" throws NumberFormatException.
    // Boolean true gives 1 and null gives 0.
    return value instanceof Number
        ? ((Number) value).intValue()
        : value instanceof String
        ? Integer.parseInt((String) value)
        : value instanceof Boolean
        ? booleanValue() ? 1 : 0
        : 0;
  }

  /**
   * Retrieves the value of the designated property as string.
   */
  public String stringValue() {
    return getStringValue();
  }

  /**
   * Retrieves the value of the designated property as color.
   */
  public Color colorValue() {
    // Only a Color instance is returned, so a color held as text gives null.
    return value instanceof Color ? (Color) value : null;
  }

  /**
   * Sets the value of the property.
   *
   * @param value the new value.
   */
  public void setValue(Object value) {
    this.value = value;
  }

  /**
   * Gets the string of the value of the property.
   *
   * @return the string object of the value of the property.
   */
  public String getStringValue() {
    String sValue = null;
    // Null gives an empty string, never null. Color and Double go through StringUtil, and
    // everything else through toString.
    if (value instanceof Color) {
      sValue = StringUtil.formatColor(
          ((Color) value).getRGB());
    } else {
      if (value instanceof Double) {
        sValue = StringUtil.doubleToString((Double) value);
      } else
        sValue = value != null ? value.toString() : "";
    }

    return sValue;
  }

  public String checkedFlag() {
    // Only a Boolean true yields the attribute; the string "true" does not.
    return value instanceof Boolean && (Boolean) value
        ? "checked=\"checked\""
        : "";
  }

  public boolean canChangeByOther() {
    return canChangeByOther;
  }

  public void setCanChangedByOther(boolean canChangedByOther) {
    this.canChangeByOther = canChangedByOther;
  }

  public boolean isChangedByOther() {
    return changedByOther;
  }

  public void setIsChangedByOther(boolean isChangedByOther) {
    this.changedByOther = isChangedByOther;
  }

  public int getOtherType() {
    return otherType;
  }

  public void setOtherType(int otherType) {
    this.otherType = otherType;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public String disabledFlag() {
    return disabled ? "disabled=\"disabled\"" : "";
  }

  public boolean isParentProperty() {
    // Any parent name, even an empty one, counts. parse leaves the field null when the key is
    // absent.
    return parent != null;
  }

  public String getParent() {
    return parent;
  }

  public void setParent(String parent) {
    this.parent = parent;
  }

  public boolean isChildProperty() {
    return child != null;
  }

  public String getChild() {
    return child;
  }

  public void setChild(String child) {
    this.child = child;
  }

  public boolean isRenderProperty() {
    return renderProperty;
  }

  public void setIsRenderProperty(boolean isRenderProperty) {
    this.renderProperty = isRenderProperty;
  }

  public boolean isOLEControlProperty() {
    return oleControlProperty;
  }

  public void setIsOLEControlProperty(boolean isOLEControlProperty) {
    this.oleControlProperty = isOLEControlProperty;
  }

  /**
   * Gets a set of existing enumerator values.
   *
   * @return A collection that contains existing enumerator values, or null.
   */
  public Collection getEnumerationSet() {
    return enumerationSet;
  }

  /**
   * Sets a set of keys.
   *
   * @param enumerationSet A set of keys.
   */
  public void setEnumerationSet(Collection enumerationSet) {
    this.enumerationSet = enumerationSet;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object o) {
    // Equality follows the name's hash code, so type, value and flags play no part.
    if (o instanceof PropertyImpl)
      return hashCode() == o.hashCode();
    else
      return false;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return name.hashCode();
  }

  public Property cloneIt() {
    // Copies only type, name and value, and the value object is shared. Flags, component, parent
    // and child are not carried over, and the enumeration set is kept only as the true/false set
    // rebuilt for type 1.
    return new PropertyImpl(type, name, value);
  }

  private static final long serialVersionUID = 2321314305203088185L;

  public static Property parse(JSONObject obj) {
    PropertyImpl property = null;
    Object o;
    // Only a null argument fails this test, and then null is returned.
    if (obj instanceof JSONObject) {
      String name = obj.optString("name");
      property = new PropertyImpl(name);
      // A missing type gives -1, which reaches the default branch and keeps the value as a string.
      int type = obj.optInt("type", -1);
      property.setType(type);
      property.setComponentName(obj.optString("compName"));
      property.setComponentType(obj.optString("compType"));
      property.setDisabled(obj.optBoolean("disabled", false));
      // canChangeByOther and otherType are not read here and keep their defaults, although
      // toJSONObject writes otherType as "other".
      property.setIsChangedByOther(obj.optBoolean("change-by", false));
      property.setParent(obj.optString("parent", null));
      property.setChild(obj.optString("child", null));
      property.setIsRenderProperty(obj.optBoolean("render", false));
      property.setIsOLEControlProperty(obj.optBoolean("ole", false));
      switch (type) {
        case 1: // boolean
          property.setValue(obj.optBoolean("value", false));
          break;
        case 2: // color
          int color = StringUtil.parseColor(obj.optString("value", null));
          // A parsed color of 0 becomes fully transparent black. Any other value is made opaque,
          // because hasalpha false forces alpha to 255.
          property.setValue(
            color == 0
                ? new Color(0, true)
                : new Color(color, false));
          break;
        case 3:
        case 6:
        case 7:
          property.setValue(obj.optString("value"));
          break;
        case 4:
          property.setValue(obj.optDouble("value"));
          break;
        case 5:
          property.setValue(obj.optDouble("value"));
          break;
        case 11:
          property.setValue(obj.optDouble("value"));
          break;
        default:
          o = obj.optString("value");
          property.setValue(o);
          break;
      }

      // "ekeys" is preferred over "enum". A found array replaces the true/false set that setType
      // installed for type 1.
      JSONArray array = obj.optJSONArray("ekeys");
      if (array == null)
        array = obj.optJSONArray("enum");

      if (array != null) {
        property.enumerationSet = new ArrayList();

        int len = array.length();
        for (int i = 0; i < len; i++) {
          // Each entry is cast to String, so a non-string element throws ClassCastException.
          String ekey = (String) array.opt(i);
          property.enumerationSet.add(ekey);
        }
      }
    }
    return property;
  }

  @Override
  public String toString() {
    try {
      // Only JSONException falls back to Object.toString. A value of the wrong class for its type
      // throws ClassCastException out of here.
      return toJSONObject().toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return super.toString();
  }

  public JSONObject toJSONObject() throws JSONException {
    JSONObject obj = new JSONObject();
    if (componentName != null)
      obj.put("compName", componentName);
    if (componentType != null)
      obj.put("compType", componentType);

    obj.put("name", name);
    obj.put("type", type);

    // Flags are written only when true, which matches the false defaults that parse uses.
    if (disabled)
      obj.put("disabled", disabled);
    if (changedByOther)
      obj.put("change-by", changedByOther);
    if (parent != null)
      obj.put("parent", parent);
    if (child != null)
      obj.put("child", child);
    if (renderProperty)
      obj.put("render", renderProperty);
    if (oleControlProperty)
      obj.put("ole", oleControlProperty);
    if (otherType != -1)
      obj.put("other", otherType);

    // A null or empty set is omitted, so type 1 normally writes its true/false keys.
    if (!(enumerationSet == null || enumerationSet.isEmpty())) {
      obj.put("ekeys", JSONArray.listToJSONArray(enumerationSet));
    }

    // A null value writes no "value" key.
    if (value == null) {
      return obj;
    }

    // Each type needs a matching value class: 1 Boolean, 2 Color, 3/6/7 String, 5 Number and 11
    // Double. Type 4 parses value.toString(), so a numeric string also works there.
    switch (type) {
      case 1: // boolean
        obj.put("value", ((Boolean) value).booleanValue());
        break;
      case 3:
      case 6:
      case 7:
        obj.put("value", (String) value);
        break;
      case 4:
        obj.put("value", new Double(value.toString()));
        break;
      case 5:
        obj.put("value", ((Number) value).doubleValue());
        break;
      case 11:
        obj.put("value", (Double) value);
        break;
      case 2: // color
        obj.put("value", StringUtil.formatColor(
            ((Color) value).getRGB()));
        break;
      default:
        obj.put("value", value.toString());
        break;
    }
    return obj;
  }

  public String getObjectClass() {
    return getClass().getName();
  }

  public static PropertyImpl newInstance(Property property) {
    // Copies only the name and the render and OLE flags. Type, value and everything else start at
    // their defaults.
    PropertyImpl clone = new PropertyImpl(property.getName());
    clone.setIsRenderProperty(property.isRenderProperty());
    clone.setIsOLEControlProperty(property.isOLEControlProperty());
    return clone;
  }
}
