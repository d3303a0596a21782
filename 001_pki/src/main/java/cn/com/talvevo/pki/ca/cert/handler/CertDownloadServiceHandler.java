/*
 * Turns a certificate-download request into issued certificates packaged as base64 PKCS#7 bundles.
 * prepare decodes the request, attaches the operator and loads the stored certificate record into
 * the certInfo field. doService reads that same field, so prepare must run first on the same
 * handler instance. doService sets the validity dates if they are unset, gets key material, makes
 * the signing certificate (and an encryption certificate for double certificates), chains each
 * with the configured root certificates and finally passes certInfo to the manager's download
 * step. Encoding failures come back as error codes in the response, while key, certificate and
 * download failures throw IDAException.
 */
package cn.com.talvevo.pki.ca.cert.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.key.manager.KeyInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.sf.control.BSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 
 * <p>
 * Titel: 证书下载：：
 * ServiceHandler
 * </p>
 */
public class CertDownloadServiceHandler extends BaseCertServiceHandler implements
    IService {

    private static final Logger log =
        LoggerFactory.getLogger(CertDownloadServiceHandler.class);

    /**
     * 交易码
     * 
     * @return 交易码
     */
    @Override
    public String getErrCode() {
        return CertException.CERT_DOWNLOAD;
    }

    /**
     * 请求数据预处理
     * 
     * @param request
     *            IDAPI平台提交转入的原始请求数据
     * @param session
     *            IDAPI平台网络连接session，可能为空
     * @return Request 请求对象
     * @throws IDAException
     *             出错时抛出
     */
    @Override
    public Request prepare(Object request, BSession session) throws IDAException {
        // Start time for the elapsed-time value written to the END log line.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:Object requestData=").append(request)
                .append(", BSession session=").append(session).toString());

        CertMakeRequest requestTmp;
        // The request may arrive as raw bytes, which are decoded into a new CertMakeRequest, or as
        // an already built CertMakeRequest; any other type fails the cast with ClassCastException.
        if (request instanceof byte[]) {
            requestTmp = new CertMakeRequest();
            requestTmp.decode((byte[]) request);
        } else {
            requestTmp = (CertMakeRequest) request;
        }

        Operator operator = null;
        // With a session, the session's operator overwrites whatever operator the request carried;
        // without one, the request's own operator is read instead.
        if (session != null) {
            operator = (Operator) session.getAttribute("operator");
            requestTmp.setOperator(operator);
        } else {
            // 无session时，operator放在request里
            operator = (Operator) requestTmp.getOperator();
        }

        // 查找相关数据记录
        try {
            // The record is looked up by the request's reference code and kept in the certInfo
            // field, which doService then reads and changes; any lookup failure is wrapped as
            // CERT_QUERY_FAILURE.
            certInfo = getCertManager().load(requestTmp.getRefCode());
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(CertException.CERT_QUERY_FAILURE, e);
        }

        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append(" OUTPARAM:Request=").append(requestTmp).toString());

        return requestTmp;
    }

    @Override
    public Response doService(Request request, BSession session)
        throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:Request request=")
                .append(request).append(", BSession session=").append(session)
                .toString());

        CertMakeRequest requestTmp = (CertMakeRequest) request;
        CertMakeResponse response = new CertMakeResponse();

        InternalConfig internalConfig = InternalConfig.getInstance();
		// Config key R69 supplies the default symmetric algorithm, applied only when the request's
		// value is null or empty; the double-certificate key request later passes this value on.
		String keyAlg_default = internalConfig.getValue("R69");
        // 标记协商密钥算法
        String symmAlg = requestTmp.getSymmAlg();
        if (symmAlg == null || "".equals(symmAlg)) {
			requestTmp.setSymmAlg(keyAlg_default);
        }
        // 尚未设置生效时间时，以当前时间计算有效期
        if(0 == certInfo.getNotBefore()){
	        // The formatted date is parsed with Long.parseLong, so the format must be all digits
	        // or a NumberFormatException is thrown.
	        String notBefore = SCAUtil.formatNormalDate(new Date());
	        certInfo.setNotBefore(Long.parseLong(notBefore));
	        
	        // The end time is derived from the new start time plus the record's validity, then
	        // stored in the same numeric form as the start time.
	        String strNotAfter = RequestUtil.getNotAfter(notBefore, String.valueOf(certInfo.getValidity()));
	        certInfo.setNotAfter(Long.parseLong(strNotAfter));
	        // 检查证书有效期不超出根证书有效期
	        ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
	        SystemCert rootCert = systemCertManager.getRootCert();
	        // The root used for the check depends on catype: "PRI" takes the main root, "EXT"
	        // takes the external root, and any other value is looked up as an additional root
	        // under that catype.
	        if("PRI".equals(certInfo.getCatype())){
				rootCert = systemCertManager.getRootCert();
	        }else if("EXT".equals(certInfo.getCatype())){
	        	// 根据证书类型获取对应的外部根
	        	rootCert = systemCertManager.getExtrootCert();
	        }else{
				rootCert = systemCertManager.getAddrootCert(certInfo.getCatype());
	        }
	        long rcNotBefore = rootCert.getNotBefore();
	        int rcValidity = rootCert.getValidity();
	        // The root's expiry is its start time plus its validity in days.
	        long rcNotAfter = JITTime.addDays(rcNotBefore, rcValidity);
	        // An equal end time passes; the check fails with CERT_NOTAFTER_ERR only when the
	        // certificate would end strictly after its root.
	        if(rcNotAfter >= certInfo.getNotAfter()){
	        }else{
	        	throw new IDAException(CertException.CERT_NOTAFTER_ERR);
	        }
        }

        // 如果配置了多根
        String mutiRootCert = internalConfig.getValue("R31");
        // Multi-root mode is on when R31 equals "true" in any case, and R31 must be set since its
        // value is dereferenced directly; the record's cdpid is then chosen by its catype.
        if (mutiRootCert.equalsIgnoreCase("true")) {
            ApplicationContext ctx = CAApplicationContext.getInstance();
            IRootCertManager rootCertManager = (IRootCertManager) ctx
                    .getBean("rootCertManager");
            long cdpId = rootCertManager.getExtOrRootCurrentCaId(certInfo.getCatype());
            certInfo.setCdpid(cdpId);
        }

        KeyInfo keyInfo;
        try {
            // Signing key material comes from the request's P10; false marks it as the signing
            // key, unlike the encryption-key call further down.
            keyInfo = getCertManager().getKeyInfo(certInfo,
                    requestTmp.getP10(), false, null, null);
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(CertException.GEN_KEYPAIR_ERR, e);
        }

        // 通过策略获取密钥类型及密钥管理方案
        Ctml ctml = certInfo.getCtml();
        // The template's KeyPolicy sets the key algorithm and whether the signing private key
        // stays local or is sent out in the response.
        KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");

        JKey pubKey = null;
        // Key types are compared case-insensitively; any type other than rsa or sm2 leaves pubKey
        // null.
        if (keyPolicy.getKeyType().equalsIgnoreCase("rsa")) {
            pubKey = new JKey("RSA_Public", keyInfo.getPubKeyData());
        } else if (keyPolicy.getKeyType().equalsIgnoreCase("sm2")) {
            pubKey = new JKey("SM2_Public", keyInfo.getPubKeyData());
        }
        certInfo.setPubKey(pubKey);
        X509Cert userCert;
        try {
            // For double certificates the signing certificate is made from a clone of the template
            // without EncKeyUsagePolicy. The local ctml keeps the unmodified template, so the
            // encryption certificate below can start from it again.
            if (certInfo.isDouble()) {
                // 签名证书：从ctml的策略集中删除加密密钥用途策略
                Ctml ctml2 = (Ctml) ctml.clone();
                PolicySet policySet = ctml2.getPolicySet();
                policySet.removePolicy("EncKeyUsagePolicy");
                ctml2.setPolicySet(policySet);
                // 将新的策略集放到certInfo中
                certInfo.setCtml(ctml2);
            }
            userCert = getCertManager().makeCert(certInfo, false);
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(CertException.GEN_CERT_ERR, e);
        }

        try {
            // The DER encoding is stored on certInfo for the download step; if encoding fails, the
            // error code is returned in the response and download is never reached.
            certInfo.setCertEntity(userCert.getEncoded());
        } catch (PKIException e) {
            log.error("", e);
            response.setErr(e.getErrCode());
            response.setMsg(e.getErrDesc());

            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:Response=").append(response).toString());

            return response;
        }

        X509Cert[] rootCerts = null;

        // "PRI" uses the main root chain; every other catype, including additional roots, reads an
        // external root configuration keyed by that catype.
        if (certInfo.getCatype().equalsIgnoreCase("PRI")) {
            RootCertConfig rootCertConfig = RootCertConfig.getInstance();
            rootCerts = rootCertConfig.getRootCerts();
        } else {
            ExtRootCertConfig extRootCertConfig = ExtRootCertConfig
                    .getInstance(certInfo.getCatype());
            rootCerts = extRootCertConfig.getRootCerts();
        }

        // One extra slot holds the user certificate after the roots. For example, two root
        // certificates give a three-element array with the user certificate at index 2; orderCert
        // then reorders the whole chain before encoding.
        X509Cert[] certs = new X509Cert[rootCerts.length + 1];

        System.arraycopy(rootCerts, 0, certs, 0, rootCerts.length);
        // 将用户证书放入证书数组中
        certs[certs.length - 1] = userCert;
        // 对证书进行排序
        X509Cert[] tempCerts = CertOptTools.orderCert(certs);

        P7B p7 = new P7B();
        byte[] p7Content = null;
        try {
            // The P7B comes back as base64 bytes, which are turned into the string returned to the
            // caller.
            p7Content = p7.generateP7bData_B64(tempCerts);
        } catch (PKIException e) {
            log.error("", e);
            response.setErr(e.getErrCode());
            response.setMsg(e.getErrDesc());

            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                    .append(" OUTPARAM:Response=").append(response).toString());

            return response;
        }
        String p7b = new String(p7Content);
        response.setP7b(p7b);
        response.setCertSN(certInfo.getCertSN());
        // 非本地密钥，分发密钥非空
        if (!keyPolicy.isLocal()) {
            response.setUseKMC("TRUE");

            response.setEncryptedPrivateKey(new String(Base64.encode(keyInfo
                    .getPrivKeyData())));
            response.setEncryptedSessionKey(new String(Base64.encode(keyInfo
                    .getSymmKey())));
            response.setSessionKeyAlg(keyInfo.getSymmAlg());
            response.setSessionKeyPad(keyInfo.getSymmPad());
        } else {
            response.setUseKMC("FALSE");
        }
        // 如果是双证，还要制作加密证书，并设置相关的信息
        if (certInfo.isDouble()) {
            KeyInfo dKeyInfo;
            try {
                // Encryption-key material comes from the second P10 with true for the encryption
                // flag, plus the key structure type and the symmetric algorithm, which may be the
                // R69 default.
                dKeyInfo = getCertManager().getKeyInfo(certInfo,
                        requestTmp.getDoubleP10(), true,
                        requestTmp.getKeyStructType(), requestTmp.getSymmAlg());
            } catch (Exception e) {
                log.error("", e);
                throw new IDAException(CertException.GEN_KEYPAIR_ERR, e);
            }

            // The encryption public key's algorithm name is read from the double P10 itself; the
            // signing policy's key type only selects the crypto session used to parse it.
            JKey dPubKey = new JKey(getKeyType(requestTmp.getDoubleP10(),
                    keyPolicy.getKeyType()), dKeyInfo.getPubKeyData());
            certInfo.setDoublePubKey(dPubKey);
            X509Cert dUserCert;

            try {
                // 加密证书：从ctml的策略集中删除签名密钥用途策略
                Ctml ctml2 = (Ctml) ctml.clone();
                PolicySet policySet = ctml2.getPolicySet();
                policySet.removePolicy("KeyUsagePolicy");
                ctml2.setPolicySet(policySet);
                // 将新的策略集放到certInfo中
                certInfo.setCtml(ctml2);

                dUserCert = getCertManager().makeCert(certInfo, true);
            } catch (Exception e) {
                log.error("", e);
                throw new IDAException(CertException.GEN_CERT_ERR, e);
            }

            try {
                certInfo.setDoubleCertEntity(dUserCert.getEncoded());
            } catch (PKIException e) {
                log.error("", e);
                response.setErr(e.getErrCode());
                response.setMsg(e.getErrDesc());

                long endTime = System.currentTimeMillis() - beginTime;
                log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                        .append(" OUTPARAM:Response=").append(response)
                        .toString());

                return response;
            }

            // 组装加密证书链
            X509Cert[] dCerts = new X509Cert[rootCerts.length + 1];
            System.arraycopy(rootCerts, 0, dCerts, 0, rootCerts.length);
            dCerts[dCerts.length - 1] = dUserCert;
            X509Cert[] tempDCerts = CertOptTools.orderCert(dCerts);

            try {
                P7B dp7 = new P7B();
                byte[] dp7Content = dp7.generateP7bData_B64(tempDCerts);
                response.setDoubleP7b(new String(dp7Content));
                // 加密密钥
                KeyPolicy keyPolicy1 = (KeyPolicy) ctml
                        .getPolicy("EncryptKeyPolicy");
                // 非本地密钥，设置分发加密密钥信息
                if (!keyPolicy1.isLocal()) {
                    response.setDoubleEncryptedPrivateKey(new String(Base64
                            .encode(dKeyInfo.getPrivKeyData())));
                    response.setDoubleEncryptedSessionKey(new String(Base64
                            .encode(dKeyInfo.getSymmKey())));
                    response.setSessionKeyAlg(dKeyInfo.getSymmAlg());
                    response.setSessionKeyPad(dKeyInfo.getSymmPad());
                }
            } catch (PKIException e) {
                log.error("", e);
                response.setErr(e.getErrCode());
                response.setMsg(e.getErrDesc());

                long endTime = System.currentTimeMillis() - beginTime;
                log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                        .append(" OUTPARAM:Response=").append(response)
                        .toString());

                return response;
            }
        }
        try {
            // Runs only after every certificate has been made and encoded; any failure here throws
            // NO_CERT_DOWNLOAD rather than returning an error in the response.
            getCertManager().download(certInfo);
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(CertException.NO_CERT_DOWNLOAD, e);
        }

        // The dates are returned as the decimal string of the stored numeric values, whether
        // computed above or preset.
        response.setNotBefore(String.valueOf(certInfo.getNotBefore()));
        response.setNotAfter(String.valueOf(certInfo.getNotAfter()));

        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append(" OUTPARAM:Response=").append(response).toString());

        return response;
    }

    /**
     * 去除base64格式数据中的换行符、回车符和空格
     * 
     * @param data base64编码的证书数据
     * @return 去除分隔符后的数据
     */
    public static byte[] convertBase64(byte[] data) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:byte[] data=").append(data)
                .toString());

        // Bytes are copied in order, dropping only line feeds, carriage returns and spaces; tabs
        // and other characters are kept. For example, "AB\r\nC D" becomes "ABCD".
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte tmp;
        // 去掉分隔符
        while ((tmp = (byte) bis.read()) != -1) {
            if ((tmp != '\n') && (tmp != '\r') && (tmp != ' ')) {
                bos.write(tmp);
            }
        }

        byte[] returnbyteArray = bos.toByteArray();
        long endTime = System.currentTimeMillis() - beginTime;
        log
                .info(new StringBuilder("END TOTALTIME:").append(endTime)
                        .append(" OUTPARAM:byte[]=").append(returnbyteArray)
                        .toString());

        return returnbyteArray;
    }

    /**
     * Supplies the error descriptions for the session and P10 failures in getKeyType.
     */
    ExceptionManager em = ExceptionManager.getInstance();

    /**
     * 通过解析pkcs10获得双证书的keytype
     * 
     * @param p10
     *            String 双证书p10
     * @param keyType
     *            String 当前证书的keyType
     * @return String
     * @throws IDAException
     */
    public String getKeyType(String p10, String keyType) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:String p10=").append(p10)
                .append(", String keyType=").append(keyType).toString());

        Session session = null;
        try {
            // This comparison is case-sensitive: only the exact string "SM2" selects the SM2
            // session, and any other value, including "sm2", uses the SOFT session.
            if (keyType.equals("SM2")) {
                session = SessionPool.getInstance().getSession("SM2");
            } else {
                session = SessionPool.getInstance().getSession("SOFT");
            }
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(em
                    .getErrDesc("m.certmanager.openencriptsessionerror"), e);
        }
        JKey pubKey;
        try {

            byte[] tempRes = null;
            // Line breaks and spaces are stripped from the P10 text before loading, so a PEM-style
            // wrapped request still parses as one base64 block.
            tempRes = convertBase64(p10.getBytes());
            PKCS10 p1 = new PKCS10(session);
            p1.load(tempRes);
            pubKey = p1.getPubKey();

        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(em
                    .getErrDesc("m.certmanager.parstP10rror"), e);
        }

        // The result is the parsed public key's own type string, which doService uses as the
        // algorithm name for the encryption public key.
        String returnString = pubKey.getKeyType();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append(" OUTPARAM:String=").append(returnString).toString());

        return returnString;
    }

    /**
     * 验证证书扩展中秘钥用途标签匹配,该标签表示的是用户的密钥用途属性，那么证书的扩展项keyusage如果不包含标签中的属性，
     * 在证书使用的时候，就可能出错。在入库之前验证keyusage是否包括keyusagetag
     * 
     * @param keyUsage 密钥用途位序号，取值0-7或15
     * @param keyUsageTag 秘钥用途标签
     * @return 标签中包含该密钥用途时返回true
     * @throws IllegalArgumentException 密钥用途位序号非法时抛出
     */
    public static boolean veryKeyUsage(int keyUsage, int keyUsageTag) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:int keyUsage=")
                .append(keyUsage).append(", int keyUsageTag=").append(
                        keyUsageTag).toString());

        int tag;
        // Only bit positions 0 to 7 and 15 are accepted; any other index throws before the mask is
        // built.
        if (keyUsage < 0 || (keyUsage > 7 && keyUsage != 15)) {
            throw new IllegalArgumentException("invalid key usage tag.");
        }
        // The key usage index selects one bit of the tag. For example, keyUsage 5 gives mask 32,
        // so tag 160 gives 160 & 32 = 32 and returns true, while tag 128 gives 0 and returns
        // false; keyUsage 15 tests mask 32768.
        tag = keyUsageTag & (1 << keyUsage);
        boolean returnboolean = tag != 0;
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append(" OUTPARAM:boolean=").append(returnboolean).toString());

        return returnboolean;
    }

}
