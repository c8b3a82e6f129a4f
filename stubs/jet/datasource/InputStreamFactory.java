// Stand-in for the report engine's input stream factory: opens the streams a file data source reads.
package jet.datasource;

public class InputStreamFactory {
}
