package cn.com.talvevo.pki.initdb;

import cn.com.talvevo.pki.core.IDAException;

/**
 * 初始化表数据失败.
 */
public class InitDataException extends IDAException {

	private static final long serialVersionUID = 1L;

	public InitDataException(String errCode) {
		super(errCode);
	}

	public InitDataException(String errCode, String errDesc) {
		super(errCode, errDesc);
	}

	public InitDataException(String errCode, Throwable history) {
		super(errCode, history);
	}
}
