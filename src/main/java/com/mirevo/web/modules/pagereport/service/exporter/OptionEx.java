package com.mirevo.web.modules.pagereport.service.exporter;

/**
 *Extend class OPTION container, add some extend property for option element
 */
public final class OptionEx {

	public int index; // option index
	public String value; // value of option
	public String dispValue; // value will display in web page ( Maybe html encode)
	/**
	 * Kept as a string that defaults to empty, so it can go straight into markup. It is separate
	 * from the isSelect flag below.
	 */
	public String selected = ""; // if this option needed selecte when display
	public String sql; // if this filter uses sql, save it
	public boolean more = false; // if this filter more than limit, more should be true
	public boolean unavailable = false; // if this option unavailable to save last selection
	public String filterFont = ""; // filter font for filter result style
	public boolean isSelect = false; // temp boolean selected
	
	/**
	 * The display value starts equal to the raw value. Call setDispValue afterwards to show a
	 * different or encoded form.
	 */
	public OptionEx(String value){
		this.value = value;
		this.dispValue = value;
	}

	public String getValue() {
		return value;
	}
	
	public String getDispValue(){
		return dispValue;
	}
	
	public void setDispValue(String dispValue){
		this.dispValue = dispValue;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}
	
	public String getSql(){
		return this.sql;
	}
	
	public void setSql(String sql){
		this.sql = sql;
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public boolean isUnavailable() {
		return unavailable;
	}

	public void setUnavailable(boolean unavailable) {
		this.unavailable = unavailable;
	}

	public String getFilterFont(){
		return filterFont;
	}
	
	public void setFilterFont(String filterFont){
		this.filterFont = filterFont;
	}
	
	public boolean isSelected() {
		return isSelect;
	}

	/**
	 * This boolean overload of setSelected sets isSelect, not the selected string. isSelected
	 * reads the same isSelect flag.
	 */
	public void setSelected(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
