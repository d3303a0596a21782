package cn.com.talvevo.pki.km.caorg.manager;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;

import java.util.List;

/**
 * Manages CA organisation records, looked up by certificate serial number.
 */
public interface ICAOrgManager {
	
	/**
	 * 根据<code>Caorg</code>条件获取<code>List</code>对象列表
	 * @param caorg 需要查询的<code>Caorg</code>条件
	 * @return <code>Caorg</code>对象列表
	 */
	public List<Caorg> getCAOrgList(Caorg caorg);
	
	/**
	 * 往数据库中添加一个<code>Caorg</code>记录
	 * @param caorg <code>Caorg</code>对象
	 * @throws IDAException 插入数据库一条记录时失败
	 */
	public void addCAOrg(Caorg caorg) throws IDAException;
	
	/**
	 * 往数据库中更新一个<code>Caorg</code>记录
	 * @param caorg <code>Caorg</code>对象
	 * @throws IDAException 更新数据库一条记录时失败
	 */
	public void updateCAOrg(Caorg caorg) throws IDAException;
	 
	/**
	 * 获取数字证书的证书序列号larCertsn的<code>Caorg</code>记录
	 * @param larCertsn 数字证书的证书序列号
	 * @return <code>Caorg</code>对象
	 */
	public Caorg getCAOrg(String larCertsn);
	
	/**
	 * 在数据库中删除数字证书的证书序列号larCertsn的<code>Caorg</code>记录
	 * @param larCertsn 数字证书的证书序列号
	 * @throws IDAException 在数据库中删除数字证书的证书序列号larCertsn的<code>Caorg</code>记录失败
	 */
	public void delCAOrg(String larCertsn) throws IDAException;
		
	/**
	 * 在数据库中删除<code>Caorg</code>对象caorg
	 * @param caorg 需要删除的<code>Caorg</code>对象
	 * @throws IDAException 在数据库中删除<code>Caorg</code>对象失败
	 */
	public void delCAOrg(Caorg caorg) throws IDAException;
	
	/**
	 * 从数据库中重新装入<code>Caorg</code>的列表container
	 */  
	public void initialize() throws IDAException;
}
