/*
 * Checks a PKCS#10 request string against the key type, key length and subject recorded in a
 * P10Bean. It throws IDAException with a specific console error code at the first mismatch. It
 * opens an "SM2" or "SOFT" session from SessionPool, parses the request, checks the public key
 * type, and then compares subjects unless internal setting R8 is "false". Returning normally means
 * every check passed.
 */
package cn.com.talvevo.pki.web.ca.console.util;

import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class P10Validator {
	private final static Logger log = LoggerFactory.getLogger(P10Validator.class);

	/**
	 * Precondition: p10Bean and its key type must be non-null, because getKeyType().equals is
	 * called. Checks run in order: empty input, session, parse, key type and length, then subject.
	 */
	public void validateP10(P10Bean p10Bean,String p10)throws IDAException{
		long beginTime = System.currentTimeMillis(); 
		log.info("BEGIN INPARAM:" + "P10Bean p10Bean=" + p10Bean
				+ ", String p10=" + p10);
		/** 判断P10是否为空 */
		if (p10 == null || p10.trim().equals("")) {
			throw new IDAException(ConsoleErrCodeConstant.P10_VALIDATE_NULL_ERR);
		}

		/** 根据密钥类型取 对应的加密卡 */
		Session session = null;
		try{
			// Any key type other than the exact string "SM2", RSA included, uses the SOFT session.
			if(p10Bean.getKeyType().equals("SM2")){
				session = SessionPool.getInstance().getSession("SM2");
			}else{
				session = SessionPool.getInstance().getSession("SOFT");
			}
		}catch(Exception e){
			log.error("",e);
			throw new IDAException(ConsoleErrCodeConstant.P10_VALIDATE_OPENSESSION_ERR, e); 
		}
		
		PKCS10 P10 = null;
		try {
			P10 = new PKCS10(session);
			// The request text is turned into bytes with the platform default charset and parsed
			// as is.
			P10.load(p10.getBytes());
		}catch (PKIException e) {
			log.error("",e);
			throw new IDAException(ConsoleErrCodeConstant.P10_VALIDATE_FORMAT_ERR, e);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(ConsoleErrCodeConstant.P10_VALIDATE_FORMAT_ERR, e);
		}
		// 对p10中的   公钥进行鉴别
		JKey key = P10.getPubKey();
		// Public key types other than RSA, ECDSA and SM2 match no branch and pass without checks.
		if ("RSA_Public".equals(key.getKeyType())) {
			if (!"RSA".equals(p10Bean.getKeyType())) {
				throw new IDAException(ConsoleErrCodeConstant.P10_VALIDATE_KEYTYPE_ERR);
			}
			int length;
			try {
				length = Parser.getRSAKeyLength(key);
				// 除配置长度外，也接受比配置长度少一位的密钥长度
				if (length != p10Bean.getKeyLength() && length != p10Bean.getKeyLength() - 1) {
					throw new IDAException(ConsoleErrCodeConstant.P10_VALIDATE_KEYLENGTH_ERR);
				} 
			} catch (PKIException e) {
				log.error("",e);
				throw new IDAException(ConsoleErrCodeConstant.P10_VALIDATE_KEYLENGTH_ERR, e);
			}
		} else if  ("ECDSA_Public".equals(key.getKeyType())){
			// ECDSA公钥不做类型校验
		} else if ( "SM2_Public".equals(key.getKeyType())){
			if (!"SM2".equals(p10Bean.getKeyType())) {
				throw new IDAException(ConsoleErrCodeConstant.P10_VALIDATE_KEYTYPE_ERR);
			}
		}
		
		/** 是否验证P10标准的设置 */
		String flag =InternalConfig.getInstance().getValue("R8");
		// Only the exact string "false" turns the subject check off; any other value, "FALSE"
		// included, keeps it on. The subjects are compared as exact strings.
		if(!flag.equals("false")){
			/** 根据配置文件，验证P10中的subject标准 */
			if (!P10.getSubject().equals(p10Bean.getSubject())) {
				throw new IDAException(ConsoleErrCodeConstant.P10_VALIDATE_SUBJECT_ERR);
			} 
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime+" ");
		return;
	}
}
