// Stand-in for the report engine's action of a web mode: an action made of atomic actions (filter, sort, set
// property ...), expanded through the sub-actions it refers to.
package jet.report.mode.common;

public interface RptAction {

	/** @return the atomic actions the action runs, in order. */
	RptAtomicAction[] expandAndGetAllAtomicAction();
}
