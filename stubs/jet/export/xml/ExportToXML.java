// Stand-in for the report engine's XML export: writes a run (its communicator) into the file the settings name.
package jet.export.xml;

import java.io.File;
import java.io.IOException;

import jet.bean.EngineCommunicator;
import jet.bean.XmlParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.util.EngineErrorListener;

public class ExportToXML {

	public static void export(Communicator run, XmlParameter p, EngineErrorListener[] ls) throws ExpException {
		if (!(run instanceof EngineCommunicator))
			throw new ExpException("Not a report run: " + run, null);
		try {
			((EngineCommunicator) run).write(new File(p.getXmlFileName()), "xml", p);
		} catch (IOException e) {
			throw new ExpException("Cannot export to " + p.getXmlFileName(), e);
		}
	}
}
