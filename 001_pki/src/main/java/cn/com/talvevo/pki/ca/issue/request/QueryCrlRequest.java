/*
 * Request of type USERSELFQUERYCRL carrying two strings, a CRL type and a CA type, which stay null
 * until their setters are called; toString prints both.
 */
package cn.com.talvevo.pki.ca.issue.request;

import cn.com.talvevo.pki.core.Request;

public class QueryCrlRequest extends Request {


	// 吊销列表类型
	private String crlType = null;
	// ca类型
    private String caType = null;
	
	public QueryCrlRequest(){
        super.setReqType("USERSELFQUERYCRL");
    }
    
    /**
     * 查询吊销列表类型
     */
    public String getCrlType() {
        return crlType;
    }
    public void setCrlType(String crlType) {
        this.crlType = crlType;
    }

    /**
     * ca类型
     */
    public String getCaType() {
        return caType;
    }
    public void setCaType(String caType) {
        this.caType = caType;
    }

	@Override
	public String toString() {
		return "QueryCrlRequest [caType=" + caType + ", crlType=" + crlType
				+ "]";
	}	
	


}
