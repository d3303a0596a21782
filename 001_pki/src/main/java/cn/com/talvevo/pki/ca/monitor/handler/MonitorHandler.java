/*
 * Runs a health check of a CA node and reports the results as JSON. prepare turns the incoming
 * data into a MonitorRequest, and doService then works through every CA subject section read from
 * monitor.ini. For each subject, doService runs checks and stores their outcomes in props1, keyed
 * by subject and then by check id: subject match, the local CA web port, a database round trip,
 * the encryption and signing devices, the key-management line and the license. genDetail then
 * joins those stored outcomes with the items each section lists, and genLineDetail adds the line
 * status for the key-management and directory servers. The instance fields carry state from one
 * step to the next, so these steps must run in the order doService calls them.
 */
package cn.com.talvevo.pki.ca.monitor.handler;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.AbstractBaseInfo;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.Version;
import cn.com.talvevo.pki.ca.cert.dao.impl.CertDAO;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.ctml.dao.ICtmlDAO;
import cn.com.talvevo.pki.ca.ctml.dao.model.CtmlInfo;
import cn.com.talvevo.pki.ca.key.manager.IKeyManager;
import cn.com.talvevo.pki.ca.monitor.model.DetailBean;
import cn.com.talvevo.pki.ca.monitor.model.LineDeTailBean;
import cn.com.talvevo.pki.ca.monitor.request.MonitorRequest;
import cn.com.talvevo.pki.ca.monitor.response.MonitorResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.coder.impl.XmlCoderImpl;
import cn.com.talvevo.pki.core.entity.policy.PolicySet;
import cn.com.talvevo.pki.km.monitor.request.KmMonitorRequest;
import cn.com.talvevo.pki.km.monitor.response.KmMonitorResponse;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.IRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service handler for the monitor request. Check ids used as keys in the per-subject bean maps:
 * "0" subject mismatch, "1" CA web port, "2" query, "3" insert, "4" delete, "5" communication
 * device session, "6" encrypt/decrypt round trip, "7" signing device session, "8" sign/verify, "9"
 * KMC call, "10" KMC reply present, "11" license, "12" key extraction from KM, "13" CA not
 * initialised.
 */
public class MonitorHandler extends AbstractBaseInfo implements IService {
	/**
	 * 日志记录对象
	 */
	private static final Logger log = LoggerFactory
			.getLogger(MonitorHandler.class);

	// 以下为业务上的错误码
	/** 没有查找到CA主题，或者CA主题配置错误 */
	public static final String CANAMEDISCORRECT = "A4001000";
	/** 业务Telnet异常 */
	public static final String TELNETBUSINESSPORTEORROR = "A4001001";
	/** 数据库查询异常 */
	public static final String DBQUERYEORROR = "A4001002";
	/** 数据库插入异常 */
	public static final String DBADDEORROR = "A4001003";
	/** 数据库删除异常 */
	public static final String DBDELETEEORROR = "A4001004";
	/** 需要通信加密的系统密钥或证书模块调用异常 */
	public static final String CONNcommJSJY05BERROR = "A4001005";
	/** 加密和解密证书异常 */
	public static final String CONNcommENCDataDECERROR = "A4001006";
	/** 连接cryptoservice加解密机异常 */
	public static final String CONNECTERROR = "A4001007";
	/** 连接cryptoservice签名/验签机异常 */
	public static final String SIGNDataERROR = "A4001008";

	/** 密钥管理中心系统pingKMS端口异常 */
	public static final String KMCCONNECTERROR = "A4001009";
	/** 请求密钥管理KMS时，接受的返回报文为空 */
	public static final String KMCRESPONSEISNULL = "A4001010";
	/** 校验授权文件失败 */
	public static final String LICENSECHACKERROR = "A4001011";
	/** 系统从KMS获取的密钥失败 */
	public static final String GENKEYFROMKMERROR = "A4001012";
	/** 根CA签名证书未初始化或者子CA未启动 */
	public static final String CAISINIT = "A4001013";

	/**
	 * checkLicense compares the license product name, case-insensitively, against these three
	 * values to choose how certificates are counted.
	 */
	public static final String SRQ05_A = "SRQ05-A";
	public static final String SRQ05_B = "SRQ05-B";
	/**
	 * Counted the same way as SRQ05_A, using the total certificate count.
	 */
	public static final String SRQ05_50 = "SRQ05 5.0";
	// 以上为业务上的错误码

	private ICtmlDAO dao = null;

	/**
	 * ctml DAO
	 * 
	 * @return
	 */
	public ICtmlDAO getDao() {
		return dao;
	}

	/**
	 * @param dao
	 *            ctml DAO
	 */
	public void setDao(ICtmlDAO dao) {
		this.dao = dao;
	}

	private HashMap impMap = new HashMap();

	/**
	 * Used only by the KMC line check in doService. If it is unset, the call throws a
	 * NullPointerException, which that check's catch turns into a failed "9" entry.
	 */
	private IKeyManager keyManager;

	/**
	 * @return 密钥管理器
	 */
	public IKeyManager getKeyManager() {
		return keyManager;
	}

	/**
	 * @param keyManager
	 *            密钥管理器
	 */
	public void setKeyManager(IKeyManager keyManager) {
		this.keyManager = keyManager;
	}

	/**
	 * Maps each subject (or the key "caSubjectNotFound") to a map from check id to DetailBean.
	 * doService writes it and genDetail reads it back under the same subject string, so both must
	 * use the exact section name from monitor.ini.
	 */
	private Properties props1 = new Properties();
	
	/**
	 * Holds the name of the most recent "[...]" section parsed from monitor.ini, and doService
	 * returns it as the response's CA name. After parsing, that is the last section in the file.
	 */
	private String caName = null;

	/**
	 * Overall verdict. doService resets it to "true" at the start of each call, and genDetail sets
	 * it to "false" when any reported item fails.
	 */
	private String result = "true";

	/**
	 * Filled from Version.getVersion() on each doService call.
	 */
	private String version = "";
	
	/**
	 * JSON array produced by genDetail and copied into the response.
	 */
	private String detail = null; 
	
	/**
	 * Key-management line state. doService sets it during the KMC check, and genLineDetail reports
	 * it as the "KM" entry. Because it is static, every instance of this class shares the same
	 * value.
	 */
	public static String lineResult = "true";
	
	public static String ladplineResult = "true";

	/**
	 * Number of entries in the subject pool map, which counts the PRI entry plus the ADDn entries.
	 * The loops in doService use it to bound their ADDn indices.
	 */
	private static int subjectCount;
	
	/**
	 * Relative path, so it is resolved against the process working directory.
	 */
	private static String MONITOR = "./config/ca/monitor.ini";
	
	/**
	 * Maps each section name to a Properties object holding that section's item=checkIds lines.
	 */
	private Properties props = new Properties();
	
	/**
	 * Parses monitor.ini into props. A "[subject]" line starts a section, and each following
	 * "item=ids" line goes into that section. Lines beginning with "#" are skipped. Because props
	 * is a field that is never cleared, sections from earlier calls stay until the same subject
	 * name overwrites them.
	 */
	private Properties setDefaultProValues() {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").toString());
		try {
			File file = new File(MONITOR);
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String line = "";
			Properties props2 = new Properties();
			while ((line = bufferedReader.readLine()) != null) {
				line = line.trim();
				// Comment lines are ignored. Since the line is trimmed first, indented "#" lines
				// are comments too.
				if (line.startsWith("#")) {

				} else {
					//判断是否为格式 "[caSubject_index]"
					if (line.startsWith("[") && line.endsWith("]")) {
						// The previous section is stored only when it holds entries and its name
						// is not blank. An empty section between two headers is therefore dropped.
						if (props2.size() > 0 && !"".equals(caName.trim())) {
							//将Properties放入Map中
							//键为caName 值为props2
							props.put(caName, props2);
						}
						// 归零caName变量
						caName = "";
						// 获得[]中间的内容, 赋值给caName
						caName = line.substring(1, line.length() - 1).trim();

						// Start a fresh container so that the following items belong to the new
						// section.
						props2 = new Properties();
						continue;
					}

					// Splitting on "=" keeps only the first two fields, so "a=b=c" stores a→b. A
					// line like "a=" produces a single field and is skipped.
					if (line.indexOf('=') >= 0) {
						String[] arrayLine = line.trim().split("=");
						if (arrayLine.length > 1) {
							props2.put(arrayLine[0], arrayLine[1]);
						}
					}
				}
			}
			// props2 is always non-null here, so the last section is stored even when it is empty.
			if (props2 != null) {
				props.put(caName, props2);
			}
			bufferedReader.close();
		} catch (Exception e) {
			// Any read error is only logged. The caller then gets whatever props already held.
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:Properties=").append(props).toString());
		return props;
	}

	/**
	 * Builds a 16-character string: ten characters drawn from the 29-character set, followed by
	 * the fixed suffix "abcdef". Math.random()*29 lies in [0,29), so the index r is always in
	 * 0..28.
	 */
	private String genRadom() {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").toString());
		char[] authCodeCharSet = { '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'L', 'M', 'N', 'Q',
				'R', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };// 29个字符

		StringBuffer stBuffer = new StringBuffer();
		int srcLen = authCodeCharSet.length;
		for (int i = 0; i < 10; i++) {
			int r = (int) (Math.random() * srcLen);
			stBuffer.append(authCodeCharSet[r]);
		}

		stBuffer.append("abcdef");
		String returnString = stBuffer.toString();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	/**
	 * Builds the fixed template record that doService uses as its database probe. Its name and id
	 * are constant, so the load, delete and insert calls all address the same row on every run.
	 */
	private CtmlInfo setCtmlInfo() {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").toString());
		CtmlInfo ctmlInfo = new CtmlInfo();
		ctmlInfo.setName("ctml-test-for-monitor");
		ctmlInfo.setId("1000000");
		ctmlInfo.setCa_id(1);
		ctmlInfo.setType("X509");
		ctmlInfo.setKmKeyQty(0);
		ctmlInfo.setStatus("USING");
		ctmlInfo.setCreateTime(20080129131303089L);
		PolicySet policySet = new PolicySet();
		// The policy field holds the encoded form of a new, default PolicySet.
		ctmlInfo.setPolicyInfo(policySet.encode().toString());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:CtmlInfo=").append(ctmlInfo).toString());
		return ctmlInfo;
	}

	/**
	 * Builds the CA detail JSON. For each subject section it first adds any whole-subject failures
	 * ("0" or "13"). It then adds one bean for each item line, marked failed if any check id
	 * listed for that item failed in props1.
	 */
	private String genDetail() {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").toString());
		List<DetailBean> detailBeans = new ArrayList<DetailBean>();
		if (props != null && !props.isEmpty()) {
			Enumeration keys = props.keys();
			while (keys.hasMoreElements()) {
				String subject = (String) keys.nextElement();
				Properties props_temp = (Properties) props.get(subject);
				Enumeration keys_temp = props_temp.keys();
				// doService stores a bean map for every subject it iterates, so this lookup finds
				// the map built in the same call.
				HashMap<String, DetailBean> errorBeans = (HashMap) props1.get(subject);
				if (errorBeans != null) {
					// Whole-subject failures are renamed with the subject in brackets, are listed
					// before the item beans, and mark the overall result as failed.
					DetailBean bean = errorBeans.get("0");
					if (bean != null) {
						bean.setName(new StringBuilder("配置CA签名证书主题错误或者为空(")
								.append(subject).append(")").toString());
						detailBeans.add(bean);
						result = "false";
					}
					DetailBean bean1 = 
						errorBeans.get("13");
					if (bean1 != null) {
						bean1.setName(new StringBuilder("配置CA签名证书未初始化(")
								.append(subject).append(")").toString());
						detailBeans.add(bean1);
						result = "false";
					}
				}
				while (keys_temp.hasMoreElements()) {
					String key = (String) keys_temp.nextElement();
					String value = props_temp.getProperty(key);
					// An item's value is a semicolon-separated list of check ids. For example,
					// "db=2;3;4" ties the item to the query, insert and delete checks.
					StringTokenizer stoken = new StringTokenizer(value, ";");
					DetailBean bean = new DetailBean();
					bean.setName(new StringBuilder(key).append("(").append(subject).append(")")
							.toString());
					bean.setResult("true");
					bean.setError("0");
					// The first failing check id decides the outcome. With "2;3;4", if "3" failed
					// and "4" also failed, the item takes the error code of "3" and the scan
					// stops.
					while (stoken.hasMoreTokens()) {
						String name = stoken.nextToken();
						DetailBean errorBean = errorBeans.get(name);
						if (errorBean != null
								&& "false".equals(errorBean.getResult())) {
							bean.setResult("false");
							bean.setError(errorBean.getError());
							result = "false";
							break;
						}
					}
					detailBeans.add(bean);
				}
			}
		} else {
			// No sections were parsed, so the only entry is the "caSubjectNotFound" bean that
			// doService stores in this case.
			HashMap<String, DetailBean> errorBeans = (HashMap<String,DetailBean>)props1.get("caSubjectNotFound");
			DetailBean errorBean = errorBeans.get("0");
			//配置CA签名证书主题错误或者为空
			errorBean.setName("配置CA签名证书主题错误或者为空");
			detailBeans.add(errorBean);
		}
		// Serialised with list2JSONStr, which gives "[]" for an empty list.
		String returnString = list2JSONStr(detailBeans);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append(detailBeans.toString())
				.toString());
		return returnString;
	}
	
	/**
	 * 测试telent
	 * 
	 * @param ip
	 *            IP地址
	 * @param port
	 *            端口
	 * @param timeout
	 *            超时
	 * @return true成功，false失败
	 * @throws Exception
	 *             异常
	 */
	public String useTelnet(String ip, String port, String timeout)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String ip=").append(ip)
				.append(", String port=").append(port)
				.append(", String timeout=").append(timeout).toString());
		String result = "false";
		// Opens a TCP connection within the timeout, in milliseconds, and closes it straight away
		// through try-with-resources. A bad port or timeout string fails in the same way as a
		// refused connection.
		try (Socket s = new Socket()) {

			s.connect(new InetSocketAddress(ip, Integer.parseInt(port)), Integer
					.parseInt(timeout));

			result = "true";
		} catch (Exception e) {
			// Every failure, including a parse failure, is rethrown as a new exception. On that
			// path the method does not return "false", so callers handle failure in their catch
			// blocks.
			log.error("", e);
			throw new Exception("业务端口连接异常");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append(result).toString());
		return result;
	}

	/**
	 * 验证授权文件中是否配置扩展CA主题以及扩展CA是否已初始化.
	 * 
	 * @return
	 */
	public boolean isExtChack() {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").toString());
		String extSubject = "";
		try {
			// Reads the extended-CA subject from the custom values of ./license.lce. If that read
			// fails for any reason, the result is false.
			IDAFormula newLicence = IDAFormula.getInstance("./license.lce");
			extSubject = newLicence.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:boolean=").append(false).toString());
			return false;
		}
		// Both conditions are required: the license must name a non-empty extended subject, and
		// the "EXT" CA configuration must report that it is initialised.
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance("EXT");
		boolean extInitStatus = cAConfigBean.isExtCAinit();
		if (extSubject != null && !extSubject.equalsIgnoreCase("")
				&& extInitStatus) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:boolean=").append(false).toString());
		return false;
	}

	/**
	 * Builds the line-status JSON. "KM" reflects lineResult as left by doService. "GALAXY" reports
	 * a 5-second connect test to the configured directory server, and "GALAXY2" reports the same
	 * test for the extended server, which is added only when isExtChack passes.
	 */
	private String genLineDetail() {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").toString());
		List<LineDeTailBean> detailBeans = new ArrayList<LineDeTailBean>();

		LineDeTailBean bean = new LineDeTailBean();
		bean.setId("KM");
		bean.setResult(lineResult);
		detailBeans.add(bean);

		String res = "false";
		try {
			DistributeConfigBean ldapConfig = DistributeConfigBean.getInstance();
			
			String serverAdd = ldapConfig.getLdapServerAddress();
			int tPort = ldapConfig.getLdapPort();

			// Any exception from reading the configuration or from the connect test falls into the
			// catch below and is reported as "false".
			res = useTelnet(serverAdd, Integer.toString(tPort), "5000");

			if (res.equalsIgnoreCase("false")) {
				LineDeTailBean bean1 = new LineDeTailBean();
				bean1.setId("GALAXY");
				bean1.setResult("false");
				detailBeans.add(bean1);
			} else {
				LineDeTailBean bean1 = new LineDeTailBean();
				bean1.setId("GALAXY");
				bean1.setResult("true");
				detailBeans.add(bean1);
			}
		} catch (Exception e2) {
			log.error("", e2);
			LineDeTailBean bean1 = new LineDeTailBean();
			bean1.setId("GALAXY");
			bean1.setResult("false");
			detailBeans.add(bean1);
		}
		// Without an extended CA, the JSON contains only the "KM" and "GALAXY" entries.
		boolean extRootExist = isExtChack();
		if (extRootExist) {
			String extRes = "false";
			try {
				ExtDistributeConfigBean ExtldapConfig = 
					ExtDistributeConfigBean.getInstance("EXT");
				
				String extServerAdd = ExtldapConfig
						.getExtLdapServerAddress();
				int extPort = ExtldapConfig.getExtLdapPort();

				extRes = useTelnet(extServerAdd, Integer.toString(extPort),
						"5000");

				if (extRes.equalsIgnoreCase("false")) {
					LineDeTailBean bean2 = new LineDeTailBean();
					bean2.setId("GALAXY2");
					bean2.setResult("false");
					detailBeans.add(bean2);
				} else {
					LineDeTailBean bean2 = new LineDeTailBean();
					bean2.setId("GALAXY2");
					bean2.setResult("true");
					detailBeans.add(bean2);
				}
			} catch (Exception e2) {
				log.error("", e2);
				LineDeTailBean bean2 = new LineDeTailBean();
				bean2.setId("GALAXY2");
				bean2.setResult("false");
				detailBeans.add(bean2);
			}
		}

		String returnString = list2JSONStr(detailBeans);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append(returnString).toString());
		return returnString;
	}

	/**
	 * Runs the checks for each subject and then assembles the response. props1 must be filled
	 * before genDetail runs, and lineResult must be set before genLineDetail runs, which is why
	 * these steps come in this order.
	 */
	@Override
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(
						request).append(", BSession session=").append(session).toString());
		// Both fields are reset here so that the version and verdict from a previous request are
		// not reused.
		version = Version.getVersion();
		result = "true";
		
		//将monitor.ini中配置值存放到 Properties props 中
		props = setDefaultProValues();
		
		// 遍历props后续业务处理
		if (props != null && !props.isEmpty()) {
			// Each section name from monitor.ini is treated as a CA subject to check.
			Enumeration keys = props.keys();
			while (keys.hasMoreElements()) {
				// Each subject gets a fresh map, so outcomes from one subject never mix with
				// another's.
				Map<String, DetailBean> errorBeans = 
					new HashMap<String,DetailBean>();
				//获取CA主题
				String key = (String) keys.nextElement();
				
				// Maps "PRI" and "ADD1", "ADD2", ... to the configured subject strings. Subjects
				// are compared case-insensitively.
				Map<String, String> subjectMap = 
					AddCASubjectPool.getInstance().getSubjectMap();
				//获取CA配置总数 包括PRI和各个EXT
				subjectCount = AddCASubjectPool.getInstance().getSubjectMap().size();
				
				//获取    PRI    的配置信息
				CAConfigBean caConfigBean = CAConfigBean.getInstance();

				String res = "false";
				boolean flag = false;
				boolean pri_flag = false;
				boolean ext_flag = false;
				
				// First pass: if the subject belongs to the primary CA or to an ADDn CA that is
				// not initialised, record "13" and skip every other check. With subjectCount 3, j
				// runs from 0 to 2, so ADD1 to ADD3 are compared. The PRI comparison is repeated
				// on each iteration and ends the loop when it matches.
				if(subjectCount > 0){
					//判断获取的subject在配置文件中是否对应根或子CA 流程
					boolean flag_temp = false;
					for(int j = 0; j <= subjectCount-1; j++){
						int rootIndex = 0;
						rootIndex = j + 1;
						//判断key是否为"PRI"
						if (key.equalsIgnoreCase(subjectMap.get("PRI"))) {
							pri_flag = caConfigBean.isCaInit();
							if(!pri_flag){
								DetailBean bean = new DetailBean();
								bean.setName("13");
								bean.setResult(res);
								bean.setError(CAISINIT);
								errorBeans.put("13", bean);
								props1.put(key, errorBeans);
								flag_temp = true;
							}
							break;
						} else if(key.equalsIgnoreCase(subjectMap.get("ADD"+rootIndex))){
							ext_flag = ExtCAConfigBean.getInstance("ADD"+rootIndex).isExtCAinit();
							if(!ext_flag){
								DetailBean bean = new DetailBean();
								bean.setName("13");
								bean.setResult(res);
								bean.setError(CAISINIT);
								errorBeans.put("13", bean);
								props1.put(key, errorBeans);
								flag_temp = true;
							}
							break;
						}
					}
					// The "13" map is already stored in props1, so genDetail will still report
					// this subject.
					if(flag_temp){
						continue;
					}
				}
				
				//为"PRI"和"ADD1"情形下 确定签名证书状态以及确定配的CA与系统内的CA一致的流程
				if(subjectCount > 0){
					// Second pass: the subject must equal PRI or one of ADD1..ADD(subjectCount-1).
					// With subjectCount 3 that means PRI, ADD1 or ADD2. If subjectCount is 0, all
					// checks are skipped and an empty map is stored later.
					if (!key.equalsIgnoreCase(subjectMap.get("PRI"))) {
						for (int i = 1; i <= subjectCount-1; i++) {
							if (key.equalsIgnoreCase(subjectMap.get("ADD"+i))) {
								flag = true;
							}
						}
					} else {
						flag = true;
					}

					// An unknown subject gets only the "0" mismatch bean, which genDetail reports
					// under its own name.
					if (!flag) {
						DetailBean bean = new DetailBean();
						bean.setName("0");
						bean.setResult(res);
						bean.setError(CANAMEDISCORRECT);
						errorBeans.put("0", bean);
						props1.put(key, errorBeans);
						continue;
					}
					
					//获取CA对应的    CA_WEB_SERVER_PORT
					CAConfigBean cAConfig = null;
					try{
						// The port always comes from the primary CA configuration, whatever
						// subject is being checked.
						cAConfig = CAConfigBean.getInstance();
					}catch(Exception ex1){
						log.error("", ex1);
					}
					String port = cAConfig.getCaWebPort();
					
					try {
						//判断本机上的CA服务端口是否活动着
						res = useTelnet("127.0.0.1", port, "5000");
						if (res.equalsIgnoreCase("false")) {
							DetailBean bean = new DetailBean();
							bean.setName("1");
							bean.setResult(res);
							bean.setError(TELNETBUSINESSPORTEORROR);
							errorBeans.put("1", bean);
						} else {
							DetailBean bean = new DetailBean();
							bean.setName("1");
							bean.setResult(res);
							bean.setError("0");
							errorBeans.put("1", bean);
						}
					} catch (Exception e2) {
						log.error("", e2);
						DetailBean bean = new DetailBean();
						bean.setName("1");
						bean.setResult("false");
						bean.setError(TELNETBUSINESSPORTEORROR);
						errorBeans.put("1", bean);
					}

					// Database probe. The load result fills "2". Any existing copy of the probe
					// row is removed next, so the insert starts with no row of the same name.
					// Insert failure fills "3", and the final delete overwrites "4" with the
					// result of cleaning up the probe row.
					CtmlInfo ctmlInfo = setCtmlInfo();
					CtmlInfo ctmlInfo1 = null;
					try {
						ctmlInfo1 = dao.load(ctmlInfo.getName());
						DetailBean bean = new DetailBean();
						bean.setName("2");
						bean.setResult("true");
						bean.setError("0");
						errorBeans.put("2", bean);
					} catch (Exception e) {
						log.error("", e);
						DetailBean bean = new DetailBean();
						bean.setName("2");
						bean.setResult("false");
						bean.setError(DBQUERYEORROR);
						errorBeans.put("2", bean);
					}
					try {
						if (ctmlInfo1 != null) {
							dao.delete(ctmlInfo1);
						}
						DetailBean bean = new DetailBean();
						bean.setName("4");
						bean.setResult("true");
						bean.setError("0");
						errorBeans.put("4", bean);
					} catch (Exception e) {
						log.error("", e);
						DetailBean bean = new DetailBean();
						bean.setName("4");
						bean.setResult("false");
						bean.setError(DBDELETEEORROR);
						errorBeans.put("4", bean);
					}
					try {
						dao.insert(ctmlInfo);
						DetailBean bean = new DetailBean();
						bean.setName("3");
						bean.setResult("true");
						bean.setError("0");
					} catch (Exception e) {
						log.error("", e);
						DetailBean bean = new DetailBean();
						bean.setName("3");
						bean.setResult("false");
						bean.setError(DBADDEORROR);
						errorBeans.put("3", bean);
					}
					try {
						// Deleting the probe row leaves the table as it was before the check. This
						// result replaces the earlier "4" entry.
						dao.delete(ctmlInfo);
						DetailBean bean = new DetailBean();
						bean.setName("4");
						bean.setResult("true");
						bean.setError("0");
						errorBeans.put("4", bean);
					} catch (Exception e) {
						log.error("", e);
						DetailBean bean = new DetailBean();
						bean.setName("4");
						bean.setResult("false");
						bean.setError(DBDELETEEORROR);
						errorBeans.put("4", bean);
					}
					//加密测试
					Session crysession = null;
					CAKeyStoreConfigBean cryptoConfigBean = null;
					String commDevice = null;
					String signDevice = null;
					String commKeyType = null;
					try{
						cryptoConfigBean = CAKeyStoreConfigBean
											.getInstance();
						commDevice = cryptoConfigBean.getCaCommDevice();
						 signDevice = cryptoConfigBean.getCaSigningDevice();
						commKeyType = cryptoConfigBean.getCommKeyType(); 
					}catch(Exception e1){
						log.error("", e1);
						DetailBean bean = new DetailBean();
						bean.setName("5");
						bean.setResult("false");
						bean.setError(CONNcommJSJY05BERROR);
						errorBeans.put("5", bean);
					}
					
			        
					// Called before the session pool is used. Its return value is not kept.
					JCrypto.getInstance();
					SessionPool sessionPool = SessionPool.getInstance();

					// 加密设备
					if (commDevice.equalsIgnoreCase("JSJY05B_LIB")) {
						int keyID = cryptoConfigBean.getCaCommKeyID();
						byte[] source = "JIT".getBytes();
						
						// RSA uses the pool's "RSA" session with PKCS#1 v1.5 padding. Any other
						// key type takes the "SM2" session with raw SM2.
						if (commKeyType.equalsIgnoreCase("RSA")) {
							try {
								 crysession = sessionPool
										.getSession("RSA");
								DetailBean bean = new DetailBean();
								bean.setName("5");
								bean.setResult("true");
								bean.setError("0");
								errorBeans.put("5", bean);
							} catch (Exception e) {
								log.error("", e);
								DetailBean bean = new DetailBean();
								bean.setName("5");
								bean.setResult("false");
								bean.setError(CONNcommJSJY05BERROR);
								errorBeans.put("5", bean);
							}

							// A failure in key generation, encryption or decryption is caught
							// below and recorded as "6". That includes the case where crysession
							// is still null because getting the session failed.
							JKeyPair keyPair = null;
							try {
								// 公、私钥对
								GenKeyAttribute attr = new GenKeyAttribute();
								attr.setKeyNum(keyID);
								attr.setIsExport(false);
								keyPair = crysession.generateKeyPair(new Mechanism(
										"RSA", attr), 0);
								// crypto 加密 数据/解密
								byte[] encData = crysession
										.encrypt(new Mechanism(
												"RSA/ECB/PKCS1PADDING"), keyPair
												.getPublicKey(), source);
								byte[] decData = crysession
										.decrypt(new Mechanism(
												"RSA/ECB/PKCS1PADDING"), keyPair
												.getPrivateKey(), encData);

								// The round trip passes only when the decrypted bytes match the
								// original "JIT" bytes exactly.
								if (!Arrays.equals(source, decData)) {
									DetailBean bean = new DetailBean();
									bean.setName("6");
									bean.setResult("false");
									bean.setError(CONNcommENCDataDECERROR);
									errorBeans.put("6", bean);
								} else {
									DetailBean bean = new DetailBean();
									bean.setName("6");
									bean.setResult("true");
									bean.setError("0");
									errorBeans.put("6", bean);
								}

							} catch (Exception ex) {
								log.error("", ex);
								DetailBean bean = new DetailBean();
								bean.setName("6");
								bean.setResult("false");
								bean.setError(CONNcommENCDataDECERROR);
								errorBeans.put("6", bean);
							}
						}else {
							try {
								// Non-RSA communication keys are tested through the pool's "SM2"
								// session.
								crysession = sessionPool.getSession("SM2");
								DetailBean bean = new DetailBean();
								bean.setName("5");
								bean.setResult("true");
								bean.setError("0");
								errorBeans.put("5", bean);
							} catch (Exception e) {
								log.error("", e);
								DetailBean bean = new DetailBean();
								bean.setName("5");
								bean.setResult("false");
								bean.setError(CONNcommJSJY05BERROR);
								errorBeans.put("5", bean);
							}

							JKeyPair keyPair = null;
							try {
								// 公、私钥对
								GenKeyAttribute attr = new GenKeyAttribute();
								attr.setKeyNum(keyID);
								attr.setIsExport(false);
								keyPair = crysession.generateKeyPair(new Mechanism(
										"SM2", attr), 0);
								// crypto 加密 数据/解密
								byte[] encData = crysession.encrypt(new Mechanism(
										"SM2_RAW"), keyPair.getPublicKey(), source);

								byte[] decData = crysession.decrypt(new Mechanism(
										"SM2_RAW"), keyPair.getPrivateKey(), encData);

								// Same round-trip comparison as the RSA branch, but using the
								// SM2_RAW mechanism.
								if (!Arrays.equals(source, decData)) {
									DetailBean bean = new DetailBean();
									bean.setName("6");
									bean.setResult("false");
									bean.setError(CONNcommENCDataDECERROR);
									errorBeans.put("6", bean);
								} else {
									DetailBean bean = new DetailBean();
									bean.setName("6");
									bean.setResult("true");
									bean.setError("0");
									errorBeans.put("6", bean);
								}

							} catch (Exception ex) {
								log.error("", ex);
								DetailBean bean = new DetailBean();
								bean.setName("6");
								bean.setResult("false");
								bean.setError(CONNcommENCDataDECERROR);
								errorBeans.put("6", bean);
							}
						}
					} else {
						// 文件
						DetailBean bean = new DetailBean();
						bean.setName("5");
						bean.setResult("true");
						bean.setError("0");
						errorBeans.put("5", bean);
						DetailBean bean1 = new DetailBean();
						bean1.setName("6");
						bean1.setResult("true");
						bean1.setError("0");
						errorBeans.put("6", bean1);
					}

					// The same "JIT" input is used for the signing test, with the primary signing
					// key id.
					byte[] source = "JIT".getBytes();
					int keyID = cryptoConfigBean.getCaSigningKeyID();
					String prisignKeyType = null;
					String extsignKeyType = null;
					String signKeyType = null;
					
					//获取本机上的CA配置信息 如果是"PRI"值 或者为"ADD"
					if(subjectCount > 0){
						for(int j = 1; j <= subjectCount-1; j++){
							if (key.equalsIgnoreCase(subjectMap.get("PRI"))) {
								pri_flag = caConfigBean.isCaInit();
								break;
							} else if(key.equalsIgnoreCase(subjectMap.get("ADD"+j))){
								//调用子CA方法
								ext_flag = ExtCAConfigBean.getInstance("ADD"+j).isExtCAinit();
								ExtCAKeyStoreConfigBean extCAKeyStoreConfigBean = 
									ExtCAKeyStoreConfigBean.getInstance("ADD"+j);
								extsignKeyType = extCAKeyStoreConfigBean.getExtSigningKeyType();
								break;
							}
						}	
						// The primary signing key type is always read. signKeyType then selects
						// either that type or the ADDj type, depending on the subject, and the KMC
						// reply parsing below relies on it.
						CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
						prisignKeyType = caKeyStoreConfigBean.getSigningKeyType();
						if (key.equalsIgnoreCase(subjectMap.get("PRI"))) {
							signKeyType = prisignKeyType;
						} else {
							signKeyType = extsignKeyType;
						}

						// 签名设备
						if (!pri_flag && !ext_flag) {
							DetailBean bean1 = new DetailBean();
							bean1.setName("7");
							bean1.setResult("false");
							bean1.setError(CONNECTERROR);
							errorBeans.put("7", bean1);
							DetailBean bean2 = new DetailBean();
							bean2.setName("8");
							bean2.setResult("false");
							bean2.setError(SIGNDataERROR);
							errorBeans.put("8", bean2);
							DetailBean bean3 = new DetailBean();
							bean3.setName("9");
							bean3.setResult("false");
							bean3.setError(KMCCONNECTERROR);
							errorBeans.put("9", bean3);
							lineResult = "false";
							DetailBean bean4 = new DetailBean();
							bean4.setName("10");
							bean4.setResult("true");
							bean4.setError("0 ");
							errorBeans.put("10", bean4);
							DetailBean bean5 = new DetailBean();
							bean5.setName("11");
							bean5.setResult("false");
							bean5.setError(LICENSECHACKERROR);
							errorBeans.put("11", bean5);
							DetailBean bean6 = new DetailBean();
							bean6.setName("12");
							bean6.setResult("false");
							bean6.setError(GENKEYFROMKMERROR);
							errorBeans.put("12", bean6);
						} else {
							// 签名设备
							if (pri_flag && prisignKeyType.equalsIgnoreCase("RSA")) {
								// 如果是监测密钥文件系统,那不应该和签名机有关系
								if (signDevice.equalsIgnoreCase("JSJY05B_LIB")) {
									// Check "7" covers getting the RSA session. Check "8" signs
									// "JIT" with SHA1withRSA and verifies the signature with the
									// public key of a freshly generated pair.
									try {
										crysession = sessionPool.getSession("RSA");
										DetailBean bean = new DetailBean();
										bean.setName("7");
										bean.setResult("true");
										bean.setError("0");
										errorBeans.put("7", bean);
									} catch (Exception e) {
										log.error("", e);
										DetailBean bean = new DetailBean();
										bean.setName("7");
										bean.setResult("false");
										bean.setError(CONNECTERROR);
										errorBeans.put("7", bean);
									}

									// A key generation failure is only logged. The sign step that
									// follows then fails, so the failure is recorded as "8".
									JKeyPair keyPair = null;
									try {
										// 公、私钥对
										GenKeyAttribute attr = new GenKeyAttribute();
										attr.setKeyNum(keyID);
										attr.setIsExport(false);
										keyPair = crysession.generateKeyPair(
												new Mechanism("RSA", attr), 0);
									} catch (Exception ex) {
										log.error("", ex);
									}

									try {
										Mechanism alg = new Mechanism(
												"SHA1withRSAEncryption");
										byte[] signData = crysession.sign(alg,
												keyPair.getPrivateKey(), source);
										boolean f = crysession.verifySign(alg,
												keyPair.getPublicKey(), source,
												signData);
										// verifySign returning false and an exception both give
										// the same SIGNDataERROR code.
										if (!f) {
											DetailBean bean = new DetailBean();
											bean.setName("8");
											bean.setResult("false");
											bean.setError(SIGNDataERROR);
											errorBeans.put("8", bean);
										} else {
											DetailBean bean = new DetailBean();
											bean.setName("8");
											bean.setResult("true");
											bean.setError("0");
											errorBeans.put("8", bean);
										}
									} catch (Exception ex) {
										log.error("", ex);
										DetailBean bean = new DetailBean();
										bean.setName("8");
										bean.setResult("false");
										bean.setError(SIGNDataERROR);
										errorBeans.put("8", bean);
									}
								} else {
									// When the signing device is not the hardware library, only
									// "8" is recorded, as passing, and "7" is left unset.
									DetailBean bean = new DetailBean();
									bean.setName("8");
									bean.setResult("true");
									bean.setError("0");
									errorBeans.put("8", bean);
								}
							} else if(ext_flag && prisignKeyType.equalsIgnoreCase("RSA")){
								// The key id comes from the "EXT" keystore configuration, and the
								// test uses the SM2 session with the SM3withSM2 mechanism.
								ExtCAKeyStoreConfigBean extCryptoConfigBean = ExtCAKeyStoreConfigBean
								.getInstance("EXT");
								int extkKeyID = extCryptoConfigBean.getExtCaSigningKeyID();
								try {
									crysession = sessionPool.getSession("SM2");
									DetailBean bean = new DetailBean();
									bean.setName("7");
									bean.setResult("true");
									bean.setError("0");
									errorBeans.put("7", bean);
								} catch (Exception e) {
									log.error("", e);
									DetailBean bean = new DetailBean();
									bean.setName("7");
									bean.setResult("false");
									bean.setError(CONNECTERROR);
									errorBeans.put("7", bean);
								}

								JKeyPair keyPair = null;
								try {
									// 公、私钥对
									GenKeyAttribute attr = new GenKeyAttribute();
									attr.setKeyNum(extkKeyID);
									attr.setIsExport(false);
									keyPair = crysession.generateKeyPair(new Mechanism(
											"SM2", attr), 0);
								} catch (Exception ex) {
									log.error("", ex);
								}

								try {
									Mechanism alg = new Mechanism(
											"SM3withSM2Encryption");
									byte[] signData = crysession.sign(alg,
											keyPair.getPrivateKey(), source);
									boolean f = crysession.verifySign(alg,
											keyPair.getPublicKey(), source,
											signData);
									if (!f) {
										DetailBean bean = new DetailBean();
										bean.setName("8");
										bean.setResult("false");
										bean.setError(SIGNDataERROR);
										errorBeans.put("8", bean);
									} else {
										DetailBean bean = new DetailBean();
										bean.setName("8");
										bean.setResult("true");
										bean.setError("0");
										errorBeans.put("8", bean);
									}
								} catch (Exception ex) {
									log.error("", ex);
									DetailBean bean = new DetailBean();
									bean.setName("8");
									bean.setResult("false");
									bean.setError(SIGNDataERROR);
									errorBeans.put("8", bean);
								}
							} else if(pri_flag && prisignKeyType.equalsIgnoreCase("SM2")){
								// Primary CA with an SM2 signing key: SM2 session and primary
								// signing key id, with an SM3withSM2 sign and verify of "JIT".
								try {
									crysession = sessionPool.getSession("SM2");
									DetailBean bean = new DetailBean();
									bean.setName("7");
									bean.setResult("true");
									bean.setError("0");
									errorBeans.put("7", bean);
								} catch (Exception e) {
									log.error("", e);
									DetailBean bean = new DetailBean();
									bean.setName("7");
									bean.setResult("false");
									bean.setError(CONNECTERROR);
									errorBeans.put("7", bean);
								}

								JKeyPair keyPair = null;
								try {
									// 公、私钥对
									GenKeyAttribute attr = new GenKeyAttribute();
									attr.setKeyNum(keyID);
									attr.setIsExport(false);
									keyPair = crysession.generateKeyPair(new Mechanism(
											"SM2", attr), 0);
								} catch (Exception ex) {
									log.error("", ex);
								}

								try {
									Mechanism alg = new Mechanism(
											"SM3withSM2Encryption");
									byte[] signData = crysession.sign(alg,
											keyPair.getPrivateKey(), source);
									boolean f = crysession.verifySign(alg,
											keyPair.getPublicKey(), source,
											signData);
									if (!f) {
										DetailBean bean = new DetailBean();
										bean.setName("8");
										bean.setResult("false");
										bean.setError(SIGNDataERROR);
										errorBeans.put("8", bean);
									} else {
										DetailBean bean = new DetailBean();
										bean.setName("8");
										bean.setResult("true");
										bean.setError("0");
										errorBeans.put("8", bean);
									}
								} catch (Exception ex) {
									log.error("", ex);
									DetailBean bean = new DetailBean();
									bean.setName("8");
									bean.setResult("false");
									bean.setError(SIGNDataERROR);
									errorBeans.put("8", bean);
								}
							}else if(ext_flag && prisignKeyType.equalsIgnoreCase("SM2")){
								// 如果是监测密钥文件系统,那不应该和签名机有关系
								ExtCAKeyStoreConfigBean extCryptoConfigBean = ExtCAKeyStoreConfigBean
								.getInstance("EXT");
								int extkKeyID = extCryptoConfigBean.getExtCaSigningKeyID();
								if (signDevice.equalsIgnoreCase("JSJY05B_LIB")) {
									try {
										crysession = sessionPool.getSession("RSA");
										DetailBean bean = new DetailBean();
										bean.setName("7");
										bean.setResult("true");
										bean.setError("0");
										errorBeans.put("7", bean);
									} catch (Exception e) {
										log.error("", e);
										DetailBean bean = new DetailBean();
										bean.setName("7");
										bean.setResult("false");
										bean.setError(CONNECTERROR);
										errorBeans.put("7", bean);
									}

									JKeyPair keyPair = null;
									try {
										// 公、私钥对
										GenKeyAttribute attr = new GenKeyAttribute();
										attr.setKeyNum(extkKeyID);
										attr.setIsExport(false);
										keyPair = crysession.generateKeyPair(
												new Mechanism("RSA", attr), 0);
									} catch (Exception ex) {
										log.error("", ex);
									}

									try {
										Mechanism alg = new Mechanism(
												"SHA1withRSAEncryption");
										byte[] signData = crysession.sign(alg,
												keyPair.getPrivateKey(), source);
										boolean f = crysession.verifySign(alg,
												keyPair.getPublicKey(), source,
												signData);
										if (!f) {
											DetailBean bean = new DetailBean();
											bean.setName("8");
											bean.setResult("false");
											bean.setError(SIGNDataERROR);
											errorBeans.put("8", bean);
										} else {
											DetailBean bean = new DetailBean();
											bean.setName("8");
											bean.setResult("true");
											bean.setError("0");
											errorBeans.put("8", bean);
										}
									} catch (Exception ex) {
										log.error("", ex);
										DetailBean bean = new DetailBean();
										bean.setName("8");
										bean.setResult("false");
										bean.setError(SIGNDataERROR);
										errorBeans.put("8", bean);
									}
								} else {
									DetailBean bean = new DetailBean();
									bean.setName("7");
									bean.setResult("true");
									bean.setError("0");
									errorBeans.put("7", bean);
									DetailBean bean1 = new DetailBean();
									bean1.setName("8");
									bean1.setResult("true");
									bean1.setError("0");
									errorBeans.put("8", bean1);
								}
							}else {
								// Every other combination of flag and key type marks the signing
								// session and the sign test as failed.
								DetailBean bean = new DetailBean();
								bean.setName("7");
								bean.setResult("false");
								bean.setError(CONNECTERROR);
								errorBeans.put("7", bean);
								DetailBean bean1 = new DetailBean();
								bean1.setName("8");
								bean1.setResult("false");
								bean1.setError(SIGNDataERROR);
								errorBeans.put("8", bean1);
							}

							//以下是KMC线路的检测处理
							KmMonitorRequest req = new KmMonitorRequest();
							// KMC line check. A completed call sets "9" and raises lineResult. A
							// null reply sets "10" to failed. Otherwise the reply's kmdetail JSON
							// is parsed into maps so that "12" can be set.
							try {
								Response response = keyManager.getKmcMonitorDetail(req);
								lineResult = "true";
								DetailBean bean = new DetailBean();
								bean.setName("9");
								bean.setResult("true");
								bean.setError("0");
								errorBeans.put("9", bean);

								if (response == null) {
									lineResult = "false";
									// 返回密钥返回的报文不能为空
									bean = new DetailBean();
									bean.setName("10");
									bean.setResult("false");
									bean.setError(KMCRESPONSEISNULL);
									errorBeans.put("10", bean);
								} else {
									bean = new DetailBean();
									bean.setName("10");
									bean.setResult("true");
									bean.setError("0 ");
									errorBeans.put("10", bean);
									KmMonitorResponse monitorRes3 = (KmMonitorResponse) response;
									String kmcDetail = monitorRes3.getKmdetail();
									List list = jsonStr2List(kmcDetail);
									if (list != null) {
										// 密钥请求返回的报文解析
										for (int k = 0; k < list.size(); k++) {
											bean = new DetailBean();
											HashMap map = (HashMap) list.get(k);
											// Only the entry for the extraction service that
											// matches signKeyType is used. For example, with
											// signKeyType "SM2", an entry named for SM2 extraction
											// with error "0" sets "12" to true, and any other
											// error sets it to false. Entries for other services
											// are ignored, and if none matches, no "12" entry is
											// added.
											if ((map.get("name").equals("提取SM2密钥服务")
													&& signKeyType
															.equalsIgnoreCase("SM2") || map
													.get("name").equals("提取RSA密钥服务")
													&& signKeyType
															.equalsIgnoreCase("RSA"))
													&& map.get("error").equals("0")) {
												bean = new DetailBean();
												bean.setName("12");
												bean.setResult("true");
												bean.setError("0 ");
												errorBeans.put("12", bean);
											} else if ((map.get("name").equals(
													"提取SM2密钥服务")
													&& signKeyType
															.equalsIgnoreCase("SM2") || map
													.get("name").equals("提取RSA密钥服务")
													&& signKeyType
															.equalsIgnoreCase("RSA"))
													&& !map.get("error").equals("0")) {
												bean = new DetailBean();
												bean.setName("12");
												bean.setResult("false");
												bean.setError(GENKEYFROMKMERROR);
												errorBeans.put("12", bean);
											}

										}
									}
								}
							} catch (Exception e) {
								// Any failure here, including a reply that cannot be cast or
								// parsed, is recorded only as a "9" connection failure and marks
								// the KM line down.
								log.error("", e);
								DetailBean bean = new DetailBean();
								bean.setName("9");
								bean.setResult("false");
								bean.setError(KMCCONNECTERROR);
								errorBeans.put("9", bean);
								lineResult = "false";
							}
							// Check "11" mirrors checkLicense, which returns "true" or "false" as
							// a string.
							String chackRes = checkLicense();
							if (chackRes.equalsIgnoreCase("true")) {
								DetailBean bean = new DetailBean();
								bean.setName("11");
								bean.setResult("true");
								bean.setError("0");
								errorBeans.put("11", bean);
							} else {
								DetailBean bean = new DetailBean();
								bean.setName("11");
								bean.setResult("false");
								bean.setError(LICENSECHACKERROR);
								errorBeans.put("11", bean);
							}
						}
					}
				}
				// The map is stored even if some checks never ran, so genDetail reports whatever
				// entries exist.
				props1.put(key, errorBeans);
			}
		} else {
			// monitor.ini produced no sections, so one subject-mismatch bean is stored under
			// "caSubjectNotFound" for genDetail to report.
			Map<String,DetailBean> errorBeans = new 
				HashMap<String,DetailBean>();
			DetailBean bean = new DetailBean();
			bean.setName("0");
			bean.setResult("false");
			bean.setError(CANAMEDISCORRECT);
			errorBeans.put("0", bean);
			props1.put("caSubjectNotFound", errorBeans);
		}

		//获取CA检测信息的JSONObject
		detail = genDetail();

		//ca线路监测JSONObject
		String resultLine = genLineDetail();
			
		MonitorResponse monitorRes = new MonitorResponse();

		// This is the last section name parsed from monitor.ini, not the subject that was checked.
		monitorRes.setCaName(caName);

		monitorRes.setVersion(version);
		
		monitorRes.setCaDetail(detail);

		// result has already been lowered by genDetail by this point, so it reflects every failed
		// item.
		monitorRes.setResult(result);
		
		monitorRes.setResultLine(resultLine);
		
		//设置错误码
		monitorRes.setErr("0");
		// The error code stays "0" even when checks fail. Failures travel in result, the detail
		// JSON and the line JSON.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:Response=").append(monitorRes).toString());
		return monitorRes;
	}

	/**
	 * 校验授权文件的有效期和证书数量限制
	 * 
	 * @return true表示通过，false表示未通过
	 */
	public String checkLicense() {
		// Checks two license limits, expiry and certificate count. Either limit is skipped when
		// its value is the text "NULL", and an unreadable value makes the result "false".
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").toString());
		String result = "true";

		IDAFormula licence = null;

		boolean verifyValidate = true;

		try {
			licence = IDAFormula.getInstance();
			String strDate = licence.getSystemValue3();
			if (strDate.equalsIgnoreCase("NULL")) {
				verifyValidate = false;
			}

			if (verifyValidate) {
				// 有授权时间限制的情况
				if (Long.decode(licence.getSystemValue3()) < System
						.currentTimeMillis() / 1000) {
					result = "false";
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(
							endTime).append(" OUTPARAM:String=")
							.append(result).toString());
					return result;
				}
			}
		} catch (Exception ex) {
			log.error("", ex);
			result = "false";
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:String=").append(result).toString());
			return result;
		}

		boolean verifyCertCount = true;
		long lMaxCertCount = 0;
		long lCertCount = 0;
		String name;
		try {
			// Value 1 is the product name used to choose the counting method. Value 5 is the
			// certificate limit.
			name = licence.getSystemValue1().trim();
			String strMaxCertCount = licence.getSystemValue5();
			if (strMaxCertCount.equalsIgnoreCase("NULL")) {
				verifyCertCount = false;
			} else {
				// 有证书申请总量要求
				lMaxCertCount = Long.parseLong(strMaxCertCount);
			}
		} catch (Exception ex) {
			log.error("", ex);
			result = "false";
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:String=").append(result).toString());
			return result;
		}

		// SRQ05_A and SRQ05_50 count all certificates, SRQ05_B counts only those in use, and any
		// other name fails. The limit is exclusive: with a limit of 1000, a count of 1000 already
		// gives "false".
		if (verifyCertCount) {
			if (name.equalsIgnoreCase(SRQ05_A)
					|| name.equalsIgnoreCase(SRQ05_50)) {
				// 获取证书总量
				lCertCount = CertDAO.getStaticCertCount();
			} else if (name.equalsIgnoreCase(SRQ05_B)) {
				// 获取正常发放的证书总量
				lCertCount = CertDAO.getStaticUsingCertCount();
			} else {
				// CA的产品名称异常
				result = "false";
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append(result)
						.toString());
				return result;
			}

			if (lCertCount >= lMaxCertCount) {
				result = "false";
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append(result).toString());
		return result;
	}

	/**
	 * Joins each element's JSONObject form with commas inside brackets, then removes the trailing
	 * comma. A null or empty list yields "[]".
	 */
	private String list2JSONStr(List list) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:List list=").append(list).toString());
		if (list != null && !list.isEmpty()) {
			int len = list.size();
			StringBuffer strBuf = new StringBuffer("[");
			Object obj = null;
			JSONObject jsonObj = null;
			for (int i = 0; i < len; i++) {
				obj = list.get(i);
				jsonObj = JSONObject.fromObject(obj);
				strBuf.append(jsonObj.toString());
				strBuf.append(",");
			}

			strBuf.deleteCharAt(strBuf.length() - 1).append("]");
			String returnString = strBuf.toString();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:String=").append(returnString)
					.toString());
			return returnString;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:String=").append("[]").toString());
			return "[]";
		}
	}

	/**
	 * Parses a JSON array and converts each element to a map. An empty array yields null rather
	 * than an empty list, which is why doService checks for null before iterating.
	 */
	public static List jsonStr2List(String jsonStr) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String jsonStr=").append(jsonStr).toString());
		JSONArray jsonArray = JSONArray.fromObject(jsonStr);
		if (jsonArray != null && !jsonArray.isEmpty()) {
			List list = new ArrayList();
			int len = jsonArray.size();
			for (int i = 0; i < len; i++)
				list.add(JSONObject.toBean(jsonArray.getJSONObject(i), Map.class));

			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:List=").append(list).toString());
			return list;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:List=").append((Object) null).toString());
			return null;
		}
	}

	/**
	 * 本类服务产生的错误码code
	 * 
	 * @return
	 */
	@Override
	public String getErrCode() {
		// Fixed error-code prefix for this service, as required by IService.
		return "10";
	}

	@Override
	public Request prepare(Object requestData, BSession session)
			throws IDAException {
		// An IRequest is cast directly to MonitorRequest. A byte array is decoded as XML into a
		// new MonitorRequest. Any other input type returns null.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Object requestData=").append(
						requestData).append(", BSession session=").append(
						session).toString());
		MonitorRequest monitorRequest = null;
		if (requestData instanceof IRequest) {
			monitorRequest = (MonitorRequest) requestData;
		} else if (requestData instanceof byte[]) {
			byte[] reqByte = (byte[]) requestData;
			monitorRequest = new MonitorRequest();
			monitorRequest.setCoder(new XmlCoderImpl());
			monitorRequest.decode(reqByte);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:Request=").append(monitorRequest).toString());
		return monitorRequest;
	}

}
