// Stand-in for the report engine's builder inserting objects into a container of a report: each object (names made
// unique in the report unless kept) is put at the index among the container's children (appended past the end), at
// position X, Y, and, when asked, given the container's width and/or height.
package jet.reportLogic.builder;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.reportLogic.action.StructureAction;

public class InsertOtherObjectActionBuilder {

	private final JetObject report;
	private final JetObject container;
	private final List objects;
	private final int x;
	private final int y;
	private final int index;
	private final boolean keepNames;
	private final boolean fitWidth;
	private final boolean fitHeight;

	/** Inserts the objects from the index on (-1: appended), at position X, Y. */
	public InsertOtherObjectActionBuilder(JetObject report, JetObject container, List objects, int index, int x, int y,
			boolean keepNames, boolean fitWidth, boolean fitHeight) {
		this.report = report;
		this.container = container;
		this.objects = objects;
		this.x = x;
		this.y = y;
		this.index = index < 0 ? Integer.MAX_VALUE : index;
		this.keepNames = keepNames;
		this.fitWidth = fitWidth;
		this.fitHeight = fitHeight;
	}

	/** Inserts one object at the index (-1: appended), at position X, Y, its name made unique. */
	public InsertOtherObjectActionBuilder(JetObject report, JetObject container, JetObject object, int index, int x,
			int y) {
		this(report, container, java.util.Collections.singletonList(object), index, x, y, false, false, false);
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				Vector inserted = new Vector();
				int at = index;
				for (Object o : objects) {
					JetObject object = (JetObject) o;
					if (object.getParent() != null)
						object.getParent().remove(object);
					if (!keepNames)
						ObjectKit.makeNamesUnique(report, object);
					ObjectKit.setProperty(object, "X", Integer.valueOf(x));
					ObjectKit.setProperty(object, "Y", Integer.valueOf(y));
					if (fitWidth && container.getPropValue("Width") != null)
						ObjectKit.setProperty(object, "Width", container.getPropValue("Width"));
					if (fitHeight && container.getPropValue("Height") != null)
						ObjectKit.setProperty(object, "Height", container.getPropValue("Height"));
					container.insert(Math.max(0, Math.min(at++, container.getChildren().size())), object);
					inserted.add(object);
				}
				return inserted;
			}
		};
	}
}
