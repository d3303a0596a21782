/*
 * Runs a health check of the key management service on each doService call and reports the outcome
 * as JSON. setDefaultProValues loads ./config/km/monitor.ini into props; each key there is a
 * report item and its value is a semicolon-separated list of check codes. genErrBean runs the
 * probes (local port connects, a database insert and delete of a throwaway record, crypto-device
 * encrypt/decrypt and key-pair generation) and stores one DetailBean per check code in errorBeans.
 * genDetail then fails each report item whose listed checks include a failure, turns the items
 * into a JSON array and clears resultBusiness on any failure. props, errorBeans and resultBusiness
 * are instance fields that persist across calls.
 */
package cn.com.talvevo.pki.km.monitor.handler;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.km.Version;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.config.beans.CryptoDevicesBean;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.monitor.MonitorErrCodeConstant;
import cn.com.talvevo.pki.km.monitor.bean.DetailBean;
import cn.com.talvevo.pki.km.monitor.response.KmMonitorResponse;
import cn.com.talvevo.sf.control.BSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PKI的服务入口
 */
public class KmMonitorHandler implements IService {
	private static final Logger log = LoggerFactory.getLogger(KmMonitorHandler.class);
	/**
	 * Check codes "1" to "13". Each is the name of a DetailBean and its key in errorBeans, so
	 * genDetail can only match a token from monitor.ini if the token equals one of these codes.
	 */
	public static String TELNETBUSINESSPORT_CHECK = "1";
	public static String DB_QUERY = "2";
	public static String DB_ADD = "3";
	public static String DB_DELETE = "4";
	public static String SERVICECERT_CRYPTDEVICE_CONNECT = "5";
	public static String SERVICECERT_CRYPTDEVICE_CRYPT = "6";
	public static String RSA_CRYPTDEVICE_CONNECT = "7";
	public static String RSA_MKEY_CRYPT = "8";
	public static String RSA_KEYPAIR_JENERETE = "9";
	public static String SM2_CRYPTDEVICE_CONNECT = "10";
	public static String SM2_MKEY_CRYPT = "11";
	public static String SM2_KEYPAIR_JENERETE = "12";
	public static String TELNETCOMMUNITEPORT_CHECK = "13";
	/**
	 * Error codes paired one to one with the check codes above. A failing check records its code
	 * here, and a passing check records "0".
	 */
	public static String TELNETBUSINESSPORT_CHECK_ERROR = "A6001001";
	public static String DB_QUERY_ERROR = "A6001002";
	public static String DB_ADD_ERROR = "A6001003";
	public static String DB_DELETE_ERROR = "A6001004";
	public static String SERVICECERT_CRYPTDEVICE_CONNECT_ERROR = "A6001005";
	public static String SERVICECERT_CRYPTDEVICE_CRYPT_ERROR = "A6001006";
	public static String RSA_CRYPTDEVICE_CONNECT_ERROR = "A6001007";
	public static String RSA_MKEY_CRYPT_ERROR = "A6001008";
	public static String RSA_KEYPAIR_JENERETE_ERROR = "A6001009";
	public static String SM2_CRYPTDEVICE_CONNECT_ERROR = "A6001010";
	public static String SM2_MKEY_CRYPT_ERROR = "A6001011";
	public static String SM2_KEYPAIR_JENERETE_ERROR = "A6001012";
	public static String TELNETCOMMUNITEPORT_CHECK_ERROR = "A6001013";
	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	private static String MONITOR = "./config/km/monitor.ini";
	/**
	 * Holds one bean per check code, all 13 of them after genErrBean. Each run overwrites the same
	 * keys, so stale results from a previous call never remain.
	 */
	private Map<String,DetailBean> errorBeans = new HashMap<String, DetailBean>();
	/**
	 * doService resets this to "true", and genDetail sets it to "false" when any report item
	 * fails; it is then copied into the response.
	 */
	private String resultBusiness = "true";
	/**
	 * Entries are only added or replaced, never removed, so a key read on an earlier call stays
	 * for the life of this instance even if it leaves the file.
	 */
	private Properties props = new Properties();
	/**
	 * Parses the ini file by hand rather than with Properties.load. Each line is trimmed; lines
	 * starting with "#" or containing no "=" are skipped. Any read error is logged, and whatever
	 * was loaded so far is kept.
	 */
	private Properties setDefaultProValues(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			File file = new File(MONITOR);
			FileReader fileReader = new FileReader(file);
			try (BufferedReader bufferedReader = new BufferedReader(fileReader)) {
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					line = line.trim();
					// Per-line holder with at most one entry; it is merged into props below.
					Properties props2 = new Properties();			
					if (!line.startsWith("#") && line.indexOf('=') >= 0) {
						// The split limit of -1 keeps trailing empty fields: "A=" gives ["A",""]
						// and maps A to an empty value, while "A=1=2" gives three parts and only
						// "1" is kept. Spaces around "=" stay part of the key or value.
						String[] arrayLine = line.trim().split("=", -1);					
						// The line is known to contain "=", so the split yields at least two
						// elements and index 1 exists.
						if (arrayLine.length != 0) {
							props2.put(arrayLine[0], arrayLine[1]);
						}
					}
					Enumeration keys = props2.keys();
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						props.setProperty(key, props2.getProperty(key));
					}
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Properties="+props);
		return props;
	}
	/**
	 * 测试业务端口连通性
	 * @return DetailBean 业务端口测试响应报文内容。
	 */
	private DetailBean testKmBussness(){	
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String relust = "false";
		DetailBean bean = new DetailBean();
		KMConfigBean keyStoreConfig = KMConfigBean.getInstance();
		String port = keyStoreConfig.getKmWebPort();
		bean.setName(TELNETBUSINESSPORT_CHECK);	
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			log.error("", e);
		}
		// If the local host cannot be resolved, the check fails without attempting a connection.
		relust = addr == null ? "false" : useTelnet(addr.getHostAddress(),port,"10000");
		if(relust.equalsIgnoreCase("true")){
			bean.setError("0");
		}else{
			bean.setError(TELNETBUSINESSPORT_CHECK_ERROR);
		}
		bean.setResult(relust);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:DetailBean="+bean);
		return bean;
	}
	/**
	 * 设置校验数据库插入操作的Caorg信息。
	 * @return Caorg Caorg信息
	 */
	private Caorg setCaorgInfo(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		Caorg orgInformation = new Caorg();
		String random = genRadom();
		orgInformation.setCaalias(random);
		orgInformation.setCacertentity("test".getBytes());
		orgInformation.setCertdn("1");
		orgInformation.setCertissuer("1");
		orgInformation.setCertsn(random);
		orgInformation.setStatus("1");
		orgInformation.setCertentity("test".getBytes());
		orgInformation.setCakeyrecover("1");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Caorg="+orgInformation);
		return orgInformation;
	}
	/**
	 * 测试数据库服务测试响应报文内容。包括数据库的添加
	 * @param  org 添加数据信息
	 * @return DetailBean  数据库的添加的响应报文内容。
	 */
	private DetailBean testInsert(Caorg org){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg org="+org);
		String relust = "false";
		DetailBean bean = new DetailBean();		
		bean.setName(DB_ADD);	
		try {
			ICAOrgManager caorgManager =  CAOrgManagerFactory.newInstance();
			caorgManager.addCAOrg(org);
			relust = "true";
		} catch (Exception e) {
			log.error("", e);
		}
		if(relust.equalsIgnoreCase("true")){
			bean.setError("0");
		}else{
			bean.setError(DB_ADD_ERROR);
		}
		bean.setResult(relust);	
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:DetailBean="+bean);
		return bean;
	}
	/**
	 * 测试数据库服务测试响应报文内容。包括数据库的删除
	 * @param  org 删除数据信息
	 * @return DetailBean  数据库的删除的响应报文内容。
	 */
	private DetailBean testDelete(Caorg org){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg org="+org);
		String relust = "false";
		DetailBean bean = new DetailBean();		
		bean.setName(DB_DELETE);	
		try {
			ICAOrgManager caorgManager =  CAOrgManagerFactory.newInstance();
			caorgManager.delCAOrg(org.getCertsn());
			relust = "true";
		} catch (Exception e) {
			log.error("", e);
		}
		if(relust.equalsIgnoreCase("true")){
			bean.setError("0");
		}else{
			bean.setError(DB_DELETE_ERROR);
		}
		bean.setResult(relust);	
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:DetailBean="+bean);
		return bean;
	}
	/**
	 * 测试业务证密码机加解密测试响应报文内容。
	 * @return DetailBean 业务证加解密密钥测试响应报文内容。
	 */
	private DetailBean testCryptDevice(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String result = "false";
		DetailBean bean = new DetailBean();		
		bean.setName(SERVICECERT_CRYPTDEVICE_CRYPT);	
		Session session = null;
		Mechanism keyGen = null;
		String content = "test";   
		KeyStoreConfigBean keyStoreConfig = KeyStoreConfigBean.getInstance();
		String deviceType = keyStoreConfig.getCommKeyDevice();
		String keyType = keyStoreConfig.getCommKeyType();		
		try {
			if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
				// The pool is asked for a session by the communication key type string, the same
				// value compared against "RSA" and "SM2" below.
				session = SessionPool.getInstance().getSession(keyStoreConfig.getCommKeyType());
				//RSA加解密
				if(keyType.equalsIgnoreCase("RSA")){
					keyGen = new Mechanism("RSA");
					JKeyPair keypair = session.generateKeyPair(keyGen,1024);
					JKey prvkey = keypair.getPrivateKey();
					JKey pubkey = keypair.getPublicKey();		
					byte[] res = session.encrypt(
							new Mechanism("RSA/ECB/PKCS1PADDING"), pubkey,content.getBytes());
					byte[] Content = session.decrypt(
							new Mechanism("RSA/ECB/PKCS1PADDING"), prvkey, res);
					// The decrypted bytes are rebuilt with the platform default charset, which is
					// fine for the ASCII text "test".
					if(content.equals(new String(Content))){
						result = "true";
					}else{
						result = "false";
					}
				}else if(keyType.equalsIgnoreCase("SM2")){
					//SM2加解密
					keyGen = new Mechanism("SM2");
					JKeyPair keypair = session.generateKeyPair(keyGen,1024);
					JKey prvkey = keypair.getPrivateKey();
					JKey pubkey = keypair.getPublicKey();					
					byte[] res = session.
							encrypt(new Mechanism("SM2_RAW"), pubkey, content.getBytes());
					byte[] Content = session.
							decrypt(new Mechanism("SM2_RAW"), prvkey, res);
					if(content.equals(new String(Content))){
						result = "true";
					}else{
						result = "false";
					}
				}
			}else if(deviceType.equalsIgnoreCase("JSOFT_LIB")){
				result = "true";
			}
		} catch (Exception ex1) {
			log.error("", ex1);
		}
		if(result.equalsIgnoreCase("true")){
			bean.setError("0");
		}else{
			bean.setError(SERVICECERT_CRYPTDEVICE_CRYPT_ERROR);
		}
		bean.setResult(result);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:DetailBean="+bean);
		return bean;
	}
	/**
	 * 测试RSA密码机加解密测试响应报文内容。
	 * @return DetailBean RSA主密钥加解密测试响应报文内容。
	 */
	private DetailBean testRSA_CryptDevice(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String relust = "false";
		DetailBean bean = new DetailBean();		
		bean.setName(RSA_MKEY_CRYPT);	
		Session session = null;
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
		String name = cryptoDevicesBean.getRSADeviceNumber();	
		try {
			// The name test sits inside the try block, so a null device number raises an exception
			// that is caught here, and the check fails.
			if(!name.equalsIgnoreCase("NULL")){
				session = SessionPool.getInstance().getSession("RSA");
				Mechanism alg = new Mechanism("SF33_ECB");
				JKey key = new JKey("MASTERKEY", null);
				byte[] source = "JIT".getBytes();
				byte[] encData = session.encrypt(alg, key, source);
				byte[] decData = session.decrypt(alg, key, encData);
				if (Arrays.equals(source, decData)) {
					relust = "true";			
				} else {
					relust = "false";
				}
			}else{
				relust = "true";
			}	
		} catch (Exception ex) {
			log.error("", ex);
		}
		if(relust.equalsIgnoreCase("true")){
			bean.setError("0");
		}else{
			bean.setError(RSA_MKEY_CRYPT_ERROR);
		}
		bean.setResult(relust);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:DetailBean="+bean);
		return bean;
	}
	/**
	 * 测试RSA密码机生成密钥方法测试响应报文内容。
	 * @return DetailBean 密钥对生成的响应报文
	 */
	private DetailBean testRSA_MOJERKEYCRYPT(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String result = "false";
		DetailBean bean = new DetailBean();		
		bean.setName(RSA_KEYPAIR_JENERETE);	
		Session session = null;
		KeyStoreConfigBean keyStoreConfig = KeyStoreConfigBean.getInstance();
		String deviceType = keyStoreConfig.getCryptoDevice();
		Mechanism keyGen = new Mechanism("RSA");
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
		JKeyPair keyPair = null;
		if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
			try {
				if(!cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")){
					session = SessionPool.getInstance().getSession("RSA");
					keyPair = session.generateKeyPair(keyGen,1024);
					JKey privatekey = keyPair.getPrivateKey();
					if(privatekey != null){
						result = "true";
					}else{
						result = "false";
					}
				}else{
					result = "false";
				}	
			} catch (Exception e) {
				log.error("", e);
			}		
		}else{
			result = "true";
		}
		if(result.equalsIgnoreCase("true")){
			bean.setError("0");
		}else{
			bean.setError(RSA_KEYPAIR_JENERETE_ERROR);
		}
		bean.setResult(result);	
		long endTime = System.currentTimeMillis() - beginTime;		
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:DetailBean="+bean);
		return bean;
	}
	/**
	 * 测试SM2密码机加解密测试响应报文内容
	 * @return DetailBean SM2主密钥加解密测试响应报文内容
	 */
	private DetailBean testSM2_CryptDevice(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String relust = "false";
		DetailBean bean = new DetailBean();		
		bean.setName(SM2_MKEY_CRYPT);	
		Session session = null;
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
		String name = cryptoDevicesBean.getSM2DeviceNumber();	
		try {
			if(!name.equalsIgnoreCase("NULL")){
				session = SessionPool.getInstance().getSession("SM2");
				Mechanism alg = new Mechanism("SF33_ECB");
				JKey key = new JKey("MASTERKEY", null);
				byte[] source = "JIT".getBytes();
				byte[] encData = session.encrypt(alg, key, source);
				byte[] decData = session.decrypt(alg, key, encData);
				if (Arrays.equals(source, decData)) {
					relust = "true";			
				} else {
					relust = "false";
				}
			}else{
				relust = "false";
			}	
		} catch (Exception ex) {
			log.error("", ex);
		}
		if(relust.equalsIgnoreCase("true")){
			bean.setError("0");
		}else{
			bean.setError(SM2_MKEY_CRYPT_ERROR);
		}
		bean.setResult(relust);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:DetailBean="+bean);
		return bean;
	}
	/**
	 * 测试SM2密码机生成密钥方法测试响应报文内容 
	 * @return DetailBean 密钥对生成的响应报文
	 */
	private DetailBean testSM2_MOJERKEYCRYPT(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String result = "false";
		DetailBean bean = new DetailBean();		
		bean.setName(SM2_KEYPAIR_JENERETE);	
		Session session = null;
		KeyStoreConfigBean keyStoreConfig = KeyStoreConfigBean.getInstance();
		String deviceType = keyStoreConfig.getCryptoDevice();	
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
		if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
			try {
				if(!cryptoDevicesBean.getSM2DeviceNumber().equalsIgnoreCase("NULL")){
					session = SessionPool.getInstance().getSession("SM2");
					JKeyPair keyPair = null;
					Mechanism keyGen = new Mechanism("SM2");
					keyPair = session.generateKeyPair(keyGen,256);
					JKey privatekey = keyPair.getPrivateKey();
					if(privatekey != null){
					result = "true";
					}else{
						result = "false";
					}
				}else{
					result = "false";
				}	
			 } catch (Exception e) {
				log.error("", e);
			}	
		}else{
			result = "false";
		}
		if(result.equalsIgnoreCase("true")){
			bean.setError("0");
		}else{
			bean.setError(SM2_KEYPAIR_JENERETE_ERROR);
		}
		bean.setResult(result);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:DetailBean="+bean);
		return bean;
	}
	/**
	 * 测试证书服务组件通信端口连通性
	 * @return DetailBean 通信端口测试响应报文内容
	 */
	private DetailBean testKmCommunate(){	
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String relust = "false";
		DetailBean bean = new DetailBean();	
		KMConfigBean keyStoreConfig = KMConfigBean.getInstance();
		String port = keyStoreConfig.getKmServicePort();	
		bean.setName(TELNETCOMMUNITEPORT_CHECK);	
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			log.error("", e);
		}
		relust = addr == null ? "false" : useTelnet(addr.getHostAddress(),port,"10000");
		if(relust.equalsIgnoreCase("true")){
			bean.setError("0");
		}else{
			bean.setError(TELNETCOMMUNITEPORT_CHECK_ERROR);
		}
		bean.setResult(relust);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:DetailBean="+bean);
		return bean;
	}
	/**
	 * 生成详细响应报文。包含所有开关的生成的响应内容。
	 * @return String 响应报文
	 */
	private String genDetail(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
        List<DetailBean> detailBeans = new ArrayList<DetailBean>();
        // Must run first: the lookups below read errorBeans, which only genErrBean fills in. Its
        // return value is not used because it fills the field directly.
        genErrBean();
		Enumeration keys = props.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = props.getProperty(key);
			StringTokenizer stoken = new StringTokenizer(value,";");
			DetailBean bean = new DetailBean();
			bean.setName(key);
			bean.setResult("true");
			bean.setError("0");
			while (stoken.hasMoreTokens()) {
				String name = stoken.nextToken().trim();
				DetailBean errorBean = errorBeans.get(name);
				if(errorBean != null && "false".equals(errorBean.getResult())) {
					bean.setResult("false");
					bean.setError(errorBean.getError());
					resultBusiness = "false";
					break;
				}
			}
			detailBeans.add(bean);
		}
		String returnString = list2JSONStr(detailBeans);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	}
	/**
	 * 生成详细响应报文内部的错误bean。
	 * @return Map<String,DetailBean> 错误bean
	 */
	private Map<String,DetailBean> genErrBean(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		DetailBean bean = testKmBussness();
		errorBeans.put(bean.getName(),bean);
		Caorg org = setCaorgInfo();
		bean = testInsert(org);
		errorBeans.put(bean.getName(),bean);
		bean = testDelete(org);
		errorBeans.put(bean.getName(),bean);
		bean = testCryptDevice();
		errorBeans.put(bean.getName(),bean);
		bean = testRSA_CryptDevice();
		errorBeans.put(bean.getName(),bean);
		bean = testRSA_MOJERKEYCRYPT();
		errorBeans.put(bean.getName(),bean);
		bean = testSM2_CryptDevice();
		errorBeans.put(bean.getName(),bean);
		bean = testSM2_MOJERKEYCRYPT();
		errorBeans.put(bean.getName(),bean);
		bean = testKmCommunate();
		errorBeans.put(bean.getName(),bean);
		DetailBean beanQuery = new DetailBean();
		// No separate query is issued; the query check mirrors the insert result, passing exactly
		// when DB_ADD passed.
		if(errorBeans.get(DB_ADD) != null && errorBeans.get(DB_ADD).getResult().equals("true")){
			beanQuery.setError("0");
			beanQuery.setName(DB_QUERY);
			beanQuery.setResult("true");
		}else{
			beanQuery.setError(DB_QUERY_ERROR);
			beanQuery.setName(DB_QUERY);
			beanQuery.setResult("false");
		}
		errorBeans.put(beanQuery.getName(), beanQuery);	
		beanQuery = new DetailBean();
		// The connect check for the service-certificate device mirrors the encrypt/decrypt result:
		// a successful round trip implies the device was reachable.
		if(errorBeans.get(SERVICECERT_CRYPTDEVICE_CRYPT) != null && errorBeans.get(SERVICECERT_CRYPTDEVICE_CRYPT).getResult().equals("true")){
			beanQuery.setError("0");
			beanQuery.setName(SERVICECERT_CRYPTDEVICE_CONNECT);
			beanQuery.setResult("true");
		}else{
			beanQuery.setError(SERVICECERT_CRYPTDEVICE_CONNECT_ERROR);
			beanQuery.setName(SERVICECERT_CRYPTDEVICE_CONNECT);
			beanQuery.setResult("false");
		}
		errorBeans.put(beanQuery.getName(), beanQuery);
		beanQuery = new DetailBean();
		// RSA device connectivity is inferred from the RSA master-key round trip; when the RSA
		// device number is "NULL", this also passes, because that check does.
		if(errorBeans.get(RSA_MKEY_CRYPT) != null && errorBeans.get(RSA_MKEY_CRYPT).getResult().equals("true")){
			beanQuery.setError("0");
			beanQuery.setName(RSA_CRYPTDEVICE_CONNECT);
			beanQuery.setResult("true");
		}else{
			beanQuery.setError(RSA_CRYPTDEVICE_CONNECT_ERROR);
			beanQuery.setName(RSA_CRYPTDEVICE_CONNECT);
			beanQuery.setResult("false");
		}
		errorBeans.put(beanQuery.getName(), beanQuery);
		beanQuery = new DetailBean();
		// SM2 device connectivity is inferred from the SM2 master-key round trip, so a "NULL" SM2
		// device number reports this check as failed too.
		if(errorBeans.get(SM2_MKEY_CRYPT) != null && errorBeans.get(SM2_MKEY_CRYPT).getResult().equals("true")){
			beanQuery.setError("0");
			beanQuery.setName(SM2_CRYPTDEVICE_CONNECT);
			beanQuery.setResult("true");
		}else{
			beanQuery.setError(SM2_CRYPTDEVICE_CONNECT_ERROR);
			beanQuery.setName(SM2_CRYPTDEVICE_CONNECT);
			beanQuery.setResult("false");
		}
		errorBeans.put(beanQuery.getName(), beanQuery);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Map<String,DetailBean>="+errorBeans);
		return errorBeans;	     
	 }
	/**
	 * 将bean的List转换成json。
	 * @param list bean的List
	 * @return String 转换成json字符串
	 */
	 private String list2JSONStr(List list){
		 long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:List list="+list);
		 if (list == null || list.isEmpty()) {
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=[]");
			 return "[]";
		 }
		 int len = list.size();
		 StringBuffer strBuf = new StringBuffer("[");
		 Object obj = null;
		 JSONObject jsonObj = null;
		 for (int i=0; i<len; i++) {
			 obj = list.get(i);
			 jsonObj = JSONObject.fromObject(obj);
			 strBuf.append(jsonObj.toString());
			 strBuf.append(",");
		 }
		 // The list holds at least one element here, so there is always a trailing comma to drop
		 // before closing the bracket.
		 strBuf.deleteCharAt(strBuf.length() - 1).append("]");
		String returnString = strBuf.toString();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		return returnString;
	 }
	 /**
	 * 生成随机数用于数据库条件检索。
	 * @return String
	 */
	 private String genRadom(){
		 long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:");
		 char[] authCodeCharSet = new char[] { '2', '3', '4',
					'5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G',
					'H', 'J', 'L', 'M', 'N', 'Q', 'R', 'T', 'U', 'V', 'W', 'X',
					'Y', 'Z' };
		 StringBuffer stBuffer = new StringBuffer();
		 int srcLen = authCodeCharSet.length;
		 for (int i = 0; i < 10; i++) {
			// Math.random() lies in [0,1), so multiplying by 29 and truncating yields an index
			// from 0 to 28, always within the array.
			int r = (int) (Math.random() * srcLen);
			stBuffer.append(authCodeCharSet[r]);
		 }
		 stBuffer.append("abcdef");
		 String returnString = stBuffer.toString();
		 long endTime = System.currentTimeMillis() - beginTime;
		 log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
		 return returnString;
	 }
	 /**
	 * 尝试连接某个IP端口测试联网状况。
	 * @param ip
	 * @param port
	 * @param timeout
	 * @return String
	 */
	public String useTelnet(String ip,String port,String timeout){	
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String ip="+ip+", String port="+port+", String timeout="+timeout);
		String result = "false";
		try {
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(ip,Integer.parseInt(port)),Integer.parseInt(timeout));
				result = "true";
			} finally {
				s.close();
			}
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+result);
		return result;
	}
	@Override
	public String getErrCode() {
		return MonitorErrCodeConstant.MONITOR;
	}

	/**
	 * 服务处理方法
	 * 
	 * @param request
	 *            请求
	 * @param bSession
	 *            管理信息
	 * @return 响应
	 */
	@Override
	public Response doService(Request request, BSession bSession) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request="+request+", BSession Session="+bSession);
		// The returned Properties is discarded; genDetail reads the props field this call has just
		// filled.
		setDefaultProValues();
		// The reset is needed because genDetail only ever sets the flag to "false", so a failure
		// from a previous call would otherwise persist.
		resultBusiness = "true";
		String kmDetail = genDetail();
		KmMonitorResponse monitorResponse = new KmMonitorResponse();
		monitorResponse.setKmdetail(kmDetail);
		monitorResponse.setVersion(Version.getVersion());
		monitorResponse.setResultBusiness(resultBusiness);
		monitorResponse.setErr("0");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:Response="+monitorResponse);
		return monitorResponse;
	}

}
