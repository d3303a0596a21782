/*
 * Signs X.509 CRLs for a CA type, stores them through the CRL DAO, publishes them to LDAP and to
 * files through two IIssue DAOs, and reads stored CRL records back as display beans. A saving run
 * goes through the public issueCrl with the boolean flags. First a time formatter fills the
 * effectTime, nextTime and saveTime fields. Then signCrl or mutiRootCertSignCrl builds the list of
 * signed CRLs, saveCrl writes it, and the private issueCrl publishes it. Because these fields are
 * shared instance state, the formatter must run before signing. The timestamps handled here are
 * longs holding a yyyyMMddHHmmssSSS rendering of a Date in the default time zone, and those 17
 * digits fit easily in a long.
 */
package cn.com.talvevo.pki.ca.issue.manager;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRLGenerator;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.CRLDistPointExt;
import cn.com.talvevo.ida.util.pki.extension.CRLNumberExt;
import cn.com.talvevo.ida.util.pki.extension.DistributionPointExt;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.dao.ICertDAO;
import cn.com.talvevo.pki.ca.cert.dao.IRevokedcertDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Revokedcert;
import cn.com.talvevo.pki.ca.cert.pojo.CRLInfo;
import cn.com.talvevo.pki.ca.cert.pojo.FreshestCRL;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Keeps per-run timing in fields, and its DAOs are supplied only through the setters at the end of
 * the class.
 */
public class IssueCrlManager {
	private static final Logger log = LoggerFactory
			.getLogger(IssueCrlManager.class);

	/**
	 * Holds the thisUpdate of the CRLs being signed. A formatter sets it, and the saving issueCrl
	 * resets it to null at the end. signCrl takes it as a primitive long, so it must be set before
	 * any signing call or unboxing throws a NullPointerException.
	 */
	private Long effectTime = null;// 生效时间

	/**
	 * Holds the next update time computed from the period. The saving issueCrl may push a CRL's
	 * actual nextUpdate later by the overlap minutes, but this field keeps the value without the
	 * overlap.
	 */
	private Long nextTime = null;// 更新时间

	/**
	 * Holds the next time written into stored CRL records by saveCrl. Both signing modes make it
	 * equal to nextTime, so the stored value never includes the overlap minutes.
	 */
	private Long saveTime = null;// 数据库存储的更新时间

	/**
	 * Supplies the revoked-certificate records for the full, partition and per-root lists, and
	 * also purges overdue entries before signCrl reads them.
	 */
	private IRevokedcertDAO revokedCertDao = null;

	/**
	 * Used only to read the highest CDP id of a CA type, which bounds the partition loop in
	 * signCrl.
	 */
	private ICertDAO certDao = null;

	/**
	 * Reads and writes CRL records; the first record of a CA type drives automatic timing and
	 * getNextTimeFromDb.
	 */
	private ICrlDAO crlDao = null;

	/**
	 * Publishing target used for every CRL sent to the LDAP directory, both full and partition.
	 */
	private IIssue ldapIssueDao = null;

	/**
	 * Publishing target used for every CRL written to files, both full and partition.
	 */
	private IIssue fileIssueDao = null;

	/**
	 * 从数据库中取得CRL列表
	 * 
	 * @return 返回CRL列表
	 */
	public List<CrlInfo> findCrlList() throws Exception {
		// Any DAO failure is logged and rethrown wrapped with code "8002". A null list from the
		// DAO yields an empty list here, unlike the caType overload, which returns null.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		/* 从数据库中取得CRL列表 */
		List<Crl> crlList = null;
		List<CrlInfo> crlInfoList = new ArrayList<CrlInfo>();
		try {
			crlList = crlDao.getCRLs();
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("8002", ex);
		}
		if (crlList != null) {
			for (Crl crl : crlList) {
				CrlInfo crlInfo = CrlBeanConvertor.convert2Bean(crl);
				crlInfoList.add(crlInfo);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<CrlInfo>="
				+ crlInfoList);
		return crlInfoList;
	}

	// 得到第一条CRL
	public CrlInfo findFirstCrl(String caType) throws Exception {
		// Only the first record of the DAO's result is used, so which CRL counts as first depends
		// on the DAO's ordering. Returns null when nothing matches.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);
		/* 从数据库中取得CRL列表 */
		List<Crl> crlList = null;
		try {
			// DAO failures become code "8002". formatCrlTimeForAuto then propagates them, and a
			// signing run stops before any CRL is signed.
			crlList = crlDao.queryCrlForCertType(0, 1, caType);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("8002", ex);
		}
		if (crlList == null || crlList.size() == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:CrlInfo="
					+ (CrlInfo) null);
			return null;
		}
		CrlInfo crlInfo = CrlBeanConvertor.convert2Bean(crlList.get(0));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:CrlInfo=" + crlInfo);
		return crlInfo;
	}

	// 根据证书类型，得到crl列表
	public List<CrlInfo> findCrlList(String caType) throws Exception {
		// Returns null rather than an empty list when no record matches the type, so callers must
		// check for null before iterating.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);
		/* 从数据库中取得CRL列表 */
		List<Crl> crlList = null;
		List<CrlInfo> crlInfoList = new ArrayList<CrlInfo>();
		try {
			crlList = crlDao.queryCrlForCertType(caType);
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("8002", ex);
		}
		if (crlList == null || crlList.size() == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<CrlInfo>="
					+ (CrlInfo) null);
			return null;
		}
		for (Crl crl : crlList) {
			CrlInfo crlInfo = CrlBeanConvertor.convert2Bean(crl);
			crlInfoList.add(crlInfo);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<CrlInfo>="
				+ crlInfoList);
		return crlInfoList;
	}

	// 得到新增的CRL列表
	public List<CrlInfo> findAddCrlList() throws Exception {
		// Applies the same null-on-empty rule as the caType overload, but converts each record
		// with convert2BeanAdd instead of convert2Bean.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		/* 从数据库中取得CRL列表 */
		List<Crl> crlList = null;
		List<CrlInfo> crlInfoList = new ArrayList<CrlInfo>();
		try {
			crlList = crlDao.queryAddCrlForCertType();
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("8002", ex);
		}
		if (crlList == null || crlList.size() == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<CrlInfo>="
					+ (CrlInfo) null);
			return null;
		}
		for (Crl crl : crlList) {
			CrlInfo crlInfo = CrlBeanConvertor.convert2BeanAdd(crl);
			crlInfoList.add(crlInfo);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<CrlInfo>="
				+ crlInfoList);
		return crlInfoList;
	}

	// 根据证书类型，判断cert表中是否不存在CDP ID大于0的记录
	public boolean IsNullOfCertTable(String caType) throws Exception {
		// Returns true in two cases: when the highest CDP id is zero or negative, and when the
		// lookup throws (the exception is only logged). In both cases signCrl signs only the
		// configured starting partition.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);

		int id = 0;
		try {
			id = certDao.getMaxCdpID(caType);
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ (true));
			return true;
		}
		if (id <= 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ (true));
			return true;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
				+ (false));
		return false;
	}

	/**
	 * 签发CRL
	 * 
	 * @param crlPeriods
	 *            :更新周期(分钟)，小于等于0时取1440
	 * @param toLdap
	 *            :是否将分区CRL发布到LDAP
	 * @param toLdapAll
	 *            :是否将全量CRL发布到LDAP
	 * @param toFile
	 *            :是否将分区CRL发布到文件
	 * @param toFileAll
	 *            :是否将全量CRL发布到文件
	 * @param toDB
	 *            :是否保存CRL到数据库
	 * @param isAutoSign
	 *            :是自动还是手动模式 true：自动 false：手动
	 */
	@SuppressWarnings("unchecked")
	public boolean issueCrl(int crlPeriods, boolean toLdap, boolean toLdapAll,
			boolean toFile, boolean toFileAll, boolean toDB,
			boolean isAutoSign, String caTpye) throws Exception {
		// The flags only choose what is signed, saved and published. The CA type string selects
		// the PRI configuration or the per-type extension configuration throughout.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:int crlPeriods=" + crlPeriods
				+ ", boolean toLdap=" + toLdap + ", boolean toLdapAll="
				+ toLdapAll + ", boolean toFile=" + toFile
				+ ", boolean toFileAll=" + toFileAll + ", boolean toDB="
				+ toDB + ", boolean isAutoSign=" + isAutoSign
				+ ", String caTpye=" + caTpye);
		/* 生效时间、更新时间格式化处理 */
		if (isAutoSign) {
			/** 1.自动模式 */
			formatCrlTimeForAuto(crlPeriods, caTpye);
		} else {
			/** 2.手动模式 */
			formatCrlTimeForHandle(crlPeriods);
			// In manual mode this must follow formatCrlTimeForHandle, which does not touch
			// saveTime; without it saveCrl would store a stale or null value.
			saveTime = nextTime;
		}
		/* 签发CRL */
		List<CRLInfo> crlInfoList = null;
		// The full CRL is signed when either full-publish flag is set, and partition CRLs when
		// either partition flag is set. With all four flags false and toDB true, signCrl returns
		// an empty list, so nothing is saved or published.
		boolean isSignCrlAll = false;
		boolean isSignCrl = false;
		if (toLdapAll || toFileAll)
			isSignCrlAll = true;
		if (toLdap || toFile)
			isSignCrl = true;

		// If config key R31 holds "true" in any letter case, the per-root signing path is used
		// instead of signCrl.
		InternalConfig internalConfig = InternalConfig.getInstance();
		String mutiRootCert = internalConfig.getValue("R31");
		// Overlap minutes come from the PRI distribute config or the per-type extension config.
		// They stay 0 when overlap is switched off.
		int time = 0;
		if (caTpye.equalsIgnoreCase("PRI")) {
			DistributeConfigBean dis = DistributeConfigBean.getInstance();
			if (dis.isOverlapCrl()) {// 需要重叠更新
				time = dis.getOverlapCrlLen();
			}
		} else {
			ExtDistributeConfigBean dis = ExtDistributeConfigBean
					.getInstance(caTpye);
			if (dis.isExtOverlapCrl()) {
				time = dis.getExtOverlapCrlLen();
			}
		}
		// Worked example: a nextTime 1440 minutes after now with an overlap of 30 gives a CRL
		// nextUpdate 1470 minutes after now, while saveTime keeps the 1440-minute value.
		Calendar calendar = Calendar.getInstance();
		Date nextDate = JITTime.parseDate(nextTime);
		calendar.setTime(nextDate);
		if (time > 0)
			calendar.add(Calendar.MINUTE, time);
		Date overedDate = calendar.getTime();
		// The overlapped Date is rendered back into the same 17-digit form because both signing
		// methods parse their time arguments with this pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String strNextTime = dateFormat.format(overedDate);
		Long lTime = Long.parseLong(strNextTime);

		/* 进行多根证书的值是true,则走mutiRootCertSignCrl */
		if (mutiRootCert.equalsIgnoreCase("true")) {
			// Each root of the type gets its own CRL, signed with that root's key and revoked
			// list.
			crlInfoList = mutiRootCertSignCrl(effectTime, lTime, caTpye);
			// The list holds one CRL per root and no full CRL: none is published as the full CRL,
			// and the partition publishing takes them all.
			toLdapAll = false;
			toFileAll = false;
			if (toDB) {
				/* 保存CRL到数据库 */
				saveCrl(crlInfoList, saveTime);
			}
		} else {
			// When isSignCrlAll is true, signCrl puts the full CRL first in the list, and the
			// private issueCrl relies on that order when it picks index 0.
			crlInfoList = signCrl(effectTime, lTime, isSignCrlAll, isSignCrl,
					caTpye);
			if (toDB) {
				/* 保存CRL到数据库 */
				saveCrl(crlInfoList, saveTime);
			}
		}

		// Publishing runs only after saving succeeds, so a save failure stops all publishing. A
		// publishing failure leaves the records already saved in place.
		issueCrl(crlInfoList, toLdap, toLdapAll, toFile, toFileAll);
		// After this reset, signing again without calling a formatter first fails when effectTime
		// is unboxed.
		effectTime = null;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
				+ (false));
		// Every path that completes returns false; failures reach the caller only as exceptions.
		return false;
	}

	/**
	 * 立即签发CRL (只是签发CRL，不落库，只是数据在前台展现)
	 * 
	 * @param crlPeriods
	 *            :更新周期(分钟)，小于等于0时取1440
	 * @param caType
	 *            :证书类型
	 */
	public List<CrlInfo> issueCrl(int crlPeriods, String caType) throws Exception {
		// Uses manual timing, so the period counts from now and no overlap minutes are added to
		// nextUpdate.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:int crlPeriods=" + crlPeriods + ", String caType=" + caType);
		/* 生效时间、更新时间格式化处理 */

		formatCrlTimeForHandle(crlPeriods);

		/* 签发CRL */
		List<CRLInfo> crlInfoList = null;
		List<CrlInfo> crlInfoList2 = new ArrayList<CrlInfo>();

		// This preview signs both the full and the partition CRLs of the CA type. Nothing is saved
		// or published; it only converts them for display.
		crlInfoList = signCrl(effectTime, nextTime, true, true, caType);
		// Each signed CRL is Base64-decoded back to bytes and wrapped in an unsaved Crl, so
		// convert2Bean can build the same display bean it builds for stored records.
		for (int i = 0; i < crlInfoList.size(); i++) {
			CRLInfo crlInfo = crlInfoList.get(i);
			Crl crl = new Crl();
			// The CRL name fills both parts of the id here, as the preview stores nothing under a CA
			// type.
			crl.setId(new CrlId(crlInfo.getCRLName(), crlInfo.getCRLName()));
			byte[] crlData = Base64.decode(crlInfo.getCRLEntity());
			crl.setCrlEntity(crlData);
			// This uses the next time without the overlap, matching the nextUpdate this preview
			// signed with.
			crl.setNextTime(nextTime);
			CrlInfo crlInfo2 = CrlBeanConvertor.convert2Bean(crl);
			crlInfoList2.add(crlInfo2);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<CrlInfo>="
				+ crlInfoList2);
		return crlInfoList2;
	}

	/**
	 * 格式化CRL自动模式生效时间、更新时间
	 * 
	 * @param crlPeriods
	 *            :更新周期(分钟)，小于等于0时取1440
	 * @param caType
	 *            :证书类型
	 */
	private void formatCrlTimeForAuto(int crlPeriods, String caType)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:int crlPeriods=" + crlPeriods
				+ ", String caType=" + caType);

		/* 生效时间、更新时间格式化处理 */
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// With no stored CRL, the run starts now. Otherwise the new CRL takes effect at the
		// previous CRL's next time, so consecutive CRLs follow on without a gap.
		Date eTime = null;
		/* 首先取得数据库中的第一条CRL */
		CrlInfo crlInfo = this.findFirstCrl(caType);
		Calendar calendar = Calendar.getInstance();
		if (crlInfo == null) {
			eTime = new Date();// 取当前时间
			String strETime = dateFormat.format(eTime);
			effectTime = Long.parseLong(strETime);

			calendar.setTime(eTime);
		} else {
			String dbnextTime = Long.toString(crlInfo.getNextTime());
			// The stored next time must be a 17-digit yyyyMMddHHmmssSSS value; anything the
			// pattern cannot parse throws ParseException and aborts the run.
			eTime = dateFormat.parse(dbnextTime);
			// 生效时间(取上次CRL的更新时间)
			String strETime = dateFormat.format(eTime);
			effectTime = Long.parseLong(strETime);

			// The period counts from whichever is later, the previous next time or now. With a
			// period of 60, a previous next time 30 minutes ahead gives a new next time 90 minutes
			// from now. A previous next time already past gives 60 minutes from now, while
			// effectTime stays at that past value.
			Date nowDate = new Date();
			if (eTime.before(nowDate))
				calendar.setTime(nowDate);
			else
				calendar.setTime(eTime);
		}
		// A period of zero or less means 1440 minutes, one day; the parse just yields the int
		// 1440.
		if (crlPeriods <= 0)
			calendar.add(Calendar.MINUTE,
					Integer.parseInt(Long.toString(1440L)));
		else
			calendar.add(Calendar.MINUTE, crlPeriods);
		Date resTime = calendar.getTime();
		String strNextTime = dateFormat.format(resTime);
		nextTime = Long.parseLong(strNextTime);
		// saveTime is assigned here in automatic mode. The manual path in issueCrl sets it from
		// its own next time.
		saveTime = nextTime;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 格式化CRL手动模式生效时间、更新时间
	 * 
	 * @param crlPeriods
	 *            :更新周期(分钟)，小于等于0时取1440
	 */
	private void formatCrlTimeForHandle(int crlPeriods) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:int crlPeriods=" + crlPeriods);

		/* 生效时间、更新时间格式化处理 */
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// Both times are anchored on the same Date, so nextTime is exactly the period after
		// effectTime. For example, a period of 0 gives a nextTime 24 hours after effectTime. This
		// method leaves saveTime unchanged.
		Date dateNowTime = null;
		/**
		 * 手动模式(即时签发CPL/DeltaCRL) 1.当前时间作为生效时间 2.生效时间 + CPL/DeltaCRL更新周期
		 */
		dateNowTime = new Date();// 取当前时间作为生效时间
		/* 生效时间(取当前时间) */
		String strEffectTime = dateFormat.format(dateNowTime);
		effectTime = Long.parseLong(strEffectTime);
		Date dateNextTime = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateNowTime);
		if (crlPeriods <= 0) {
			calendar.add(Calendar.MINUTE,
					Integer.parseInt(Long.toString(1440L)));
		} else {
			calendar.add(Calendar.MINUTE, crlPeriods);
		}
		dateNextTime = calendar.getTime();
		String strNextTime = dateFormat.format(dateNextTime);
		nextTime = Long.parseLong(strNextTime);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 取得数据库中记录的CRL的更新时间
	 * 
	 * @param caType
	 *            :证书类型
	 * @return 返回更新时间
	 */
	public Long getNextTimeFromDb(String caType) throws Exception {
		// Returns 0 when no CRL of the type is stored; otherwise it returns the first record's
		// next time. The local variable shadows the field, which stays unchanged.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType=" + caType);

		/* 更新时间 */
		Long nextTime = 0L;
		/* 首先取得数据库中第一条CRL的更新时间 */
		CrlInfo crlInfo = this.findFirstCrl(caType);
		if (crlInfo == null) {
			nextTime = 0L;
		} else {
			nextTime = crlInfo.getNextTime();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="
				+ nextTime);
		return nextTime;
	}

	/**
	 * 进行多根证书下CRL的签发
	 * 
	 * @param effectTime
	 *            :生效时间
	 * @param nextTime
	 *            :更新时间
	 * @param caTpye
	 *            :证书类型
	 */
	private List<CRLInfo> mutiRootCertSignCrl(long effectTime, long nextTime,
			String caTpye) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long effectTime=" + effectTime
				+ ", long nextTime=" + nextTime + ", String caTpye=" + caTpye);

		// Builds one signed CRL per usable root of the type, in descending root id order.
		List<CRLInfo> crlInfoList = new ArrayList<CRLInfo>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");

		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
				.getInstance();
		ExtCAKeyStoreConfigBean extCaKeyStoreConfigBean = ExtCAKeyStoreConfigBean
				.getInstance(caTpye);

		JKey caPubKey = null;
		JKey caPrvKey = null;
		X509Name issuer = null;

		// Walks root ids from the current id down to 1. Every id in that range must have root
		// info, whatever its type, or code "8601" is thrown.
		int currentCaId = rootCertManager.getCurrentCaId();

		Session softSession = SessionPool.getInstance().getSession("SOFT");

		Session hardSession = null;
		for (int i = currentCaId; i > 0; i--) {

			// The soft session is the default for each root and is replaced only for roots on the
			// hardware device type below.
			Session signSession = softSession;
			RootCertInfo rootCertInfo = rootCertManager.getRootCertInfo(Integer
					.toString(i));
			if (rootCertInfo == null)
				throw new IDAException("8601");
			// Roots of other CA types are skipped without ending the walk.
			if (!rootCertInfo.getCertType().equalsIgnoreCase(caTpye))
				continue;

			/* 如果证书已经过期，则最后那个可用证书之前的记录将不再发布CRL */
			Date notAfter = rootCertInfo.getX509Cert().getNotAfter();
			Date nowTime = new Date();
			// The first expired root of this type ends the walk, so neither it nor any lower id
			// gets a CRL in this run.
			if (notAfter.before(nowTime))
				break;

			// 根据获取到的证书规范信息，来确定用哪一种方式加签
			if (rootCertInfo.getDeviceType().equalsIgnoreCase("JSJY05B_LIB")) {
				// The hardware session is fetched once, with the key algorithm of the first such
				// root, and reused for every later hardware root in the walk.
				if (hardSession == null)
					hardSession = SessionPool.getInstance().getSession(
							rootCertInfo.getKeyAlg());
				signSession = hardSession;
			}

			try {
				/* 取得颁发者的公私钥对 */
				caPrvKey = rootCertInfo.getPrvKey();
				caPubKey = rootCertInfo.getX509Cert().getPublicKey();
				/* 取得颁发者信息 */
				issuer = rootCertInfo.getX509Cert().getX509NameSubject();
			} catch (Exception ex) {
				log.error("", ex);
				// Key or certificate read failures become code "8009", and the list built so far
				// is discarded.
				throw new IDAException("8009", ex);
			}

			/* 取得所有需要吊销的列表 */
			X509CRLGenerator crlGen = new X509CRLGenerator();
			List<Revokedcert> allList = null;
			try {
				// Revoked entries are fetched by root id i, so each root's CRL lists only its own
				// revocations. Failures become code "8010".
				allList = revokedCertDao.getRevokedCerts(i);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8010", ex);
			}

			/** 1.初始设置CRL序列号 */
			CRLNumberExt crlNumberExt = new CRLNumberExt();
			// The CRL number equals the root id, so it stays the same for a given root from one
			// run to the next.
			crlNumberExt.SetCRLNumber(Integer.toString(i));

			/** 1.初始设置CRL颁发机构密钥标识符 */
			AuthorityKeyIdentifierExt authorityKeyIdentifier = new AuthorityKeyIdentifierExt(
					caPubKey);

			for (int j = 0; j < allList.size(); j++) {
				/* 取得吊销证书的证书序列号 */
				String certSN = allList.get(j).getCertSN();
				/* 取得吊销的时间作为加入CRL的时间 */
				String strRevokeTime = Long.toString(allList.get(j)
						.getRevokeTime());
				// Revocation times must also be 17-digit values in the shared pattern, or parsing
				// throws and the whole run stops.
				Date revokeTime = dateFormat.parse(strRevokeTime);
				/* 取得吊销原因 */
				int reasonID = allList.get(j).getReason();
				/* 加入CRL队列中 */
				crlGen.addRevokeCert(certSN, revokeTime, reasonID);
			}
			/** 设置Issuer */
			crlGen.setIssuer(issuer);
			/** 设置生效时间 thisUpdate */
			crlGen.setThisUpdate(dateFormat.parse(Long.toString(effectTime)));
			/** 设置更新时间 nextUpdate */
			crlGen.setNextUpdate(dateFormat.parse(Long.toString(nextTime)));
			// The algorithm is chosen from the PRI key store config or the per-type extension
			// config according to the root's certificate type.
			if (rootCertInfo.getCertType().equalsIgnoreCase("PRI"))
				crlGen.setSignatureAlg(caKeyStoreConfigBean.getCaSigningAlg());// 设置签名算法
			else
				crlGen.setSignatureAlg(extCaKeyStoreConfigBean
						.getExtCaSigningAlg());// 设置签名算法

			/** 2.额外扩展 CRL Number */
			crlGen.addExtension(crlNumberExt);

			/** 3.额外扩展 颁发机构密钥标识符 */
			crlGen.addExtension(authorityKeyIdentifier);

			/* 对CRL加签 */
			byte[] allCrlData = crlGen.generateCRL(caPrvKey, signSession);

			/* 将签发后的CRL加入签发队列中 */
			CRLInfo crlInfo = new CRLInfo();
			// The root id serves as CDP id, CA id and CRL name suffix; for example, root 3 yields
			// "crl3".
			crlInfo.setCdpId(i);
			crlInfo.setCRLName("crl".concat(Integer.toString(i)));
			crlInfo.setCRLEntity(new String(Base64.encode(allCrlData)));
			// 设置caid
			crlInfo.setCaid(i);
			crlInfo.setCertType(rootCertInfo.getCertType());
			crlInfoList.add(crlInfo);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime
				+ " OUTPARAM:List<CRLInfo>=" + crlInfoList);
		return crlInfoList;
	}

	/**
	 * CRL签发
	 * 
	 * @param effectTime
	 *            :生效时间
	 * @param nextTime
	 *            :更新时间
	 * @param isSignCrlAll
	 *            :是否生成全量CRL
	 * @param isSignCrl
	 *            :是否生成分区CRL
	 * @param caTpye
	 *            :证书类型
	 */
	private List<CRLInfo> signCrl(long effectTime, long nextTime,
			boolean isSignCrlAll, boolean isSignCrl, String caTpye)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long effectTime=" + effectTime
				+ ", long nextTime=" + nextTime + ", boolean isSignCrlAll="
				+ isSignCrlAll + ", boolean isSignCrl=" + isSignCrl
				+ ", String caTpye=" + caTpye);

		// Returns the full CRL, if requested, first, followed by partition CRLs in ascending
		// partition id order.
		List<CRLInfo> crlInfoList = new ArrayList<CRLInfo>();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");

		// Signing uses the soft session unless the configured signing device matches the hardware
		// device type. A failed lookup for the replacement session becomes code "8007".
		Session session = SessionPool.getInstance().getSession("SOFT");
		JKey caPubKey = null;
		JKey caPrvKey = null;
		X509Name issuer = null;

		CAKeyStoreConfigBean caKeyStoreConfigBean = null;
		ExtCAKeyStoreConfigBean extCaKeyStoreConfigBean = null;

		DistributeConfigBean distConfigBean = null;
		ExtDistributeConfigBean extDistConfigBean = null;
		// The delta CRL URI template and prefix come from the config that matches the CA type, and
		// they are read only when delta publishing is on.
		String deltaCrlUriPath = "";
		String deltaCrlPrefix = "";

		/** 获取签发设备和密钥类型 */
		if (caTpye.equalsIgnoreCase("PRI")) {
			distConfigBean = DistributeConfigBean.getInstance();
			deltaCrlUriPath = distConfigBean.getDeltaCrlUriPath();
			deltaCrlPrefix = distConfigBean.getDeltaCrlPrefix();
			caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
			try {
				if (caKeyStoreConfigBean.getCaSigningDevice().equalsIgnoreCase(
						"JSJY05B_LIB")) {
					session = SessionPool.getInstance().getSession(
							caKeyStoreConfigBean.getSigningKeyType());
				}
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8007", ex);
			}
			try {
				RootCertConfig rootCertConfig = RootCertConfig.getInstance();
				// 取得颁发者公私钥对
				caPrvKey = rootCertConfig.getPrvKey();
				// The private key is loaded lazily: when none is cached, the signing key store is
				// read once and the key fetched again. Failures, including a missing root
				// certificate, become code "8009".
				if (caPrvKey == null) {
					rootCertConfig.readSigningCertKeyStore();
					caPrvKey = rootCertConfig.getPrvKey();
				}
				// 取得颁发者发布机构信息
				issuer = rootCertConfig.getRootCert().getX509NameSubject();
				caPubKey = rootCertConfig.getPubKey();
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8009", ex);
			}
		} else {
			extCaKeyStoreConfigBean = ExtCAKeyStoreConfigBean
					.getInstance(caTpye);
			extDistConfigBean = ExtDistributeConfigBean.getInstance(caTpye);
			deltaCrlUriPath = extDistConfigBean.getExtDeltaCrlUriPath();
			deltaCrlPrefix = extDistConfigBean.getExtDeltaCrlPrefix();
			try {
				if (extCaKeyStoreConfigBean.getExtCaSigningDevice()
						.equalsIgnoreCase("JSJY05B_LIB")) {
					session = SessionPool.getInstance().getSession(
							extCaKeyStoreConfigBean.getExtSigningKeyType());
				}
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8007", ex);
			}
			try {
				ExtRootCertConfig rootCertConfig = ExtRootCertConfig
						.getInstance(caTpye);
				// 取得颁发者公私钥对
				caPrvKey = rootCertConfig.getPrvKey();
				// Mirrors the PRI branch, but the extension key store is read for this CA type.
				if (caPrvKey == null) {
					rootCertConfig.readSigningCertKeyStore(caTpye);
					caPrvKey = rootCertConfig.getPrvKey();
				}
				// 取得颁发者发布机构信息
				issuer = rootCertConfig.getRootCert().getX509NameSubject();
				caPubKey = rootCertConfig.getPubKey();
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8009", ex);
			}
		}
		try {
			// Overdue revoked entries are purged before any list is read. A purge failure is only
			// logged, and signing continues with whatever the lists then return.
			revokedCertDao.deleteOverdueCert();
		} catch (Exception ex) {
			log.error("", ex);
		}

		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");
		// Every CRL signed in this call carries the current CA id for the type, unlike the
		// per-root path, where each CRL carries its own root id.
		Integer currentCaId = rootCertManager.getExtOrRootCurrentCaId(caTpye);
		/* 签发全量CRL */
		if (isSignCrlAll) {
			/* 取得所有需要吊销的列表 */
			X509CRLGenerator crlGen = new X509CRLGenerator();
			List<Revokedcert> allList = null;
			try {
				// Fetches all revoked entries of the CA type across every partition; failures
				// become code "8010".
				allList = revokedCertDao.getRevokedCerts(caTpye);
			} catch (Exception ex) {
				log.error("", ex);
				throw new IDAException("8010", ex);
			}

			/** 1.初始设置CRL序列号 */
			CRLNumberExt crlNumberExt = new CRLNumberExt();
			// The full CRL always has CRL number 0 and the name "crl", which sets it apart from
			// partition CRLs, whose numbers and names follow their ids.
			crlNumberExt.SetCRLNumber(0);

			/** 1.初始设置CRL颁发机构密钥标识符 */
			AuthorityKeyIdentifierExt authorityKeyIdentifier = new AuthorityKeyIdentifierExt(
					caPubKey);

			for (int j = 0; j < allList.size(); j++) {
				/* 取得吊销证书的证书序列号 */
				String certSN = allList.get(j).getCertSN();
				/* 取得吊销的时间作为加入CRL的时间 */
				String strRevokeTime = Long.toString(allList.get(j)
						.getRevokeTime());
				Date revokeTime = dateFormat.parse(strRevokeTime);
				/* 取得吊销原因 */
				int reasonID = allList.get(j).getReason();
				/* 加入CRL队列中 */
				crlGen.addRevokeCert(certSN, revokeTime, reasonID);
			}
			/** 设置Issuer */
			crlGen.setIssuer(issuer);
			/** 设置生效时间 thisUpdate */
			crlGen.setThisUpdate(dateFormat.parse(Long.toString(effectTime)));
			/** 设置更新时间 nextUpdate */
			crlGen.setNextUpdate(dateFormat.parse(Long.toString(nextTime)));
			if (caTpye.equalsIgnoreCase("PRI"))
				crlGen.setSignatureAlg(caKeyStoreConfigBean.getCaSigningAlg());// 设置签名算法
			else
				crlGen.setSignatureAlg(extCaKeyStoreConfigBean
						.getExtCaSigningAlg());// 设置签名算法

			/** 2.额外扩展 CRL Number */
			crlGen.addExtension(crlNumberExt);

			/** 3.额外扩展 颁发机构密钥标识符 */
			crlGen.addExtension(authorityKeyIdentifier);

			/** 5.设置是否需要发布差量CRL */
			if (caTpye.equalsIgnoreCase("PRI")) {
				if (distConfigBean.isPubDeltaCrl()) {
					// String.replace substitutes every occurrence of the placeholder. For example,
					// a prefix "delta" makes the full CRL point at "deltacrl", and partition 5 at
					// "deltacrl5".
					String uriPath = deltaCrlUriPath.replace("${crlname}",
							deltaCrlPrefix + "crl");
					CRLDistPointExt cdpExt = new CRLDistPointExt();
					DistributionPointExt ext = new DistributionPointExt();
					ext.setDistributionPointName(6, uriPath);
					cdpExt.setDistributionPointExts(new DistributionPointExt[] { ext });
					FreshestCRL freshestCRL = new FreshestCRL(cdpExt);
					// The FreshestCRL extension is marked non-critical on every CRL signed with
					// delta publishing on.
					freshestCRL.setCritical(false);
					crlGen.addExtension(freshestCRL);
				}
			} else {
				if (extDistConfigBean.isExtPubDeltaCrl()) {
					String uriPath = deltaCrlUriPath.replace("${crlname}",
							deltaCrlPrefix + "crl");
					CRLDistPointExt cdpExt = new CRLDistPointExt();
					DistributionPointExt ext = new DistributionPointExt();
					ext.setDistributionPointName(6, uriPath);
					cdpExt.setDistributionPointExts(new DistributionPointExt[] { ext });
					FreshestCRL freshestCRL = new FreshestCRL(cdpExt);
					freshestCRL.setCritical(false);
					crlGen.addExtension(freshestCRL);
				}
			}

			/* 对CRL加签 */
			byte[] allCrlData = crlGen.generateCRL(caPrvKey, session);

			/* 将签发后的CRL加入签发队列中 */
			CRLInfo crlInfo = new CRLInfo();
			// No CDP id is set on the full CRL; only the partition and per-root CRLs set one.
			crlInfo.setCRLName("crl");
			crlInfo.setCRLEntity(new String(Base64.encode(allCrlData)));
			// 设置caid
			crlInfo.setCaid(currentCaId);
			crlInfo.setCertType(caTpye);
			crlInfoList.add(crlInfo);
		}
		/* 签发分区CRL */
		if (isSignCrl) {
			InternalConfig internalConfig = InternalConfig.getInstance();
			int cdpid_num = 0;
			try {
				// The starting partition id comes from config key R37. A missing or non-numeric
				// value is logged and leaves the start at 0.
				cdpid_num = Integer.parseInt(internalConfig.getValue("R37"));
			} catch (Exception e) {
				log.error("", e);
			}
			int cdpid = cdpid_num;
			// Worked example: a start of 1 and a highest CDP id of 3 yield crl1, crl2 and crl3.
			// With no CDP id above 0, only crl1 is signed. A highest id below the start yields
			// none. The second getMaxCdpID call is outside any try, so a failure there propagates.
			if (!IsNullOfCertTable(caTpye))
				cdpid = certDao.getMaxCdpID(caTpye);
			for (int i = cdpid_num; i <= cdpid; i++) {
				/* 初始化分区CRL */
				X509CRLGenerator crlGen = new X509CRLGenerator();

				/** 1.初始设置CRL序列号 */
				CRLNumberExt crlNumberExt = new CRLNumberExt();
				// Each partition CRL's number equals its partition id, matching the "crl" plus id
				// name set below.
				crlNumberExt.SetCRLNumber(Integer.toString(i));

				/** 1.初始设置CRL颁发机构密钥标识符 */
				AuthorityKeyIdentifierExt authorityKeyIdentifier = new AuthorityKeyIdentifierExt(
						caPubKey);

				/* 取得该分区中被吊销的证书的列表 */
				List<Revokedcert> revokedCertList;
				try {
					// Only entries revoked in partition i of this CA type go into this CRL;
					// failures become code "8010" and end the whole call.
					revokedCertList = revokedCertDao
							.getRevokedCerts(i, caTpye);
				} catch (Exception ex) {
					log.error("", ex);
					throw new IDAException("8010", ex);
				}

				for (int j = 0; j < revokedCertList.size(); j++) {
					/* 取得吊销证书的证书序列号 */
					String certSN = revokedCertList.get(j).getCertSN();
					/* 取得吊销的时间作为加入CRL的时间 */
					String strRevokeTime = Long.toString(revokedCertList.get(j)
							.getRevokeTime());
					Date revokeTime = dateFormat.parse(strRevokeTime);
					/* 取得吊销原因 */
					int reasonID = revokedCertList.get(j).getReason();
					/* 加入CRL队列中 */
					crlGen.addRevokeCert(certSN, revokeTime, reasonID);
				}
				/** 设置Issuer */
				crlGen.setIssuer(issuer);
				/** 设置生效时间 thisUpdate */
				crlGen.setThisUpdate(dateFormat
						.parse(Long.toString(effectTime)));
				/** 设置更新时间 nextUpdate */
				crlGen.setNextUpdate(dateFormat.parse(Long.toString(nextTime)));

				/** 2.额外扩展 CRL Number */
				crlGen.addExtension(crlNumberExt);

				/** 3.额外扩展 颁发机构密钥标识符 */
				crlGen.addExtension(authorityKeyIdentifier);

				/** 4.设置是否需要发布差量CRL */
				if (caTpye.equalsIgnoreCase("PRI")) {
					// In the partition loop, the signature algorithm is set inside the same type
					// branch that adds the delta pointer.
					crlGen.setSignatureAlg(caKeyStoreConfigBean
							.getCaSigningAlg());// 设置签名算法
					if (distConfigBean.isPubDeltaCrl()) {
						String uriPath = deltaCrlUriPath.replace("${crlname}",
								deltaCrlPrefix + "crl" + i);
						CRLDistPointExt cdpExt = new CRLDistPointExt();
						DistributionPointExt ext = new DistributionPointExt();
						ext.setDistributionPointName(6, uriPath);
						cdpExt.setDistributionPointExts(new DistributionPointExt[] { ext });
						FreshestCRL freshestCRL = new FreshestCRL(cdpExt);
						freshestCRL.setCritical(false);
						crlGen.addExtension(freshestCRL);
					}
				} else {
					crlGen.setSignatureAlg(extCaKeyStoreConfigBean
							.getExtCaSigningAlg());// 设置签名算法
					if (extDistConfigBean.isExtPubDeltaCrl()) {
						String uriPath = deltaCrlUriPath.replace("${crlname}",
								deltaCrlPrefix + "crl" + i);
						CRLDistPointExt cdpExt = new CRLDistPointExt();
						DistributionPointExt ext = new DistributionPointExt();
						ext.setDistributionPointName(6, uriPath);
						cdpExt.setDistributionPointExts(new DistributionPointExt[] { ext });
						FreshestCRL freshestCRL = new FreshestCRL(cdpExt);
						freshestCRL.setCritical(false);
						crlGen.addExtension(freshestCRL);
					}
				}

				/* 对CRL加签 */
				byte[] crlData = crlGen.generateCRL(caPrvKey, session);

				/* 将签发后的CRL加入签发队列中 */
				CRLInfo crlInfo = new CRLInfo();
				// The partition id becomes the CDP id, which the publish methods pass to their DAO
				// along with the CRL name.
				crlInfo.setCdpId(i);
				crlInfo.setCRLName("crl".concat(Integer.toString(i)));
				crlInfo.setCRLEntity(new String(Base64.encode(crlData)));
				// 设置caid
				crlInfo.setCaid(currentCaId);
				crlInfo.setCertType(caTpye);
				crlInfoList.add(crlInfo);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime
				+ " OUTPARAM:List<CRLInfo>=" + crlInfoList);
		return crlInfoList;
	}

	/**
	 * 根据参数决定CRL的发布方式：发布到文件、发布到LDAP目录
	 * 
	 * @param crlInfoList
	 *            :待发布的CRL列表，发布全量CRL时第一条为全量CRL
	 * @param toLdap
	 *            :是否将分区CRL发布到LDAP
	 * @param toLdapAll
	 *            :是否将全量CRL发布到LDAP
	 * @param toFile
	 *            :是否将分区CRL发布到文件
	 * @param toFileAll
	 *            :是否将全量CRL发布到文件
	 */
	private void issueCrl(List<CRLInfo> crlInfoList, boolean toLdap,
			boolean toLdapAll, boolean toFile, boolean toFileAll)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List<CRLInfo> crlInfoList=" + crlInfoList
				+ ", boolean toLdap=" + toLdap + ", boolean toLdapAll="
				+ toLdapAll + ", boolean toFile=" + toFile
				+ ", boolean toFileAll=" + toFileAll);

		// A null list is rejected with code "8011". An empty list returns without publishing
		// anything.
		if (crlInfoList == null)
			throw new IDAException("8011");
		if (crlInfoList.size() == 0) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
		CRLInfo crlAllInfo = null;
		int index = 0;
		/* 取得全量CRL */
		if (toFileAll || toLdapAll) {
			crlAllInfo = crlInfoList.get(0);
			index = 1;
		}
		/* 发布全量CRL到文件 */
		if (toFileAll)
			issueCrlAllToFile(crlAllInfo);

		/* 将分区CRL发布到文件 */
		CRLInfo crlInfo = null;
		if (toFile) {
			for (int i = index; i < crlInfoList.size(); i++) {
				crlInfo = crlInfoList.get(i);
				issueCrlToFile(crlInfo);
			}
		}

		/* 发布全量CRL到LDAP目录中 */
		if (toLdapAll)
			issueCrlAllToLdap(crlAllInfo);

		/* 将分区CRL发布到LDAP目录中 */
		if (toLdap) {
			for (int i = index; i < crlInfoList.size(); i++) {
				crlInfo = crlInfoList.get(i);
				issueCrlToLdap(crlInfo);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 保存CRL到数据库中
	 * 
	 * @param crlInfoList
	 *            :待保存的CRL列表
	 * @param nextTime
	 *            :更新时间
	 */
	private void saveCrl(List<CRLInfo> crlInfoList, long nextTime)
			throws Exception {
		// Each CRL is stored under its name and certificate type, with the one next time passed
		// in, not one per CRL.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:List<CRLInfo> crlInfoList=" + crlInfoList
				+ ", long nextTime=" + nextTime);

		// A null list is rejected with code "8011"; an empty list saves nothing.
		if (crlInfoList == null)
			throw new IDAException("8011");
		for (int i = 0; i < crlInfoList.size(); i++) {

			/* 取得CRL信息 */
			CRLInfo crlInfo = crlInfoList.get(i);

			/* 将生成的CRL信息数据封装 */
			Crl crl = new Crl();
			// The key is the CRL name plus the certificate type, so the same name under two CA
			// types gives two separate records.
			CrlId crlId = new CrlId();
			crlId.setCrlName(crlInfo.getCRLName());
			crlId.setCaType(crlInfo.getCertType());
			crl.setId(crlId);

			// 设置caId
			crl.setCaid(crlInfo.getCaid());

			byte[] crlData = Base64.decode(crlInfo.getCRLEntity());
			crl.setCrlEntity(crlData);
			crl.setNextTime(nextTime);

			/* 通过DAO将数据插入到数据库中 */
			try {
				// Any existing record with the same key is deleted before the new one is written,
				// so each run replaces the previous CRL of the same name. A failure becomes code
				// "8006" and stops the loop, leaving earlier CRLs saved.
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
	 * 发布吊销列表(分区)到LDAP目录中
	 * 
	 * @param crlInfo
	 *            :CRL信息
	 */
	public void issueCrlToLdap(CRLInfo crlInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CRLInfo crlInfo=" + crlInfo);

		// A null CRL is rejected with code "8011"; a null Base64 entity is handed to Base64.decode
		// as is.
		if (crlInfo == null)
			throw new IDAException("8011");

		CrlEntity crlEntity = new CrlEntity();
		// The Base64 text is decoded back to the signed CRL bytes, marked "subCrl", and handed to
		// the LDAP DAO together with the certificate type.
		byte[] crlData = Base64.decode(crlInfo.getCRLEntity());
		crlEntity.setName(crlInfo.getCRLName());
		crlEntity.setEntity(crlData);
		crlEntity.setCdpId(crlInfo.getCdpId());
		crlEntity.setCrlType("subCrl");// 分区CRL

		/* 通过DAO将签发后的CRL发布到LDAP目录中 */
		ldapIssueDao.issue(crlEntity, crlInfo.getCertType());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 发布吊销列表(分区)到文件中
	 * 
	 * @param crlInfo
	 *            :CRL信息
	 */
	public void issueCrlToFile(CRLInfo crlInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CRLInfo crlInfo=" + crlInfo);

		// A null CRL is rejected with code "8011", just as in the LDAP variant.
		if (crlInfo == null)
			throw new IDAException("8011");

		CrlEntity crlEntity = new CrlEntity();
		// Builds the same entity as issueCrlToLdap but hands it to the file DAO, so the two
		// targets receive identical bytes and metadata.
		byte[] crlData = Base64.decode(crlInfo.getCRLEntity());
		crlEntity.setName(crlInfo.getCRLName());
		crlEntity.setEntity(crlData);
		crlEntity.setCdpId(crlInfo.getCdpId());
		crlEntity.setCrlType("subCrl");// 分区CRL

		/* 通过DAO将签发后的CRL发布到文件中 */
		fileIssueDao.issue(crlEntity, crlInfo.getCertType());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 发布吊销列表(全量)到LDAP目录中
	 * 
	 * @param crlInfo
	 *            :CRL信息
	 */
	public void issueCrlAllToLdap(CRLInfo crlInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CRLInfo crlInfo=" + crlInfo);

		// A null CRL is rejected with code "8011". The private issueCrl reaches this only when the
		// signed list is not empty.
		if (crlInfo == null)
			throw new IDAException("8011");

		CrlEntity crlEntity = new CrlEntity();
		// Marked "allCrl". For a full CRL from signCrl, the CDP id copied here was never set by
		// this class.
		byte[] crlData = Base64.decode(crlInfo.getCRLEntity());
		crlEntity.setName(crlInfo.getCRLName());
		crlEntity.setEntity(crlData);
		crlEntity.setCdpId(crlInfo.getCdpId());
		crlEntity.setCrlType("allCrl");// 全量CRL

		/* 通过DAO将签发后的CRL发布到LDAP目录中 */
		ldapIssueDao.issue(crlEntity, crlInfo.getCertType());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 发布吊销列表(全量)到文件中
	 * 
	 * @param crlInfo
	 *            :CRL信息
	 */
	public void issueCrlAllToFile(CRLInfo crlInfo) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CRLInfo crlInfo=" + crlInfo);
		// A null CRL is rejected with code "8011" before anything is written.
		if (crlInfo == null)
			throw new IDAException("8011");

		CrlEntity crlEntity = new CrlEntity();
		// Builds the entity exactly as issueCrlAllToLdap does, including the "allCrl" type, but
		// writes through the file DAO.
		byte[] crlData = Base64.decode(crlInfo.getCRLEntity());
		crlEntity.setName(crlInfo.getCRLName());
		crlEntity.setEntity(crlData);
		crlEntity.setCdpId(crlInfo.getCdpId());
		crlEntity.setCrlType("allCrl");// 全量CRL

		/* 通过DAO将签发后的CRL发布到文件中 */
		fileIssueDao.issue(crlEntity, crlInfo.getCertType());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public ICrlDAO getCrlDao() {
		return crlDao;
	}

	/**
	 * The DAO fields are assigned only through these setters, so any DAO left unset fails on its
	 * first use.
	 */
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

	public Long getEffectTime() {
		return effectTime;

	}

	/**
	 * Both issueCrl methods overwrite effectTime and nextTime through a formatter before signing,
	 * so values set here never reach a signing run.
	 */
	public void setEffectTime(Long effectTime) {
		this.effectTime = effectTime;
	}

	public Long getNextTime() {
		return nextTime;
	}

	public void setNextTime(Long nextTime) {
		this.nextTime = nextTime;
	}

	public ICertDAO getCertDao() {
		return certDao;
	}

	public void setCertDao(ICertDAO certDao) {
		this.certDao = certDao;
	}

	public Long getSaveTime() {
		return saveTime;
	}

	/**
	 * The saving issueCrl overwrites saveTime in both modes before saveCrl reads it, so a value
	 * set here is not what gets stored.
	 */
	public void setSaveTime(Long saveTime) {
		this.saveTime = saveTime;
	}
}
