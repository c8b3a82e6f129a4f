// Stand-in for the report engine's filter control result.
package jet.datastream;

import java.util.ArrayList;
import java.util.List;
import jet.connect.DbValue;

public class DSFilterControl extends JRVisiableResult {

	public DSFilterControl(DSTemplatible template) {
		super(template);
	}

	public boolean showTitle;
	public String titleText;
	private List<String>[] controlTextList = new List[] { new ArrayList<String>() };
	private List<DbValue>[] controlValueList = new List[] { new ArrayList<DbValue>() };
	private final List<DbValue> allValueList = new ArrayList<DbValue>();
	private final List<String> allTextList = new ArrayList<String>();

	public boolean isShowTitle() {
		return showTitle;
	}

	public String getTitleText() {
		return titleText;
	}

	/** @return the texts of the selected values, a list per column. */
	public List<String>[] getControlTextList() {
		return controlTextList;
	}

	public List<DbValue>[] getControlValueList() {
		return controlValueList;
	}

	public List<DbValue> getAllValueList() {
		return allValueList;
	}

	public List<String> getAllTextList() {
		return allTextList;
	}

	public boolean isNoData() {
		return allValueList.isEmpty();
	}
}
