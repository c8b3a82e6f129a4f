// Stand-in for the report engine's run time settings of a run or an export: precision and export style group.
package jet.util;

public class RuntimeInfo {
	private boolean highPrecision;
	private String exportStyleGroup;

	public boolean isHighPrecision() {
		return highPrecision;
	}

	public void setHighPrecision(boolean highPrecision) {
		this.highPrecision = highPrecision;
	}

	/** The style group applied on export, or null for the report's own styles. */
	public String getExportStyleGroup() {
		return exportStyleGroup;
	}

	public void setExportStyleGroup(String exportStyleGroup) {
		this.exportStyleGroup = exportStyleGroup;
	}
}
