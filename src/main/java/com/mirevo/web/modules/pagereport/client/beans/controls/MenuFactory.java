/*
 * Builds trees of menu items held as JSON and turns them into nested JSON objects. CreateMenu puts
 * the given fields into a JSONObject wrapped in a private Item. AppendMenu adds a child to its
 * parent's children and returns the child, so further items can be appended beneath it.
 * toJSONObject copies an item's fields and recurses through its children.
 */
package com.mirevo.web.modules.pagereport.client.beans.controls;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

/**
 * Builds the context menus of a page report's result objects: menus are created, then appended to their parent.
 * Types: 0 a menu of items, 1 a command, 2 a check item.
 */
public class MenuFactory {

	public MenuItem CreateMenu(String id, String text, String action, String icon, int type) {
		// Defaults: enabled, with a null checked value.
		return CreateMenu(id, text, action, icon, type, false, null);
	}

	public MenuItem CreateMenu(String id, String text, String action, String icon, int type, boolean disabled, String checked) {
		JSONObject item = new JSONObject();
		item.put("id", id).put("text", text).put("action", action).put("icon", icon).put("type", Integer.valueOf(type));
		item.put("disabled", Boolean.valueOf(disabled)).put("checked", checked);
		return new Item(item);
	}

	public MenuItem AppendMenu(MenuItem parent, String id, String text, String action, String icon, int type) {
		return AppendMenu(parent, CreateMenu(id, text, action, icon, type));
	}

	public MenuItem AppendMenu(MenuItem parent, String id, String text, String action, String icon, int type, boolean disabled, String checked) {
		return AppendMenu(parent, CreateMenu(id, text, action, icon, type, disabled, checked));
	}

	public MenuItem AppendMenu(MenuItem parent, MenuItem child) {
		((Item) parent).children.add(child);
		return child;
	}

	private static final class Item implements MenuItem {

		private static final long serialVersionUID = 1L;

		private final JSONObject item;
		private final JSONArray children = new JSONArray();

		Item(JSONObject item) {
			this.item = item;
		}

		public JSONObject toJSONObject() {
			JSONObject json = new JSONObject();
			// Working on a copy leaves the stored item without "items", so repeated calls give the
			// same result.
			json.putAll(item);
			// A childless item gets no "items" key at all, not an empty array.
			if (children.size() > 0) {
				JSONArray items = new JSONArray();
				for (int i = 0; i < children.size(); i++) {
					items.add(((MenuItem) children.get(i)).toJSONObject());
				}
				json.put("items", items);
			}
			return json;
		}
	}
}
