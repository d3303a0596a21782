package cn.com.talvevo.pki.ca.privilege.manager;

import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.core.IDAException;

/**
 * ra基dn对象接口
 *
 */
public interface RaBaseDnManager {
	/**
	 * 删除ra基dn配置对象
	 * @param raBaseDn ra基dn
	 */
	  public void deleteRaBaseDn(RaBaseDn raBaseDn);
	/**
	 *更新ra基dn用户对象
	 * @param raBaseDn ra基dn
	 */
	  public void setRaBaseDn(RaBaseDn raBaseDn);
	/**
	 * 根据ra基dn名名称获得ra基dn用户对象
	 * @param RaBaseDnName ra基dn名称
	 * @return ra基dn用户对象
	 */
	  public RaBaseDn getRaBaseDn(String RaBaseDnName);
	/**
	 * 根据RA的名称获取RA对象
	 * @param raName RA名称
	 * @return RA对象
	 */
	 public RaBaseDn getRaBaseDnByRAName(String raName);
	/**
	 * 根据raName获取对应raId
	 * @param raName
	 */
	 public String getRaBaseDnByRAId(String raName);
	  /**
	   * 检查raDn是否存在
	 * @throws IDAException 
	   */
	  public RaBaseDn checkRaBaseDn(String raDn) throws IDAException;
	  /**
	   * 查询所有ra
	   */
	public RaBaseDn queryAllRa();
}
