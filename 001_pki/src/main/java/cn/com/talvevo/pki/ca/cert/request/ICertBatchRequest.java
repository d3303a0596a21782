package cn.com.talvevo.pki.ca.cert.request;

import java.util.List;

/**
 * <p>标识证书的批量请求接口</p>
 * <p>此接口是标识证书的批量请求接口，实现此接口的请求对象可以进行批量操作</p>
 * <p>此-带有证书信息集合的批量操作请求接口</p>
 */
public interface ICertBatchRequest {
	/**
	 * 获取证书信息集合
	 * 
	 * @return Returns the certInfoList.
	 */
	public List getCertInfoList();

}
