/*
 * Turns one table-group template node into a group component by walking its children in template
 * order. Group header, detail and group footer children become TableRowObject rows. Each is
 * registered with the shared TableObject through addRow, so the table's row list follows template
 * order depth first. A nested group child is built recursively and kept in group. Headers and
 * footers are also kept locally so toJSONObject can emit them next to the nested group.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.WebRptComponent;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TableGroupObject extends WebRptComponent {


	private List groupHeaders; // com.mirevo.web.beans.table.TableRowObject
	private List groupFooters; // com.mirevo.web.beans.table.TableRowObject
	/**
	 * Holds one nested group; if the template had several group children, the last one built stays
	 * here.
	 */
	private TableGroupObject group;
	private TableObject table;
	
	private static final long serialVersionUID = 2288818126671546237L;
	
	public TableGroupObject(WebRptObject template, TableObject table) {
		super(template);
		this.table =table;
		init();
	}
	
	
	private void init() {
		groupHeaders = new ArrayList();
		groupFooters = new ArrayList();
		this.type="TableGroup";
		
		List children = template.getChildren();
		int size = children.size();
		for(int i=0;i<size;i++){
			
			WebRptObject child = (WebRptObject)children.get(i);
			String childType = child.getObjectType();
			// Each branch calls setType before table.addRow, because addRow decides from the type
			// whether a row also goes into tableDetails.
			if(childType.equals("jet.report.table.JetRptTableGroupHeader")){
				TableRowObject row = new TableRowObject(child, table);
				row.setType("GroupHeader");
				row.setParent(this);
				groupHeaders.add(row);
				table.addRow(row);
				
			}else if(childType.equals("jet.report.table.JetRptTableGroup")){
				// The nested group's constructor registers its own rows with table immediately, so
				// they sit in tableRows between this group's earlier and later rows.
				group = new TableGroupObject(child, table);
				group.setParent(this);
			}else if(childType.equals("jet.report.table.JetRptTableDetail")){
				TableRowObject row = new TableRowObject(child, table);
				row.setType("TableDetail");
				// Detail rows are parented to the table itself, while header and footer rows are
				// parented to this group.
				row.setParent(table);
				JSONObject prop = (JSONObject)child.getPropertyByName("Invisible");
				// A missing Invisible property counts as invisible, so only an explicit false
				// value marks the table as having a visible detail.
				boolean invisible = (prop!=null) ? prop.getBoolean("v") :true;
			
				if(!invisible){
					table.setHasVisibleDetail(true);
				}
				table.addRow(row);
				
			}else if(childType.equals("jet.report.table.JetRptTableGroupFooter")){
				TableRowObject row = new TableRowObject(child, table);
				row.setParent(this);
				row.setType("GroupFooter");
				groupFooters.add(row);
				table.addRow(row);
			}
		}
		
	}


	public List getGroupHeaders() {
		return groupHeaders;
	}


	public void setGroupHeaders(List groupHeaders) {
		this.groupHeaders = groupHeaders;
	}


	public List getGroupFooters() {
		return groupFooters;
	}


	public void setGroupFooters(List groupFooters) {
		this.groupFooters = groupFooters;
	}


	public TableGroupObject getGroup() {
		return group;
	}


	public void setGroup(TableGroupObject group) {
		this.group = group;
	}


	public TableObject getTable() {
		return table;
	}


	public void setTable(TableObject table) {
		this.table = table;
	}
	
	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject obj = (JSONObject) super.toJSONObject();
		obj.put("groupFooters", JSONArray.listToJSONArray(groupFooters));
		obj.put("groupHeaders", JSONArray.listToJSONArray(groupHeaders));
		// The nested group is serialized recursively, and the key is left out when there is none.
		if(group!=null)obj.put("tableGroup", group.toJSONObject());
		return obj;
	}


	@Override
	public String getObjectClass() {
		return null;
	}
	
}
