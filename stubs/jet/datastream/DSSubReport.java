// Stand-in for the report engine's subreport result.
package jet.datastream;

public class DSSubReport extends DSContainer {

	public DSSubReport(DSTemplatible template) {
		super(template);
	}

	/** The blocks the subreport is shown in, and the instance name of the block shown now. */
	public int totalBlockNum = 1;
	public String blockedInstName;

	public int getTotalBlockNum() {
		return totalBlockNum;
	}

	public String getBlockedInstName() {
		return blockedInstName;
	}
}
