// Stand-in for the report engine's mark of report objects that hold other objects (bodies, tables, crosstabs,
// sections, cells).
package jet.controls;

public interface JetContainable {
}
