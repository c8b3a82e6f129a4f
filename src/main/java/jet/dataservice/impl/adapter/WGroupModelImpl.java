/*
 * Describes one level of a grouping: its level number, the metadata of the group and of its
 * details, flags for detail info in header and footer, and links to neighbouring models through
 * next and prev. The setters only store values, and nothing here keeps next and prev pointing at
 * each other, so a caller building a chain must set both sides itself.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Properties;

import jet.dataservice.api.adapter.WGroupModel;
import jet.dataservice.api.adapter.WMetaData;

public class WGroupModelImpl implements WGroupModel {
	private static final long serialVersionUID = 1L;
	private int groupLevel;
	/**
	 * Left null until setNext runs; a null next ends the chain.
	 */
	private WGroupModel next;
	private WGroupModel prev;
	private WMetaData groupMetaData;
	/**
	 * Both lists are untyped and stored by reference, so a caller's later changes to a list are
	 * seen through the getters.
	 */
	private List groupMetaDatas;
	private List detailMetaDatas;
	/**
	 * Both detail flags default to false until their setters run.
	 */
	private boolean existedDetailInfoInHeader;
	private boolean existedDetailInfoInFooter;
	/**
	 * Starts at -1, meaning no level has been set; both lowest-level fields keep that value until
	 * their setters run.
	 */
	private int groupLowestLevelInHeader = -1;	//表头中组名所在的最低组层次
	private int groupLowestLevelInFooter = -1;
	private Properties attributes;

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}

	public WGroupModel getNext() {
		return next;
	}

	public void setNext(WGroupModel next) {
		this.next = next;
	}

	public void setPrev(WGroupModel prev) {
		this.prev = prev;
	}

	public WMetaData getGroupMetaData() {
		return groupMetaData;
	}

	public void setGroupMetaData(WMetaData groupMetaData) {
		this.groupMetaData = groupMetaData;
	}

	public List getGroupMetaDatas() {
		return groupMetaDatas;
	}

	public void setGroupMetaDatas(List groupMetaDatas) {
		this.groupMetaDatas = groupMetaDatas;
	}

	public List getDetailMetaDatas() {
		return detailMetaDatas;
	}

	public void setDetailMetaDatas(List detailMetaDatas) {
		this.detailMetaDatas = detailMetaDatas;
	}

	public boolean existedDetailInfoInHeader() {
		return existedDetailInfoInHeader;
	}

	public void setExistedDetailInfoInHeader(boolean existed) {
		this.existedDetailInfoInHeader = existed;
	}

	public boolean existedDetailInfoInFooter() {
		return existedDetailInfoInFooter;
	}

	public void setExistedDetailInfoInFooter(boolean existed) {
		this.existedDetailInfoInFooter = existed;
	}

	public int getGroupLowestLevelInHeader() {
		return groupLowestLevelInHeader;
	}

	public void setGroupLowestLevelInHeader(int level) {
		this.groupLowestLevelInHeader = level;
	}

	public int getGroupLowestLevelInFooter() {
		return groupLowestLevelInFooter;
	}

	public void setGroupLowestLevelInFooter(int level) {
		this.groupLowestLevelInFooter = level;
	}

	public void setAttributes(Properties attributes) {
		this.attributes = attributes;
	}
}
