/*
 * Splits a table's rows into pages and remembers each page once it has been visited. init
 * estimates recordNum, how many records fit on one page, from the table's client height and row
 * heights. loadPage hands out an AdapterInfoImpl per page that holds a start position and a count.
 * These are stored as rowPos/rowCnt when the table has a visible detail row and as gPos/gCnt
 * otherwise. recordIndex is the shared cursor: each new page starts where the previous one ended.
 * Callers correct counts through updatePageInfo and mark the end with setLastPage, which fixes
 * totalPage for lastPage and goToPage.
 */
package com.mirevo.web.beans.table;

import com.mirevo.web.beans.AdapterInfoImpl;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TablePageInfo {

	private TableObject table;
	private int pageIndex;
	/**
	 * -1 means the page count is still unknown; setLastPage(true) replaces it with the current
	 * page index.
	 */
	private int totalPage = -1;
	private int recordIndex;
	private int recordNum;
	private boolean lastPage = false;
	
	/**
	 * Maps a page index (autoboxed to Integer) to the AdapterInfoImpl built for it. An entry
	 * exists only for pages already loaded.
	 */
	private Map pageInfos;
	
	/**
	 * PAGE_FIRST coincides with the real page number 1, while the other commands are negative so
	 * they cannot be mistaken for real page numbers.
	 */
	public static final int PAGE_FIRST=1;				//go to the first page
	public static final int PAGE_LAST=-2;				//go to the last page
	public static final int PAGE_NEXT=-3;				//go to the next page
	public static final int PAGE_PREV=-4;				//go to the previous page

	
	/**
	 * pageIndex starts at 0 here, so a first nextPage call loads page 1. Call this only after the
	 * table's client height has been set, because init reads it.
	 */
	public TablePageInfo(TableObject table) {
		this.table=table;
		pageInfos = new Hashtable();
		init();
	}
	
	/**
	 * init runs again so recordNum follows any change to the table's client height since
	 * construction.
	 */
	public void reset() {
		pageIndex = 1;
		recordIndex = 0;
		lastPage = false;
		totalPage = -1;
		pageInfos.clear();
		init();
	}
	
	private void init() {
		
		int height = table.getClientHeight();
		List rows =table.getTableRows();
		
		int headHeight = 0;
		int groupHeight = 0;
		// Starting at 1 keeps the division below from dividing by zero, and it adds one pixel to
		// each record's height.
		int recordHeight = 1;
		
		for (Iterator it = rows.iterator(); it.hasNext(); ) {
			TableRowObject row = (TableRowObject)it.next();
			if (row.isInvisible()) {
				continue;
			}
			String type = row.getType();
			int h = row.getHeight();
			if (type.equals("TableHeader") || type.equals("TableFooter")) {
				headHeight += h;
			} else if (type.equals("GroupHeader") || type.equals("GroupFooter")) {
				// Only the first visible group header or footer contributes; later ones are
				// ignored once groupHeight is positive.
				if (groupHeight <= 0) {
					groupHeight += h;
				}
			} else if (type.equals("TableDetail")) {
				recordHeight += h;
			}
		}
		
		if (table.hasVisibleDetail()) {
			// This is integer division. For example, a height of 300 and one detail row of 19 give
			// recordHeight 20, so recordNum is 300/20 = 15.
			recordNum = Math.round(height/recordHeight);
			recordIndex = 1;
		} else if (groupHeight > 0) {
			// For example, a height of 300, table header plus footer of 40 and a group row of 26
			// give (260/26)*2 = 20.
			recordNum = Math.round((height-headHeight)/groupHeight)*2;
		} else {
			recordNum = 1;
		}
		// This guarantees at least one record per page even when the height is zero or smaller
		// than one record.
		recordNum=Math.max(recordNum, 1);

	}
	
	/**
	 * Only overwrites the count of a page already cached and does nothing for an unknown page
	 * index.
	 */
	public void updatePageInfo(int pageIndex, int recCnt) {
		if (pageInfos.containsKey( pageIndex)) {
			AdapterInfoImpl pageInfo = (AdapterInfoImpl)pageInfos.get(pageIndex);
			if (table.hasVisibleDetail()) {
				pageInfo.setProperty("rowCnt", Integer.toString(recCnt));
			} else {
				pageInfo.setProperty("gCnt", Integer.toString(recCnt));
			}
		}
	}
	
	/**
	 * The count becomes the distance from the current page's start. For example, rowPos 16 and
	 * recIndex 31 give rowCnt 15. The cursor moves to recIndex even when the page is not cached.
	 */
	public void updatePageInfo(int recIndex) {
		if (pageInfos.containsKey(this.pageIndex)) {
			AdapterInfoImpl pageInfo = (AdapterInfoImpl)pageInfos.get(this.pageIndex);
			if (this.table.hasVisibleDetail()) {
				pageInfo.setProperty("rowCnt", Integer.toString(recIndex-Integer.parseInt(pageInfo.getProperty("rowPos"))));
			} else {
				pageInfo.setProperty("gCnt", Integer.toString(recIndex-Integer.parseInt(pageInfo.getProperty("gPos"))));
			}
		}
		this.recordIndex = recIndex;
	}
	
	public AdapterInfoImpl firstPage() {
		this.pageIndex=1;
		if (table.hasVisibleDetail()) {
			// Detail paging counts from 1 and group paging from 0, matching the start value init
			// gives recordIndex.
			this.recordIndex = 1;
		} else {
			this.recordIndex = 0;
		}
		return loadPage(recordIndex);
	}
	
	public AdapterInfoImpl lastPage() {
		// Jumps straight to the known last page. Until setLastPage has been called, this only
		// advances one page.
		if (this.totalPage > 0) {
			this.pageIndex = this.totalPage;
			return loadPage(recordIndex);
		} else {
			return nextPage();
		}
	}
	
	public AdapterInfoImpl nextPage() {
		this.pageIndex++;
		return loadPage(recordIndex);
	}
	
	public AdapterInfoImpl prevPage() {
		this.pageIndex--;
		// If the previous page was never cached, for example when the index drops to 0 or below,
		// paging restarts at page 1.
		if (pageInfos.containsKey( pageIndex )) {
			return loadPage(recordIndex);
		} else {
			return firstPage();
		}
	}

	public AdapterInfoImpl goToPage(int pageIndex) {
		switch(pageIndex) {
		case PAGE_FIRST:
			return firstPage();
		case PAGE_LAST:
			return lastPage();
		case PAGE_NEXT:
			return nextPage();
		case PAGE_PREV:
			return prevPage();
		default:
			// A cached page is loaded directly. Past a known end, the known last page is returned.
			// Any other uncached index only advances one page from the current one.
			if (pageInfos.containsKey(pageIndex)) {
				this.pageIndex = pageIndex;
				return loadPage(recordIndex);
			} else if (this.lastPage && pageIndex > totalPage) {
				return lastPage();
			} else {
				return nextPage();
			}
		}
	}

	/**
	 * For a cached page, startRecPos is replaced by the stored position. For a new page, it
	 * becomes the stored start, so the passed value matters only the first time a page is visited.
	 */
	private AdapterInfoImpl loadPage(int startRecPos) {
		
		if(pageInfos.containsKey(this.pageIndex)){
			AdapterInfoImpl pageInfo = (AdapterInfoImpl) pageInfos.get(this.pageIndex);
			
			int curIndex = this.recordIndex;
			int numOfRec = this.recordNum;
			
			int endPos = 0;
			if(this.table.hasVisibleDetail()){

				startRecPos = Integer.parseInt(pageInfo.getProperty("rowPos"));
				numOfRec = Integer.parseInt(pageInfo.getProperty("rowCnt"));

			}else{
				startRecPos = Integer.parseInt(pageInfo.getProperty("gPos"));
				numOfRec = Integer.parseInt(pageInfo.getProperty("gCnt"));
			}
			endPos = startRecPos +numOfRec;
			// Revisiting a cached page moves the cursor to that page's end, so a following new
			// page starts right after it.
			this.recordIndex = endPos;
			return pageInfo;
			
		}else{
			AdapterInfoImpl pageInfo = new AdapterInfoImpl("TableAdapter");
			
			if(this.table.hasVisibleDetail()){
				pageInfo.setProperty("rowPos", Integer.toString(startRecPos));
				pageInfo.setProperty("rowCnt", Integer.toString(this.recordNum));
			}else{
				pageInfo.setProperty("gPos", Integer.toString(startRecPos));
				pageInfo.setProperty("gCnt", Integer.toString(this.recordNum));
			}
			// For example, with recordNum 15 and the cursor at 1, page 1 stores rowPos 1 and
			// rowCnt 15, and the cursor moves to 16.
			this.recordIndex += this.recordNum;
			pageInfos.put(this.pageIndex, pageInfo);
			return pageInfo;
		} 
		
	}

	/**
	 * Returns the start position of the current page, read from rowPos or gPos. The current page
	 * must already be loaded so that its entry exists.
	 */
	public int getCurrentPageRecordIndex() {
		AdapterInfoImpl pageInfo = (AdapterInfoImpl)pageInfos.get(this.pageIndex);
		
		int curIndex = this.recordIndex;
		
		int startRecPos = 0;
		if(table.hasVisibleDetail()){
			startRecPos = Integer.parseInt(pageInfo.getProperty("rowPos"));
		}else{
			startRecPos = Integer.parseInt(pageInfo.getProperty("gPos"));
		}
		
		return startRecPos;
	}
	
	public TableObject getTable() {
		return table;
	}
	public void setTable(TableObject table) {
		this.table = table;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	public int getRecordIndex() {
		return recordIndex;
	}
	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}
	public int getRecordNum() {
		return recordNum;
	}
	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}
	public boolean isLastPage() {
		return lastPage;
	}
	/**
	 * Marking the last page fixes totalPage at the current index. Clearing the flag leaves
	 * totalPage unchanged.
	 */
	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
		if (lastPage) {
			this.totalPage = this.pageIndex;
		}
	}
}
