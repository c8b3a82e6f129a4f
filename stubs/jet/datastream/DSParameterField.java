// Stand-in for the report engine's parameter field result (a field of a parameter form).
package jet.datastream;

import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbValue;

public class DSParameterField extends DSField {

	public DSParameterField(DSTemplatible template) {
		super(template);
	}

	protected DbValue value;
	protected Vector selectedValues;
	protected String userFormat;
	protected TimeZone timeZone = TimeZone.getDefault();
	public boolean showAll, allowTypeIn = true, referedBy;

	public DbValue getValue() {
		return value;
	}

	public void setValue(DbValue value) {
		this.value = value;
	}

	public Vector getSelectedValues() {
		return selectedValues;
	}

	public String getUserFormat() {
		return userFormat;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public boolean isShowAll() {
		return showAll;
	}

	public boolean isAllowTypeIn() {
		return allowTypeIn;
	}

	public boolean isReferedBy() {
		return referedBy;
	}
}
