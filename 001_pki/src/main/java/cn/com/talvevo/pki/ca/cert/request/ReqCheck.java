package cn.com.talvevo.pki.ca.cert.request;

/**
 * 请求内容校验.
 */
public class ReqCheck {

	/**
	 * 校验 X500Name 形式的扩展值是否为非空且格式正确的DN.
	 * 
	 * @param dn 扩展值
	 * @return 格式正确返回 true
	 */
	public static boolean checkDN(String dn) {
		// Blank input is rejected here, unlike in RequestUtil.checkSubject, which accepts a null
		// or blank DN.
		return dn != null && dn.trim().length() > 0 && RequestUtil.checkSubject(dn);
	}
}
