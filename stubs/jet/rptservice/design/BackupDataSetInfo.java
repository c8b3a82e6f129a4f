// Stand-in for the report engine's backup of a data set before an action: the data set's own properties (its
// query: raw data) and those of its children (its cube), to tell afterwards what the action changed.
package jet.rptservice.design;

import java.util.TreeMap;

import jet.controls.JetObject;
import jet.rptservice.api.infocenter.IDataSetCenter;

public class BackupDataSetInfo {

	private final JetObject dataSet;
	private final String rawPrint;
	private final String cubePrint;

	public BackupDataSetInfo(JetObject dataSet) {
		this.dataSet = dataSet;
		this.rawPrint = rawPrint(dataSet);
		this.cubePrint = cubePrint(dataSet);
	}

	static String rawPrint(JetObject object) {
		StringBuilder b = new StringBuilder(String.valueOf(object.getInstName()));
		for (Object e : new TreeMap(props(object)).entrySet())
			b.append('|').append(e);
		return b.toString();
	}

	private static java.util.Map props(JetObject object) {
		java.util.Map m = new java.util.HashMap();
		java.util.Set keys = new java.util.HashSet(object.getProperties().keySet());
		keys.addAll(object.propertyFields().keySet());
		for (Object k : keys) {
			jet.util.Propertiable p = object.getPropertyByName(String.valueOf(k));
			Object v = p == null ? null : p.getObject();
			m.put(String.valueOf(k), v instanceof Object[] ? java.util.Arrays.toString((Object[]) v) : String.valueOf(v));
		}
		return m;
	}

	static String cubePrint(JetObject object) {
		StringBuilder b = new StringBuilder();
		for (Object child : object.getChildren())
			if (child instanceof JetObject)
				b.append('{').append(rawPrint((JetObject) child)).append(cubePrint((JetObject) child)).append('}');
		return b.toString();
	}

	public JetObject getDataSet() {
		return dataSet;
	}

	/** @return whether the data set's own definition (query, connection, parameters) is as it was. */
	public boolean equalsForRawData(IDataSetCenter center) {
		return rawPrint.equals(rawPrint(dataSet));
	}

	/** @return whether what is built on the data set (its children) is as it was. */
	public boolean equalsForCube(IDataSetCenter center) {
		return cubePrint.equals(cubePrint(dataSet));
	}
}
