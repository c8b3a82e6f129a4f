// Stand-in for the report engine's communicator of a report run (the page exporter only hands it on).
package jet.datastream;

public class Communicator {
}
