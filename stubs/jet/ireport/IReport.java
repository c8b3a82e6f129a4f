// Stand-in for the report engine's report interface: a loaded report (tree of report objects) that on-screen
// filters can be applied to; a marker type here.
package jet.ireport;

public interface IReport {
}
