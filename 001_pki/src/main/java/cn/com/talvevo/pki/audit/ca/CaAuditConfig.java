/*
 * Has an empty constructor and an empty init. finalize clears the shared audit Spring context.
 */
package cn.com.talvevo.pki.audit.ca;

import cn.com.talvevo.sf.server.IBusinessConfig;

/**
 * @Description: Ca的cnf配置
 */
public class CaAuditConfig implements IBusinessConfig {

	public CaAuditConfig() {
	}
	
	public void initBusinessConfig() throws Exception {
	}
	
	public void finalize() {
		CAAuditApplicationContext.reset();
	}
}
