/*
 * Overrides the server port with the configured audit port, returning 0 when it is unset or empty.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;

public class CAAuidtServerConfig extends CAServerConfig{
	 @Override
	 public int getPort(){
		 CAConfigBean configBean=CAConfigBean.getInstance();
		 String port=configBean.getAuditPort();
		 if ((port==null)||("".equals(port)))
			 return 0;
		 return Integer.parseInt(port);
	 }
}
