// Stand-in for the report engine's external query runner: a user class that runs a data set's query itself.
package jet.datasource;

public interface JRExternalQueryRunner {
}
