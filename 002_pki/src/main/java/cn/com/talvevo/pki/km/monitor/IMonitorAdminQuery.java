package cn.com.talvevo.pki.km.monitor;

import java.util.List;

/**
 * 监控模块，密钥管理模块，对系统管理员信息的查询
 */
public interface IMonitorAdminQuery {

    /**
     * 查询所有管理员的信息
     * 
     * @return 查询所有管理员的信息列表
     */

    List<java.lang.Object> queryAllAdmins();
}
