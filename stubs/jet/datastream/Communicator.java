// Stand-in for the report engine's communicator of a report run (the page exporter only hands it on); subclasses
// hold the run's results and drop them in clearMem.
package jet.datastream;

public class Communicator {

	/** Waits until the run is done (runs of the stand-in are done when they return). */
	public void waitFinished() {
	}

	/** Drops what the communicator keeps of the run once its results were written (the base keeps nothing). */
	public void clearMem() {
	}
}
