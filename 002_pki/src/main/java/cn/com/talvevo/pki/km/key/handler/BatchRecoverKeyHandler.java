/*
 * Checks, 200 rows at a time, that each stored current private key matches its certificate.
 * execute gets the total count and walks the pages, calling searchCurkeyandEntity once per page.
 * That method decrypts each key through encode, looks up the certificate by serial number, and
 * calls verifyCert, which signs a fixed payload with the private key and verifies it with the
 * certificate's public key. Failures are the total minus the successes, so keys skipped for a
 * missing certificate or a query error count as failures.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.IKeyProtect;
import cn.com.talvevo.pki.km.key.dao.ICertEntityDAO;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;
import cn.com.talvevo.pki.km.key.dao.impl.CurrentKeyCountDAO;
import cn.com.talvevo.pki.km.key.dao.model.CertEntity;
import cn.com.talvevo.pki.km.key.handler.util.Log4j;
import cn.com.talvevo.pki.km.key.response.BatchRecoverKeyResponse;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.sf.control.BSession;

import java.util.List;

import org.apache.log4j.Logger;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class BatchRecoverKeyHandler implements IService {

	private ICurrentkeyDAO currentKeyDAO;
	private IKeyProtect keyProtect;
	private ICertEntityDAO certEntityDAO;
	private CurrentKeyCountDAO currentKeyCountDAO;
	Logger log = Log4j.getLogger();

	/**
	 * 处理参数请求
	 *
	 * @param request
	 * @param session
	 * @return
	 * @throws IDAException
	 */
	public Response doService(Request request, BSession session)
			throws IDAException {
		return execute(request);
	}

	/**
	 * 获取错误编号
	 */
	public String getErrCode() {
		return KeyErrCodeConstant.RECOVER_KEY;
	}

	/**
	 * 批量回复密钥
	 *
	 * @param request
	 * @return 返回响应对象
	 */
	private Response execute(Request request) throws IDAException {
		BatchRecoverKeyResponse response = new BatchRecoverKeyResponse();
		try {
			// 成功数量
			int successCount = 0;
			// 失败数量
			int failCount = 0;
			int totalCount = 0;
			int perCount = 200;
			int pageNum = 0;
			// 查询当前密钥个数
			totalCount = (int) currentKeyCountDAO.getCurrentKeyCount();
			// 计算页数
			if (totalCount % perCount == 0) {
				pageNum = totalCount / perCount;
			} else {
				pageNum = totalCount / perCount + 1;
			}
			for (int i = 1; i <= pageNum; i++) {
				// 每页的第一个数
				int firstNum = (i - 1) * perCount + 1;
				// On the last page the row count shrinks to the remainder: 450-401+1 = 50. For a
				// total of 400, the last page has 400-201+1 = 200, so the count is unchanged.
				if (i == pageNum) {
					perCount = totalCount - firstNum + 1;
				}
				// 每页的个数
				String count = Integer.toString(perCount);
				successCount += searchCurkeyandEntity(firstNum, count);
				// This is recomputed on every page. Only the value after the last page is the real
				// failure total.
				failCount = totalCount - successCount;
			}
			// "0" means every page ran, not that every key verified.
			response.setErr("0");
			response.setSuccessTotalCount(successCount);
			response.setFaileTotalCount(failCount);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the success and failure counts are left unset.
			response.setErr("1");
		}
		return response;
	}

	/**
	 * 获取私钥
	 *
	 * @param privkey
	 *            私钥
	 * @param keyAlg
	 *            算法
	 * @return 私钥JKey
	 */
	public JKey encode(String privkey, String keyAlg) {
		// Returns null, not an exception, when decoding or decryption fails or when the algorithm
		// is not RSA, ECC or SM2 (matched without regard to case).
		JKey prvKey = null;
		try {
			// 解密私钥
			byte[] encPrvKeyData = Base64.decode(privkey.trim().getBytes());

			byte[] prvKeyData = keyProtect.decrypt(encPrvKeyData, keyAlg);
			if (keyAlg.equalsIgnoreCase("RSA")) {
				prvKey = new JKey("RSA_Private", prvKeyData);
			} else if (keyAlg.equalsIgnoreCase("ECC")) {
				prvKey = new JKey("ECDSA_Private", prvKeyData);
			} else if (keyAlg.equalsIgnoreCase("SM2")) {
				prvKey = new JKey("SM2_Private", prvKeyData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prvKey;
	}

	/**
	 * 根据当前密钥获取对应的证书，对密钥进行签名验签
	 *
	 * @param firstNum
	 *            起始序号
	 * @param count
	 *            查询个数
	 * @return 验证成功的个数
	 */
	public int searchCurkeyandEntity(int firstNum, String count) {
		// The start index and row count go to the DAO as strings. Element 1 of the query result is
		// taken as the CurrentKeyBean array.
		int successCount = 0;
		// 将参数封装成对象
		KeyQueryParams key = new KeyQueryParams();
		String firstNum_s = Integer.toString(firstNum);
		key.setFromIndex(firstNum_s);
		key.setRowCount(count);
		try {
			@SuppressWarnings("unchecked")
			List list = currentKeyDAO.query(key);
			// 取出查询结果中的当前密钥数组
			CurrentKeyBean[] currentkey = (CurrentKeyBean[]) list.get(1);
			for (int i = 0; i < currentkey.length; i++) {
				// 获取序列号
				String certsn = currentkey[i].getCertSn();
				// 获取算法
				String alg = currentkey[i].getKeyAlg();
				// 获取密钥
				String prikey = currentkey[i].getPriKey();
				// 解密获取私钥
				JKey privkey = encode(prikey, alg);
				// 根据证书序列号获取对应的证书实体
				@SuppressWarnings("unchecked")
				List<CertEntity> listcert = certEntityDAO.findByCertSN(certsn);
				// A key with no certificate is logged and skipped, so it is not counted as a
				// success.
				if(listcert == null || listcert.size() == 0) {
					log.error("序列号 " + certsn + " 对应的密钥验证失败，实体未找到！！");
					continue;
				}
				// When a serial matches several certificates, only the first one is used.
				CertEntity certEntity = listcert.get(0);
				byte[] certentity = certEntity.getEntity();
				// 数字签名验签
				boolean result = verifyCert(alg, certentity, privkey);
				if (result) {
					successCount += 1;
					log.info("序列号 " + certsn + " 对应的密钥验证成功！");
				} else {
					log.error("序列号 " + certsn + " 对应的密钥验证失败！！");
				}
			}
			return successCount;
		} catch (Exception e) {

			// This exact message text marks a missing cert_entity table and gets its own log line.
			// After any exception the successes counted so far on this page are still returned.
			if (e
					.getMessage()
					.equals(
							"could not execute query; nested exception is org.hibernate.exception.SQLGrammarException: could not execute query")) {
				log.error("KM在用数据库中没有cert_entity表,请先将cert_entity表从CA数据库中导入到KM在用数据库中！");
			}
			e.printStackTrace();
		}
		return successCount;
	}

	/**
	 * 数字证书签名验签
	 *
	 * @param keyAlg
	 *            算法
	 * @param certificate
	 *            数字证书
	 * @param prvKey
	 *            私钥
	 * @return 验签结果boolean
	 */
	private boolean verifyCert(String keyAlg, byte[] certificate, JKey prvKey) {
		try {
			X509Cert cert = new X509Cert(certificate);
			JKey pubKey = cert.getPublicKey();
			// The payload is a fixed short string. A sign-then-verify round trip succeeds only if
			// the private key matches the certificate's public key.
			byte[] data = "JIT".getBytes();
			// RSA and ECC sign in the "SOFT" session. SM2 switches to the "SM2" session with
			// SM3withSM2.
			Session session = SessionPool.getInstance().getSession("SOFT");
			Mechanism signM = null;
			if (keyAlg.equalsIgnoreCase("RSA")) {
				signM = new Mechanism("SHA1withRSAEncryption");
			} else if (keyAlg.equalsIgnoreCase("ECC")) {
				signM = new Mechanism("SHA1withECDSA");
			} else if (keyAlg.equalsIgnoreCase("SM2")) {
				session = SessionPool.getInstance().getSession("SM2");
				signM = new Mechanism("SM3withSM2Encryption");
			}
			byte[] signData = session.sign(signM, prvKey, data);
			return session.verifySign(signM, pubKey, data, signData);
		} catch (Exception ex) {
			// Any exception, including a certificate that cannot be parsed, is reported as a
			// failed match.
			return false;
		}
	}

	public ICurrentkeyDAO getCurrentKeyDAO() {
		return currentKeyDAO;
	}

	public void setCurrentKeyDAO(ICurrentkeyDAO currentKeyDAO) {
		this.currentKeyDAO = currentKeyDAO;
	}

	public IKeyProtect getKeyProtect() {
		return keyProtect;
	}

	public void setKeyProtect(IKeyProtect keyProtect) {
		this.keyProtect = keyProtect;
	}

	public ICertEntityDAO getCertEntityDAO() {
		return certEntityDAO;
	}

	public void setCertEntityDAO(ICertEntityDAO certEntityDAO) {
		this.certEntityDAO = certEntityDAO;
	}

	public CurrentKeyCountDAO getCurrentKeyCountDAO() {
		return currentKeyCountDAO;
	}

	public void setCurrentKeyCountDAO(CurrentKeyCountDAO currentKeyCountDAO) {
		this.currentKeyCountDAO = currentKeyCountDAO;
	}

	public Logger getLog() {
		return log;
	}

	public void setLog(Logger log) {
		this.log = log;
	}
}
