package cn.com.talvevo.pki.ca.key.manager;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;

/**
 * <p>
 * 密钥功能管理器接口
 * </p>
 * 
 */
public interface IKeyManager {

	/**
	 * 取密钥
	 * <pre>
	 * 根据key方式取出用户密钥对, 支持双证
	 * 此方法用于签发新证书时从KMC取密钥
	 * </pre>
	 * 
	 * @param certInfo
	 *            证书信息
	 * @param keyType
	 *            X.509证书公钥算法类型
	 * @param keyLength
	 *            位宽
	 * @param pubKey
	 *            公钥
	 * @param isDouble
	 *            是否是双证，false：单证 true:双证
	 * @param keyStructType
	 *            密钥结构类型
	 * @param symmAlg
	 *            会话密钥算法
	 * @return KeyInfo 密钥信息
	 * @throws IDAException
	 */
	KeyInfo getKey(CertInfo certInfo,String keyType,int keyLength,JKey pubKey,
			boolean isDouble,String keyStructType, String symmAlg) throws IDAException;

	/**
	 * 更新密钥状态
	 * <pre>
	 * 此方法调用更改密钥状态
	 * </pre>
	 * 
	 * @param certSN
	 *            证书序列号
	 * @param keyID
	 *            密钥ID
	 * @param status
	 *            密钥状态
	 * @throws IDAException
	 */
	void updateKeyStatus(String certSN, String keyID, String status)throws IDAException;

	/**
	 * 恢复密钥
	 * <pre>
	 * 此方法调用备份密钥恢复业务
	 * </pre>
	 * 
	 * @param request
	 *            IDA request
	 * @return 服务端返回的响应消息
	 * @throws IDAException
	 */
	Response recoverKey(Request request)throws IDAException;
	
	/**
	 * 取KMC监控详情
	 * 
	 * @param request
	 *            IDA request
	 * @return 服务端返回的响应消息
	 * @throws IDAException
	 */
	Response getKmcMonitorDetail(Request request)throws IDAException;
}
