/*
 * Holds a query result object with its record count; the no-argument constructor starts with a
 * count of 1 and a null result.
 */
package cn.com.talvevo.pki.web.ca;

/**
 * 查询返回结果
 */
public class SearchResult{
	//查询结果中包含的记录数
	private int num;		
	//查询结果
	private Object result;	
	
	public SearchResult() {
		
		num = 1;	
		result = null;
		
	}
	
	public SearchResult(int num, Object object) {
		
		this.num = num;
		this.result = object;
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
