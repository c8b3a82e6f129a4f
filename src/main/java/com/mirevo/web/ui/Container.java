package com.mirevo.web.ui;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The base class for all container components.
 * 
 */
public abstract class Container extends Component {
	//// Instance Vars ////
	/**
	 * The whole components in this container in order,
	 * contains only their ids.
	 */
	private List componentIds;
	/**
	 * The whole components in this container mapped by id
	 * for fast access to their properties
	 */
	private Map componentsById;
	/**
	 * The layout manager
	 */
	private LayoutManager layoutManager;
	
	//// Class Vars ////
	private static final long serialVersionUID = 2583100687550721286L;
	
	//// Method ////
	public Container() {
		super();
		
		this.componentIds = new LinkedList();
		this.componentsById = new HashMap();
	}
	
	/**
	 * Adds the specified component to this container.
	 * 
	 * @param comp the component
	 * 
	 */
	public final void add(Component comp) {
		this.add(componentIds.size(), comp);
	}
	
	/**
	 * Adds the specified component to this container at the given position
	 * 
	 * @param index the position in the container's list at which to insert
	 *              the component
	 * @param comp  the component
	 */
	public final void add(int index, Component comp) {
		// The list is changed first, so a bad index throws before the map changes. Adding an id
		// that is already present leaves two list entries pointing at the one map entry, which
		// holds the newer component.
		this.componentIds.add(index, comp.getId());
		this.componentsById.put(comp.getId(), comp);
	}
		
	/**
	 * Removes the component at the specified index from this container
	 * 
	 * @param index the index of component
	 * @return the component just removed
	 * 
	 */
	public final Component remove(int index) {
		// Keeps list and map in step. If an id appears twice, removing one position also drops the
		// map entry the other position uses.
		String compId = (String)this.componentIds.remove(index);
		return (Component)this.componentsById.remove(compId);
	}
	
	public final Component remove(String compId) {
		// Linear search that finds the first match; an unknown id returns null instead of
		// throwing.
		int index = this.getCompIndex(compId);
		if (index == -1) {
			return null;
		}
		
		return this.remove(index);
	}
	
	/**
	 * Get the component at the specified index
	 * 
	 * @param index the index of component
	 * @return the component
	 */
	public final Component get(int index) {
		String compId = (String)this.componentIds.get(index);
		return (Component)this.componentsById.get(compId);
	}
	
	public final Component get(String comId) {
		return (Component)this.componentsById.get(comId);
	}
	
	public final int getCompIndex(String compId) {
		int result = -1;
		int n = this.componentIds.size();
		for (int i = 0; i < n; i++) {
			if (((String)this.componentIds.get(i)).equals(compId)) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Gets the number of components in this container.
	 * 
	 * @return	the number of components in this container.
	 */
	public final int size() {
		return this.componentIds.size();
	}
	
	public final Iterator iterator() {
		// Iterates over ids, not over Component objects.
		return this.componentIds.iterator();
	}
	
	public final List getAllComponentIDs() {
		// Returns the internal list, not a copy; editing it directly bypasses componentsById.
		return this.componentIds;
	}
	
	public final List getAllComponents() {
		List result = new ArrayList();
		int n = this.size();
		for (int i = 0; i < n; i++) {
			result.add(this.get(i));
		}
		
		return result;
	}

	/**
	 * Get the layout manager of this container
	 * 
	 * @return	the layout manager, it may be null
	 */
	public final LayoutManager getLayoutManager() {
		return this.layoutManager;
	}
	
	/**
	 * Set the layout manager of this container
	 * 
	 * @param layoutManager the layout manager
	 */
	public final void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}
	
	//// Methods of Interface - ResultObject ////
	public Object toJSONObject() throws JSONException {
		JSONObject jsObj = (JSONObject)super.toJSONObject();
		
		// set layout
		if(this.layoutManager != null) {
			jsObj.put("layout", this.layoutManager.toJSONObject());
		}
		
		// store children
		Object jsChildren = JSONArray.listToJSONArray(this.componentIds);
		jsObj.put("children", jsChildren);
		
		// store component
		int n = this.size();
		for(int i = 0; i < n; i++) {
			Component comp = this.get(i);
			jsObj.put(comp.getId(), comp.toJSONObject());
		}
		
		return jsObj;
	}
	
	/**
	 * Restores the component fields and layout only; children are not read back here.
	 */
	public static void parse(Container target, JSONObject jsObj) throws JSONException {
		Component.parse(target, jsObj);
		
		// set layout
		target.setLayoutManager(LayoutManager.parse(jsObj.optJSONObject("layout")));
	}
	
}
