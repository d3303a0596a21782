package cn.com.talvevo.pki.audit.km;

import cn.com.talvevo.pki.km.config.InternalConfig;

/**
 * KM audit view of the KM internal configuration (./config/km/internalConfig.properties): R0 log
 * save mode, R3 whether queries use their order-by columns, R20 whether log integrity is checked.
 */
public class AuditInternalConfig {

	/**
	 * Eager single instance. It holds no state and reads through to the KM configuration on every
	 * call.
	 */
	private static final AuditInternalConfig instance = new AuditInternalConfig();

	private AuditInternalConfig() {
	}

	public static AuditInternalConfig getInstance() {
		return instance;
	}

	/**
	 * 获取相应的属性值
	 */
	public String getValue(String key) {
		return InternalConfig.getInstance().getValue(key);
	}
}
