package cn.com.talvevo.pki.initdb;

/**
 * MySQL(MariaDB)数据库初始化: 以 "--" 或 "#" 开头的行为注释.
 */
public class MySQLInit extends DBInit {

	protected boolean isComment(String line) {
		return super.isComment(line) || line.startsWith("#");
	}
}
