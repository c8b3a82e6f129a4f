// Stand-in for the report engine's table group header row; inline: shown beside the details.
package jet.report.table;

public class JetRptTableGroupHeader extends JetRptTableRowObject {

	public boolean inline;

	public JetRptTableGroupHeader(String instName) {
		this(instName, 0);
	}

	public JetRptTableGroupHeader(String instName, int objectType) {
		super(instName, objectType);
	}

	public boolean isInline() {
		return inline;
	}
}
