// Stand-in for the report engine's group breaker: decides where a group level breaks (by value or by ranges).
package jet.dataengine.groupengine;

public abstract class GroupBreaker {
	protected final GroupModel model;

	protected GroupBreaker(GroupModel model) {
		this.model = model;
	}

	public GroupModel getModel() {
		return model;
	}
}
