package cn.com.talvevo.pki.initdb;

import cn.com.talvevo.pki.core.IDAException;

/**
 * 数据库初始化脚本文件不存在.
 */
public class InitFileNotFoundException extends IDAException {

	private static final long serialVersionUID = 1L;

	public InitFileNotFoundException(String errCode) {
		super(errCode);
	}

	public InitFileNotFoundException(String errCode, String errDesc) {
		super(errCode, errDesc);
	}

	public InitFileNotFoundException(String errCode, Throwable history) {
		super(errCode, history);
	}
}
