// Stand-in for the report engine's renderer of an object's web mode (the page exporter only hands it on).
package jet.report.mode.common;

public class RptRenderer {
}
