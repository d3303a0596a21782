/*
 * Contract for supplying the list of all administrators to the performance monitor.
 */
package cn.com.talvevo.pki.ca.monitor;

import java.util.List;

/**
 * 性能指标监控事件，查询管理员列表
 */
public interface IMonitorAdminQuery {
	List<Object> queryAllAdmins();
}
