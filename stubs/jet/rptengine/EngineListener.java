// Stand-in for the report engine's listener of a run's events (the engine bean keeps the listeners it is given).
package jet.rptengine;

public interface EngineListener {
}
