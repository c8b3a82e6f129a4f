// Stand-in for the report engine's parameter form info: the parameters a new parameter form shows (in order), each
// one's label and data source (catalog connection), the other reports (report set resource -> parameter names) the
// form serves when it is for other reports, its submit button and the properties given to the form.
package jet.reportLogic.objectInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ParamFormInfo {

	private final List otherReports;
	private final Map sourceNameMap;
	private final Map dataSourceMap;
	private final Map labelMap;
	private final List paramNames;
	private DisplayFieldInfo submitButton;
	private final Hashtable properties = new Hashtable();

	/** A form for the parameters of other reports. */
	public ParamFormInfo(List otherReports, Map sourceNameMap, Map dataSourceMap, Map labelMap, List paramNames) {
		this.otherReports = otherReports == null ? new ArrayList() : otherReports;
		this.sourceNameMap = sourceNameMap == null ? new HashMap() : sourceNameMap;
		this.dataSourceMap = dataSourceMap;
		this.labelMap = labelMap;
		this.paramNames = paramNames;
	}

	/** A form for parameters of the current report. */
	public ParamFormInfo(Map dataSourceMap, Map labelMap, List paramNames) {
		this(null, null, dataSourceMap, labelMap, paramNames);
	}

	public boolean isForOtherReports() {
		return !otherReports.isEmpty();
	}

	public List getOtherReports() {
		return otherReports;
	}

	/** @return the names of the parameters of a report set resource the form serves (empty for none). */
	public List getParamNames(String reportSetResource) {
		List names = (List) sourceNameMap.get(reportSetResource);
		return names == null ? new ArrayList() : names;
	}

	public List getParamNames() {
		return paramNames;
	}

	public String getLabel(String paramName) {
		return (String) labelMap.get(paramName);
	}

	public String getDataSource(String paramName) {
		return (String) dataSourceMap.get(paramName);
	}

	public DisplayFieldInfo getSubmitButton() {
		return submitButton;
	}

	public void setSubmitButton(DisplayFieldInfo submitButton) {
		this.submitButton = submitButton;
	}

	public void setProperty(String name, String value) {
		properties.put(name, value);
	}

	public Hashtable getProperties() {
		return properties;
	}
}
