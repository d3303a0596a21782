/*
 * Holds paging state for list pages. Only first is derived, kept at offset + 1 by setOffset; last,
 * totalRow and totalPage are stored exactly as callers set them.
 */
package cn.com.talvevo.pki.web.km;

import java.util.ArrayList;
import java.util.List;

public class Pager {	
	private int offset = 0;
	/**
	 * One-based index of the first row; for example, offset 20 gives 21. There is no setter, so it
	 * changes only through setOffset.
	 */
	private int first = offset + 1;
	private int last = 0;
	private int pageRow=10;
	private int totalRow=0;
	private int totalPage;
	
	/**
	 * Page-size choices, held as strings, filled with 5, 10, 15 and 20 by the constructor; the
	 * default pageRow of 10 is among them.
	 */
	private List pageRowList= new ArrayList(4);
	protected String from;	
	
	public Pager() {
		this.pageRowList.add("5");
		this.pageRowList.add("10");
		this.pageRowList.add("15");
		this.pageRowList.add("20");		
	}
	
	
	public int getPageRow() {
		return pageRow;
	}

	public void setPageRow(int pageRow) {
		this.pageRow = pageRow;
	}

	public int getTotalRow() {
		return totalRow;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	public List getPageRowList() {
		return pageRowList;
	}

	public void setPageRowList(List pageRowList) {
		this.pageRowList = pageRowList;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
		this.first = offset + 1;
	}

	

	public int getLast() {
		return last;
	}

	public void setLast(int last) {
		this.last = last;
	}
	public int getFirst() {
		return first;
	}

	
	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
}
