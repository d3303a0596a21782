package cn.com.talvevo.pki.ca.cert.request;

/**
 * <p>标识密钥的请求接口</p>
 * <p>此接口是标识密钥的请求接口，实现此接口的请求对象有相应的p10方法来获取p10</p>
 *
 */
public interface IKeyRequest {
	/**
     *
     * @return Returns the p10.
     */
    public String getP10() ;

    /**
     *
     * @return p10
     */
    public String getDoubleP10() ;

}
