/*
 * Reads values out of object graphs by property paths such as "order.items[1].price". A path is
 * split on "." into Tokens, each holding a name and up to four indices. getByToken applies one
 * token to a map, list, array or other object, and recurses with a helper token to apply the
 * remaining indices. Other objects are read through a BeanGetter cached per class name, and that
 * getter finds and caches one accessor per property.
 */
package com.mirevo.web.util.template.core;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class BeanUtil {

	public final static int NULL = 0x00;

	public final static int STRING = 0x01;

	public final static int MAP = 0x02;

	public final static int LIST = 0x03;

	public final static int ARRAY = 0x04;

	public final static int BEAN = 0x05;

	/**
	 * The order of checks matters. A String is never treated as a bean, and anything that is not a
	 * Map, List or array, boxed numbers included, counts as BEAN.
	 */
	public static int objectType(Object object) {
		if (object == null) {
			return NULL;
		}
		if (object instanceof String) {
			return STRING;
		}
		if (object instanceof Map) {
			return MAP;
		}
		if (object instanceof List) {
			return LIST;
		}
		if (object.getClass().isArray()) {
			return ARRAY;
		}
		return BEAN;
	}

	public static Object getByName(Object object, String name) {
		if (name == null) {
			return null;
		}
		return getByToken(object, parsePropertyName(name));
	}

	/**
	 * Maps and beans look up token.name and then apply all indices to the result. Lists and arrays
	 * ignore the name, use the first index themselves and pass the rest on. For example, name
	 * "items" with indices [1, 2] on a map does get("items"), then takes element 1 of that list,
	 * then element 2 of that.
	 */
	public static Object getByToken(Object object, Token token) {
		if (token == null) {
			return null;
		}

		Object prop = null;
		switch (objectType(object)) {
		case BeanUtil.MAP:
			Map map = (Map) object;
			prop = map.get(token.name);
			// An index of -1 means no index was given, so the looked-up value is returned as is.
			if (prop == null || token.indices[0] == -1) {
				break;
			}
			Token tmp = new Token("IDX");
			System.arraycopy(token.indices, 0, tmp.indices, 0, DIM);
			prop = getByToken(prop, tmp);
			break;
		case BeanUtil.LIST:
			List list = (List) object;
			int idx = token.indices[0];
			if (list.size() <= 0 || idx == -1) {
				break;
			}
			prop = list.get(idx);
			if (prop == null || token.indices[1] == -1) {
				break;
			}
			Token tmp2 = new Token("IDX");
			// The indices shift left by one so the next level sees the second index first, and the
			// freed last slot keeps its default of -1.
			System.arraycopy(token.indices, 1, tmp2.indices, 0, DIM - 1);
			prop = getByToken(prop, tmp2);
			break;
		case BeanUtil.ARRAY:
			int length = Array.getLength(object);
			idx = token.indices[0];
			if (length <= 0 || idx == -1) {
				break;
			}
			prop = Array.get(object, idx);
			if (prop == null || token.indices[1] == -1) {
				break;
			}
			Token tmp3 = new Token("IDX");
			System.arraycopy(token.indices, 1, tmp3.indices, 0, DIM - 1);
			prop = getByToken(prop, tmp3);
			break;
		case BeanUtil.BEAN:
			Class cls = object.getClass();
			String clsname = cls.getName();
			// Getters live in a shared Hashtable keyed by class name, so each class is searched
			// for a given property only once.
			BeanGetter bgetter = (BeanGetter) beanGetters.get(clsname);
			if (bgetter == null) {
				bgetter = new BeanGetter();
				bgetter.type = cls;
				beanGetters.put(clsname, bgetter);
			}
			prop = bgetter.get(object, token.name);
			if (prop == null || token.indices[0] == -1) {
				break;
			}
			Token tmpn = new Token("IDX");
			System.arraycopy(token.indices, 0, tmpn.indices, 0, DIM);
			prop = getByToken(prop, tmpn);
			break;
		default:
			break;
		}
		return prop;
	}

	/**
	 * Applies the tokens left to right, each to the previous result. A step that yields null
	 * leaves the current object in place for the next token. A final result that is still a Map,
	 * List or array is reported as null.
	 */
	public static Object getByPath(Object object, String path) {
		if (object == null) {
			return null;
		}
		ArrayList list = parsePropertyPath(path);
		int length = list.size();
		if (length == 0) {
			return null;
		}
		Object result = object;
		for (int i = 0; i < length; i++) {
			Token token = (Token) list.get(i);
			Object prop = getByToken(result, token);
			if (prop == null) {
				continue;
			}
			result = prop;
		}
		switch (objectType(result)) {
		case BeanUtil.MAP:
		case BeanUtil.LIST:
		case BeanUtil.ARRAY:
			return null;
		default:
			break;
		}
		return result;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Internal impl.
	//////////////////////////////////////////////////////////////////////////////////////////
	static Hashtable beanGetters = new Hashtable();

	/**
	 * A property name with its indices. -1 in a slot means no index, and DIM caps a token at four
	 * indices.
	 */
	public static final class Token {

		String name = null;
		int[] indices = { -1, -1, -1, -1 };

		public Token(String name) {
			this.name = name;
		}
	}

	private static final class BeanGetter {

		Hashtable getters = new Hashtable();
		Class type = null;

		/**
		 * The first lookup of a name tries name(), getName(), isName(), a public field, and
		 * get(String name), in that order, and stops at the first that succeeds. It returns that
		 * result directly and caches the accessor that worked. A name with no working accessor is
		 * not cached and yields null each time. Later lookups go through the cached
		 * PropertyGetter.
		 */
		public Object get(Object bean, String name) {
			if (bean == null || name == null) {
				return null;
			}
			PropertyGetter getter = (PropertyGetter) getters.get(name);

			if (getter == null) {
				boolean done = false;
				Object result = null;

				Method m = null;
				Object[] args = null;
				Field f = null;
				String methodname = null;
				Class[] params = null;
				// Capitalizes the first letter for the get and is forms, e.g. "price" gives
				// "getPrice".
				String firstchar = Character.toUpperCase(name.charAt(0))
						+ name.substring(1);
				// 1st: try name as a no-argument method.
				if (!done) {
					methodname = name;
					try {
						m = type.getMethod(methodname, params);
						result = m.invoke(bean, args);
						done = true;
					} catch (Exception ex) {
						m = null;
					}
				}
				// 2nd: try get + Name method
				if (!done) {
					methodname = "get" + firstchar;
					try {
						m = type.getMethod(methodname, params);
						result = m.invoke(bean, args);
						done = true;
					} catch (Exception ex) {
						m = null;
					}
				}
				// 3rd: try is + Name method
				if (!done) {
					methodname = "is" + firstchar;
					try {
						m = type.getMethod(methodname, params);
						result = m.invoke(bean, args);
						done = true;
					} catch (Exception ex) {
						m = null;
					}
				}
				// 4th: try public field with exact name
				if (!done) {
					try {
						f = type.getField(name);
						result = f.get(bean);
						done = true;
					} catch (Exception ex) {
						f = null;
					}
				}
				// 5th: try get(String key) method if object is such as Map, Hashtable
				if (!done) {
					methodname = "get";
					try {
						m = type.getMethod(methodname, new Class[] { String.class });
						args = new Object[] { name };
						result = m.invoke(bean, args);
						done = true;
					} catch (Exception ex) {
						m = null;
					}
				}
				// m and f are set back to null whenever their attempt fails, so only the accessor
				// that worked is stored.
				if (done) {
					getter = new PropertyGetter();
					getter.field = f;
					getter.method = m;
					getter.args = args;
					getters.put(name, getter);
				}
				return result;
			} else {
				return getter.get(bean);
			}
		}
	}

	private static final class PropertyGetter {

		Method method = null;
		Object[] args = null;
		Field field = null;

		/**
		 * A cached method wins over a field. Invocation errors are wrapped in RuntimeException
		 * here, whereas the first lookup in BeanGetter swallows them.
		 */
		public Object get(Object bean) {
			try {
				if (method != null) {
					return method.invoke(bean, args);
				} else if (field != null) {
					return field.get(bean);
				} else {
					return null;
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public final static int DIM = 4;

	/**
	 * A null path gives an empty list, and empty segments, as in "a..b" or a leading dot, are
	 * dropped.
	 */
	public static ArrayList parsePropertyPath(String path) {
		ArrayList list = new ArrayList();
		if (path == null) {
			return list;
		}
		String[] parts = path.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() > 0) {
				list.add(parsePropertyName(parts[i]));
			}
		}
		return list;
	}

	/**
	 * Splits on "[" and strips the trailing "]" from each later part, e.g. "cells[2][3]" gives
	 * name "cells" with indices [2, 3, -1, -1]. A non-numeric index makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static Token parsePropertyName(String name) {
		if (name == null) {
			return null;
		}

		String[] parts = name.split("\\[");
		Token token = new Token(parts[0]);
		int length = parts.length;
		if (length > 1) {
			String nstr;
			for (int i = 1; i < length; i++) {
				nstr = parts[i];
				nstr = nstr.substring(0, nstr.length() - 1);
				token.indices[i - 1] = Integer.parseInt(nstr);
			}
		}
		return token;
	}
}
