// Stand-in for the report engine's page result.
package jet.datastream;

import java.awt.Rectangle;

public class DSPage extends DSContainer {

	public DSPage(DSTemplatible template) {
		super(template);
	}

	private Rectangle pageArea = new Rectangle();
	private Rectangle printableArea = new Rectangle();

	public Rectangle getPageArea() {
		return pageArea;
	}

	public void setPageArea(Rectangle pageArea) {
		this.pageArea = pageArea;
	}

	public Rectangle getPrintableArea() {
		return printableArea;
	}

	public void setPrintableArea(Rectangle printableArea) {
		this.printableArea = printableArea;
	}
}
