// Stand-in for the outside crypto toolkit's PKI exception (cn.com.talvevo.ida.util.pki.PKIException).
package cn.com.talvevo.ida.util.pki;

import cn.com.talvevo.ida.IDAException;

public class PKIException extends IDAException {

	private static final long serialVersionUID = 1L;

	public PKIException(String errDesc) {
		super(errDesc);
	}

	public PKIException(String errCode, String errDesc) {
		super(errCode, errDesc);
	}

	public PKIException(String errCode, String errDesc, Exception history) {
		super(errCode, errDesc, history);
	}

	public PKIException(String errDesc, Exception history) {
		super(errDesc, history);
	}
}
