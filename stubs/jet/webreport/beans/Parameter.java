// Stand-in for the web report's parameter: its format, available and chosen values.
package jet.webreport.beans;

import java.util.ArrayList;
import java.util.List;

public class Parameter {

	public String userFormat;
	private final List availableValues = new ArrayList();
	private final List realValues = new ArrayList();
	public boolean all;

	public String getUserFormat() {
		return userFormat;
	}

	public List getAvailableValues() {
		return availableValues;
	}

	public void choose(String value) {
		realValues.add(value);
	}

	public boolean hasMultipleValue() {
		return realValues.size() > 1;
	}

	public String[] getMultiRealValue() {
		return (String[]) realValues.toArray(new String[realValues.size()]);
	}

	public String getRealValue() {
		return realValues.isEmpty() ? null : (String) realValues.get(0);
	}

	public boolean isAll() {
		return all;
	}
}
