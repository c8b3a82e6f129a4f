// Stand-in for the report engine's parameter description.
package jet.formula;

import jet.connect.DbValue;

public class ParamDesc {

	/** The parameter's name (the display name unless set). */
	public String name;
	/** The parameter's current value. */
	public DbValue value;
	/** The name of the parameter this one is bound to (a sort-order parameter of a group-by parameter), or null. */
	public String binding;
	public String dispName, format;
	public int type;
	public boolean allowAll, allowTypeIn, multipleValue, allSelected;

	public ParamDesc(String dispName, int type) {
		this.dispName = dispName;
		this.name = dispName;
		this.type = type;
	}

	public ParamDesc(String name, int type, DbValue value) {
		this(name, type);
		this.value = value;
	}

	public String getName() {
		return name;
	}

	/** @return the parameter's name (as the engine's name property reads). */
	public String get() {
		return name;
	}

	public DbValue getValue() {
		return value;
	}

	public void setValue(DbValue value) {
		this.value = value;
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public String getDispName() {
		return dispName;
	}

	public int getType() {
		return type;
	}

	public String getFormat() {
		return format;
	}

	public Boolean isAllowAll() {
		return Boolean.valueOf(allowAll);
	}

	public Boolean isAllowTypeIn() {
		return Boolean.valueOf(allowTypeIn);
	}

	public Boolean isMultipleValue() {
		return Boolean.valueOf(multipleValue);
	}

	public Boolean isAllSelected() {
		return Boolean.valueOf(allSelected);
	}
}
