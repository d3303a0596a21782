package cn.com.talvevo.pki.ca.devicecheck.manager;

import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import javax.naming.directory.DirContext;

/**
 * 测试LDAP设备的获取连接、新增项、循环新增父节点的操作
 * 
 *
 */
public interface ILDAPTestManager {
	/* 异常管理器 */
	public static ExceptionManager em = ExceptionManager.getInstance();
	
	
	/**
	 * 获取连接。
	 * @param ldapConfig 分发配置信息。
	 * @return 上下文。
	 * @throws IDAException
	 */
	public DirContext getConnection(DistributeConfigBean ldapConfig)
			throws IDAException;
	
	/**
	 * 添加条目。
	 * @param dn 		：需要添加项的dn号。
	 * @param ctx   :环境对象 。 
	 * @throws IDAException 
	 */
	public void addEntry(String dn,DirContext ctx) throws IDAException;
	
	
	/***
	 * 循环添加父节点
	 * @param baseDN	根dn号。
	 * @param ctx 	环境对象。
	 * @throws IDAException 
	 */
	public void checkBaseDN(String baseDN,DirContext ctx) throws IDAException;
}
