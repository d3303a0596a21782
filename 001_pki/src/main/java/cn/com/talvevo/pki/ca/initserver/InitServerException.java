package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.pki.core.IDAException;

/**
 * CA初始化过程中的错误.
 */
public class InitServerException extends IDAException {

	private static final long serialVersionUID = 1L;

	public InitServerException(String errCode, String errDesc) {
		super(errCode, errDesc);
	}

	/**
	 * Keeps the underlying exception together with the code and description.
	 */
	public InitServerException(String errCode, String errDesc, Exception history) {
		super(errCode, errDesc, history);
	}
}
