/*
 * Builds delta CRLs for a CA type from revoked-certificate records, signs them, can store them in
 * the CRL table, and publishes them to LDAP and to the file system. The public issueCrl picks one
 * of two signing paths from the R31 setting. The multi-root path signs one delta CRL per root id,
 * using that root's key. The single-key path can sign a combined delta CRL and one delta CRL per
 * CRL distribution point. Both paths take thisUpdate from the first stored CRL of the CA type and
 * set nextUpdate a configured number of minutes from now. The resulting Base64-encoded CRLInfo
 * list goes to saveCrl and then to the private issueCrl, which routes each entry to the publishing
 * DAOs.
 */
package cn.com.talvevo.pki.ca.issue.manager;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.ida.util.pki.crl.X509CRLGenerator;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.dao.ICertDAO;
import cn.com.talvevo.pki.ca.cert.dao.IRevokedcertDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Revokedcert;
import cn.com.talvevo.pki.ca.cert.pojo.CRLInfo;
import cn.com.talvevo.pki.ca.cert.pojo.DeltaCRLIndicator;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.CrlBeanConvertor;
import cn.com.talvevo.pki.ca.issue.dao.ICrlDAO;
import cn.com.talvevo.pki.ca.issue.dao.IIssue;
import cn.com.talvevo.pki.ca.issue.dao.model.Crl;
import cn.com.talvevo.pki.ca.issue.dao.model.CrlEntity;
import cn.com.talvevo.pki.ca.issue.dao.model.CrlId;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CrlInfo;
import cn.com.talvevo.pki.util.time.JITTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Its collaborators are the five DAO fields, which stay null until the setters at the end fill
 * them. The signing and publishing methods dereference them, so the setters must run before any
 * other call.
 */
public class IssueDeltaCrlManager {
	private static final Logger log = LoggerFactory.getLogger(IssueDeltaCrlManager.class);

	private IRevokedcertDAO revokedCertDao = null;
	private ICertDAO certDao = null;
	private ICrlDAO crlDao = null;
	private IIssue ldapIssueDao = null;
	private IIssue fileIssueDao = null;

	/**
	 * Reports whether the cert table holds no CDP id for caType. It returns true when the max CDP
	 * id query throws or returns zero or less, and false only for a positive max. signCrl uses it
	 * to decide whether to read the max CDP id again as its loop bound.
	 */
	public boolean IsNullOfCertTable(String caType) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);

		int id = 0;

		try {
			id = certDao.getMaxCdpID(caType);
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ true);
			return true;
		}
		if (id <= 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ true);
			return true;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ false);
			return false;
		}
	}

	/**
	 * 签发CRL
	 * 
	 * @param boolean toLdap 表示是否签发子CRL到ldap
	 * @param boolean toLdapAll 表示是否签发全CRL到ldap
	 * @param boolean toFile 表示是否签发子CRL到文件系统
	 * @param boolean toFileAll 表示是否签发全CRL到文件系统
	 * @param boolean toDB 表示是否保存CRL到数据库
	 * @throws Exception FUNCTION: 根据传入的参数，进行CRL的签发或者保存。
	 */
	public boolean issueCrl(boolean toLdap, boolean toLdapAll, boolean toFile, boolean toFileAll, boolean toDB,
							boolean autoSign, String caType) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:boolean toLdap=" + toLdap + ", boolean toLdapAll=" + toLdapAll + ", boolean toFile="
				+ toFile + ", boolean toFileAll" + "=" + toFileAll + ", boolean toDB=" + toDB + ", boolean autoSign="
				+ autoSign + ", String caType=" + caType);

        List<CRLInfo> crlInfoList = null;
        boolean isSignCrlAll = false;
        boolean isSignCrl = false;
        // The full-CRL flag is set when either full-CRL target is requested, and the sub-CRL flag
        // when either sub-CRL target is. In the single-key path signCrl builds only the requested
        // kinds.
        if (toLdapAll == true || toFileAll == true) {
            isSignCrlAll = true;
        } else {
            isSignCrlAll = false;
        }
        if (toLdap == true || toFile == true) {
            isSignCrl = true;
        } else {
            isSignCrl = false;
        }
        InternalConfig internalConfig = InternalConfig.getInstance();
        //多证书配置接口
        String mutiRootCert = internalConfig.getValue("R31");
        // R31 is compared with "true" ignoring case; any other value takes the single-key path.
        if (mutiRootCert.equalsIgnoreCase("true")) {
            crlInfoList = mutiRootCertSignCrl(caType);
            // The list holds one delta CRL per root and no full one: none is published as the
            // full delta CRL, and the partition publishing takes them all.
            toLdapAll = false;
            toFileAll = false;
        } else {
            // 用配置文件的私钥进行签名
            crlInfoList = signCrl(isSignCrlAll, isSignCrl, caType);
        }
		// nextTime is read from the first stored CRL row before saveCrl replaces rows. The saved
		// rows therefore carry that existing value, or 0 when no CRL row exists for caType.
		long nextTime = getNextTimeFromDb(caType);
		// saveCrl failures are only logged, so publishing below still runs, and rows persisted
		// before the failing one stay saved.
		if (toDB == true) {
			try {
				// 保存到数据库
				saveCrl(crlInfoList, nextTime);
			} catch (Exception ex) {
				// 保存失败也不抛出异常
				log.error("", ex);
			}
		}
		// Publishing runs after the optional save. In multi-root mode the full-CRL flags were
		// cleared above, so the private overload starts at list index 0.
		issueCrl(crlInfoList, toLdap, toLdapAll, toFile, toFileAll);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:" + "boolean="
				+ false);
		// Returns false on every path that reaches the end; failures surface as exceptions
		// instead.
		return false;
	}

	/**
	 *  签发多证书体系下的增量crl方法
	 * @param caType
	 * @return
	 * @throws Exception
	 */
	private List<CRLInfo> mutiRootCertSignCrl(String caType) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);

		List<CRLInfo> crlInfoList = new ArrayList<CRLInfo>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		// Keys and issuer are reassigned on each loop pass, so each CRL is signed by the root
		// whose id matches its CDP id.
		JKey caPubKey = null;
		JKey caPrvKey = null;
		X509Name issuer = null;
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		ExtCAKeyStoreConfigBean extCaKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caType);

		Session session = null;
		
		// The software session is fetched once. The loop resets session to it on every pass, so a
		// session chosen for one root does not carry over to the next.
		Session softSession = SessionPool.getInstance().getSession("SOFT");
		Session hardSession = null;

		// 获得当前fenfaCaid
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");
		// currentCaId is the upper bound of the root id loop below.
		Integer currentCaId = rootCertManager.getExtOrRootCurrentCaId(caType);

		/**
		 * 删除过期吊销证书
		 */
		try {
			// Overdue revoked entries are purged before listing. A failed purge is only logged,
			// and signing goes on.
			revokedCertDao.deleteOverdueCert();
		} catch (Exception ex) {
			// 不处理异常
			log.error("", ex);

		}

		String deltaCrlPrefix = "";
		long deltaPeriod = 0;
		if (caType.equalsIgnoreCase("PRI") == true) {
			// 创建正式密钥增量CRL
			DistributeConfigBean distConfigBean = DistributeConfigBean
					.getInstance();
			deltaCrlPrefix = distConfigBean.getDeltaCrlPrefix();
			deltaPeriod = distConfigBean.getDeltaCrlPubPeriods();
		} else {
			ExtDistributeConfigBean distConfigBean = ExtDistributeConfigBean
					.getInstance(caType);
			deltaCrlPrefix = distConfigBean.getExtDeltaCrlPrefix();
			deltaPeriod = distConfigBean.getExtDeltaCrlPubPeriods();
		}
		// 当前时间后第deltaPeriod分钟
		long lEndTime = System.currentTimeMillis() + deltaPeriod * 60 * 1000;
		Date endTime = new Date(lEndTime);

		// The first stored CRL of caType supplies thisUpdate for every CRL signed here, and its
		// converted time bounds the revoked-cert query. This needs a stored CRL row for caType.
		CrlInfo baseCrlInfo = findFirstCrl(caType);

		X509CRL crl = new X509CRL(baseCrlInfo.getCrlEntity());
		Date dThisUpdate = crl.getThisUpdate();

		long lStartTime = JITTime.getDateTime(dThisUpdate);

		InternalConfig internalConfig = InternalConfig.getInstance();
		// R37 gives the first root id. If it is missing or not an integer the default 1 stays, and
		// any value below 1 is raised to 1.
		int cdpid_num = 1;// 增量CRL的cdpid最小只能为1
		try {
			cdpid_num = Integer.parseInt(internalConfig.getValue("R37"));
		} catch (Exception e) {
			log.error("", e);

		}
		if (cdpid_num < 1) {// 最小只能为1
			cdpid_num = 1;
		}
		// Each i is at once the root id, the CDP id, the caid and the delta indicator number of
		// one CRL. Example: with R37=2 and currentCaId=4 the loop visits 2, 3 and 4; if root 3 has
		// another cert type, only prefix+"crl2" and prefix+"crl4" are produced.
		for (int i = cdpid_num; i <= currentCaId; i++) {
			session = softSession;
			// 根据cdp获取相应密钥
			RootCertInfo rootCertInfo = rootCertManager.getRootCertInfo(Integer.toString(i));
			if (rootCertInfo == null) {
				// A missing root id inside the range aborts the whole run with 8601, so nothing is
				// saved or published.
				throw new IDAException("8601");
			}
			//若不是同一类型证书，则不进行相关操作
			if (!rootCertInfo.getCertType().equalsIgnoreCase(caType)) {
				continue;
			}
			// 若是某个证书已过期,则不为其签发
			Date notAfter = rootCertInfo.getX509Cert().getNotAfter();
			Date nowTime = new Date();
			if (notAfter.before(nowTime)) {
				// An expired root gets no CRL; the higher ids, newer roots, are still signed.
				continue;
			}
			
			//判断对应证书存储设备类型,若为硬件设备则获取相应硬件session
			if(rootCertInfo.getDeviceType().equalsIgnoreCase("JSJY05B_LIB")){
				if (hardSession==null) {
					hardSession = SessionPool.getInstance().getSession(rootCertInfo.getKeyAlg());
				}
				session = hardSession;
			}

			try {
				caPrvKey = rootCertInfo.getPrvKey();
				caPubKey = rootCertInfo.getX509Cert().getPublicKey();
				issuer = rootCertInfo.getX509Cert().getX509NameSubject();
			} catch (Exception ex) {
				log.error("", ex);

				// Failures reading the key or certificate become 8009, with the cause attached.
				throw new IDAException("8009", ex);
			}

			X509CRLGenerator crlGen = new X509CRLGenerator();
			AuthorityKeyIdentifierExt authorityKeyIdentifier = new AuthorityKeyIdentifierExt(
					caPubKey);
			List<Revokedcert> revokedCertList = null;
			try {
				// Lists only revocations for this CDP id and CA type, bounded by lStartTime. Query
				// failures become 8010.
				revokedCertList = revokedCertDao.getRevokedCerts(i, lStartTime, caType);
			} catch (Exception ex) {
				log.error("", ex);

				throw new IDAException("8010", ex);
			}
			for (int j = 0; j < revokedCertList.size(); j++) {
				String certSN = revokedCertList.get(j).getCertSN();
				String strRevokeTime = Long.toString(revokedCertList.get(j)
						.getRevokeTime());
				// Revoke times are stored as longs whose decimal digits follow the
				// yyyyMMddHHmmssSSS pattern, so the digit string is parsed back with that same
				// pattern. Stored values must keep that form for the parse to yield the intended
				// instant.
				Date revokeTime = dateFormat.parse(strRevokeTime);
				// The reason code is narrowed to its byte value before being handed to the
				// generator.
				int reasonID = (revokedCertList.get(j).getReason())
						.byteValue();
				crlGen.addRevokeCert(certSN, revokeTime, reasonID);
			}
			crlGen.setIssuer(issuer);
			crlGen.setThisUpdate(dThisUpdate);
			crlGen.setNextUpdate(endTime);
			if (caType.equalsIgnoreCase("PRI") == true) {
				crlGen.setSignatureAlg(caKeyStoreConfigBean
						.getCaSigningAlg());
			} else {
				crlGen.setSignatureAlg(extCaKeyStoreConfigBean
						.getExtCaSigningAlg());
			}
			crlGen.addExtension(authorityKeyIdentifier);
			// The critical delta CRL indicator carries the root id i as its number, matching the
			// number used in the CRL name.
			DeltaCRLIndicator deltaCRL = new DeltaCRLIndicator(i);
			deltaCRL.setCritical(true);
			crlGen.addExtension(deltaCRL);

			// Signs with this root's private key on the session chosen for it above.
			byte[] crlData = crlGen.generateCRL(caPrvKey, session);
			CRLInfo crlInfo = new CRLInfo();
			crlInfo.setDeltaCrl(true);

			crlInfo.setCdpId(i);
			// The name is the configured prefix, then "crl", then the id. For example, prefix
			// "delta" and id 3 give "deltacrl3". saveCrl keys stored rows by this name together
			// with the CA type.
			crlInfo.setCRLName(deltaCrlPrefix + "crl" + i);
			crlInfo.setCRLEntity(new String(Base64.encode(crlData)));
			crlInfo.setCaid(i);
			crlInfo.setCertType(caType);
			crlInfoList.add(crlInfo);
		}



		long endTime1 = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime1
				+ " OUTPARAM:" + "List<CRLInfo>=" + crlInfoList);
		return crlInfoList;
	}
	/**
	 * 签发CRL
	 * 
	 * @param boolean
	 *            isSignCrlAll 表示是否签发全CRL
	 * @param boolean
	 *            isSignCrl 表示是否签发子CRL
	 * @return
	 * @throws Exception
	 *             FUNCTION: 根据传入的参数，进行CRL的签发。
	 */
	private List<CRLInfo> signCrl(boolean isSignCrlAll, boolean isSignCrl,
										String caType) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:boolean isSignCrlAll="
				+ isSignCrlAll + ", boolean isSignCrl=" + isSignCrl
				+ ", String caType=" + caType);

		List<CRLInfo> crlInfoList = new ArrayList<CRLInfo>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		JCrypto.getInstance();
		Session session = null;
		JKey caPubKey = null;
		JKey caPrvKey = null;
		X509Name issuer = null;
		CAKeyStoreConfigBean caKeyStoreConfigBean = null;
		ExtCAKeyStoreConfigBean extCaKeyStoreConfigBean = null;

		// Only "PRI" (ignoring case) uses the main key store and distribution beans; any other
		// caType uses the ext beans looked up by caType. The same test later picks the signature
		// algorithm from the matching bean.
		if (caType.equalsIgnoreCase("PRI") == true) {

			caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
			String device = caKeyStoreConfigBean.getCaSigningDevice();

			// 得到设备对象
			try {
				// JSJY05B_LIB gets a pool session named by the configured signing key type; any
				// other device uses the software session. Failures here become 8007.
				if (device.equalsIgnoreCase("JSJY05B_LIB")) {
					session = SessionPool.getInstance().getSession(caKeyStoreConfigBean.getSigningKeyType());
				} else {
					session = SessionPool.getInstance().getSession("SOFT");
				}
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8007", ex);
			}
			try {
				RootCertConfig rootCertConfig = RootCertConfig.getInstance();
				caPrvKey = rootCertConfig.getPrvKey();
				// The private key is held by the config singleton. When it is still null, the key
				// store is read once here and the key is fetched again.
				if (caPrvKey == null) {
					rootCertConfig.readSigningCertKeyStore();
					caPrvKey = rootCertConfig.getPrvKey();
				}
				issuer = rootCertConfig.getRootCert().getX509NameSubject();
				caPubKey = rootCertConfig.getPubKey();
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8009", ex);
			}
		} else {
			extCaKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caType);
			String device = extCaKeyStoreConfigBean.getExtCaSigningDevice();

			// 得到设备对象
			try {
				if (device.equalsIgnoreCase("JSJY05B_LIB")) {
					session = SessionPool.getInstance().getSession(extCaKeyStoreConfigBean.getExtSigningKeyType());
				} else {
					session = SessionPool.getInstance().getSession("SOFT");
				}
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8007", ex);
			}
			try {
				ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance(caType);
				caPrvKey = rootCertConfig.getPrvKey();
				if (caPrvKey == null) {
					rootCertConfig.readSigningCertKeyStore(caType);
					caPrvKey = rootCertConfig.getPrvKey();
				}
				issuer = rootCertConfig.getRootCert().getX509NameSubject();
				caPubKey = rootCertConfig.getPubKey();
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8009", ex);
			}
		}



		// 获得当前fenfaCaid
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
		// In this path currentCaId is used only as the caid recorded on every CRL built, not as a
		// loop bound.
		Integer currentCaId = rootCertManager.getExtOrRootCurrentCaId(caType);

		/**
		 * 删除过期吊销证书
		 */
		try {
			revokedCertDao.deleteOverdueCert();
		} catch (Exception ex) {
			// 不处理异常
			log.error("", ex);

		}

		String deltaCrlPrefix = "";
		long deltaPeriod = 0;
		if (caType.equalsIgnoreCase("PRI") == true) {
			// 创建正式密钥增量CRL
			DistributeConfigBean distConfigBean = DistributeConfigBean
					.getInstance();
			deltaCrlPrefix = distConfigBean.getDeltaCrlPrefix();
			deltaPeriod = distConfigBean.getDeltaCrlPubPeriods();
		} else {
			ExtDistributeConfigBean distConfigBean = ExtDistributeConfigBean
					.getInstance(caType);
			deltaCrlPrefix = distConfigBean.getExtDeltaCrlPrefix();
			deltaPeriod = distConfigBean.getExtDeltaCrlPubPeriods();
		}
		// 当前时间后第deltaPeriod分钟
		long lEndTime = System.currentTimeMillis() + deltaPeriod * 60 * 1000;
		Date endTime = new Date(lEndTime);

		// Unlike the multi-root path, a single base CRL serves all CDP ids here, and no per-root
		// check is made.
		CrlInfo baseCrlInfo = findFirstCrl(caType);

		X509CRL crl = new X509CRL(baseCrlInfo.getCrlEntity());
		Date dThisUpdate = crl.getThisUpdate();

		long lStartTime = JITTime.getDateTime(dThisUpdate);

		long thisUpdate = 0;
		// The full delta CRL takes revoked entries of every CDP id for caType, uses indicator
		// number 0 and sets no CDP id. It is added to the list first, so the publisher can take it
		// from index 0.
		if (isSignCrlAll == true) {
			// 生成全CRL
			thisUpdate = Long.parseLong(dateFormat.format(dThisUpdate));

			X509CRLGenerator crlGen = new X509CRLGenerator();
			List<Revokedcert> allList = null;
			try {
				allList = revokedCertDao.getRevokedCerts(lStartTime, caType);
			} catch (Exception ex) {
				log.error("", ex);

				throw new IDAException("8010", ex);
			}
			AuthorityKeyIdentifierExt authorityKeyIdentifier = new AuthorityKeyIdentifierExt(
					caPubKey);

			for (int j = 0; j < allList.size(); j++) {
				String certSN = allList.get(j).getCertSN();
				String strRevokeTime = Long.toString(allList.get(j)
						.getRevokeTime());
				Date revokeTime = dateFormat.parse(strRevokeTime);
				int reasonID = (allList.get(j).getReason()).byteValue();
				crlGen.addRevokeCert(certSN, revokeTime, reasonID);
			}
			crlGen.setIssuer(issuer);
			crlGen.setThisUpdate(dThisUpdate);
			crlGen.setNextUpdate(endTime);
			if (caType.equalsIgnoreCase("PRI") == true) {
				crlGen.setSignatureAlg(caKeyStoreConfigBean
						.getCaSigningAlg());
			} else {
				crlGen.setSignatureAlg(extCaKeyStoreConfigBean
						.getExtCaSigningAlg());
			}
			crlGen.addExtension(authorityKeyIdentifier);
			DeltaCRLIndicator deltaCRL = new DeltaCRLIndicator(0);
			deltaCRL.setCritical(true);
			crlGen.addExtension(deltaCRL);

			byte[] allCrlData = crlGen.generateCRL(caPrvKey, session);

			CRLInfo crlInfo = new CRLInfo();
			crlInfo.setDeltaCrl(true);
			crlInfo.setCRLName(deltaCrlPrefix + "crl");
			crlInfo.setCRLEntity(new String(Base64.encode(allCrlData)));
			crlInfo.setCaid(currentCaId);
			crlInfo.setCertType(caType);

			crlInfoList.add(crlInfo);
		}


		if (isSignCrl == true) {
			// 生成子CRL
			List<Revokedcert> revokedCertList = null;
			// 从R37读取起始cdpid，默认为0
			InternalConfig internalConfig = InternalConfig.getInstance();
			// Here the start defaults to 0 and is not raised to 1, so CDP id 0 gets a sub CRL when
			// R37 is unset or not an integer.
			int cdpid_num = 0;
			try {
				cdpid_num = Integer.parseInt(internalConfig.getValue("R37"));
			} catch (Exception e) {
				log.error("", e);
			}
			int cdpid = cdpid_num;
			// The cert table is queried twice: once to test for emptiness and again for the bound.
			// With an empty table the bound equals the start, giving exactly one sub CRL. A start
			// above the max yields none. Example: R37 unparsable and max CDP id 3 give CDP ids 0
			// to 3, four CRLs named prefix+"crl0" to prefix+"crl3".
			if (!IsNullOfCertTable(caType)) {
				cdpid = certDao.getMaxCdpID(caType);
			}
			for (int i = cdpid_num; i <= cdpid; i++) {
				X509CRLGenerator crlGen = new X509CRLGenerator();
				AuthorityKeyIdentifierExt authorityKeyIdentifier = new AuthorityKeyIdentifierExt(
						caPubKey);

				try {
					revokedCertList = revokedCertDao.getRevokedCerts(i, lStartTime, caType);
				} catch (Exception ex) {
					log.error("", ex);

					throw new IDAException("8010", ex);
				}
				for (int j = 0; j < revokedCertList.size(); j++) {
					String certSN = revokedCertList.get(j).getCertSN();
					String strRevokeTime = Long.toString(revokedCertList.get(j)
							.getRevokeTime());
					Date revokeTime = dateFormat.parse(strRevokeTime);
					int reasonID = (revokedCertList.get(j).getReason())
							.byteValue();
					crlGen.addRevokeCert(certSN, revokeTime, reasonID);
				}
				crlGen.setIssuer(issuer);
				crlGen.setThisUpdate(dThisUpdate);
				crlGen.setNextUpdate(endTime);
				if (caType.equalsIgnoreCase("PRI") == true) {
					crlGen.setSignatureAlg(caKeyStoreConfigBean
							.getCaSigningAlg());
				} else {
					crlGen.setSignatureAlg(extCaKeyStoreConfigBean
							.getExtCaSigningAlg());
				}
				crlGen.addExtension(authorityKeyIdentifier);
				// Each sub CRL uses the loop index i as both its indicator number and its CDP id.
				// The caid is the same current CA id for all of them.
				DeltaCRLIndicator deltaCRL = new DeltaCRLIndicator(i);
				deltaCRL.setCritical(true);
				crlGen.addExtension(deltaCRL);

				byte[] crlData = crlGen.generateCRL(caPrvKey, session);
				CRLInfo crlInfo = new CRLInfo();

				crlInfo.setDeltaCrl(true);
				crlInfo.setCdpId(i);
				crlInfo.setCRLName(deltaCrlPrefix + "crl" + i);
				crlInfo.setCRLEntity(new String(Base64.encode(crlData)));
				crlInfo.setCaid(currentCaId);
				crlInfo.setCertType(caType);

				crlInfoList.add(crlInfo);
			}
		}

		long endTime1 = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime1
				+ " OUTPARAM:" + "List<CRLInfo>=" + crlInfoList);
		return crlInfoList;
	}

	/**
	 * 签发CRL
	 * 
	 * @param List
	 *            <CRLInfo> crlInfoList 证书列表
	 * @param boolean
	 *            toLdap 表示是否签发子CRL到ldap
	 * @param boolean
	 *            toLdapAll 表示是否签发全CRL到ldap
	 * @param boolean
	 *            toFile 表示是否签发子CRL到文件系统
	 * @param boolean
	 *            toFileAll 表示是否签发全CRL到文件系统
	 * @return
	 * @throws Exception
	 *             FUNCTION: 根据传入的参数，进行CRL的签发。
	 */
	private void issueCrl(List<CRLInfo> crlInfoList, boolean toLdap,
								 boolean toLdapAll, boolean toFile, boolean toFileAll)
			throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List<CRLInfo> crlInfoList="
				+ crlInfoList + ", boolean toLdap=" + toLdap
				+ ", boolean toLdapAll=" + toLdapAll + ", boolean toFile="
				+ toFile + ", boolean toFileAll=" + toFileAll);

		// A null list is rejected with 8011. An empty list ends quietly without publishing.
		if (crlInfoList == null) {
			throw new IDAException("8011");
		}
		if (crlInfoList.size() == 0) {
			// 没有生成证书
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		CRLInfo crlAllInfo = null;
		CRLInfo crlInfo = null;
		int index = 0;
		// When either full-CRL target is set, the first entry is taken as the full CRL and sub-CRL
		// publishing starts at index 1, relying on signCrl placing it first. Example: [full, crl0,
		// crl1] with toFileAll and toFile writes full as allCrl, then crl0 and crl1 as subCrl.
		if (toFileAll == true || toLdapAll == true) {
			crlAllInfo = crlInfoList.get(0);
			index = 1;
		}
		// Targets run in a fixed order: full CRL to file, sub CRLs to file, full CRL to LDAP, sub
		// CRLs to LDAP. The first failure throws and skips all later targets.
		if (toFileAll == true) {
			try {
				issueCrlAllToFile(crlAllInfo);
			} catch (Exception ex) {
				log.error("", ex);

				// An IDAException passes through unchanged so its code survives; other errors
				// become 8004.
				if (ex instanceof IDAException) {
					throw ex;
				} else {
					throw new IDAException("8004", ex);
				}
			}
		}
		if (toFile == true) {
			for (int i = index; i < crlInfoList.size(); i++) {
				crlInfo = crlInfoList.get(i);
				try {
					issueCrlToFile(crlInfo);
				} catch (Exception ex) {
					log.error("", ex);

					// Sub-CRL file failures are always rewrapped as 8004, even when they are
					// already IDAException.
					throw new IDAException("8004", ex);
				}
			}
		}
		if (toLdapAll == true) {
			try {
				issueCrlAllToLdap(crlAllInfo);
			} catch (Exception ex) {
				log.error("", ex);

				if (ex instanceof IDAException) {
					throw ex;
				} else {
					throw new IDAException("8005", ex);
				}
			}
		}
		if (toLdap == true) {
			// 签发CRL到ldap
			for (int i = index; i < crlInfoList.size(); i++) {
				crlInfo = crlInfoList.get(i);
				try {
					issueCrlToLdap(crlInfo);
				} catch (Exception ex) {
					log.error("", ex);

					throw new IDAException("8005", ex);
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 保存CRL
	 * 
	 * @param List
	 *            <CRLInfo> crlInfoList 证书列表
	 * @param long nextTime 补丁字段，crl下次签发时间
	 * @return
	 * @throws Exception
	 *             FUNCTION: 保存CRL。
	 */
	private void saveCrl(List<CRLInfo> crlInfoList, long nextTime)
			throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List<CRLInfo> crlInfoList="
				+ crlInfoList + ", long nextTime=" + nextTime);

		if (crlInfoList == null) {
			throw new IDAException("8011");
		}
		// 数据库保存CRL
		for (int i = 0; i < crlInfoList.size(); i++) {
			CRLInfo crlInfo = crlInfoList.get(i);
			Crl crl = new Crl();
			CrlId crlId = new CrlId();
			crlId.setCrlName(crlInfo.getCRLName());
			crl.setCaid(crlInfo.getCaid());
			crlId.setCaType(crlInfo.getCertType());
			crl.setId(crlId);
			byte[] crlData = Base64.decode(crlInfo.getCRLEntity());
			crl.setCrlEntity(crlData);
			// 补丁字段，crl下次签发时间
			crl.setNextTime(nextTime);
			try {
				// Delete then persist replaces any row with the same key, so repeated runs keep
				// one row per name and type. A failure in either step becomes 8006 and stops the
				// loop, leaving earlier entries saved.
				crlDao.delete(crl);
				crlDao.persist(crl);
			} catch (Exception ex) {
				log.error("", ex);

				throw new IDAException("8006", ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 签发某个子CRL到Ldap
	 * 
	 * @param CRLInfo
	 *            crlInfo
	 * @return
	 * @throws Exception
	 *             FUNCTION: 根据传入的子CRL，签发到ldap上。
	 */
	public void issueCrlToLdap(CRLInfo crlInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CRLInfo crlInfo=" + crlInfo);

		if (crlInfo == null) {
			throw new IDAException("8011");
		}
		try {
			// The Base64 text is decoded back to the signed bytes before publishing. The entity is
			// marked subCrl and delta, and carries the CDP id from the CRLInfo.
			CrlEntity crlEntity = new CrlEntity();
			byte[] crlData = Base64.decode(crlInfo.getCRLEntity());
			crlEntity.setName(crlInfo.getCRLName());
			crlEntity.setEntity(crlData);
			crlEntity.setCdpId(crlInfo.getCdpId());
			crlEntity.setCrlType("subCrl");
			crlEntity.setDeltaCrl(true);
			// 将CRL证书存入ldap
			ldapIssueDao.issue(crlEntity, crlInfo.getCertType());
		} catch (Exception ex) {
			log.error("", ex);

			// Every failure, including an IDAException, is rewrapped as 8005.
			throw new IDAException("8005", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 签发某个子CRL到File
	 * 
	 * @param CRLInfo
	 *            crlInfo
	 * @return
	 * @throws Exception
	 *             FUNCTION: 根据传入的子CRL，签发到文件系统上。
	 */
	public void issueCrlToFile(CRLInfo crlInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CRLInfo crlInfo=" + crlInfo);

		if (crlInfo == null) {
			throw new IDAException("8011");
		}
		// Builds the same entity as the LDAP variant but does not set the delta flag. Decoding or
		// DAO exceptions propagate unwrapped; the private issueCrl wraps them as 8004.
		CrlEntity crlEntity = new CrlEntity();
		byte[] crlData = Base64.decode(crlInfo.getCRLEntity());
		crlEntity.setName(crlInfo.getCRLName());
		crlEntity.setEntity(crlData);

		crlEntity.setCdpId(crlInfo.getCdpId());
		crlEntity.setCrlType("subCrl");

		// 将CRL存入fileIssue
		fileIssueDao.issue(crlEntity, crlInfo.getCertType());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 签发全CRL到Ldap
	 * 
	 * @param CRLInfo
	 *            crlInfo
	 * @return
	 * @throws Exception
	 *             FUNCTION: 根据传入的全CRL，签发到ldap上。
	 */
	public void issueCrlAllToLdap(CRLInfo crlInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CRLInfo crlInfo=" + crlInfo);

		if (crlInfo == null) {
			throw new IDAException("8011");
		}
		try {
			CrlEntity crlEntity = new CrlEntity();
			byte[] crlData = Base64.decode(crlInfo.getCRLEntity());

			crlEntity.setName(crlInfo.getCRLName());
			crlEntity.setEntity(crlData);

			// The CDP id is copied as is; signCrl never sets one on the full CRL.
			crlEntity.setCdpId(crlInfo.getCdpId());
			crlEntity.setCrlType("allCrl");
			crlEntity.setDeltaCrl(true);
			// 将CRL证书存入ldap
			ldapIssueDao.issue(crlEntity, crlInfo.getCertType());
		} catch (Exception ex) {
			log.error("", ex);

			// Here an IDAException keeps its code, and only other errors become 8005.
			if (ex instanceof IDAException) {
				throw ex;
			} else {
				throw new IDAException("8005", ex);
			}

		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 签发全CRL到File
	 * 
	 * @param CRLInfo
	 *            crlInfo
	 * @return
	 * @throws Exception
	 *             FUNCTION: 根据传入的全CRL，签发到文件系统上。
	 */

	public void issueCrlAllToFile(CRLInfo crlInfo) throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CRLInfo crlInfo=" + crlInfo);

		if (crlInfo == null) {
			throw new IDAException("8011");
		}
		CrlEntity crlEntity = new CrlEntity();
		byte[] crlData = Base64.decode(crlInfo.getCRLEntity());

		crlEntity.setName(crlInfo.getCRLName());
		crlEntity.setEntity(crlData);

		crlEntity.setCdpId(crlInfo.getCdpId());
		// Marked allCrl without the delta flag. Errors propagate unwrapped; the private issueCrl
		// keeps IDAException codes and wraps any others as 8004.
		crlEntity.setCrlType("allCrl");

		// 将CRL存入fileIssue
		fileIssueDao.issue(crlEntity, crlInfo.getCertType());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 得到CRL下次签发时间
	 * 
	 * @param String
	 *            caType
	 * @return Long
	 * @throws Exception
	 *             FUNCTION: 从数据库中得到CRL下次签发时间。
	 */
	public Long getNextTimeFromDb(String caType) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);

		// 0 means no stored CRL for caType. Otherwise the result is the next time of the row
		// findFirstCrl returns, and a failed query there propagates as 8002.
		Long nextTime = (long) 0;
		CrlInfo crlInfo = findFirstCrl(caType);
		if (crlInfo == null) {
			nextTime = (long) 0;
		} else {
			nextTime = crlInfo.getNextTime();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:"
				+ "Long=" + nextTime);
		return nextTime;
	}

	/**
	 * 从数据库获取一个crl
	 * 
	 * @param String
	 *            caType
	 * @return CrlInfo
	 * @throws Exception
	 *             FUNCTION: 从数据库中获取一个CRL。
	 */
	public CrlInfo findFirstCrl(String caType) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);

		List<Crl> crlList = null;
		new ArrayList<CrlInfo>();

		try {
			// The DAO is called with arguments 0 and 1, and only the first element of its result
			// is used. Query failures become 8002.
			crlList = crlDao.queryCrlForCertType(0, 1,
					caType);
		} catch (Exception ex) {
			log.error("", ex);

			throw new IDAException("8002", ex);
		}

		// A null or empty result returns null; getNextTimeFromDb treats that as no stored CRL.
		if (crlList == null || crlList.size() == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:" + "CrlInfo=" + null);
			return null;
		} else {
			// 将CRL从bean实体转换为数据交换对象实体
			CrlInfo crlInfo = CrlBeanConvertor.convert2Bean(crlList.get(0));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:" + "CrlInfo=" + crlInfo);
			return crlInfo;
		}
	}

	public ICrlDAO getCrlDao() {
		return crlDao;
	}

	public void setCrlDao(ICrlDAO crlDao) {
		this.crlDao = crlDao;
	}

	public IIssue getFileIssueDao() {
		return fileIssueDao;
	}

	public void setFileIssueDao(IIssue fileIssueDao) {
		this.fileIssueDao = fileIssueDao;
	}

	public IIssue getLdapIssueDao() {
		return ldapIssueDao;
	}

	public void setLdapIssueDao(IIssue ldapIssueDao) {
		this.ldapIssueDao = ldapIssueDao;
	}

	public IRevokedcertDAO getRevokedCertDao() {
		return revokedCertDao;
	}

	public void setRevokedCertDao(IRevokedcertDAO revokedCertDao) {
		this.revokedCertDao = revokedCertDao;
	}

	public ICertDAO getCertDao() {
		return certDao;
	}

	public void setCertDao(ICertDAO certDao) {
		this.certDao = certDao;
	}
}
