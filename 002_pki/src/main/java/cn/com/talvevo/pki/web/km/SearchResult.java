/*
 * Pairs a count with a result object; the no-argument constructor starts with num 1 and no result.
 */
package cn.com.talvevo.pki.web.km;

public class SearchResult {

	private int num;
	private Object result;

	public SearchResult() {
		super();
		num = 1;
		result = null;
	}

	public SearchResult(int num, Object object) {
		super();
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
