/*
 * Response to a single-certificate issue request that holds one boolean result, false until
 * setResult is called; its encodeBody and decodeBody add nothing to the inherited encoding.
 */
package cn.com.talvevo.pki.ca.issue.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

public class IssSingleCertResponse extends Response {

    public IssSingleCertResponse() {
        super();
    }

    /**
     * Hands resp unchanged to the Response constructor.
     */
    public IssSingleCertResponse(Object resp) {
        super(resp);
    }

    public void encodeBody(ICoder coder) {
    }

    public void decodeBody(ICoder coder) {
    }

    private boolean result;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
