package cn.com.talvevo.pki.ca.cert.response;

import java.util.List;
import cn.com.talvevo.pki.core.Response;

/**
 * 批量下载证书响应.
 */
public class BatchCertDownResponse extends Response {
	private String p7b;
	/**
	 * total, successDownNum and failDownNum are set independently, and nothing here keeps total
	 * equal to the other two added up.
	 */
	private int total;
	private int successDownNum;
	private int failDownNum;
	/**
	 * Raw List, so its element type is not fixed by this class.
	 */
	private List failDownCertList;

	public BatchCertDownResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public BatchCertDownResponse(Object response) {
		super.convertObject(response);
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getSuccessDownNum() {
		return successDownNum;
	}

	public void setSuccessDownNum(int successDownNum) {
		this.successDownNum = successDownNum;
	}

	public int getFailDownNum() {
		return failDownNum;
	}

	public void setFailDownNum(int failDownNum) {
		this.failDownNum = failDownNum;
	}

	public List getFailDownCertList() {
		return failDownCertList;
	}

	public void setFailDownCertList(List failDownCertList) {
		this.failDownCertList = failDownCertList;
	}

	@Override
	public String toString() {
		// failDownCertList is left out, while the p7b text is printed whole, so the output grows
		// with the bundle.
		return "BatchCertDownResponse ["
				+ "p7b=" + p7b
				+ ", total=" + total
				+ ", successDownNum=" + successDownNum
				+ ", failDownNum=" + failDownNum + "]";
	}

}
