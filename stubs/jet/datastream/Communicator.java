// Stand-in for the report engine's communicator of a report run (the page exporter only hands it on); subclasses
// hold the run's results and drop them in clearMem.
package jet.datastream;

public class Communicator {

	/** Drops what the communicator keeps of the run once its results were written (the base keeps nothing). */
	public void clearMem() {
	}
}
