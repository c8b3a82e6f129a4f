/*
 * Adds to DContainerDef a JNode data resource, filterable and sortable flags, and filter, sort,
 * business-filter, drill and screen expressions. toJSONObject extends the inherited JSON with
 * these under "res", "filterable", "sortable", "fexp", "sexp", "dexp", "drillexp" and "screenexp",
 * serialising each nested object through its own toJSONObject. destroy hands the resource and
 * several of the expressions their own destroy call and then drops the references.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class DContainerInfoImpl extends DContainerDef implements DContainerInfo, Discardable {
	private JNode usedDataResource;
	private boolean filterable;
	private boolean sortable;
	private Expression filterExpression;
	private Expression sortExpression;
	private Expression businessFilterExpression;
	private Expression drillExpression;
	private Expression screenExpression;

	private static final long serialVersionUID = 1057880440563400955L;
	
	/**
	 * The superclass rejects a null component type before compName is set directly here; the
	 * instance name itself may be null.
	 */
	public DContainerInfoImpl(String componentType, String name) {
		super(componentType);
		this.compName = name;
	}

	/**
	 * Returns the held node itself, which is null once destroy has run.
	 */
	public final JNode getUsedDataResource() {
		return this.usedDataResource;
	}	

	public final void setUsedDataResource(JNode us) {
		this.usedDataResource = us;
	}
	
	public boolean isFilterable() {
		return this.filterable;
	}

	public void setIsFilterable(boolean filterable) {
		this.filterable = filterable;
	}
	
	public Expression getFilterExpression() {
		return this.filterExpression;
	}

	public void setFilterExpression(Expression exp) {
		this.filterExpression = exp;
	}
	
	public Expression getDrillExpression() {
		return this.drillExpression;
	}
	
	public void setDrillExpression(Expression exp) {
		this.drillExpression = exp;
	}

	public boolean isSortable() {
		return this.sortable;
	}

	public void setIsSortable(boolean sortable) {
		this.sortable = sortable;
	}
	
	public Expression getSortExpression() {
		return this.sortExpression;
	}
	
	public void setSortExpression(Expression exp) {
		this.sortExpression = exp;
	}
	
	public Expression getBusinessFilterExpression() {
		return this.businessFilterExpression;
	}

	public void setBusinessFilterExpression(Expression businessFilterExpression) {
		this.businessFilterExpression = businessFilterExpression;
	}
	
	public Expression getScreenExpression() {
		return screenExpression;
	}
	
	public void setScreenExpression(Expression screenExpression) {
		this.screenExpression = screenExpression;
	}

	/**
	 * The class is final, so this always gives the DContainerInfoImpl class name.
	 */
	public String getObjectClass() {
		return getClass().getName();
	}

	/**
	 * super.toString reaches toJSONObject again through dynamic dispatch, so if the failure
	 * repeats, the result is null after the stack trace is printed.
	 */
	public String toString() {
		try {
			return this.toJSONObject().toString();
		} catch(Exception ex) {
			ex.printStackTrace();
			return super.toString();
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = super.toJSONObject();
		if(this.usedDataResource != null) obj.put("res", this.usedDataResource.toJSONObject());
		// The two flags are always written, even when false, unlike the optional objects around
		// them.
		obj.put("filterable", Boolean.valueOf(this.filterable));
		obj.put("sortable", Boolean.valueOf(this.sortable));
		if(this.filterExpression != null) obj.put("fexp", this.filterExpression.toJSONObject());
		if(this.sortExpression != null)	obj.put("sexp", this.sortExpression.toJSONObject());
		if(this.businessFilterExpression != null) obj.put("dexp", this.businessFilterExpression.toJSONObject());
		if(this.drillExpression != null) obj.put("drillexp", this.drillExpression.toJSONObject());
		if (null != this.screenExpression) {
			obj.put("screenexp", this.screenExpression.toJSONObject());
		}
		return obj;
	}

	/**
	 * Destroys the data resource and the filter, sort, business-filter and drill expressions,
	 * nulling each one so a second call skips them.
	 */
	public void destroy() {
		if(this.usedDataResource != null) {
			this.usedDataResource.destroy();
			this.usedDataResource = null;
		}
		if(this.filterExpression != null) {
			this.filterExpression.destroy();
			this.filterExpression = null;
		}
		if(this.sortExpression != null) {
			this.sortExpression.destroy();
			this.sortExpression = null;
		}
		if(this.businessFilterExpression != null) {
			this.businessFilterExpression.destroy();
			this.businessFilterExpression = null;
		}
		if(this.drillExpression != null) {
			this.drillExpression.destroy();
			this.drillExpression = null;
		}
	}

}
