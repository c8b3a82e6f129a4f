// Stand-in for the report engine's template versioning: saves a report set's current template to a file (when
// the system property "saveTemplate" is "true"): its own file name with ".saved" added, else
// <java.io.tmpdir>/<report set name>.cls; with a view center, the report and view names are added to the name.
package jet.util;

import java.io.File;

import com.mirevo.util.JRLog;

import jet.jetc.WriteFailureException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.util.ReportTools;

public class VersionTools {

	/** Saves the report set's template; @return the file written, or null if it could not be written. */
	public static File saveTemplate(JetRptReportSet reportSet) {
		return save(reportSet, fileName(reportSet, null));
	}

	/** Saves the report set's template under a name telling the report view and the kind of save. */
	public static File saveTemplate(JetRptReportSet reportSet, IReportViewCenter viewCenter, String kind) {
		String suffix = (kind == null ? "" : "_" + kind)
				+ (viewCenter == null ? "" : "_" + viewCenter.getRptName() + "_" + viewCenter.getViewName());
		return save(reportSet, fileName(reportSet, suffix));
	}

	private static File fileName(JetRptReportSet reportSet, String suffix) {
		String own = reportSet.getFullFileName();
		String base = own != null ? own + ".saved"
				: new File(System.getProperty("java.io.tmpdir"), reportSet.getInstName() + ".cls").getPath();
		return new File(suffix == null ? base : base + suffix);
	}

	private static File save(JetRptReportSet reportSet, File file) {
		try {
			ReportTools.saveToXml(reportSet, file.getPath());
			return file;
		} catch (WriteFailureException e) {
			JRLog.error(2, "Cannot save the template " + file, e);
			return null;
		}
	}
}
