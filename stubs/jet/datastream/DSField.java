// Stand-in for the report engine's field result: its text, its render (how a web control shows it) and the
// index of the form it belongs to (-1 none).
package jet.datastream;

import jet.datastream.render.Render;

public class DSField extends JRVisiableResult {

	protected String text;
	protected Render render;
	protected int formIndex = -1;
	protected boolean valid = true;

	public DSField(DSTemplatible template) {
		super(template);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Render getRender() {
		return render;
	}

	public void setRender(Render render) {
		this.render = render;
	}

	public int getFormIndex() {
		return formIndex;
	}

	public void setFormIndex(int formIndex) {
		this.formIndex = formIndex;
	}

	public boolean isValid() {
		return valid;
	}
}
