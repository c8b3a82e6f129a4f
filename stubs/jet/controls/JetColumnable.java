// Stand-in for the report engine's mark of a property naming a query column (such properties are not copied as
// display properties).
package jet.controls;

public interface JetColumnable {
}
