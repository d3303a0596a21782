package cn.com.talvevo.pki.km.caorg.manager;

import cn.com.talvevo.pki.km.caorg.dao.model.Cakeyinfo;

import java.util.List;

/**
 * Manages CA key records stored in the database, keyed by certificate serial number.
 */
public interface ICAKeyInfoManager {
	
	/**
	 * 获取数据库中KEY库中所有的记录并存在<code>List</code>对象中
	 * @return <code>Cakeyinfo</code>对象列表
	 */
	public List<Cakeyinfo> getCAKeyInfoList();
	
	/**
	 * 向数据库中添加记录
	 * @param caKeyInfo <code>Cakeyinfo</code>对象
	 * @throws Exception 插入数据库失败
	 */
	public void addCAKeyInfo(Cakeyinfo caKeyInfo) throws Exception;

	/**
	 * 向数据库中更新记录
	 * @param caKeyInfo <code>Cakeyinfo</code>对象
	 * @throws Exception 更新数据库失败
	 */
	public void updateCAKeyInfo(Cakeyinfo caKeyInfo) throws Exception;
	
	/**
	 * 根据数字证书的证书序列号certsn获取Cakeyinfo记录
	 * @param certSN 数字证书的证书序列号
	 * @return Cakeyinfo对象
	 */
	public Cakeyinfo getCAKeyInfo(String certSN);
	
	/**
	 * 删除数据库中数字证书的证书序列号certsn对应的Cakeyinfo记录
	 * @param certSN 数字证书的证书序列号
	 * @throws Exception 删除数据库表记录失败
	 */
	public void delCAKeyInfo(String certSN) throws Exception;
	
	/**
	 * 重新加载数据库
	 */
	public void initialize();
	
}
