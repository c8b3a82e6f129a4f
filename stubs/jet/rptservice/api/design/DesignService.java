// Stand-in for the report server's design service, on one report's template tree: display names of a table's columns and the SQL types of its elements (property SqlType).
package jet.rptservice.api.design;

import java.util.Vector;
import jet.controls.JetObject;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.IntKeyHashtable;
import jet.util.Propertiable;

public class DesignService {

	private final JetObject report;

	public DesignService(JetObject report) {
		this.report = report;
	}

	private JetObject find(String name) throws JRScheduleException {
		JetObject object = name.equals(report.getInstName()) ? report : report.nameToObject(name);
		if (object == null)
			throw new JRScheduleException("No object " + name);
		return object;
	}

	/** @return the display names of each column of the table, by column index. */
	public IntKeyHashtable getTableDisplayNameInfomationInComponent(String report, String sheet, String table, String locale) throws JRScheduleException {
		JetObject object = find(table);
		if (!(object instanceof JetRptNewTable))
			throw new JRScheduleException(table + " is no table");
		JetRptNewTable t = (JetRptNewTable) object;
		IntKeyHashtable names = new IntKeyHashtable();
		for (int i = 0; i < t.getColumNum(); i++) {
			Vector v = new Vector();
			v.add(t.getTableColumn(i).getName());
			names.put(i, v);
		}
		return names;
	}

	/** @return the element itself: the stand-in has one scope. */
	public String getRefDataElementWithScope(String userId, String designId, String action, int scope, String elementId, String designType) throws JRScheduleException {
		return find(elementId).getInstName();
	}

	public int getDataSqlType(String userId, String designId, String action, int scope, String elementId, String designType) throws JRScheduleException {
		Propertiable p = find(elementId).getPropertyByName("SqlType");
		if (p == null)
			throw new JRScheduleException("No SQL type of " + elementId);
		return ((Number) p.getObject()).intValue();
	}
}
