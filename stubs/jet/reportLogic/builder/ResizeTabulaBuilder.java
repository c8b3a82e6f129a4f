// Stand-in for the report engine's builder resizing a tabular: its "Width"/"X" are multiplied by the width ratio
// and "Height"/"Y" by the height ratio (the same, smaller ratio for both when the proportion is kept); scope 1 resizes
// everything inside it too, 0 the tabular alone.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.reportLogic.action.StructureAction;

public class ResizeTabulaBuilder {

	private final JetObject report;
	private final JetObject tabular;
	private final int scope;
	private final double ratioWidth;
	private final double ratioHeight;
	private final boolean keepProportion;

	public ResizeTabulaBuilder(JetObject report, JetObject tabular, int scope, double ratioWidth, double ratioHeight,
			boolean keepProportion) {
		this.report = report;
		this.tabular = tabular;
		this.scope = scope;
		this.ratioWidth = ratioWidth;
		this.ratioHeight = ratioHeight;
		this.keepProportion = keepProportion;
	}

	private static void scale(JetObject object, String name, double ratio) {
		JetProperty p = object.nameToProperty(name);
		if (p == null || !(p.getObject() instanceof Number))
			return;
		double v = ((Number) p.getObject()).doubleValue() * ratio;
		Object old = p.getObject();
		p.setObject(old instanceof Integer ? (Object) Integer.valueOf((int) Math.round(v))
				: old instanceof Long ? (Object) Long.valueOf(Math.round(v)) : (Object) Double.valueOf(v));
	}

	private void resize(JetObject object, boolean self, double rw, double rh, Vector changed) {
		if (!self) {
			scale(object, "X", rw);
			scale(object, "Y", rh);
		}
		scale(object, "Width", rw);
		scale(object, "Height", rh);
		changed.add(object);
		if (scope == 1)
			for (Object child : object.getChildren())
				resize((JetObject) child, false, rw, rh, changed);
	}

	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				double rw = keepProportion ? Math.min(ratioWidth, ratioHeight) : ratioWidth;
				double rh = keepProportion ? rw : ratioHeight;
				Vector changed = new Vector();
				resize(tabular, true, rw, rh, changed);
				return changed;
			}
		};
	}
}
