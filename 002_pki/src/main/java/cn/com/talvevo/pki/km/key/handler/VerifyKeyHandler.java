/*
 * Checks that the sender of a key-escrow request holds the key of an escrowed certificate.
 * doService first rejects a request with no signature, then reads config key "R30". When it is
 * "true", the signature field is taken as a single certificate and an SM2 session is used;
 * otherwise the field is parsed as a P7B bundle and a SOFT session is used. The first
 * certificate's serial number finds the escrow record, whose stored certificate (not the one sent)
 * supplies the public key that checks the request's random value. Success returns a new
 * VerifyKeyResponse, and each failure raises an IDAException with its own error code.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7SignedData;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.escrow.dao.model.KeyEscrowOper;
import cn.com.talvevo.pki.km.escrow.manager.IKeyEscrowOperManager;
import cn.com.talvevo.pki.km.escrow.manager.KeyEscrowOperManagerFactory;
import cn.com.talvevo.pki.km.key.request.VerifyKeyRequest;
import cn.com.talvevo.pki.km.key.response.VerifyKeyResponse;
import cn.com.talvevo.sf.control.BSession;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

/**
 * 密钥托管记录验证Service,进行密钥托管记录验证
 */
public class VerifyKeyHandler implements IService {

    private static final Logger log = LoggerFactory.getLogger(VerifyKeyHandler.class);

    /**
     * 国密开关打开时使用SM3withSM2Encryption进行验证，否则验证PKCS7签名及其原文为请求中的随机数。
     * @param request   Request对象
     * @throws IDAException
     */
    public Response doService(Request request, BSession session)
            throws IDAException {
        // This start time feeds the total-time figure logged just before the response is returned;
        // failure paths log no end time.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request
                + ", BSession session=" + session);

        // Runs before the cast and branches below, so a missing signature fails with its own code
        // rather than a parse error.
        checkRequestValidate(request);
        //获取国密开关状态
        InternalConfig internalConfig = InternalConfig.getInstance();
        // Only the exact string "true" selects the SM2 path; any other value takes the PKCS7 path.
        String isSM2 = internalConfig.getValue("R30");
        //实例化托管记录对象
        IKeyEscrowOperManager keoManager = KeyEscrowOperManagerFactory.newInstance();
        VerifyKeyRequest kmRequest = (VerifyKeyRequest) request;
        byte[] sign = kmRequest.getSignature();
        X509Cert[] sign_x509Certs = null;
        X509Cert sign_X509Cert = null;
        byte[] cert = null;
        P7B p7b =new P7B();
        Session encryptSession;//加密会话实例
        try {
            if(isSM2.equals("true")){//国密开关打开时签名字段为证书本身
                sign_x509Certs = new X509Cert[1];
                sign_x509Certs[0] = new X509Cert(sign);
                try {
                	// Session-pool failures are rethrown with only their message, so they do not
                	// get the parse-failure code from the outer catch.
                	encryptSession = SessionPool.getInstance().getSession(
    						"SM2");
				} catch (Exception e) {
					log.error("", e);
					throw new IDAException(e.getMessage());
				}
            }
            else{//否则从P7B中解析证书
            	try {
                	encryptSession = SessionPool.getInstance().getSession(
    						"SOFT");
				} catch (Exception e) {
					log.error("", e);
					throw new IDAException(e.getMessage());
				}
                // Only index 0 of the returned array is used below, so in a bundle of several
                // certificates the first one decides which escrow record is checked.
                sign_x509Certs = p7b.parseP7b(sign);
            }
        } catch (PKIException e) {
        	log.error("", e);
            // A PKIException from building or parsing the certificate maps to the parse-failure
            // code, which is kept apart from the later verify-failure code.
            throw new IDAException(KeyErrCodeConstant.VALIDATE_PARSE_SIGN_FAILD, e);
        }
        String sn = sign_x509Certs[0].getStringSerialNumber();
        // The serial number string is the lookup key; a null result leads to the not-exists error
        // at the end.
        KeyEscrowOper keo = keoManager.getKeyEscrowOper(sn);//查询托管记录，以证书序列号作为查询条件

        if (null != keo) {//如果查询到记录则进行验证
            // The stored certificate provides the key, so a sent certificate with a matching
            // serial number but a different key still fails verification.
            cert = keo.getCertEntity();//获取数据库中记录证书
            boolean res = false;
            if(isSM2.equals("true")){//国密开关打开时，使用SM3withSM2Encryption对signData字段验证
                try {
                	//获取请求字段进行验证

                	byte[] random = kmRequest.getRandom();
                	byte[] signData = kmRequest.getSignData();//随机数加签返回值
                	sign_X509Cert = new X509Cert(cert);
                	// signData must be an SM3withSM2 signature over the raw random bytes from the
                	// same request.
                	res = encryptSession.verifySign(new Mechanism("SM3withSM2Encryption"), sign_X509Cert.getPublicKey(), random, signData);
					

                } catch (PKIException e) {
                	log.error("", e);
                    throw new IDAException(KeyErrCodeConstant.VALIDATE_VERIFYKEY_FAILD, e);
                }

                if(!res){
                    // A false result and a PKIException give the same error code; only the
                    // exception case carries a cause.
                    throw new IDAException(KeyErrCodeConstant.VALIDATE_VERIFYKEY_FAILD);
                }
            }else{//否则验证PKCS7签名，其原文须为请求中的随机数
                try {
					sign_X509Cert = new X509Cert(cert);
					// The PKCS7 structure is checked with the SOFT session obtained above.
					PKCS7SignedData signedData = new PKCS7SignedData(encryptSession);
	                signedData.load(sign);
	                // Both conditions must hold: the signature verifies against the stored
	                // certificate, and the embedded content equals the request's random value byte
	                // for byte, so a valid signature over any other content is rejected.
	                res = signedData.verifyP7SignedData(sign_X509Cert)
	                		&& Arrays.equals(signedData.getContent(), kmRequest.getRandom());
				} catch (PKIException e) {
					log.error("", e);
					throw new IDAException(KeyErrCodeConstant.VALIDATE_VERIFYKEY_FAILD, e);
				}
                if(!res){
                	throw new IDAException(KeyErrCodeConstant.VALIDATE_VERIFYKEY_FAILD);
                }
            }
            //返回验证响应对象
            VerifyKeyResponse response = new VerifyKeyResponse();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
        	return response;
        }else {
            // Raised when no escrow record matches the serial number, after the signature has
            // already been parsed.
            throw new IDAException(KeyErrCodeConstant.VALIDATE_ESCROW_NOTEXIST);
        }
    }
    /**
     * 参数验证
     * @param request
     * @throws IDAException
     */
	private void checkRequestValidate(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Request request=" + request);
        // Any Request that is not a VerifyKeyRequest raises ClassCastException here rather than an
        // IDAException.
        VerifyKeyRequest kmRequest = (VerifyKeyRequest) request;
        // Only null is rejected; an empty signature array passes this check.
        if(kmRequest.getSignature() == null) {
        	throw new IDAException(KeyErrCodeConstant.VALIDATE_SIGNATURE_NULL);
        }
        long endTime = System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" ");
	}
	/**
     * 获得当前服务服务状态码
     */
	public String getErrCode(){
		// Status code for key verification, returned by this method without regard to the outcome
		// of any call.
		return KeyErrCodeConstant.VERIFY_KEY;
	}
}
