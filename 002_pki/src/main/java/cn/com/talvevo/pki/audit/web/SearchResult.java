/*
 * Pairs one search row with its display sequence number, which BaseSearchViewAction assigns
 * continuing from the pager's first row.
 */
package cn.com.talvevo.pki.audit.web;

/**
 * <p>Title:查询结果模型 </p>
 * <p>Description:查询结果模型 </p> 
 */
public class SearchResult {
	
	/** 结果序号 */
	private int num;
	
	/** 结果对象 */
	private Object result;
	
	/**
	 * With no arguments, the number starts at 1 and no row is attached.
	 */
	public SearchResult() {
		this.num = 1;
		this.result = null;
	}

	public SearchResult(int num, Object result) {
		this.num = num;
		this.result = result;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

}
