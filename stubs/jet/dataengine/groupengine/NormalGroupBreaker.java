// Stand-in for the report engine's normal group breaker: a new group at each new value of the group-by column.
package jet.dataengine.groupengine;

public class NormalGroupBreaker extends GroupBreaker {
	public NormalGroupBreaker(GroupModel model) {
		super(model);
	}
}
