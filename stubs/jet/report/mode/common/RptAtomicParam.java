// Stand-in for the report engine's parameter of an atomic action.
package jet.report.mode.common;

public interface RptAtomicParam {
}
