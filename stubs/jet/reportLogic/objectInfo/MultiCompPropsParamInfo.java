// Stand-in for the report engine's property changes of one component (a structure action's
// "multiple_component_properties_info"): the component's name, the properties to set (name -> string value), which
// of them are bound to another object (mark "true", with the kind of binding), and the same for its renderer.
package jet.reportLogic.objectInfo;

import java.util.Hashtable;

public class MultiCompPropsParamInfo {

	private String compName;
	private int renderType = -1;
	private final Hashtable properties = new Hashtable();
	private final Hashtable marks = new Hashtable();
	private final Hashtable changeByFlags = new Hashtable();
	private final Hashtable renderProperties = new Hashtable();
	private final Hashtable renderMarks = new Hashtable();
	private final Hashtable renderChangeByFlags = new Hashtable();

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	/** @return the renderer type to give the component, -1 when it keeps its own. */
	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

	public void putProperty(String name, String value) {
		if (value != null)
			properties.put(name, value);
	}

	public Hashtable getProperties() {
		return properties;
	}

	public void putMark(String name, String mark) {
		marks.put(name, mark);
	}

	public Hashtable getMarks() {
		return marks;
	}

	public void putChangeByFlag(String name, int flag) {
		changeByFlags.put(name, Integer.valueOf(flag));
	}

	public Hashtable getChangeByFlags() {
		return changeByFlags;
	}

	public void putRender_property(String name, String value) {
		if (value != null)
			renderProperties.put(name, value);
	}

	public Hashtable getRender_properties() {
		return renderProperties;
	}

	public void putRender_mark(String name, String mark) {
		renderMarks.put(name, mark);
	}

	public Hashtable getRender_marks() {
		return renderMarks;
	}

	public void putRenderChangeByFlag(String name, int flag) {
		renderChangeByFlags.put(name, Integer.valueOf(flag));
	}

	public Hashtable getRenderChangeByFlags() {
		return renderChangeByFlags;
	}

	public String toString() {
		return "MultiCompPropsParamInfo[" + compName + ": " + properties + "]";
	}
}
