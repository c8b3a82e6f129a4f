// Stand-in for the report engine's report file loader: a report set (.cls) or library component (.lc) is a tree
// of JetObjects kept as JSON text: {"class":"<class>","name":"<instName>","props":{...},"children":[...]}.
// The class is built by reflection with its (String instName) constructor; a prop value is a string, number,
// boolean or array of strings; a prop sets the public field of that name (property field or plain String/int/
// boolean/number field; any case), else goes into the object's property table.
package jet.jetc;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import jet.controls.JetObject;
import jet.controls.JetProperty;

public class ReportLoader extends LoaderNoCache {

	public ReportLoader(String fileName, boolean cacheable) {
		super(fileName, cacheable);
	}

	public JetObject load() throws ReadFailureException {
		return read(fileName);
	}

	/** Reads the tree kept in the file. */
	public static JetObject read(String fileName) throws ReadFailureException {
		String text;
		try {
			text = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ReadFailureException("Cannot read " + fileName, e);
		}
		try {
			return fromJSON(new JSONObject(text));
		} catch (RuntimeException e) {
			throw new ReadFailureException("Bad report file " + fileName + ": " + e.getMessage(), e);
		}
	}

	/** Writes the tree to the file (name: the name the object is saved under, set as the root's name if given). */
	public static void save(JetObject object, String name, String fileName) throws WriteFailureException {
		JSONObject json = toJSON(object);
		if (name != null)
			json.put("name", name);
		try {
			Files.write(new File(fileName).toPath(), json.toString(1).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new WriteFailureException("Cannot write " + fileName, e);
		}
	}

	public static void save(JetObject object, String fileName) throws WriteFailureException {
		save(object, null, fileName);
	}

	public static JSONObject toJSON(JetObject object) {
		JSONObject json = new JSONObject();
		json.put("class", object.getClass().getName());
		json.put("name", object.getInstNameDirectly());
		JSONObject props = new JSONObject();
		for (Field f : object.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
				continue;
			try {
				Object v = f.get(object);
				if (v instanceof JetProperty)
					v = ((JetProperty) v).getObject();
				else if (!isPlain(f.getType()))
					continue;
				if (v != null)
					props.put(f.getName(), toJSONValue(v));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		java.util.Collection fields = object.propertyFields().values();
		for (Iterator i = object.getProperties().entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			if (fields.contains(e.getValue()))
				continue; // a property field, written above
			Object v = ((JetProperty) e.getValue()).getObject();
			if (v != null)
				props.put((String) e.getKey(), toJSONValue(v));
		}
		json.put("props", props);
		JSONArray children = new JSONArray();
		for (Object child : object.getChildren())
			children.put(toJSON((JetObject) child));
		json.put("children", children);
		return json;
	}

	public static JetObject fromJSON(JSONObject json) {
		String className = json.getString("class");
		JetObject object;
		try {
			object = (JetObject) Class.forName(className).getConstructor(String.class).newInstance(json.optString("name", null));
		} catch (ReflectiveOperationException e) {
			throw new JSONException("Cannot create " + className + ": " + e);
		}
		JSONObject props = json.optJSONObject("props");
		if (props != null) {
			for (Iterator i = props.keys(); i.hasNext();) {
				String key = (String) i.next();
				setProp(object, key, fromJSONValue(props.get(key)));
			}
		}
		JSONArray children = json.optJSONArray("children");
		if (children != null) {
			for (int i = 0; i < children.length(); i++)
				object.add(fromJSON((JSONObject) children.get(i)));
		}
		object.afterLoad();
		return object;
	}

	private static boolean isPlain(Class type) {
		return type == String.class || type == int.class || type == boolean.class || type == long.class
				|| type == double.class || Number.class.isAssignableFrom(type) || type == Boolean.class;
	}

	private static Object toJSONValue(Object v) {
		if (v instanceof List)
			return new JSONArray((List) v);
		if (v instanceof Object[])
			return new JSONArray((Object[]) v);
		if (v instanceof String || v instanceof Number || v instanceof Boolean)
			return v;
		return v.toString();
	}

	private static Object fromJSONValue(Object v) {
		if (v instanceof List)
			return new Vector((List) v);
		return v == JSONObject.NULL ? null : v;
	}

	private static void setProp(JetObject object, String key, Object value) {
		Field field = null;
		for (Field f : object.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
				continue;
			if (f.getName().equals(key)) {
				field = f;
				break;
			}
			if (field == null && f.getName().equalsIgnoreCase(key))
				field = f;
		}
		try {
			if (field != null && JetProperty.class.isAssignableFrom(field.getType()) && field.get(object) != null) {
				((JetProperty) field.get(object)).setObject(value);
				return;
			}
			if (field != null && isPlain(field.getType())) {
				field.set(object, convert(value, field.getType()));
				return;
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (NumberFormatException e) {
			// a property (the web tier's "position": "static") named as a number field: kept as a property
		}
		object.getProperties().put(key, JetProperty.create(key, value));
	}

	private static Object convert(Object v, Class type) {
		if (v == null || type.isInstance(v))
			return v;
		if (type == String.class)
			return v.toString();
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(v.toString());
		Number n = v instanceof Number ? (Number) v : Double.valueOf(v.toString());
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(n.intValue());
		if (type == long.class || type == Long.class)
			return Long.valueOf(n.longValue());
		if (type == double.class || type == Double.class)
			return Double.valueOf(n.doubleValue());
		return n;
	}
}
