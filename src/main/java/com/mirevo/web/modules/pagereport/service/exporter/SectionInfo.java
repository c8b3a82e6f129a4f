/*
 * Carries layout and state for one report section: index, parentIndex and level, two coordinate
 * pairs, visibility and expansion flags, an owning DSGroup with its level and index, and an
 * optional DSSubReport. It is a plain mutable holder with no logic. Unset ints read 0, flags read
 * false and references read null.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import jet.datastream.DSGroup;
import jet.datastream.DSSubReport;

/**
 *<code> SectionInfo </code>
 * Section info,used to save section info such ad a section's parentIndex,type,show,x,y
 */
public class SectionInfo{
	private int index;
	private int y;
	private int x;
	/**
	 * show and visible are independent flags; setting one never changes the other.
	 */
	private boolean show;
	private boolean visible;
	private String dsid;
	private int type;
	private int level;
	/**
	 * setGroup does not update groupLevel or groupIndex, so callers must set those themselves to
	 * keep them consistent with the group.
	 */
	private DSGroup group;
	private int groupLevel;
	private int groupIndex;
	/**
	 * Defaults to 0 like every int field, so an unset parent index cannot be told apart from one
	 * explicitly set to 0.
	 */
	private int parentIndex;
	private DSSubReport subrpt;
	/**
	 * expand and expandWithHeader are separate booleans, both false until set.
	 */
	private boolean expand;
	private boolean expandWithHeader;
	private boolean tileDetailSection;
	private boolean showParent;
	private boolean horizontal;
	/**
	 * curX and curY are stored apart from x and y; no setter copies one pair into the other.
	 */
	private int curX;
	private int curY;
  
	public int getCurY(){
	return curY;
	}
  
	public void setCurY(int value){
	this.curY = value;
	}
  
	public boolean isExpand(){
	return this.expand;
	}
  
	public void setExpand(boolean expand){
	this.expand = expand;
	}
  
	public int getGroupIndex(){
	return groupIndex;
	}
  
	public void setGroupIndex(int index){
	this.groupIndex = index;
	}
  
	public int getIndex(){
	return index;
	}
  
	public void setIndex(int value){
	this.index = value;
	}
  
	public boolean isShow(){
	return show;
	}
  
	public void setShow(boolean value){
	this.show = value;
	}
  
	public int getLevel(){
	return level;
	}
  
	public void setLevel(int value){
	this.level = value;
	}
  
	public int getParentIndex(){
	return parentIndex;
	}
  
	public void setParentIndex(int value){
	this.parentIndex = value;
	}
	
	public int getType(){
	return type;
	}
  
  	public void setType(int value){
  	this.type = value;
 	}

 	public boolean isVisible(){
	return this.visible;
  	}
  
  	public void setVisible(boolean value){
  	this.visible = value;
 	}
  
  	public int getY(){
  	return y;
 	}
  
  	public void setY(int value){
  	this.y = value;
 	}
  
  	public boolean isShowParent() {
  	return showParent;
  	}
  
 	public void setShowParent(boolean showParent) {
  	this.showParent = showParent;
  	}
  
  	public String getDsid() {
  	return dsid;
  	}
  
  	public void setDsid(String dsid) {
  	this.dsid = dsid;
  	}
  	
  	public DSSubReport getSubrpt(){
  	return subrpt;
  	}
  
  	public void setSubrpt(DSSubReport subrpt){
  	this.subrpt = subrpt;
  	}
  
  	public void setHorizontal(boolean horizontal){
  	this.horizontal = horizontal;
  	}
  	public boolean isHorizontal(){
  	return horizontal;
  	}
  	public int getX(){
	return x;
  	}
  	public void setX(int x){
  	this.x = x;
  	}
  
  	public int getCurX(){
  	return curX;
  	}
  
  	public void setCurX(int curX){
  	this.curX = curX;
  	}
  	
  	public boolean isExpandWithHeader() {
  	return expandWithHeader;
  	}
  
  	public void setExpandWithHeader(boolean expandWithHeader) {
  	this.expandWithHeader = expandWithHeader;
  	}
  
  	public boolean isTileDetailSection(){
  	return tileDetailSection;
  	}
  
  	public void setTileDetailSection(boolean tileDetailSection){
  	this.tileDetailSection = tileDetailSection;
  	}
  	
  	public DSGroup getGroup(){
  	return group;
  	}
  
  	public void setGroup(DSGroup group){
  	this.group = group;
  	}
  
  	public int getGroupLevel(){
  	return groupLevel;
  	}
  
  	public void setGroupLevel(int groupLevel){
  	this.groupLevel = groupLevel;
  	}
}
