// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.monitor): the product's
// answer to the platform's administrator query (MonitorData items).
package cn.com.talvevo.platform.monitor;

import java.util.List;

public interface IMonitorAdminQuery {

	List<Object> queryAllAdmins();
}
