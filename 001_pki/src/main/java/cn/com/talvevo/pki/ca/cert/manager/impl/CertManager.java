package cn.com.talvevo.pki.ca.cert.manager.impl;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.certmake.ICertMaker;
import cn.com.talvevo.pki.ca.cert.certmake.impl.SimpleCertMaker;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.dao.ICertArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertEntityArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertQueryDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertSelExtArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertStdExtArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertTransactionDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.dao.model.CertArch;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntityArch;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelExtArch;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStdExtArch;
import cn.com.talvevo.pki.ca.cert.dao.model.Revokedcert;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.manager.query.impl.CertApplyCount;
import cn.com.talvevo.pki.ca.cert.manager.query.impl.CertExistQuery;
import cn.com.talvevo.pki.ca.cert.request.CertArchRequest;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.ca.key.manager.IKeyManager;
import cn.com.talvevo.pki.ca.key.manager.KeyInfo;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Certificate manager (Spring bean "certManager") over the certificate DAOs: CertTransactionDAO
 * for every write (apply, download, update, revoke, hold, unhold, archive), CertDAO and the query
 * classes for reading and counting, CertQueryDAO / CertArchDAO for the paged queries. Keys come
 * from the PKCS#10 (local keys) or from the key management centre through IKeyManager;
 * certificates are made by the ICertMaker (SimpleCertMaker) with the signing key of the issuing
 * CA (RootCertConfig, ExtRootCertConfig, or the root of the certificate's CA id when several roots
 * are in use).
 */
public class CertManager implements ICertManager {
	private static final Logger log = LoggerFactory.getLogger(CertManager.class);

	/** 证书归档时每批读取的证书数 */
	private static final int ARCH_BATCH = 500;

	private ICertTransactionDAO certTransactionDAO;

	private ICertDAO certDAO;

	private ICertQueryDAO certQueryDAO;

	private ICertArchDAO certArchDAO;

	private ICertEntityArchDAO certEntityArchDAO;

	private ICertSelExtArchDAO certSelExtArchDAO;

	private ICertStdExtArchDAO certStdExtArchDAO;

	private IKeyManager keyManager;

	private ICtmlManager ctmlBizz;

	private ISelfExtManager selfExtBizz;

	/**
	 * SimpleCertMaker unless the setter replaces it.
	 */
	private ICertMaker certMaker = new SimpleCertMaker();

	private IRootCertManager rootCertManager;

	/**
	 * Every write below goes through certTransactionDAO in one call; this class adds only timing
	 * logs around it.
	 */
	@Override
	public void apply(CertInfo certInfo, boolean isDouble) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", boolean isDouble=" + isDouble);
		certTransactionDAO.apply(certInfo, isDouble);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public CertInfo load(String certSN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		// A null or empty serial is rejected before any query.
		if (certSN == null || certSN.length() == 0) {
			throw new IDAException(CertException.CERT_QUERY_FAILURE);
		}
		List list = certDAO.find(new CertExistQuery(certSN));
		if (list == null || list.isEmpty()) {
			throw new IDAException(CertException.CERT_QUERY_FAILURE, "证书不存在:" + certSN);
		}
		// Only the first match is used.
		Cert cert = (Cert) list.get(0);
		CertInfo certInfo = CertOptTools.cert2CertInfo(cert);
		// The template may come back null; lookup errors are logged, not thrown.
		certInfo.setCtml(getCtml(certInfo.getCtmlName()));

		// A certificate has no entity until it is downloaded, so a missing entity is not an error.
		CertEntity entity = loadEntity(certSN);
		if (entity != null) {
			CertOptTools.setCertEntity2Info(certInfo, entity);
		}
		if (certInfo.isDouble()) {
			// The encryption certificate's entity is stored under its own serial, doublecertsn.
			CertEntity doubleEntity = loadEntity(certInfo.getDoublecertsn());
			if (doubleEntity != null) {
				CertOptTools.setDoubleCertEntity2CertInfo(certInfo, doubleEntity);
			}
		}
		// Extensions are read by the signing serial only.
		List stdExts = certTransactionDAO.getCertStandardextDAO().findByCertSN(certSN);
		if (stdExts != null && !stdExts.isEmpty()) {
			CertOptTools.setStdExts2CertInfo(certInfo, stdExts);
		}
		List selfExts = certTransactionDAO.getCertSelfextDAO().findByCertSN(certSN);
		// Self-defined extensions are skipped when the template is missing, since they are read
		// against it.
		if (selfExts != null && !selfExts.isEmpty() && certInfo.getCtml() != null) {
			CertOptTools.setSelfExts2CertInfo(certInfo, selfExts, selfExtBizz);
		}
		Revokedcert revoked = certTransactionDAO.getRevokedcertDAO().getRevokedcert(certSN);
		// Revocation details are set only when a reason is recorded.
		if (revoked != null && revoked.getReason() != null) {
			CertOptTools.setRevokeInfo2CertInfo(certInfo, revoked);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertInfo=" + certInfo);
		return certInfo;
	}

	@Override
	public CertInfo loadArch(String certSN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certSN);
		// A null serial is reported as "not found" instead of being queried.
		CertArch certArch = certSN == null ? null : certArchDAO.findById(certSN);
		if (certArch == null) {
			throw new IDAException(CertException.CERT_QUERY_FAILURE, "归档证书不存在:" + certSN);
		}
		CertInfo certInfo = CertOptTools.certArch2CertInfo(certArch);
		certInfo.setCtml(getCtml(certInfo.getCtmlName()));
		CertEntityArch entity = certEntityArchDAO.load(certSN);
		if (entity != null) {
			certInfo.setCertEntity(entity.getEntity());
		}
		if (certInfo.isDouble()) {
			CertEntityArch doubleEntity = certEntityArchDAO.load(certInfo.getDoublecertsn());
			if (doubleEntity != null) {
				certInfo.setDoubleCertEntity(doubleEntity.getEntity());
			}
		}
		List stdExtArchs = certStdExtArchDAO.findByCertSN(certSN);
		if (stdExtArchs != null && !stdExtArchs.isEmpty()) {
			// Archived rows are copied into the live extension type so that the same CertOptTools
			// helpers can read them.
			List stdExts = new ArrayList();
			for (int i = 0; i < stdExtArchs.size(); i++) {
				CertStdExtArch arch = (CertStdExtArch) stdExtArchs.get(i);
				CertStandardExt ext = new CertStandardExt();
				ext.setId(arch.getId());
				ext.setExtName(arch.getExtName());
				ext.setValue(arch.getValue());
				ext.setOtherNameOid(arch.getOthernameOid());
				stdExts.add(ext);
			}
			CertOptTools.setStdExts2CertInfo(certInfo, stdExts);
		}
		List selfExtArchs = certSelExtArchDAO.findByCertSN(certSN);
		if (selfExtArchs != null && !selfExtArchs.isEmpty() && certInfo.getCtml() != null) {
			List selfExts = new ArrayList();
			for (int i = 0; i < selfExtArchs.size(); i++) {
				CertSelExtArch arch = (CertSelExtArch) selfExtArchs.get(i);
				selfExts.add(new CertSelfext(arch.getId(), arch.getValue()));
			}
			CertOptTools.setSelfExts2CertInfo(certInfo, selfExts, selfExtBizz);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CertInfo=" + certInfo);
		return certInfo;
	}

	@Override
	public KeyInfo getKeyInfo(CertInfo certInfo, String p10, boolean isDouble, String keyStructType, String symmAlg)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", boolean isDouble=" + isDouble
				+ ", String keyStructType=" + keyStructType + ", String symmAlg=" + symmAlg);
		Ctml ctml = certInfo.getCtml();
		if (ctml == null) {
			ctml = getCtml(certInfo.getCtmlName());
			certInfo.setCtml(ctml);
		}
		// Both the attached template and a fresh lookup came back empty.
		if (ctml == null) {
			throw new IDAException("0201", "证书模板不存在:" + certInfo.getCtmlName());
		}
		KeyPolicy keyPolicy = null;
		// An encryption key prefers EncryptKeyPolicy and falls back to KeyPolicy.
		if (isDouble) {
			keyPolicy = (KeyPolicy) ctml.getPolicy("EncryptKeyPolicy");
		}
		if (keyPolicy == null) {
			keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		}
		if (keyPolicy == null) {
			throw new IDAException(CertException.GEN_KEYPAIR_ERR, "证书模板缺少密钥策略:" + ctml.getName());
		}

		JKey requestKey = null;
		// A blank PKCS#10 counts as absent; a malformed one throws GEN_KEYPAIR_ERR.
		if (p10 != null && p10.trim().length() > 0) {
			requestKey = parseP10(p10);
		}
		KeyInfo keyInfo;
		if (keyPolicy.isLocal()) {
			// 本地产生的密钥: 公钥取自证书请求
			if (requestKey == null) {
				throw new IDAException(CertException.GEN_KEYPAIR_ERR, "缺少证书请求");
			}
			keyInfo = new KeyInfo();
			// No key manager call is made for local keys; keyInfo holds only the public key.
			keyInfo.setPubKeyData(requestKey.getKey());
		} else {
			// 密钥管理中心产生的密钥: 以请求中的公钥(没有时用签名证书公钥)保护下发的私钥
			JKey protectKey = requestKey != null ? requestKey : certInfo.getPubKey();
			if (protectKey == null) {
				throw new IDAException(CertException.GEN_KEYPAIR_ERR, "缺少保护下发密钥的公钥");
			}
			keyInfo = keyManager.getKey(certInfo, keyPolicy.getKeyType(), keyPolicy.getKeyLength(), protectKey,
					isDouble, keyStructType, symmAlg);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:KeyInfo=" + keyInfo);
		return keyInfo;
	}

	@Override
	public X509Cert makeCert(CertInfo certInfo, boolean isDouble) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", boolean isDouble=" + isDouble);
		// A null CA type means the primary CA, "PRI".
		String caType = certInfo.getCatype() == null ? "PRI" : certInfo.getCatype();
		X509Cert signCert = null;
		JKey signKey = null;
		String device = null;
		String keyType = null;
		String signAlg = null;

		// Precedence: a complete multi-root entry, then the PRI configuration, then the extension
		// CA configuration named by caType.
		RootCertInfo rootCertInfo = getMultiRoot(certInfo);
		if (rootCertInfo != null) {
			signCert = rootCertInfo.getX509Cert();
			signKey = rootCertInfo.getPrvKey();
			device = rootCertInfo.getDeviceType();
			keyType = rootCertInfo.getKeyAlg();
			signAlg = defaultSignAlg(keyType);
		} else if ("PRI".equalsIgnoreCase(caType)) {
			RootCertConfig rootCertConfig = RootCertConfig.getInstance();
			// The signing key is read from the keystore on first use and kept in the singleton.
			if (rootCertConfig.getPrvKey() == null) {
				rootCertConfig.readSigningCertKeyStore();
			}
			CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
			signCert = rootCertConfig.getRootCert();
			signKey = rootCertConfig.getPrvKey();
			device = keyStoreConfig.getCaSigningDevice();
			keyType = keyStoreConfig.getSigningKeyType();
			signAlg = keyStoreConfig.getCaSigningAlg();
		} else {
			ExtRootCertConfig extRootCertConfig = ExtRootCertConfig.getInstance(caType);
			if (extRootCertConfig.getPrvKey() == null) {
				extRootCertConfig.readSigningCertKeyStore(caType);
			}
			ExtCAKeyStoreConfigBean keyStoreConfig = ExtCAKeyStoreConfigBean.getInstance(caType);
			signCert = extRootCertConfig.getRootCert();
			signKey = extRootCertConfig.getPrvKey();
			device = keyStoreConfig.getExtCaSigningDevice();
			keyType = keyStoreConfig.getExtSigningKeyType();
			signAlg = keyStoreConfig.getExtCaSigningAlg();
		}
		if (signCert == null || signKey == null) {
			throw new IDAException("8605", "签发证书的CA证书或私钥未加载:" + caType);
		}
		// An unset signing algorithm falls back to the default for the key type.
		if (signAlg == null || signAlg.length() == 0) {
			signAlg = defaultSignAlg(keyType);
		}
		// The device named JSJY05B_LIB gets a session named after the key type; every other device
		// uses the "SOFT" session.
		Session session = SessionPool.getInstance().getSession(
				"JSJY05B_LIB".equalsIgnoreCase(device) ? keyType : "SOFT");
		if (session == null) {
			throw new IDAException("8610", "签名设备会话未初始化");
		}

		// These are saved before the swap below and restored in finally.
		String certSN = certInfo.getCertSN();
		JKey pubKey = certInfo.getPubKey();
		X509Cert cert;
		try {
			if (isDouble) {
				// 加密证书: 以加密证书序列号和加密公钥制作
				certInfo.setCertSN(certInfo.getDoublecertsn());
				certInfo.setPubKey(certInfo.getDoublePubKey());
			}
			cert = certMaker.makeCert(session, new Mechanism(signAlg), signCert, signKey, certInfo);
		} catch (IDAException e) {
			throw e;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.GEN_CERT_ERR, e);
		} finally {
			certInfo.setCertSN(certSN);
			certInfo.setPubKey(pubKey);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:X509Cert=" + cert);
		return cert;
	}

	@Override
	public void download(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);
		certTransactionDAO.download(certInfo);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public void update(CertInfo newCertInfo, CertInfo oldCertInfo, Date updateDate) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo newCertInfo=" + newCertInfo + ", CertInfo oldCertInfo=" + oldCertInfo
				+ ", Date updateDate=" + updateDate);
		certTransactionDAO.update(newCertInfo, oldCertInfo, updateDate);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public void revokeCert(CertInfo certInfo, Date revokeDate) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", Date revokeDate=" + revokeDate);
		certTransactionDAO.revokeCert(certInfo, revokeDate);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public void holdCert(CertInfo certInfo, Date holdDate) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", Date holdDate=" + holdDate);
		certTransactionDAO.holdCert(certInfo, holdDate);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public void unholdCert(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo);
		certTransactionDAO.unholdCert(certInfo);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public void updateAuthCode(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certSN=" + certInfo.getCertSN());
		// Only the auth code and its update time are copied onto the stored row; other fields of
		// certInfo are ignored.
		List list = certDAO.find(new CertExistQuery(certInfo.getCertSN()));
		if (list == null || list.isEmpty()) {
			throw new IDAException(CertException.CERT_QUERY_FAILURE, "证书不存在:" + certInfo.getCertSN());
		}
		Cert cert = (Cert) list.get(0);
		cert.setAuthCode(certInfo.getAuthCode());
		cert.setAuthCodeUpdateTime(certInfo.getAuthCodeUpdateTime());
		certDAO.merge(cert);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 分批读取结束时间早于归档日的证书逐个归档; 模板名可用 "|" 连接多个.
	 */
	@Override
	public long certArch(CertArchRequest request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertArchRequest request=" + request);
		Set<String> ctmlNames = null;
		// Without "|" ctmlNames stays null and this loop filters nothing by template.
		if (request.getCtmlName() != null && request.getCtmlName().indexOf("|") != -1) {
			ctmlNames = new HashSet<String>(Arrays.asList(request.getCtmlName().split("\\|")));
		}
		// seen keeps a row that the query returns again from being archived twice.
		Set<String> seen = new HashSet<String>();
		long count = 0;
		int offset = 0;
		while (true) {
			// offset counts only the rows skipped and left in the table. Archived rows drop out of
			// the result. Example: 3 skipped in the first batch means the next read starts at
			// offset 3.
			List certs = certDAO.archCert(request, offset, ARCH_BATCH);
			if (certs == null || certs.isEmpty()) {
				break;
			}
			boolean progress = false;
			for (int i = 0; i < certs.size(); i++) {
				Cert cert = (Cert) certs.get(i);
				if (!seen.add(cert.getCertSN())) {
					continue;
				}
				progress = true;
				if (ctmlNames != null && !ctmlNames.contains(cert.getCtmlName())) {
					// 不归档的证书留在表中, 下一批从其后读取
					offset++;
					continue;
				}
				certTransactionDAO.certArch(cert);
				count++;
			}
			// A batch of only already-seen rows ends the loop, so repeated results cannot make it
			// spin.
			if (!progress) {
				break;
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + count);
		return count;
	}

	@Override
	public List getCert(CertQueryParams params) throws IDAException {
		// DAO exceptions propagate as they are, unlike getArchCert, which wraps everything except
		// IDAException.
		return certQueryDAO.query(params);
	}

	@Override
	public List getArchCert(CertQueryParams params) throws IDAException {
		try {
			return certArchDAO.query(params);
		} catch (IDAException e) {
			throw e;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
		}
	}

	@Override
	public List<Object> getCmsCert(CertQueryParams params) throws IDAException {
		return certDAO.cmsQuery(params);
	}

	@Override
	public long getCount() throws IDAException {
		return certDAO.getCertCount();
	}

	@Override
	public long getCount(boolean refresh) throws IDAException {
		// Clearing forces the DAO to recount instead of returning its kept total.
		if (refresh) {
			certDAO.cleanCertCount();
		}
		return certDAO.getCertCount();
	}

	@Override
	public long getCount(String caType) throws IDAException {
		return certDAO.getCertCount(caType);
	}

	@Override
	public long getUsingCertCount() throws IDAException {
		return certDAO.getUsingCertCount();
	}

	@Override
	public long getUsingCertCount(boolean refresh) throws IDAException {
		if (refresh) {
			certDAO.cleanUsingCertCount();
		}
		return certDAO.getUsingCertCount();
	}

	@Override
	public long getCertApplyCount(String subject, String ctmlName) throws IDAException {
		return certDAO.count(new CertApplyCount(subject, ctmlName));
	}

	@Override
	public Long getMaxCertSN() throws IDAException {
		return certDAO.getMaxCertSN();
	}

	/**
	 * 密钥由密钥管理中心产生时, 把证书状态同步到密钥管理中心: 加密证书的密钥(双证), 及非本地产生的签名密钥.
	 */
	@Override
	public void updateKeyStatus(CertInfo certInfo, String keyStatus) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo=" + certInfo + ", String keyStatus=" + keyStatus);
		Ctml ctml = certInfo.getCtml();
		if (ctml == null) {
			ctml = getCtml(certInfo.getCtmlName());
		}
		// 证书记录不含密钥ID: 密钥管理中心按CA和证书序列号找到密钥, 但不接受为空的密钥ID
		if (certInfo.isDouble()) {
			// A missing EncryptKeyPolicy counts as non-local, so the encryption key status is
			// still sent.
			KeyPolicy encKeyPolicy = ctml == null ? null : (KeyPolicy) ctml.getPolicy("EncryptKeyPolicy");
			if (encKeyPolicy == null || !encKeyPolicy.isLocal()) {
				keyManager.updateKeyStatus(certInfo.getDoublecertsn(), "", keyStatus);
			}
		}
		KeyPolicy keyPolicy = ctml == null ? null : (KeyPolicy) ctml.getPolicy("KeyPolicy");
		// A missing KeyPolicy means no update for the signing key. This is the reverse of the
		// encryption case above.
		if (keyPolicy != null && !keyPolicy.isLocal()) {
			keyManager.updateKeyStatus(certInfo.getCertSN(), "", keyStatus);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private Ctml getCtml(String ctmlName) {
		// A null name or an unset ctmlBizz gives null; lookup errors are logged and also give
		// null.
		if (ctmlName == null || ctmlBizz == null) {
			return null;
		}
		try {
			return ctmlBizz.getCtmlByName(ctmlName);
		} catch (IDAException e) {
			log.error("", e);
			return null;
		}
	}

	/** 证书实体, 证书未下载时没有实体 */
	private CertEntity loadEntity(String certSN) {
		try {
			CertEntity entity = certTransactionDAO.getCertEntityDAO().load(certSN);
			// A row whose entity bytes are null counts as absent.
			if (entity != null && entity.getEntity() != null) {
				return entity;
			}
		} catch (RuntimeException e) {
			log.info("no entity for certSN=" + certSN);
		}
		return null;
	}

	private static JKey parseP10(String p10) throws IDAException {
		try {
			// Always parsed with the "SOFT" session, whatever device signs the certificate.
			PKCS10 pkcs10 = new PKCS10(SessionPool.getInstance().getSession("SOFT"));
			// getBytes uses the platform charset; Base64 text is ASCII, so the bytes are the same.
			pkcs10.load(p10.getBytes());
			return pkcs10.getPubKey();
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(CertException.GEN_KEYPAIR_ERR, e);
		}
	}

	/**
	 * 多根证书模式(R31)下按证书的CA标识(cdpid)取签发证书的根, 其他情况返回 null.
	 */
	private RootCertInfo getMultiRoot(CertInfo certInfo) {
		// R31 must read "true", ignoring case; any other value, including null, disables
		// multi-root.
		if (!"true".equalsIgnoreCase(InternalConfig.getInstance().getValue(InternalConfig.MUTI_ROOTCERT))) {
			return null;
		}
		IRootCertManager manager = rootCertManager;
		if (manager == null) {
			// When no manager is injected, it is fetched from the application context on every
			// call.
			manager = (IRootCertManager) CAApplicationContext.getInstance().getBean("rootCertManager");
		}
		// The key is cdpid as a decimal string.
		RootCertInfo info = manager.getRootCertInfo(String.valueOf(certInfo.getCdpid()));
		// An incomplete entry gives null, so makeCert falls back to the PRI or extension CA
		// configuration.
		if (info == null || info.getX509Cert() == null || info.getPrvKey() == null) {
			return null;
		}
		return info;
	}

	/**
	 * "RSA" gives SHA1withRSAEncryption and "SM2" gives SM3withSM2Encryption, ignoring case.
	 * Anything else, including null, gives SHA1withECDSA.
	 */
	private static String defaultSignAlg(String keyType) {
		if ("RSA".equalsIgnoreCase(keyType)) {
			return "SHA1withRSAEncryption";
		}
		if ("SM2".equalsIgnoreCase(keyType)) {
			return "SM3withSM2Encryption";
		}
		return "SHA1withECDSA";
	}

	public ICertTransactionDAO getCertTransactionDAO() {
		return certTransactionDAO;
	}

	public void setCertTransactionDAO(ICertTransactionDAO certTransactionDAO) {
		this.certTransactionDAO = certTransactionDAO;
	}

	public ICertDAO getCertDAO() {
		return certDAO;
	}

	public void setCertDAO(ICertDAO certDAO) {
		this.certDAO = certDAO;
	}

	public ICertQueryDAO getCertQueryDAO() {
		return certQueryDAO;
	}

	public void setCertQueryDAO(ICertQueryDAO certQueryDAO) {
		this.certQueryDAO = certQueryDAO;
	}

	public ICertArchDAO getCertArchDAO() {
		return certArchDAO;
	}

	public void setCertArchDAO(ICertArchDAO certArchDAO) {
		this.certArchDAO = certArchDAO;
	}

	public ICertEntityArchDAO getCertEntityArchDAO() {
		return certEntityArchDAO;
	}

	public void setCertEntityArchDAO(ICertEntityArchDAO certEntityArchDAO) {
		this.certEntityArchDAO = certEntityArchDAO;
	}

	public ICertSelExtArchDAO getCertSelExtArchDAO() {
		return certSelExtArchDAO;
	}

	public void setCertSelExtArchDAO(ICertSelExtArchDAO certSelExtArchDAO) {
		this.certSelExtArchDAO = certSelExtArchDAO;
	}

	public ICertStdExtArchDAO getCertStdExtArchDAO() {
		return certStdExtArchDAO;
	}

	public void setCertStdExtArchDAO(ICertStdExtArchDAO certStdExtArchDAO) {
		this.certStdExtArchDAO = certStdExtArchDAO;
	}

	public IKeyManager getKeyManager() {
		return keyManager;
	}

	public void setKeyManager(IKeyManager keyManager) {
		this.keyManager = keyManager;
	}

	public ICtmlManager getCtmlBizz() {
		return ctmlBizz;
	}

	public void setCtmlBizz(ICtmlManager ctmlBizz) {
		this.ctmlBizz = ctmlBizz;
	}

	public ISelfExtManager getSelfExtBizz() {
		return selfExtBizz;
	}

	public void setSelfExtBizz(ISelfExtManager selfExtBizz) {
		this.selfExtBizz = selfExtBizz;
	}

	public ICertMaker getCertMaker() {
		return certMaker;
	}

	public void setCertMaker(ICertMaker certMaker) {
		this.certMaker = certMaker;
	}

	public IRootCertManager getRootCertManager() {
		return rootCertManager;
	}

	public void setRootCertManager(IRootCertManager rootCertManager) {
		this.rootCertManager = rootCertManager;
	}
}
