package cn.com.talvevo.pki.km.privilege.manager;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.privilege.dao.model.Admin;

import java.util.List;

/**
 * 密钥管理员管理接口，管理员以证书序列号为标识。
 */
public interface IAdminManager {

	/**
	 * 从数据库加载全部管理员
	 */
	public void initialize() throws IDAException;

	/**
	 * 获取全部管理员
	 */
	public List<Admin> getAdminList();

	/**
	 * 根据证书序列号获取管理员，不存在时返回null
	 */
	public Admin getAdmin(String certSN);

	/**
	 * Stores a new administrator, identified by its certificate serial number.
	 */
	public void addAdmin(Admin admin) throws IDAException;

	/**
	 * Replaces the stored administrator that has the same serial number.
	 */
	public void updateAdmin(Admin admin) throws IDAException;

	/**
	 * 删除证书序列号对应的管理员，不存在时不做处理
	 */
	public void delAdmin(String certSN) throws IDAException;

	/**
	 * 判断操作员是否有权执行该类型的请求
	 * 
	 * @param certSN 操作员证书序列号
	 * @param reqType 请求类型
	 * @param password 恢复密钥请求中的口令
	 */
	public boolean isPass(String certSN, String reqType, String password);
}
