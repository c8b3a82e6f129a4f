// Stand-in for the report engine's print listener: told when a print job starts and ends.
package jet.export.print;

public interface JReportPrintListener {

	void printStart();

	void printEnd();
}
