package cn.com.talvevo.pki.initdb;

import cn.com.talvevo.pki.core.IDAException;

/**
 * 连接数据库失败.
 */
public class ConnectDBException extends IDAException {

	private static final long serialVersionUID = 1L;

	public ConnectDBException(String errCode) {
		super(errCode);
	}

	public ConnectDBException(String errCode, String errDesc) {
		super(errCode, errDesc);
	}

	public ConnectDBException(String errCode, Throwable history) {
		super(errCode, history);
	}
}
