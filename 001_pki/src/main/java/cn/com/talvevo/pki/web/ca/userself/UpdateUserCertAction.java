/*
 * Runs a user's self-service certificate update over several request steps. input shows the entry
 * page with the root certificate subject. execute parses a client-signed PKCS#7 blob, takes its
 * first certificate and passes its serial to queryCertInfo. queryCertInfo asks the backend,
 * through the inherited connector, whether the certificate belongs to this system, then copies the
 * template's key, key-spec, update and attribute policies into fields. SelfUpdateCert checks the
 * self-update audit, test-parses the submitted PKCS#10, sends a CertUpdateDownRequest and keeps
 * the returned PKCS#7, PFX and encrypted key data for the result chosen by certradio.
 * SelfUpdateCert reads genKeyPlace, doubleCert, updateRetainKey and requireKeyType but never sets
 * them, so it branches on whatever values the instance holds when it runs.
 */
package cn.com.talvevo.pki.web.ca.userself;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.OperatorBean;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.SelfPolicyBean;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.userself.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.userself.request.QuerySingleUserCertRequest;
import cn.com.talvevo.pki.ca.userself.response.CertUpdateDownResponse;
import cn.com.talvevo.pki.ca.userself.response.QuerySingleUserCertResponse;
import cn.com.talvevo.pki.ca.userself.useraudit.IUserAuditManager;
import cn.com.talvevo.pki.ca.userself.useraudit.UserAuditManagerFactory;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CertUpdatePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeySpecPolicy;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

import java.io.InputStream;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateUserCertAction extends CertBaseAction {
	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(UpdateUserCertAction.class);

	/**
	 * Only reached through getP10Err and setP10Err; no method here reads or sets it.
	 */
	private String P10Err = null;

	/** 是否双证 */
	private boolean doubleCert;
	/** CSP P10 */
	private String cspP10 = null;
	/** 双证的 P10 */
	private String doubleP10 = null;
	/** 客户端P10 */
	private String custP10 = null;
	/** 证书形式 */
	private String certradio = "csp";
	/** CSP名称 */
	private String cspName = null;
	/** 是否替换 */
	private String updateReplace = null;
	/** 旧证书的序列号 */
	private String oldSN = null;
	/** 双证的旧证书序列号 */
	private String doubleOldSN = null;

	/**
	 * PKCS#7 package returned by the update response. SelfUpdateCert returns INPUT when it is null
	 * or blank. In execute a local P7B variable with the same name hides this field.
	 */
	private String p7b = null;

	/**
	 * Second PKCS#7 package for dual certificates; when doubleCert is set, SelfUpdateCert requires
	 * it to be non-blank.
	 */
	private String doubleP7b = null;

	/**
	 * Only reached through its accessors.
	 */
	private String pass = null;

	/**
	 * Copied from the response's PFX value in SelfUpdateCert, whatever certradio holds.
	 */
	private String pfxValue = null;

	/**
	 * Both CSP display fields are copied from SelfPolicyBean in queryCertInfo and are not used in
	 * any branch here.
	 */
	private String CSPUserShowType;

	private String CSPUserSpecify;

	// 生成密钥的位置
	private String genKeyPlace = null;
	// 算法类型
	private String requireKeyType = null;

	// 详细的算法
	private int keySpec;
	// 密钥长度
	private int keyLength;

	/**
	 * Encrypted key data from CertUpdateDownResponse. SelfUpdateCert copies it once without
	 * conditions, then again together with sessionKeyType, but only for dual certificates or when
	 * useKMC is "TRUE".
	 */
	private String encryptedSessionKey = null;

	private String encryptedPrivateKey = null;

	private String sessionKeyType = null;

	private String doubleEncryptedSessionKey = null;

	private String doubleEncryptedPrivateKey = null;

	/**
	 * Never set by SelfUpdateCert; it changes only through its setter.
	 */
	private String doubleSessionKeyType = null;

	/** 是否用公钥更新 */
	private boolean updateRetainKey;

	// 用户提交的证书，用户更新使用
	private InputStream cert;

	// 从哪提交的证书，用户更新使用
	private String from;

	// 用户提交的证书的序列号，单张证书更新使用
	private String certSN;

	/**
	 * Client-produced PKCS#7 text; execute parses its bytes in the platform default charset.
	 */
	private String signature;

	/**
	 * Starts non-null, so it can be read before any lookup. execute fills it from the parsed
	 * certificate, and queryCertInfo replaces the whole object only when the backend lookup
	 * succeeds.
	 */
	private CertInfo certInfo = new CertInfo();

	// source random from ui
	private String sourceRandom;

	// 更新证书时填入
	private String authcode;

	// 用于查询单证证书
	private String refCode;

	/**
	 * Target of the next form post: the SelfUpdateCert path on the retained-key branch, the
	 * retSuccess path after a certificate is issued.
	 */
	private String actionName;
	/**
	 * Starts true and is cleared only when queryCertInfo's backend lookup fails or returns no
	 * CertInfo.
	 */
	private boolean isSystemCert = true;
	/**
	 * Filled only by input, from the root certificate's subject.
	 */
	private String rootDN;

	/**
	 * Reads the root certificate from the system certificate manager, keeps its subject in rootDN
	 * and returns INPUT so the selection page can be drawn.
	 */
	@Override
	public String input() {
		long btime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		SystemCert rootCert = systemCertManager.getRootCert();
		rootDN = rootCert.getSubject();
		long totalTime = System.currentTimeMillis() - btime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "input");
		return INPUT;
	}

	/**
	 * 显示更新成功的提示信息
	 */
	public String retSuccess() {
		long btime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
		setSuccessMsg(getText("updateUserCertSuccess"));
		// Adds a link back to input so the user can start another update; the map key is the
		// localized link label.
		otherMsgMap.put(getText("updateUserCert"), servletRequest.getContextPath() + "/updateUserCert!input.action");
		long totalTime = System.currentTimeMillis() - btime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + SUCCESS);
		return SUCCESS;
	}

	/**
	 * 解析所选证书并查询其信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String execute() throws Exception {
		long btime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");

		String returnString;
		// 首先转码P7B，得到证书
		X509Cert[] certs = null;
		P7B p7b = new P7B();
		try {
			// If parsing fails, the error is logged and INPUT is returned with a message, so the
			// user can pick a certificate again.
			certs = p7b.parseP7b(signature.getBytes());
		} catch (PKIException e) {
			log.error("", e);
			addActionError("解析所选证书失败");
			long totalTime = System.currentTimeMillis() - btime;
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + INPUT);
			return INPUT;
		}
		// The first certificate in the chain is taken as the user's. Its serial becomes refCode,
		// the lookup key that queryCertInfo sends.
		X509Cert cert = certs[0];

		// These values stay in certInfo only if the lookup fails, because queryCertInfo overwrites
		// certInfo on success.
		certInfo.setNotBefore(JITTime.getDateTime(cert.getNotBefore()));
		certInfo.setNotAfter(JITTime.getDateTime(cert.getNotAfter()));
		certInfo.setCertSN(cert.getStringSerialNumber());
		certInfo.setSubject(cert.getSubject());
		refCode = cert.getStringSerialNumber();

		returnString = queryCertInfo();
		long totalTime = System.currentTimeMillis() - btime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + returnString);
		return returnString;
	}

	/**
	 * Can also be reached with refCode and authcode posted directly. Success needs err "0" and a
	 * non-null CertInfo. Any other result clears isSystemCert and returns viewCert with an error.
	 */
	public String queryCertInfo() throws Exception {
		long btime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");

		QuerySingleUserCertRequest querySingleUserCertRequest = new QuerySingleUserCertRequest();
		querySingleUserCertRequest.setCertSN(refCode);
		querySingleUserCertRequest.setAuthcode(authcode);

		Response response = null;
		// The result is cast to Response and then to QuerySingleUserCertResponse; any other type
		// ends the method with a ClassCastException.
		response = (Response) connector.doBusiness(querySingleUserCertRequest);

		QuerySingleUserCertResponse querySingleUserCertResponse = (QuerySingleUserCertResponse) response;

		if ("0".equals(response.getErr()) && querySingleUserCertResponse.getCertInfo() != null) {
			certInfo = querySingleUserCertResponse.getCertInfo();
			Ctml ctml;
			try {
				// If reading the template fails, its message is shown and viewCert is returned.
				// The policy fields then keep their earlier values.
				ctml = certInfo.getCtml();
			} catch (Exception e) {
				log.error("", e);
				addActionError(e.getMessage());
				this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "viewCert");
				return "viewCert";
			}

			SelfPolicyBean bean = SelfPolicyBean.getInstance();
			this.CSPUserShowType = bean.getCspShowType();
			this.CSPUserSpecify = bean.getCspSpecifyShow();

			// Policies are fetched by name, and each cast assumes the template stores that exact
			// policy type under that name.
			KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
			KeySpecPolicy keySpecPolicy = (KeySpecPolicy) ctml.getPolicy("KeySpecPolicy");
			CertUpdatePolicy certUpdatePolicy = (CertUpdatePolicy) ctml.getPolicy("CertUpdatePolicy");
			CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) ctml
					.getPolicy("CtmlAttributePolicy");

			genKeyPlace = keyPolicy.getKeyGenPlace();
			doubleCert = ctmlAttributePolicy.isDouble();
			keyLength = keyPolicy.getKeyLength();
			requireKeyType = keyPolicy.getKeyType();
			keySpec = keySpecPolicy.getKeySpec();
			// Stored as the string "true" or "false", not as a boolean.
			updateReplace = String.valueOf(certUpdatePolicy.isReplace()); // 是否替换

			// certradio starts as "csp"; this reset covers a posted empty or null value. Later,
			// "p" and "pfx" pick their own results and anything else gets the CSP result.
			if (certradio == null || "".equals(certradio)) {
				certradio = "csp";
			}

			oldSN = certInfo.getCertSN();
			doubleOldSN = certInfo.getDoublecertsn();

			// 读取策略配置文件中自助更新公钥
			if (Boolean.parseBoolean(bean.getUpdateRetainKey())) {
				updateRetainKey = true;
			} else {
				updateRetainKey = false;
			}

			this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
			// Example: retain-key true, genKeyPlace "LOCAL" and a single certificate return
			// "retainkeyupdatesign" with actionName set to SelfUpdateCert. A dual certificate, or
			// any other key place, returns viewCert. SelfUpdateCert repeats this test on its error
			// paths so the user lands back on the same page.
			if (updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert) {
				// 如果更新选择保持公钥并且密钥产生位置为本地则进入更新中签名证书选择
				actionName = "updateUserCert!SelfUpdateCert.action";
				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "retainkeyupdatesign");
				return "retainkeyupdatesign";
			}

			long totalTime = System.currentTimeMillis() - btime;
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "viewCert");
			return "viewCert";
		} else {
			isSystemCert = false;
			addActionError("所选证书不是本系统用户证书，请重选");
			long totalTime = System.currentTimeMillis() - btime;
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "viewCert");
			return "viewCert";
		}
	}

	/**
	 * 自助更新证书
	 * 
	 * @return
	 */
	public String SelfUpdateCert() {

		long btime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
		// 检查证书是否符合自助更新条件

		IUserAuditManager userAuditManager = UserAuditManagerFactory.newInstance();
		// certSN is the posted serial of the certificate to update, separate from refCode and
		// oldSN. A failed audit stops here with viewCert.
		boolean updateFlag = userAuditManager.isSelfUpdateAuditPass(certSN, null);
		if (!updateFlag) {
			addActionError("所选证书不符合自助更新策略，不允许自助更新");
			long totalTime = System.currentTimeMillis() - btime;
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "viewCert");
			return "viewCert";
		} else {
			String P10 = null;

			// A missing or blank P10 returns viewCert and adds no error message.
			if (cspP10 == null || cspP10.trim().equals("")) {
				this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "viewCert");
				return "viewCert";
			}
			P10 = cspP10.trim();

			// 客户端返回错误码 -1046 时提示错误
			if ("-1046".equals(P10)) {
				this.addFieldError("cspP10", getText("v.errinfo"));

				if (updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert) {
					// 如果更新选择保持公钥并且密钥产生位置为本地则进入更新中签名证书选择
					actionName = "updateUserCert!SelfUpdateCert.action";
					long totalTime = System.currentTimeMillis() - btime;
					log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "retainkeyupdatesign");
					return "retainkeyupdatesign";
				}

				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "viewCert");
				return "viewCert";
			}

			Session session = null;
			try {
				// "SM2" in any letter case takes the pool's SM2 session; every other value, null
				// included, takes the SOFT session. If getting a session fails, the method returns
				// without sending any request.
				if (requireKeyType != null && requireKeyType.equalsIgnoreCase("SM2")) {
					session = SessionPool.getInstance().getSession("SM2");
				} else {
					session = SessionPool.getInstance().getSession("SOFT");
				}
			} catch (Exception ex) {
				log.error("", ex);
				
				if (updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert) {
					// 如果更新选择保持公钥并且密钥产生位置为本地则进入更新中签名证书选择
					actionName = "updateUserCert!SelfUpdateCert.action";
					long totalTime = System.currentTimeMillis() - btime;
					log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "retainkeyupdatesign");
					return "retainkeyupdatesign";
				}

				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "input");
				return INPUT;
			}
			try {
				// Loading only checks that the request parses; the parsed object is then dropped
				// and the trimmed P10 text is what gets sent. For dual certificates doubleP10 is
				// loaded too, and any failure there, a null value included, lands in the catch
				// below.
				PKCS10 _P10 = new PKCS10(session);
				_P10.load(P10.getBytes());

				if (doubleCert) {
					_P10.load(doubleP10.getBytes());
				}
			} catch (Exception e) {
				log.error("", e);
				addActionError(getText("act.analysep10fail"));

				if (updateRetainKey && genKeyPlace.equals("LOCAL") && !doubleCert) {
					// 如果更新选择保持公钥并且密钥产生位置为本地则进入更新中签名证书选择
					actionName = "updateUserCert!SelfUpdateCert.action";
					long totalTime = System.currentTimeMillis() - btime;
					log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "retainkeyupdatesign");
					return "retainkeyupdatesign";
				}

				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "viewCert");
				return "viewCert";
			}

			SelfPolicyBean selfPolicyBean = SelfPolicyBean.getInstance();
			Response response = null;
			CertUpdateDownRequest request = new CertUpdateDownRequest();
			request.setKeyStructType("2");
			request.setCertSN(this.certSN);//原证书
			// Validity comes from the self-service policy, and notBefore is the current time.
			// updateNotAfter is true only when the validity policy equals "1"; for example "0"
			// sends false.
			request.setValidity(selfPolicyBean.getUpdateValidity());
			request.setP10(P10);
			request.setNotBefore(SCAUtil.formatNormalDate(new Date()));
			request.setOperator(OperatorBean.operator);
			boolean isNotAfter = selfPolicyBean.getValidityPolicy().equals("1");
			request.setUpdateNotAfter(isNotAfter);
			// 是否保持公钥
			boolean updateRetainKey = Boolean.parseBoolean(selfPolicyBean.getUpdateRetainKey());
			request.setUpdateRetainKey(updateRetainKey);

			try {
				// Any exception from the backend call returns INPUT with a general failure
				// message, and no fields are changed.
				response = (Response) connector.doBusiness(request);
			} catch (Exception e) {
				log.error("", e);
				addActionError("更新证书请求业务操作失败");
				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "input");
				return INPUT;
			}

			CertUpdateDownResponse certMakeResponse = (CertUpdateDownResponse) response;
			String useKMC = null;
			try {

				// 进行业务操作中的错误判断
				if (!"0".equals(response.getErr())) {
					String[] errMsg = new String[2];
					errMsg[0] = response.getErr();
					errMsg[1] = response.getMsg();
					this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
					addActionError(getText("errMsgFormat", errMsg));
					errList = getErr(response);
					long totalTime = System.currentTimeMillis() - btime;
					log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "viewCert");
					return "viewCert";
				}

				certMakeResponse = (CertUpdateDownResponse) response;

				// The response values are copied before any checks, so they stay on the action
				// even if a check below returns INPUT.
				p7b = certMakeResponse.getP7b();

				this.doubleEncryptedPrivateKey = certMakeResponse.getDoubleEncryptedPrivateKey();

				this.doubleP7b = certMakeResponse.getDoubleP7b();
				this.encryptedPrivateKey = certMakeResponse.getEncryptedPrivateKey();
				this.encryptedSessionKey = certMakeResponse.getEncryptedSessionKey();
				this.pfxValue = certMakeResponse.getPfx();
				certMakeResponse.getSessionKeyAlg();

				useKMC = certMakeResponse.getUseKMC();

			} catch (Exception e) {
				log.error("", e);
				this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + INPUT);
				return INPUT;
			}

			// A blank or missing PKCS#7 returns INPUT with no message, even though the backend
			// reported success.
			if (p7b == null || p7b.trim().equals("")) {
				this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "input");
				return INPUT;
			} else {
				// Dual certificates also need a non-blank second package. After that, both key
				// sets and the session key algorithm are copied.
				if (this.doubleCert) {
					doubleP7b = certMakeResponse.getDoubleP7b();

					if (doubleP7b == null || doubleP7b.trim().equals("")) {
						this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
						long totalTime = System.currentTimeMillis() - btime;
						log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "input");
						return INPUT;
					} else {
						this.sessionKeyType = certMakeResponse.getSessionKeyAlg();
						this.encryptedSessionKey = certMakeResponse.getEncryptedSessionKey();
						this.encryptedPrivateKey = certMakeResponse.getEncryptedPrivateKey();
						this.doubleEncryptedSessionKey = certMakeResponse.getDoubleEncryptedSessionKey();
						this.doubleEncryptedPrivateKey = certMakeResponse.getDoubleEncryptedPrivateKey();
					}
				} else {
					// For a single certificate the session key algorithm is copied only when
					// useKMC is "TRUE" in any letter case; otherwise sessionKeyType keeps its
					// earlier value.
					if ("TRUE".equalsIgnoreCase(useKMC)) {
						this.encryptedSessionKey = certMakeResponse.getEncryptedSessionKey();
						this.encryptedPrivateKey = certMakeResponse.getEncryptedPrivateKey();
						this.sessionKeyType = certMakeResponse.getSessionKeyAlg();
					}
				}

				// The result page posts to retSuccess next.
				actionName = "updateUserCert!retSuccess.action";
				// certradio picks the result: "p" gives "p10", "pfx" gives "PFX", and anything
				// else, including the default "csp", gives "CSP".
				if ("p".equals(certradio)) {
					this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
					long totalTime = System.currentTimeMillis() - btime;
					log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "p10");
					return "p10";
				} else if ("pfx".equals(certradio)) {
					this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
					long totalTime = System.currentTimeMillis() - btime;
					log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "PFX");
					return "PFX";
				}
				this.curPath = getText("path.userselfmanager") + ">>" + getText("path.updateusercert");
				long totalTime = System.currentTimeMillis() - btime;
				log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + "CSP");
				return "CSP";

			}
		}
	}

	/**
	 * Passes the value to JITTime and logs the call time.
	 */
	public String getFormattedTime(long ltime) {
		long btime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long ltime=" + ltime);
		String returnString = JITTime.getFormattedTime(ltime);
		long totalTime = System.currentTimeMillis() - btime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:" + "String=" + returnString);
		return returnString;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * Overrides the base accessor so the certificate filled in by execute or queryCertInfo is the
	 * one exposed.
	 */
	@Override
	public CertInfo getCertInfo() {
		return certInfo;
	}

	@Override
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getP10Err() {
		return P10Err;
	}

	public void setP10Err(String err) {
		P10Err = err;
	}

	/**
	 * The uploaded certificate stream is only held here; no method in this class reads it.
	 */
	public InputStream getCert() {
		return cert;
	}

	public void setCert(InputStream cert) {
		this.cert = cert;
	}

	public String getCertradio() {
		return certradio;
	}

	public void setCertradio(String certradio) {
		this.certradio = certradio;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getCspName() {
		return cspName;
	}

	public void setCspName(String cspName) {
		this.cspName = cspName;
	}

	public String getSourceRandom() {
		return sourceRandom;
	}

	public void setSourceRandom(String sourceRandom) {
		this.sourceRandom = sourceRandom;
	}

	public String getCspP10() {
		return cspP10;
	}

	public void setCspP10(String cspP10) {
		this.cspP10 = cspP10;
	}

	public String getCSPUserShowType() {
		return CSPUserShowType;
	}

	public void setCSPUserShowType(String userShowType) {
		CSPUserShowType = userShowType;
	}

	public String getCSPUserSpecify() {
		return CSPUserSpecify;
	}

	public void setCSPUserSpecify(String userSpecify) {
		CSPUserSpecify = userSpecify;
	}

	public String getCustP10() {
		return custP10;
	}

	public void setCustP10(String custP10) {
		this.custP10 = custP10;
	}

	/**
	 * Set by queryCertInfo from the template's attribute policy; SelfUpdateCert reads it to decide
	 * whether a second P10 and package are needed.
	 */
	public boolean isDoubleCert() {
		return doubleCert;
	}

	public void setDoubleCert(boolean doubleCert) {
		this.doubleCert = doubleCert;
	}

	public String getDoubleEncryptedPrivateKey() {
		return doubleEncryptedPrivateKey;
	}

	public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
		this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
	}

	public String getDoubleEncryptedSessionKey() {
		return doubleEncryptedSessionKey;
	}

	public void setDoubleEncryptedSessionKey(String doubleEncryptedSessionKey) {
		this.doubleEncryptedSessionKey = doubleEncryptedSessionKey;
	}

	public String getDoubleOldSN() {
		return doubleOldSN;
	}

	public void setDoubleOldSN(String doubleOldSN) {
		this.doubleOldSN = doubleOldSN;
	}

	public String getDoubleP10() {
		return doubleP10;
	}

	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	public String getDoubleP7b() {
		return doubleP7b;
	}

	public void setDoubleP7b(String doubleP7b) {
		this.doubleP7b = doubleP7b;
	}

	public String getDoubleSessionKeyType() {
		return doubleSessionKeyType;
	}

	public void setDoubleSessionKeyType(String doubleSessionKeyType) {
		this.doubleSessionKeyType = doubleSessionKeyType;
	}

	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}

	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}

	public String getGenKeyPlace() {
		return genKeyPlace;
	}

	public void setGenKeyPlace(String genKeyPlace) {
		this.genKeyPlace = genKeyPlace;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	public int getKeySpec() {
		return keySpec;
	}

	public void setKeySpec(int keySpec) {
		this.keySpec = keySpec;
	}

	public String getOldSN() {
		return oldSN;
	}

	public void setOldSN(String oldSN) {
		this.oldSN = oldSN;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public String getPfxValue() {
		return pfxValue;
	}

	public void setPfxValue(String pfxValue) {
		this.pfxValue = pfxValue;
	}

	public String getRequireKeyType() {
		return requireKeyType;
	}

	public void setRequireKeyType(String requireKeyType) {
		this.requireKeyType = requireKeyType;
	}

	public String getSessionKeyType() {
		return sessionKeyType;
	}

	public void setSessionKeyType(String sessionKeyType) {
		this.sessionKeyType = sessionKeyType;
	}

	public String getUpdateReplace() {
		return updateReplace;
	}

	public void setUpdateReplace(String updateReplace) {
		this.updateReplace = updateReplace;
	}

	/**
	 * True only after queryCertInfo finds a retain-key policy, or when the value is set through
	 * this setter.
	 */
	public boolean isUpdateRetainKey() {
		return updateRetainKey;
	}

	public void setUpdateRetainKey(boolean updateRetainKey) {
		this.updateRetainKey = updateRetainKey;
	}

	/**
	 * False after queryCertInfo's lookup fails to find the certificate.
	 */
	public boolean isSystemCert() {
		return isSystemCert;
	}

	public void setSystemCert(boolean isSystemCert) {
		this.isSystemCert = isSystemCert;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * Holds a value only after input has run on this instance.
	 */
	public String getRootDN() {
		return rootDN;
	}

	public void setRootDN(String rootDN) {
		this.rootDN = rootDN;
	}
}
