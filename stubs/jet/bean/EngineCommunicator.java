// Stand-in for the report engine's communicator of a report run: the engine that ran, whose report set the
// export engine writes.
package jet.bean;

import java.io.File;
import java.io.IOException;

import com.mirevo.web.util.json.JSONObject;

import jet.datastream.Communicator;

public class EngineCommunicator extends Communicator {

	private final JREngine engine;

	public EngineCommunicator(JREngine engine) {
		this.engine = engine;
	}

	public JREngine getEngine() {
		return engine;
	}

	/** @return the JSON of the run's current report in a format (see JREngine). */
	public JSONObject toJSON(String format, ExportParameter p) {
		return engine.toJSON(format, engine.getReportSet().getCurReportId(), null, p);
	}

	/** Writes the run's current report in a format to a file (see JREngine). */
	public void write(File file, String format, ExportParameter p) throws IOException {
		String report = engine.getReportSet().getCurReportId();
		engine.write(file, format, report, null, p);
	}
}
