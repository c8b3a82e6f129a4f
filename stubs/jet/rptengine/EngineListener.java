// Stand-in for the report engine's EngineListener: TODO
package jet.rptengine;

public interface EngineListener {
}
