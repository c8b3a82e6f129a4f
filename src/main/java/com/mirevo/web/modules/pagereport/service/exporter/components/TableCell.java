/*
 * Renders one report table cell as an HTML fragment by filling template properties (ids, spans,
 * styles, content) and then appending the template's output. It reads its layout settings from the
 * shared RuntimeInfo: isHorizontal, autoExpand and inlineSize are read, while rowSpan and colSpan
 * are removed so each value serves one cell. The cellIndex value and the DSTableCellWrappers list
 * let auto-expanding cells borrow width from empty neighbours. Overflow between neighbouring cells
 * is found from the row's children so that shared borders are dropped and overflow is shown.
 * Fields are rendered through Field with offsets passed in the context, other children through
 * ExportHelper components, and the cell is then stored as previousCell.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.ErrorCodes;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.Component;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.util.Propertiable;

public class TableCell extends ComponentBase {
	public TableCell(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}

	@Override
	public void render(RenderBuffer strBuf) throws WRException {
		// beforeRender is paired with afterRender in the finally block, so the pair runs even when
		// rendering fails or returns early.
		beforeRender();
		try {
			initialize(ExportHelper.getTemplatePath(TableCell.class
					.getName()));

			DSTableCell cell = (DSTableCell) dsObj;
			DSTableRow row = (DSTableRow) cell.getParent();

			// These pixel sizes only decide whether the cell collapses to nothing along the layout
			// direction.
			int calW = unit2pixel(cell.getWidth());
			int calH = unit2pixel(cell.getHeight());
			// isHorizontal must be in the context as a Boolean; unboxing a missing value throws,
			// and the catch below rewraps it as a WRException.
			boolean isHorizontal = ((Boolean) ctx.get("isHorizontal")).booleanValue();

			// Avoid un-wanted cell to display
			if (isHorizontal) {
				// In horizontal layout a zero-height cell is skipped, otherwise a zero-width one;
				// returning here emits nothing but still runs afterRender.
				if (calH == 0)
					return;
			} else {
				if (calW == 0)
					return;
			}

			// Border widths come from the cell's own properties; the right width is later
			// subtracted when placing right-aligned fields.
			int borderTopWidth =
					((Number) cell.getPropertyByName(
							"border-top-width").getObject())
							.intValue();
			int borderLeftWidth =
					((Number) cell.getPropertyByName(
							"border-left-width").getObject())
							.intValue();
			int borderBottomWidth =
					((Number) cell.getPropertyByName(
							"border-bottom-width").getObject())
							.intValue();
			int borderRightWidth =
					((Number) cell.getPropertyByName(
							"border-right-width").getObject())
							.intValue();

			boolean autoExpand =
					((Boolean) ctx.get("autoExpand")).booleanValue();

			String align = "";
			int fieldAlign =
					((Integer) cell.getTemplate().getPropertyByName(
							"HorizontalAlignment").getObject())
							.intValue();
			switch (fieldAlign) {
			case 0:
				align = "left";
				break;
			case 1:
				align = "right";
				break;
			case 2:
				align = "center";
				break;
			default:
				align = null;
				break;
			}

			// get field width
			int fieldWidth = cell.getWidth();
			int fieldHeight = cell.getHeight();
			// Only vertical layouts with autoExpand widen the field, growing into empty neighbour
			// cells but never past the widest field: a left-aligned 180-wide field in a 100-wide
			// cell with a 50-wide empty cell to its right gets 150.
			if (autoExpand && (!isHorizontal)) {
				// 0 = left, 1 = right, 2 = center
				switch (fieldAlign) {
				case 0:
					fieldWidth = getAvailableWidth(cell, 0);// left
					break;
				case 1:
					fieldWidth = getAvailableWidth(cell, 1);
					break;
				case 2:
					fieldWidth = getAvailableWidth(cell, 2);
					break;
				default:
					fieldWidth = cell.getWidth();
					break;
				}
			}

			// rowSpan and colSpan are removed rather than read, so the values TableRow put for
			// this cell cannot leak into a later cell; if either is absent the unboxing throws.
			int rowSpan = ((Integer) ctx.remove("rowSpan")).intValue();
			int colSpan = ((Integer) ctx.remove("colSpan")).intValue();
			int inlineSize = ((Integer) ctx.get("inlineSize")).intValue();

			String _cssClass = ctx.getCssName(cell);
			// The child count is also reported in the co property and bounds the content loop
			// below.
			Vector v = cell.getChildren();

			setProperty("dsId", ctx.getDSId(cell));
			setProperty("compType", String.valueOf(cell.getObjectType()));
			setProperty("rowSpan", String.valueOf(rowSpan));
			setProperty("colSpan", String.valueOf(colSpan));

			// AdHoc co attribute
			JetRptTableCell newTabCell = (JetRptTableCell) cell.getTemplate();

			boolean extendsRight = false;
			boolean extendsLeft = false;
			// A field wider than its cell may spill into a neighbour only when that neighbour is
			// empty or starts with a paragraph; neighbours are looked up in the row by the
			// template's XIndex.
			if (v.size() > 0 && v.get(0) instanceof DSField) {
				// If the field overflow to the right
				DSField field = (DSField) v.get(0);
				// Right spill is ruled out for right-aligned fields and for the last cell in the
				// row.
				if (field.getWidth() > cell.getWidth()
						&& fieldAlign != 1
						&& (newTabCell.getXIndex() < (row.getChildren().size() - 1))) {
					DSTableCell nextCell = (DSTableCell) row.getChildren()
							.get(newTabCell.getXIndex() + 1);
					if (nextCell.getChildren().size() > 0) {
						// expand to the right only over a paragraph
						if (nextCell.getChildren().get(0) instanceof DSParagraph) {
							extendsRight = true;
						} else
							extendsRight = false;
					} else
						extendsRight = true;
				}

				// If the field overflow to the left
				if (field.getWidth() > cell.getWidth()
						&& fieldAlign != 0
						&& newTabCell.getXIndex() > 0) {
					DSTableCell prevCell = (DSTableCell) row.getChildren()
							.get(newTabCell.getXIndex() - 1);
					if (prevCell.getChildren().size() > 0) {
						// expand to the left only over a paragraph
						if (prevCell.getChildren().get(0) instanceof DSParagraph) {
							extendsLeft = true;
						} else
							extendsLeft = false;
					} else
						extendsLeft = true;
				}
			}

			// The next cell's field overflows left into this cell
			boolean nextParaOverLapLeft = false;
			// The previous cell's field overflows right into this cell
			boolean prevParaOverLapRight = false;

			// The reverse case: when this cell starts with a paragraph, a neighbouring field whose
			// rendered overflow reaches into it also removes the shared border.
			if (cell.getChildren().size() > 0
					&& cell.getChildren().get(0) instanceof DSParagraph) {
				newTabCell = (JetRptTableCell) cell.getTemplate();
				// Get prev cell if exist
				if (newTabCell.getXIndex() > 0
						&& row.getChildren().size() > newTabCell.getXIndex() - 1) {
					DSTableCell prevCell = (DSTableCell) row.getChildren()
							.get(newTabCell.getXIndex() - 1);
					if (prevCell.getChildren().size() > 0
							&& prevCell.getChildren().get(0) instanceof DSField) {
						DSField field = (DSField) prevCell.getChildren().get(0);
						if (field.getRender().getRightOverflow() > 0)
							prevParaOverLapRight = true;
					}
				}

				// Get next cell if exist
				if (newTabCell.getXIndex() < row.getChildren().size() - 1) {
					DSTableCell nextCell = (DSTableCell) row.getChildren()
							.get(newTabCell.getXIndex() + 1);
					if (nextCell.getChildren().size() > 0
							&& nextCell.getChildren().get(0) instanceof DSField) {
						DSField field = (DSField) nextCell.getChildren().get(0);
						if (field.getRender().getLeftOverflow() > 0)
							nextParaOverLapLeft = true;
					}
				}
			}

			// Ad hoc, non-RSD output gets editing metadata; co joins section kind (1 header, 2
			// group header, 3 group footer, 4 detail), x index, y index and child count, e.g.
			// "4,2,0,1" for a detail cell in column 2, row 0 with one child.
			if (ctx.isAdHoc() && !ctx.isRsd()) {
				int co0 = 4; // default mode as detail
				String instName = ""; // default using detail
				String colName = null;

				if (newTabCell.getParent() instanceof JetRptTableHeader) {
					co0 = 1;
					instName = ((JetRptTableHeader) newTabCell.getParent())
							.getInstName();
					// Header cells within the first inlineSize rows (horizontal layout) or columns
					// (vertical layout) are marked vghHeader.
					if (isHorizontal && newTabCell.getYIndex() < inlineSize) {
						setProperty("vghHeader", "true");
					} else if (!isHorizontal
							&& newTabCell.getXIndex() < inlineSize) {
						setProperty("vghHeader", "true");
					}
				} else if (newTabCell.getParent() instanceof JetRptTableGroupHeader) {
					co0 = 2;
					instName =
							((JetRptTableGroupHeader) newTabCell.getParent())
									.getInstName();
					JetRptTableGroupHeader beanHeader =
							(JetRptTableGroupHeader) newTabCell.getParent();
					// For group headers the column name comes from the enclosing group's groupBy
					// property, and vgh records whether the header is inline.
					colName =
							((JetRptTableGroup) beanHeader.getParent()).groupBy
									.get();
					setProperty("vgh", String.valueOf(beanHeader.isInline()));

				} else if (newTabCell.getParent() instanceof JetRptTableGroupFooter) {
					co0 = 3;
					instName = newTabCell.getInstName();
				} else if (newTabCell.getParent() instanceof JetRptTableDetail) {
					co0 = 4;
					instName = newTabCell.getInstName();
				}
				setProperty("co", co0 + "," + newTabCell.getXIndex() + ","
						+ newTabCell.getYIndex() + "," + v.size());
				setProperty("isRSZ", "TRUE");
				setProperty("isDD", "TRUE");
				if (colName != null) {
					setProperty("colName", colName);
				}
				setProperty("panelInstName", instName);

			}

			setProperty("instName", cell.getTemplate().getInstName());

			RenderBuffer sbCss = new RenderBuffer(256);
			sbCss.append(ExportHelper.getStyle(cell, ctx));
			String isBgSet = "";
			// When the cell has a Background property that is not a Color, the row's Color is used
			// instead, or Transparent when the row has none either.
			Propertiable template =
					cell.getPropertyByName("Background");
			if (template != null && !(template.getObject() instanceof Color)) {

				Propertiable parentTemplate =
						row.getPropertyByName("Background");
				if (parentTemplate.getObject() instanceof Color) {

					Color bkColor = (Color) parentTemplate.getObject();
					sbCss.appendC("background-color",
							ExportHelper.getColor(bkColor));
				} else {
					sbCss.appendC("background-color", "Transparent");
				}
			}

			// If overlap some cell reset left/right border width to 0
			if (extendsLeft || prevParaOverLapRight) {
				// Dropping the shared border and showing overflow lets the spilling content render
				// across the cell boundary without a border line through it.
				sbCss.appendC("border-left-width", 0);
				sbCss.appendC("overflow", "visible");
			}
			if (extendsRight || nextParaOverLapLeft) {
				sbCss.appendC("border-right-width", 0);
				sbCss.appendC("overflow", "visible");
			}

			setProperty("cssClass", _cssClass);

			sbCss.appendC("position", "static");
			setProperty("cssStyle", sbCss.toString());

			// IMPORTANT: outside td is always in same size as its design size
			RenderBuffer sbLocation = new RenderBuffer(256);
			// Outer and inner boxes both take the cell's design size from ExportHelper.getW/getH
			// converted to pixels; the inner box is absolutely placed inside the relative outer
			// one.
			int wOutside = unit2pixel(ExportHelper.getW(cell, ctx));
			int hOutside = unit2pixel(ExportHelper.getH(cell, ctx));

			sbLocation.append("style=\"");
			sbLocation.appendC("position", "relative").appendC("width",
					wOutside + "px").appendC("height", hOutside + "px");
			sbLocation.append("\"");

			setProperty("outsideStyle", sbLocation.toString());

			sbLocation.clear();

			sbLocation.append("style=\"");
			sbLocation.appendC("position", "absolute");

			// Both branches set the same size; they differ only in overflow, which is visible only
			// when auto-expanding into a neighbour.
			if (autoExpand && (extendsRight || extendsLeft)) {
				sbLocation.appendC("width", wOutside + "px").appendC("height",
						hOutside + "px");
				sbLocation.appendC("overflow", "visible");// for cell
				// auto
				// expand
			} else {
				sbLocation.appendC("width", wOutside + "px").appendC("height",
						hOutside + "px");
				sbLocation.appendC("overflow", "hidden");
			}

			sbLocation.append("\"");
			setProperty("innerStyle", sbLocation.toString());

			RenderBuffer strBuffer = null;

			// -- render cell content

			RenderBuffer sbCell = new RenderBuffer(1024);

			// Children are unwrapped with getRealObject before the type test, so wrapped fields
			// also take the Field path.
			int z = v.size();
			for (int i = 0; i < z; i++) {
				JRObjectResult obj = (JRObjectResult) v.elementAt(i);
				obj = ExportHelper.getRealObject(obj);
				if (obj instanceof DSField) {// just special for DSField
					DSField field = (DSField) obj;
					// relative x and y in table-cell.
					int x = field.getX();
					int y = field.getY();

					// For right-aligned auto-expanded fields x is shifted so the widened field
					// ends at the cell's right edge inside its border; e.g. fieldWidth 150, cell
					// width 100 and border 1 give x = 49.
					if (autoExpand && (!isHorizontal)) {
						switch (fieldAlign) {
						case 1:
							// remove widths occupied by border
							x = fieldWidth - cell.getWidth() - borderRightWidth;
							break;
						default:
							break;
						}
					}

					// Field reads its placement from these context entries; FieldType is reset to
					// null afterwards so later components do not see the table marker.
					ctx.put("offsetX", x);
					ctx.put("offsetY", y);
					ctx.put("availableWidth", fieldWidth);
					ctx.put("FieldType", "FieldInTable");

					new Field(obj, ctx).render(sbCell);
					ctx.put("FieldType", null);
				} else {
					Component component = ExportHelper.createComponent(obj, ctx);
					if (component != null) {
						// z-index counts down from the child count, so with three children the
						// first gets 3 and the last 1, stacking earlier children above later ones.
						component.setZIndex(z - i);
						component.render(sbCell);
					}
				}
			}
			setProperty("cellContent", sbCell.toString());

			// The rendered cell is left in the context as previousCell for whatever renders next.
			ctx.put("previousCell", cell);

			strBuf.append(toHTMLString());
		} catch (Exception e) {
			// Any failure, including missing context values or failed casts, surfaces as a
			// WRException with the table-cell error code.
			throw new WRException(ErrorCodes.EXPT_TABLE_CELL, e);
		} finally {
			super.afterRender();
		}
	}

	// setting the available space for automatically expanding columns.
	public int getAvailableWidth(DSTableCell cell, int align) {
		// Relies on TableRow having put DSTableCellWrappers and cellIndex into the context;
		// cellIndex is this cell's position in that list, and the neighbour walks below set extend
		// flags on those wrappers as a side effect.
		List cellList = (List) ctx.get("DSTableCellWrappers");
		int cellIndex = ((Integer) ctx.get("cellIndex")).intValue();

		int childMaxWidth = getMaxFieldWidth(cell);
		int availableWidth = cell.getWidth();

		// Spanning cells never expand and keep their own width.
		if (cell.getRowSpan() > 1 || cell.getColSpan() > 1) {
			return availableWidth;
		}

		// Left-aligned content grows to the right, right-aligned to the left, centered both ways;
		// any other code adds nothing.
		switch (align) {
		case 0:
			availableWidth += getEmptyWidthRight(cellIndex, cellList);
			break;
		case 1:
			availableWidth += getEmptyWidthLeft(cellIndex, cellList);
			break;
		case 2:
			availableWidth += getEmptyWidthRight(cellIndex, cellList)
					+ getEmptyWidthLeft(cellIndex, cellList);
			break;
		}

		// The result is capped by the widest field, so a 100-wide cell with 110 of empty space
		// beside it and a 180-wide field gets 180, not 210.
		return ((availableWidth > childMaxWidth) ? childMaxWidth
				: availableWidth);
	}

	/**
	 * Returns the larger of the cell width and the widths of its DSField children after
	 * getRealObject unwrapping; other child types are ignored, so the result is never below the
	 * cell's own width.
	 */
	private static int getMaxFieldWidth(DSTableCell cell) {
		int maxFieldWidth = cell.getWidth();
		Vector childs = cell.getChildren();
		if (childs.size() == 0)
			return maxFieldWidth;

		int z = childs.size();
		for (int i = 0; i < z; i++) {
			JRObjectResult child = (JRObjectResult) childs.get(i);
			child = ExportHelper.getRealObject(child);
			if (child instanceof DSField) {
				int fieldWidth = ((DSField) child).getWidth();
				if (fieldWidth > maxFieldWidth) {
					maxFieldWidth = fieldWidth;
				}
			}
		}
		return maxFieldWidth;
	}

	/**
	 * Sums the widths of consecutive wrappers right of index that have no content, stopping at a
	 * null wrapper or one with content, and links each absorbed pair through extendsRight and
	 * extendsLeft; empty cells of 50 and 60 followed by a filled cell give 110.
	 */
	private static int getEmptyWidthRight(int index, List cellList) {
		CellWrapper currentWrapper = null;

		int width = 0;
		currentWrapper = (CellWrapper) cellList.get(index);

		// No cell to the right of this one
		if (index == cellList.size() - 1)
			return width;

		int r = cellList.size();
		for (int i = index + 1; i < r; i++) {
			CellWrapper right = (CellWrapper) cellList.get(i);
			if (right == null)
				break;
			if (!right.hasContent()) {
				width += right.cell.getWidth();
				currentWrapper.extendsRight = true;
				right.extendsLeft = true;
				currentWrapper = right;
			} else
				break;
		}
		return width;
	}

	/**
	 * Mirror of the right-hand walk, moving toward index 0 and setting the same flags in the
	 * opposite direction; the first cell gets 0.
	 */
	private static int getEmptyWidthLeft(int index, List cellList) {
		int width = 0;
		CellWrapper currentWrapper = null;
		currentWrapper = (CellWrapper) cellList.get(index);

		// No cell to the left of this one
		if (index == 0)
			return width;

		for (int i = index - 1; i >= 0; i--) {
			CellWrapper left = (CellWrapper) cellList.get(i);
			if (left == null)
				break;
			if (!left.hasContent()) {
				width += left.cell.getWidth();
				currentWrapper.extendsLeft = true;
				left.extendsRight = true;
				currentWrapper = left;
			} else
				break;
		}
		return width;
	}

	/**
	 * Works from the row's children instead of the wrapper list: a neighbour counts as empty when
	 * it has no children, spans are not checked and no field-width cap applies; a single-cell row,
	 * or a total of 0, falls back to the cell width.
	 */
	public int getAvailableWidth1(DSTableCell cell, int align) {
		int maxWidth = -1;
		DSTableRow row = (DSTableRow) cell.getParent();
		DSTableCell convertCell;

		int numCells = row.getChildren().size();
		if (numCells == 1)
			return cell.getWidth();

		int inx = row.getChildren().indexOf(cell);// cell index

		switch (align) {
		case 0:
			if (inx == (row.getChildren().size() - 1)) {
				maxWidth = cell.getWidth();
				break;
			}
			maxWidth = cell.getWidth();
			convertCell = (DSTableCell) row.getChildren().get(++inx);

			while (convertCell != null) {
				if (convertCell.getChildren().size() != 0)
					break;
				else
					maxWidth = maxWidth + convertCell.getWidth();

				if (inx == (row.getChildren().size() - 1))
					break;

				convertCell = (DSTableCell) row.getChildren().get(++inx);
			}

			break;

		case 1:
			if (inx == 0) {
				maxWidth = cell.getWidth();
				break;
			}
			maxWidth = cell.getWidth();
			convertCell = (DSTableCell) row.getChildren().get(--inx);

			while (convertCell != null) {
				if (convertCell.getChildren().size() != 0)
					break;
				else
					maxWidth = maxWidth + convertCell.getWidth();
				if (inx == 0)
					break;
				convertCell = (DSTableCell) row.getChildren().get(--inx);
			}
			break;

		case 2:

			maxWidth = cell.getWidth();
			if (inx != (row.getChildren().size() - 1)) {
				convertCell = (DSTableCell) row.getChildren().get(++inx);

				// for right side available width
				while (convertCell != null) {
					if (convertCell.getChildren().size() != 0) {
						break;
					} else
						maxWidth = maxWidth + convertCell.getWidth();
					if (inx == (row.getChildren().size() - 1))
						break;
					convertCell = (DSTableCell) row.getChildren().get(++inx);
				}
			}

			// for left side available width

			inx = row.getChildren().indexOf(cell);

			// inx is re-read from indexOf just above because the right-hand walk advanced it.
			if (inx != 0) {
				convertCell = (DSTableCell) row.getChildren().get(--inx);
				while (convertCell != null) {
					if (convertCell.getChildren().size() != 0)
						break;
					else
						maxWidth = maxWidth + convertCell.getWidth();
					if (inx == 0)
						break;
					convertCell = (DSTableCell) row.getChildren().get(--inx);
				}
			}

			break;

		default:
			maxWidth = cell.getWidth();
			break;
		}

		if (maxWidth == 0)
			maxWidth = cell.getWidth();

		return maxWidth;
	}

	@Override
	public String getObjcType() {
		return null;
	}
}
