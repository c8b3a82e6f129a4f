/*
 * Builds, once when the class loads, a catalog of print paper types from the Unit toolkit's paper
 * names, each holding a width and height in inches rounded to two decimals. The same T objects go
 * into one list and two maps keyed by index and by name, and the getters hand out those shared
 * objects directly. The round helper is also used by PageDef.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.Types;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PageTypes {
	public static final String[] ORIENTNAMES = { "Portrait", "Landscape" };
	private static List pageTypes = new ArrayList();
	private static Map pageTypesByIndex = new HashMap();
	private static Map pageTypesByName = new HashMap();
	static {
		String[] paperNames = Unit.getPaperNames();
		for (int i = 0, n = paperNames.length; i < n; i++) {
			T pt = new T(i, paperNames[i]);
			// Sizes come back in the toolkit's unit and are converted to inches; when the toolkit
			// returns no size, the type falls back to 8.27 by 11.69.
			Dimension size = Unit.getUnitPaperSize(i, 0);
			if (size != null) {
				pt.width = PageTypes.round(Unit.convertUnitToInch(size.width), 2);
				pt.height = PageTypes.round(Unit.convertUnitToInch(size.height), 2);
			} else {
				pt.width = 8.27;
				pt.height = 11.69;
			}

			pageTypes.add(pt);
			// Index keys are boxed to Integer, matching the boxing in getPrintPageType(int); an
			// unknown index or name yields null.
			pageTypesByIndex.put(pt.intType(), pt);
			pageTypesByName.put(pt.strType(), pt);
		}
	}

	public static List getAllPrintPageTypes() {
		return pageTypes;
	}

	public static Type getPrintPageType(int type) {
		return (Type) pageTypesByIndex.get(type);
	}

	public static Type getPrintPageType(String type) {
		return (Type) pageTypesByName.get(type);
	}

	public static double round(double d, int scale) {
		// BigDecimal(double) keeps the exact binary value, so a value written as 2.675 is stored
		// just below that and rounds to 2.67, not 2.68.
		return new BigDecimal(d).setScale(scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	public interface Type extends Types.Type, ResultObject {
		double width();

		void width(double width);

		double height();

		void height(double height);
	}

	public static final class T extends Types.T implements Type {

		private static final long serialVersionUID = 7619437028365007655L;

		double width = 0;
		double height = 0;

		public T(int intType, String strType) {
			super(intType, strType);
		}

		public double height() {
			return height;
		}

		public void height(double height) {
			this.height = height;
		}

		public double width() {
			return width;
		}

		public void width(double width) {
			this.width = width;
		}

		public String toString() {
			try {
				return toJSONObject().toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return super.toString();
		}

		public JSONObject toJSONObject() throws JSONException {
			JSONObject object = new JSONObject();
			object.put("type", strType());
			object.put("width", width);
			object.put("height", height);
			return object;
		}

		public String getObjectClass() {
			return getClass().getName();
		}

	}

}
