// Stand-in for the report engine's builder of a report object by its type code: 16 a page start, 17 a page end
// (the page controllers of a report body).
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.StructureAction;

public class CreateOtherObjectActionBuilder {

	public static final int PAGE_START = 16, PAGE_END = 17;

	private final int type;

	public CreateOtherObjectActionBuilder(int type) {
		this.type = type;
	}

	public StructureAction build() {
		final String className;
		final String name;
		switch (type) {
		case PAGE_START:
			className = "jet.report.JetRptPageStart";
			name = "PageStart1";
			break;
		case PAGE_END:
			className = "jet.report.JetRptPageEnd";
			name = "PageEnd1";
			break;
		default:
			throw new IllegalArgumentException("no report object of type " + type + " in the engine stand-in");
		}
		return new StructureAction() {
			public Vector doAction() {
				Vector result = new Vector();
				result.add(ObjectKit.create(className, name));
				return result;
			}
		};
	}
}
