// Stand-in for the report engine's builder of a filter control from its info: an entry child (OSFEntryObject) for
// each entry, its data type, format, the containers it applies to and the property values set in the info.
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter;
import jet.reportLogic.action.StructureAction;
import jet.reportLogic.objectInfo.FilterControlInfo;

public class CreateFilterControlActionBuilder {

	private final FilterControlInfo info;

	public CreateFilterControlActionBuilder(FilterControlInfo info) {
		this.info = info;
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptFilterControl control = new JetRptFilterControl("FilterControl1");
				int n = 0;
				for (Object o : info.getOSFEntryList()) {
					OnScreenFilter.OSFEntry e = (OnScreenFilter.OSFEntry) o;
					OnScreenFilter.OSFEntryObject entry = new OnScreenFilter.OSFEntryObject("FilterEntry" + (++n));
					setIfAny(entry, "CatalogName", e.getCatalogName());
					setIfAny(entry, "DataSourceName", e.getDataSourceName());
					setIfAny(entry, "QueryName", e.getQueryName());
					setIfAny(entry, "BusinessViewName", e.getBLName());
					setIfAny(entry, "ColumnName", e.getColumnName());
					setIfAny(entry, "BLColumnName", e.getBLColumnName());
					control.add(entry);
				}
				if (info.getArtificialDataType() != null)
					control.artificialDataType.set(info.getArtificialDataType());
				if (info.getFormat() != null)
					control.format.set(info.getFormat());
				control.setProperty("ApplyToAll", Boolean.valueOf(info.isApplyToAll()));
				control.applyTo.set(new Vector(info.getApplyToInstNames("~@IDCURRENT@~")));
				for (Iterator it = info.getPropertyValues().entrySet().iterator(); it.hasNext();) {
					Map.Entry p = (Map.Entry) it.next();
					ObjectKit.setProperty(control, (String) p.getKey(), p.getValue());
				}
				Vector result = new Vector();
				result.add(control);
				return result;
			}
		};
	}

	private static void setIfAny(OnScreenFilter.OSFEntryObject entry, String name, String value) {
		if (value != null && value.length() > 0)
			entry.setProperty(name, value);
	}
}
