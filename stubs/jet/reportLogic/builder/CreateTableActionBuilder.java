// Stand-in for the report engine's builder of a new table from its info (the table logic builds it), with its title.
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.StructureAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CreateTableActionBuilder {

	private final TableInfo info;
	private final DisplayFieldInfo title;

	/** @param title the table's title, or null for none */
	public CreateTableActionBuilder(TableInfo info, DisplayFieldInfo title) {
		this.info = info;
		this.title = title;
	}

	/** @return the action giving the new table (not in a report yet) as the first element. */
	public StructureAction build() {
		return new StructureAction() {
			public Vector doAction() {
				JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(info);
				ObjectKit.addTitle(table, title);
				Vector result = new Vector();
				result.add(table);
				return result;
			}
		};
	}
}
