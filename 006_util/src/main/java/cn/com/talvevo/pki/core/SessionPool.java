package cn.com.talvevo.pki.core;

import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码设备会话池: 以名称("SOFT", "RSA", "SM2" 等)保存已打开的 Session.
 */
public class SessionPool {

	private static final SessionPool instance = new SessionPool();

	/**
	 * A plain HashMap; every access goes through the synchronized methods of the single instance.
	 */
	private final Map<String, Session> sessions = new HashMap<String, Session>();

	private SessionPool() {
	}

	public static SessionPool getInstance() {
		return instance;
	}

	public synchronized Session getSession(String key) {
		return sessions.get(key);
	}

	/**
	 * 设置会话, session 为 null 时移除该名称的会话.
	 */
	public synchronized void setSession(String key, Session session) {
		// A null session removes the name instead of storing null.
		if (session == null)
			sessions.remove(key);
		else
			sessions.put(key, session);
	}
}
