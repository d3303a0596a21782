/*
 * Base web action for certificate and key-pair flows. It holds the CertInfo request bean and a
 * page-origin flag as form-bound properties. setCertCache records an error result for a
 * transaction in three steps: it stores a cache entry with certFlag "0" and the error, posts the
 * same three values to a notification URL, then drops the user-info cache entry for that
 * transaction. SM2privaKeyManager logs its inputs and returns the given encrypted session key.
 */
package cn.com.talvevo.pki.web.ca.cert;

import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.pmi.HttpTookit;
import cn.com.talvevo.pki.web.ca.pmi.UserInfoCache;
import cn.com.talvevo.pki.web.ca.pmi.vo.CacheCertInfoBean;
import cn.com.talvevo.pki.web.ca.pmi.vo.CertInfoCache;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书、密钥对生成处理流程的公用Action类
 */
public class CertBaseAction extends BaseAction{
	
	/** 日志 */
	private static final Logger log = LoggerFactory.getLogger(CertBaseAction.class);
	
	private static final long serialVersionUID = -7884753725288196022L;
	
	/** 证书申请bean */
	protected CertInfo certInfo = new CertInfo();
	
	/** 页面操作标记,用于区分证书申请的来源 */
	private String pageFlag;

	public CertInfo getCertInfo() {
		return certInfo;
	}
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}
	
	public String getPageFlag() {
		return pageFlag;
	}
	public void setPageFlag(String pageFlag) {
		this.pageFlag = pageFlag;
	}
	
	/**
	 * 添加证书缓存信息
	 * @param errMsg 错误描述
	 * @param transactionId 事物ID
	 * @param getCertUrl 通知证书结果的地址
	 */
	public void setCertCache(String errMsg,
							 String transactionId,
							 String getCertUrl) {
		long startTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String error="+errMsg
					 +", String transactionId="+transactionId
					 +", String getCertUrl="+getCertUrl);
		// This local bean shadows the certInfo field, so the request bean bound to the page is
		// left untouched.
		CacheCertInfoBean certInfo = new CacheCertInfoBean();
		certInfo.setTransactionId(transactionId);
		certInfo.setError(errMsg);
		certInfo.setCertFlag("0");
		try{
			// If caching fails, the failure becomes an action error, but the POST and the cleanup
			// below still run.
			CertInfoCache.addCertInfo(transactionId, certInfo);
		}catch (Exception e) {
			log.error("",e);
			addActionError(errMsg + ",添加证书缓存信息失败," + e.getMessage());
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("transactionId", transactionId);
		params.put("error",  errMsg);
		params.put("certFlag",  "0");
		try{
			// A failed POST is only logged and adds no action error, so the caller cannot tell the
			// notification was lost.
			HttpTookit.doPost(getCertUrl, params, "UTF-8", true);
		}catch (Exception e) {
			log.error("",e);
		}
		// Runs whether or not either step above failed, so the transaction's user info is always
		// removed.
		UserInfoCache.removeUnserInfo(transactionId);
		
		long totalTime = System.currentTimeMillis() - startTime;
		log.info("END TOTALTIME:" + totalTime + " ");
	}
	/**
	 * 国密算法私钥管理，记录入参后原样返回会话密钥
	 */
	public String SM2privaKeyManager(Session session , JKeyPair tempKeyPair , String encryptSessionKey) throws Exception{
		long startTime = System.currentTimeMillis();
		String encrytTransationKey = "";
		log.info("BEGIN INPARAM:Session session="+session
				+", JKeyPair tempKeyPair="+tempKeyPair
				+", String encryptedSessionKey="+encryptSessionKey);
		encrytTransationKey = encryptSessionKey;
		
		return encrytTransationKey;
	}
	
}
