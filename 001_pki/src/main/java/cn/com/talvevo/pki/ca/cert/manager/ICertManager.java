package cn.com.talvevo.pki.ca.cert.manager;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.request.CertArchRequest;
import cn.com.talvevo.pki.ca.key.manager.KeyInfo;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.util.Date;
import java.util.List;

/**
 * 证书管理: 证书的申请, 制作, 下载, 更新, 注销, 冻结/解冻, 归档与查询统计.
 * Spring 中的 bean 名为 "certManager".
 */
public interface ICertManager {

	/**
	 * 保存证书申请(状态为未下载).
	 * 
	 * @param isDouble 是否双证书
	 */
	public void apply(CertInfo certInfo, boolean isDouble) throws IDAException;

	/** 按证书序列号(参考号)读取证书信息 */
	public CertInfo load(String certSN) throws IDAException;

	/** 按证书序列号读取归档证书信息 */
	public CertInfo loadArch(String certSN) throws IDAException;

	/**
	 * 取得证书的公钥与分发密钥: 本地产生密钥时从P10取公钥, 否则向密钥管理中心申请密钥.
	 * 
	 * @param p10 Base64编码的证书请求
	 * @param isDouble true 加密证书的密钥, false 签名证书的密钥
	 * @param keyStructType 密钥结构类型
	 * @param symmAlg 分发密钥的对称算法
	 */
	public KeyInfo getKeyInfo(CertInfo certInfo, String p10, boolean isDouble, String keyStructType,
			String symmAlg) throws IDAException;

	/**
	 * 制作证书.
	 * 
	 * @param isDouble true 制作加密证书, false 制作签名证书
	 */
	public X509Cert makeCert(CertInfo certInfo, boolean isDouble) throws IDAException;

	/** 保存已下载的证书(证书实体与扩展, 状态改为使用) */
	public void download(CertInfo certInfo) throws IDAException;

	/** 以新证书更新原证书 */
	public void update(CertInfo newCertInfo, CertInfo oldCertInfo, Date updateDate) throws IDAException;

	/**
	 * Revokes the certificate as of revokeDate.
	 */
	public void revokeCert(CertInfo certInfo, Date revokeDate) throws IDAException;

	/**
	 * Freezes the certificate as of holdDate; unholdCert reverses it.
	 */
	public void holdCert(CertInfo certInfo, Date holdDate) throws IDAException;

	public void unholdCert(CertInfo certInfo) throws IDAException;

	/** 保存新的授权码 */
	public void updateAuthCode(CertInfo certInfo) throws IDAException;

	/**
	 * 归档符合条件的证书.
	 * 
	 * @return 归档的证书数
	 */
	public long certArch(CertArchRequest request) throws IDAException;

	/**
	 * 查询证书.
	 * 
	 * @return 元素0为符合条件的总数(Long), 元素1为本页的证书(CertInfo[])
	 */
	public List getCert(CertQueryParams params) throws IDAException;

	/** 查询归档证书, 结果格式同 getCert */
	public List getArchCert(CertQueryParams params) throws IDAException;

	/** 查询证书数量(监控统计), 元素0为总数(Long) */
	public List<Object> getCmsCert(CertQueryParams params) throws IDAException;

	/** 证书总数 */
	public long getCount() throws IDAException;

	/**
	 * 证书总数.
	 * 
	 * @param refresh true 时重新统计
	 */
	public long getCount(boolean refresh) throws IDAException;

	/** 指定CA类型("PRI", "EXT", "ADDn")签发的证书数 */
	public long getCount(String caType) throws IDAException;

	/** 使用中的证书数 */
	public long getUsingCertCount() throws IDAException;

	/**
	 * With refresh true the cached count is cleared and recounted, as in getCount(boolean).
	 */
	public long getUsingCertCount(boolean refresh) throws IDAException;

	/** 同一主题在同一模板下已申请的证书数 */
	public long getCertApplyCount(String subject, String ctmlName) throws IDAException;

	/** 库中最大的证书序列号(顺序序列号模式) */
	public Long getMaxCertSN() throws IDAException;

	/**
	 * 更新证书对应密钥在密钥管理中心的状态.
	 * 
	 * @param keyStatus "HOLD", "REVOKED", "STOPUSE", "USING"
	 */
	public void updateKeyStatus(CertInfo certInfo, String keyStatus) throws IDAException;
}
