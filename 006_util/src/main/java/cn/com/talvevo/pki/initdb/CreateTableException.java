package cn.com.talvevo.pki.initdb;

import cn.com.talvevo.pki.core.IDAException;

/**
 * 创建数据库表失败.
 */
public class CreateTableException extends IDAException {

	private static final long serialVersionUID = 1L;

	public CreateTableException(String errCode) {
		super(errCode);
	}

	public CreateTableException(String errCode, String errDesc) {
		super(errCode, errDesc);
	}

	public CreateTableException(String errCode, Throwable history) {
		super(errCode, history);
	}
}
