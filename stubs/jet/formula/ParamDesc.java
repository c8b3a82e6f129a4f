// Stand-in for the report engine's parameter description.
package jet.formula;

public class ParamDesc {

	public String dispName, format;
	public int type;
	public boolean allowAll, allowTypeIn, multipleValue, allSelected;

	public ParamDesc(String dispName, int type) {
		this.dispName = dispName;
		this.type = type;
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
