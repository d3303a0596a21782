/*
 * Holds login state for PKI client authentication in one shared instance. On construction it reads
 * a key XML file from a relative config path and asks TrustCertInfo for the subjects of trusted CA
 * certificates. genaral() then stores a fresh hex random value on demand. clear() drops both this
 * instance and the TrustCertInfo one, so the next getInstance() rereads the file and rescans the
 * key store. Failures during construction are only logged, which leaves keyXml or rootList null.
 */
package cn.com.talvevo.pki.web.ca.login;

import cn.com.talvevo.pki.util.random.HexGenerator;

import java.io.FileInputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginPKIClient {
	private static final Logger		log	= LoggerFactory.getLogger(LoginPKIClient.class);
	
	private static LoginPKIClient	instance;
	private String					random;						// 随机数
	private List<String>			rootList;					// 信任CA根证书主题列表
	private String					keyXml;
	
	/**
	 * Returns the shared instance, building it on the first call or on the first call after
	 * clear().
	 */
	public static LoginPKIClient getInstance() {
		if (instance == null) {
			synchronized (LoginPKIClient.class) {
				if (instance == null) {
					instance = new LoginPKIClient();
				}
			}
		}
		return instance;
	}
	
	public static void clear() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		instance = null;
		// TrustCertInfo is cleared as well, so a rebuilt client rescans the key store instead of
		// reusing the old subject list.
		TrustCertInfo.clear();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	private LoginPKIClient() {
		try {
			// keyXml is read first; if readKeyXml throws, the catch also skips setRootList, so
			// rootList stays null even when the key store could have been read.
			this.setKeyXml(readKeyXml());
			this.setRootList(readCACertSubjectList());
		} catch (Throwable e) {
			log.error("", e);
		}
	}
	
	/**
	 * 产生随机数.
	 * 
	 * @return SUCCESS
	 */
	public String genaral() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Each call replaces the stored random value. The returned "SUCCESS" carries no data, so
		// callers read the value through getRandom().
		int randomLen = 16;
		this.setRandom(HexGenerator.generate(randomLen));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=SUCCESS");
		return "SUCCESS";
	}
	
	/**
	 * 读取信任根证书主题列表.
	 */
	private List<String> readCACertSubjectList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List<String> caCertSubjectList = null;
		try {
			TrustCertInfo trustCertInfo = TrustCertInfo.getInstance();
			// Any exception here is logged and null is returned, not an empty list.
			caCertSubjectList = trustCertInfo.getTrustCertSubjectList();
		} catch (Throwable e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List<String>=" + caCertSubjectList);
		return caCertSubjectList;
	}
	
	/**
	 * 读取keyXml.
	 */
	private String readKeyXml() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		FileInputStream fis = null;
		try {
			// The path is resolved against the process working directory.
			String keyXmlPath = "config/ca/login/key.xml";
			fis = new FileInputStream(keyXmlPath);
			byte[] b = new byte[fis.available()];
			fis.read(b);
			// The file is decoded as UTF-8, and its whole content is written to the info log.
			String returnString = new String(b, "UTF-8");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + returnString);
			return returnString;
		} finally {
			try {
				// A failure on close is only logged, so it never replaces the returned content or
				// an exception thrown by the read.
				if (fis != null) fis.close();
			} catch (Exception e) {
				log.error("", e);
			}
		}
	}
	
	public String getRandom() {
		return random;
	}
	
	public void setRandom(String random) {
		this.random = random;
	}
	
	public List<String> getRootList() {
		return rootList;
	}
	
	public void setRootList(List<String> rootList) {
		this.rootList = rootList;
	}
	
	public String getKeyXml() {
		return keyXml;
	}
	
	public void setKeyXml(String keyXml) {
		this.keyXml = keyXml;
	}
	
}
