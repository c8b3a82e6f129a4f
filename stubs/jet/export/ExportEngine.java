// Stand-in for the report engine's export engine: writes the runs it is handed (their communicators) into the file
// it is named, one JSON text per run, in the order given, each as the report engine bean writes it (format, report,
// settings, tree), in a JSON array.
package jet.export;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.mirevo.web.util.json.JSONArray;

import jet.JRStopEngineException;
import jet.bean.EngineCommunicator;
import jet.bean.ExcelParameter;
import jet.bean.ExportParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
 * Each export method here writes a JSON array with one entry per run into the named file, creating
 * parent folders. The report engine writes real PDF, HTML, Excel, text, RTF or PostScript output
 * instead. The error listener arrays are also ignored here.
 */
public class ExportEngine {

	public static void exportToPDFFile(Communicator[] runs, String path, PDFParameter p, EngineErrorListener[][] ls)
			throws ExpException, JRStopEngineException {
		export(runs, path, "pdf", p);
	}

	public static void exportToHtmlFile(Communicator[] runs, String path, HtmlParameter p, EngineErrorListener[][] ls)
			throws ExpException, JRStopEngineException {
		export(runs, path, "html", p);
	}

	public static void exportToExcelFile(Communicator[] runs, String path, ExcelParameter p, EngineErrorListener[][] ls)
			throws ExpException, JRStopEngineException {
		export(runs, path, "excel", p);
	}

	public static void exportToTextFile(Communicator[] runs, String path, TextParameter p, EngineErrorListener[][] ls)
			throws ExpException, JRStopEngineException {
		export(runs, path, "text", p);
	}

	public static void exportToRtfFile(Communicator[] runs, String path, RtfParameter p, EngineErrorListener[][] ls)
			throws ExpException, JRStopEngineException {
		export(runs, path, "rtf", p);
	}

	public static void exportToPsFile(Communicator[] runs, String path, PSParameter p, EngineErrorListener[][] ls)
			throws ExpException, JRStopEngineException {
		export(runs, path, "ps", p);
	}

	static void export(Communicator[] runs, String path, String format, ExportParameter p)
			throws ExpException, JRStopEngineException {
		JSONArray all = new JSONArray();
		for (Communicator run : runs) {
			if (!(run instanceof EngineCommunicator))
				throw new JRStopEngineException("Not a report run: " + run);
			all.put(((EngineCommunicator) run).toJSON(format, p));
		}
		try {
			File file = new File(path);
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			Files.write(file.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new ExpException("Cannot export to " + path, e);
		}
	}
}
