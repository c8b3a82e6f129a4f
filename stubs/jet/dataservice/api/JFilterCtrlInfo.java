// Stand-in for the report engine's filter control info: the data channels a filter control reads its values from,
// the column it lists, and per column the group-by-range (special function) its values are turned into (or null).
package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.formula.SpecFormulaInfo;

public class JFilterCtrlInfo {
	private final JDataChannel[] channels;
	private final String[] columns;
	private final SpecFormulaInfo[] specInfos;

	public JFilterCtrlInfo(JDataChannel[] channels, String[] columns, SpecFormulaInfo[] specInfos) throws DSException {
		if (channels == null || columns == null || columns.length == 0)
			throw new DSException("A filter control reads a column of data channels");
		if (specInfos != null && specInfos.length != columns.length)
			throw new DSException("One special function (or none) for each column");
		this.channels = channels;
		this.columns = columns;
		this.specInfos = specInfos == null ? new SpecFormulaInfo[columns.length] : specInfos;
	}

	public JDataChannel[] getDataChannel() {
		return channels;
	}

	public String[] getColumns() {
		return columns;
	}

	public SpecFormulaInfo[] getSpecFormulaInfos() {
		return specInfos;
	}

	/** The special function of the column (null: none, or not one of the columns). */
	public SpecFormulaInfo getSpecFormulaInfo(String column) {
		for (int i = 0; i < columns.length; i++)
			if (columns[i].equalsIgnoreCase(column))
				return specInfos[i];
		return null;
	}
}
