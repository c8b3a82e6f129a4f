// Stand-in for the report engine's library component (.lc): a tree whose child is the component's report set
// (the data set of the component's data container and one report holding a copy of that container); props
// "Title", "Author", "AuthorEMail", "Description", "EnableAutoRefresh", "AutoRefreshType", "RefreshInterval".
package jet.lc;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class LCObject extends JetRptObject {

	public LCObject(String instName) {
		super(instName);
	}

	/** @return the component's report set (its child), or null. */
	public JetRptReportSet getReportSet() {
		Vector v = childrenOfType(JetRptReportSet.class);
		return v.isEmpty() ? null : (JetRptReportSet) v.get(0);
	}

	/** @return the component's report (the current report of its report set), or null. */
	public JetRptReport getContent() {
		JetRptReportSet set = getReportSet();
		return set == null ? null : set.getCurReport();
	}

	public String getTitle() {
		return getPropString("Title");
	}

	public void setTitle(String title) {
		setProperty("Title", title);
	}

	public String getAuthor() {
		return getPropString("Author");
	}

	public void setAuthor(String author) {
		setProperty("Author", author);
	}

	public String getAuthorEMail() {
		return getPropString("AuthorEMail");
	}

	public void setAuthorEMail(String email) {
		setProperty("AuthorEMail", email);
	}

	public String getDescription() {
		return getPropString("Description");
	}

	public void setDescription(String description) {
		setProperty("Description", description);
	}

	public boolean isEnableAutoRefresh() {
		return getPropBoolean("EnableAutoRefresh");
	}

	public int getAutoRefreshType() {
		return getPropInt("AutoRefreshType", 0);
	}

	public int getRefreshInterval() {
		return getPropInt("RefreshInterval", 0);
	}
}
