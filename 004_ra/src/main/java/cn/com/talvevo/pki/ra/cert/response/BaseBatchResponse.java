/*
 * Base for batch responses that adds one raw list of check errors, which every subclass inherits
 * next to its own result lists.
 */
package cn.com.talvevo.pki.ra.cert.response;

import cn.com.talvevo.pki.core.Response;

import java.util.List;

@SuppressWarnings("unchecked")
public class BaseBatchResponse extends Response {

	protected List checkErrorList;
	
	@Override
	public void finalize() throws Throwable {
		
	}

	public List getCheckErrorList() {
		return checkErrorList;
	}

	public void setCheckErrorList(List checkErrorList) {
		this.checkErrorList = checkErrorList;
	}

}
