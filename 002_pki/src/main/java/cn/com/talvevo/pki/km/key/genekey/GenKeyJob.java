/*
 * Quartz job that fills the key store with freshly generated asymmetric key pairs. execute reads
 * its parameters from the job data map that JobDetailFactory fills and picks a crypto session. It
 * then loops: generate a pair, derive an id from a SHA1-based identifier of the public key,
 * encrypt the private key through the keyProtect bean, persist the record and update the key count
 * manager. The loop ends when interrupt() sets the shared flag, the time limit passes, the count
 * target is reached, or private key encryption fails. main schedules one such job for manual
 * testing.
 */
package cn.com.talvevo.pki.km.key.genekey;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.KMBusinessConfig;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.key.dao.IStoredkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Storedkey;
import cn.com.talvevo.pki.km.key.manager.IKeyCountManager;
import cn.com.talvevo.pki.km.key.manager.KeyCountManagerFactory;
import cn.com.talvevo.pki.km.util.KeyTools;

import java.util.Calendar;
import java.util.Date;

import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.UnableToInterruptJobException;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 
 * 生成密钥任务类
 * 
 * 
 */
public class GenKeyJob implements InterruptableJob {
	private final static Logger log = LoggerFactory.getLogger(GenKeyJob.class);
	/**
	 * 生成密钥任务的运行时间
	 */
	public static final String EXECUTE_TIME = "executeTime";
	/**
	 * 生成密钥任务需要生成的密钥数量
	 */
	public static final String KEY_COUNT = "keyCount";
	/**
	 * 生成密钥任务需要生成的密钥类型
	 */
	public static final String KEY_TYPE = "keyType";

	/**
	 * 生成密钥任务需要生成的密钥长度
	 */
	public static final String KEY_SIZE = "keySize";

	/**
	 * 生成密钥类型
	 */
	public static final String GENE_TYPE = "geneType";

	/**
	 * 是否中断
	 */
	private boolean interrupt = false;

	@Override
	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:JobExecutionContext arg0=")
				.append(arg0).toString());

		/** 日志 */
		JITLogger logger = JITLogManager.getSysLogger("KM");
		logger.log("[SYSTEM TASK] execute generate key.");

		/** 获得DAO */
		ApplicationContext context = KMApplicationContext.getInstance();
		IStoredkeyDAO dao = (IStoredkeyDAO) context.getBean("storedKeyDAO");
		cn.com.talvevo.pki.km.key.IKeyProtect keyProtect = (cn.com.talvevo.pki.km.key.IKeyProtect) context
				.getBean("keyProtect");

		/** 从任务中获得任务所需的参数 */
		JobDataMap map = arg0.getJobDetail().getJobDataMap();
		String executeTime = map.getString(EXECUTE_TIME);
		String keyCountStr = map.getString(KEY_COUNT);
		// The value -1 means no count limit, and a missing or blank count leaves it at -1. The
		// loop then ends only on the time limit, an interrupt or an encryption failure. A
		// non-numeric count makes parseLong throw here, before the try block below.
		long keyCount = -1L;
		if (keyCountStr != null && !keyCountStr.trim().equals("")) {
			keyCount = Long.parseLong(keyCountStr);
		}
		String keyType = map.getString(KEY_TYPE);
		// These two are read with getInt because JobDetailFactory stores size and mode as ints,
		// while time and count are stored as strings.
		int keySize = map.getInt(KEY_SIZE);
		int geneType = map.getInt(GENE_TYPE);
		IKeyCountManager keyCountManager = KeyCountManagerFactory
				.newInstance();

		try {
			// 初始化JSession
			InternalConfig internalConfig = InternalConfig.getInstance();
			// When R21 is "0" the device comes from the key store configuration. Otherwise the key
			// size itself is the config key, so keySize 2048 looks up "2048" and falls back to
			// JSOFT_LIB when that is unset.
			String use_keyDevice = internalConfig.getValue("R21");
			String genKeyDevice = null;
			if ("0".equals(use_keyDevice)) {
				KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
						.getInstance();
				genKeyDevice = keyStoreConfigBean.getCryptoDevice();
			} else {
				genKeyDevice = internalConfig.getValue(Integer
						.toString(keySize));
				if (genKeyDevice == null) {
					genKeyDevice = "JSOFT_LIB";
				}
			}
			internalConfig.getValue("DEBUG");
			Session session = null;
			// Only the JSJY05B_LIB device gets a pooled session chosen by key type; every other
			// device uses the SOFT session. A failure here is logged and session stays null.
			try {
				if (genKeyDevice
						.equalsIgnoreCase("JSJY05B_LIB")) {
					session = SessionPool.getInstance().getSession(keyType);
				} else {
					session = SessionPool.getInstance().getSession("SOFT");
				}
			} catch (Exception e) {
				log.error("", e);
				logger.log(new StringBuilder(
						"execute generate key, encrypted private key error: ")
						.append(e.getMessage()).toString());
			}

			Storedkey storedKey = null;
			Date endDate = null;
			// executeTime is a duration in minutes from now: "5" ends generation once five minutes
			// have passed. The check runs only at the top of each pass, so the key in progress is
			// still finished and stored.
			if (executeTime != null && !executeTime.equals("")) {
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MINUTE, Integer.parseInt(executeTime));
				endDate = cal.getTime();
			}
			long cnt = 0;
			Date nowDate = null;
			while (true) {
				// This flag is set by interrupt() and checked once per generated key.
				if (this.interrupt) {
					logger.log("execute generate key, break at interrupt");
					break;
				}

				// 时间到
				nowDate = new Date();
				if (endDate != null && nowDate.after(endDate)) {
					logger.log("execute generate key, break at endDate");
					break;
				}

				// 密钥数量到,模式0
				if (geneType == 0
						&& keyCount != -1
						&& keyCountManager.getStoredKeyCount(keyType, keySize) >= keyCount) {
					logger.log("execute generate key, break at keyCount");
					break;
				}
				// 密钥数量到,模式1
				if (geneType == 1 && keyCount != -1 && cnt >= keyCount) {
					logger.log("execute generate key, break at keyCount");
					break;
				}

				Mechanism keyGen = null;
				// Maps the key type to a mechanism name; ECC pairs are generated with the ECDSA
				// mechanism.
				if ("ECC".equals(keyType)) {
					keyGen = new Mechanism("ECDSA");
				} else if ("RSA".equals(keyType)) {
					keyGen = new Mechanism("RSA");
				} else if ("SM2".equals(keyType)) {
					keyGen = new Mechanism("SM2");
				}
				JKeyPair keypair = session.generateKeyPair(keyGen, keySize);

				// 获得公钥、私钥
				JKey privateKey = keypair.getPrivateKey();
				JKey publicKey = keypair.getPublicKey();
				Mechanism digestAlg = new Mechanism("SHA1");
				byte[] spki = null;
				// The record id is the Base64 form of this SHA1-based subject public key
				// identifier, so it depends only on the public key.
				try {
					spki = KeyTools.getSubjectPublicKeyIdentifier(session,
							digestAlg, publicKey.getKey());
				} catch (Exception e) {
					log.error("", e);
					logger.log(new StringBuilder(
							"execute generate key, generate SubjectPublicKeyIdentifier error: ")
							.append(e.toString()).toString());
				}
				byte[] b64spki = Base64.encode(spki);

				byte[] encryptedPrvKeyData = null;
				// If encryption fails, the error is logged and key generation stops.
				try {
					// This is the keyProtect bean from the key package, whose encrypt also takes
					// the key type, not the IKeyProtect declared in this package.
					encryptedPrvKeyData = keyProtect.encrypt(
							privateKey.getKey(), keyType);
				} catch (Exception e) {
					log.error("", e);
					logger.log(new StringBuilder(
							"execute generate key, encrypted private key error: ")
							.append(e.toString()).toString());
					break;
				}
				// The private key is stored only in its encrypted form, Base64 encoded; the public
				// key is stored as Base64 of its raw encoding.
				byte[] prvData = Base64.encode(encryptedPrvKeyData);
				byte[] pubData = Base64.encode(publicKey.getKey());

				storedKey = new Storedkey();
				storedKey.setId(new String(b64spki));
				storedKey.setKeyAlg(keyType);
				storedKey.setKeySize(keySize);
				storedKey.setPubKey(new String(pubData));
				storedKey.setPriKey(new String(prvData));

				dao.persist(storedKey);
				cnt++;
				// The count is raised after each persist so that the mode 0 check on the next pass
				// sees the new key.
				keyCountManager.addStoredKey(keyType, keySize);
			}
			logger.log("[SYSTEM TASK] execute generate key finished.");
		} catch (IDAException ex) {
			log.error("", ex);
			logger.log(new StringBuilder(
					"[SYSTEM TASK] execute generate key error: ").append(
					ex.toString()).toString());
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
	}

	/**
	 * 测试用
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String[] args=")
				.append(args).toString());

		try {
			KMBusinessConfig bConfig = new KMBusinessConfig();
			bConfig.initBusinessConfig();
			// Scheduler调度器
			Scheduler scheduler = new StdSchedulerFactory()
					.getScheduler();
			scheduler.start();

			// job
			JobDetail j1 = JobDetailFactory.newInstance("J1",
					"RSA", 1024, "5", "20",
					0);

			// trigger
			Trigger t1 = TriggerFactory.newInstance("t1",
					TriggerFactory.IMMEDIATELY);
			scheduler.scheduleJob(j1, t1);
		} catch (Exception ex) {
			log.error("", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
	}

	@Override
	public void interrupt() throws UnableToInterruptJobException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").toString());
		// Only the flag is set; execute notices it at the start of its next pass, so a key already
		// being generated is still stored.
		this.interrupt = true;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
	}
}
