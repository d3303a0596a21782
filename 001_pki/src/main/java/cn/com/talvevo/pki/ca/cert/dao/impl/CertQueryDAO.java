/*
 * Reads certificate records through Hibernate for a query-parameter object and returns them as a
 * two-element list: the total number of matches as a Long, then a CertInfo array for the requested
 * page, or null when the page is empty. The four-argument query builds one WHERE clause from the
 * non-empty fields, binds it to both a count query and a row query, and applies 1-based paging.
 * The other entry points wrap it: query(CertQueryParams) turns string paging fields into numbers,
 * and queryCounts keeps only the count. queryCertEntity also fills each CertInfo with entity data
 * from the certEntityDAO bean and with CA fields taken from load.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.dao.ICertEntityDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertQueryDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 证书查询接口
 *
 * 类标识名：CertQueryDAO 类名：CertQueryDAO
 *
 * 功能描述：证书查询接口方法集合
 */
public class CertQueryDAO extends HibernateDaoSupport implements
		ICertQueryDAO {

	/**
	 * Shared by every method here, including the query callback, to log inputs on entry and
	 * elapsed milliseconds on exit.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(CertQueryDAO.class);

	public void init() {

	}
	/**
	 * 查询证书信息列表，并将对应的证书密钥对设置值
	 *
	 * @param cert 证书查询关键字信息对象
	 * @return List 包含查询到的与查询条件对应的证书信息
	 */
	public List query(CertQueryParams cert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertQueryParams cert=" + cert);
		List result = null;
		// With no parameter object the method returns null rather than the two-element list, so
		// callers must check for null.
		if (cert != null && !cert.equals("")) {
			String firstResult = cert.getFromIndex();
			String maxResult = cert.getRowCount();
			// Boolean.toString yields only "true" or "false", so exactQuery ends up mirroring
			// getExactQuery().
			String isQuery = Boolean.toString(cert.getExactQuery());
			int firstResultCount = 0;
			int maxResultCount = 0;
			boolean exactQuery = false;
			if (isQuery == null || !isQuery.equals("true")) {

			} else {
				exactQuery = true;
			}
			// Paging applies only when both fields are present; if either is null both counts stay
			// 0, and a rowCount of 0 makes the inner query return every matching row.
			if (firstResult == null || maxResult == null) {

			} else {
				// Integer.parseInt throws NumberFormatException on non-numeric text; a row count
				// below 1, such as "-5", is clamped to 0 and so also means all rows.
				firstResultCount = Integer.parseInt(firstResult);
				maxResultCount = Integer.parseInt(maxResult);
				if (maxResultCount < 1)
					maxResultCount = 0;
			}
			result = this.query(cert, firstResultCount, maxResultCount,
					exactQuery);

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + result);
			return result;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + result);
		return result;
	}

	/**
	 * Runs the paged query, then enriches each returned CertInfo: its own entity data and, when a
	 * double serial is set, the double certificate's entity data come from the certEntityDAO bean,
	 * and ca_id and catype come from this DAO's load.
	 */
	public List queryCertEntity(CertQueryParams cert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertQueryParams cert=" + cert);
		List result = null;
		result = this.query(cert);


	    // The entity DAO is fetched from the application context on every call to this method.
	    ApplicationContext context = CAApplicationContext.getInstance();
	    ICertEntityDAO certEntityDAO = (ICertEntityDAO) context.getBean("certEntityDAO");

	    // Index 0 holds the total count and index 1 the CertInfo array, which is null when the
	    // page is empty, so both are checked before the loop.
	    Long certSize = result != null ? (Long) result.get(0) : null;
	    if(result!=null&&certSize!=null){
	    	CertInfo[] certInfos = null;
	    	if(0L!=certSize&&result.get(1)!=null){
	    		certInfos = (CertInfo[])result.get(1);
	    		for(int i=0;i<certInfos.length;i++){
			    	String certsn = certInfos[i].getCertSN();
			    	CertEntity certEntity = null;
			    	// A failed entity lookup is printed to standard output and swallowed, leaving
			    	// certEntity null so that record's entity is cleared and the rest of the list
			    	// is still processed.
			    	try{

			    		certEntity = certEntityDAO.load(certsn);
			    	}
					catch(Exception e){
						System.out.println(certsn);
						System.out.println(e.getMessage());
					}
					if(certEntity!=null){
						certInfos[i].setCertEntity(certEntity.getEntity());
					}else{
						certInfos[i].setCertEntity(null);
					}
					// This load is outside any try block, so a failure here propagates to the
					// caller instead of being swallowed like the entity lookups.
					Cert certTmpt = this.load(certsn);
					certInfos[i].setCa_id(certTmpt.getCa_id());
					certInfos[i].setCatype(certTmpt.getCatype());
					// Only records with a double certificate serial get a second lookup, which
					// follows the same catch-and-clear rule.
					if(certInfos[i].getDoublecertsn()!=null){
						String doubleCertsn = certInfos[i].getDoublecertsn();
				    	CertEntity doubleCertEntity = null;
				    	try{

				    		doubleCertEntity = certEntityDAO.load(doubleCertsn);
				    	}
						catch(Exception e){
							System.out.println(doubleCertsn);
							System.out.println(e.getMessage());
						}
						if(doubleCertEntity!=null){
							certInfos[i].setDoubleCertEntity(doubleCertEntity.getEntity());
						}else{
							certInfos[i].setDoubleCertEntity(null);
						}
					}


			    }
	    	}

	    }
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + result);
		return result;
	}

	/**
	 * 查询证书个数，并将对应的证书密钥对设置值
	 *
	 * @param cert 证书查询关键字信息对象
	 * @return long 查询到的与查询条件对应的证书个数
	 */
	public long queryCounts(CertQueryParams cert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertQueryParams cert=" + cert);
		List countList = new ArrayList();
		// Requests one row starting at index 0 with fuzzy matching, then reads only the count at
		// index 0, which covers all matches rather than the single fetched row.
		countList = this.query(cert, 0, 1, false);
		Long certSize = (Long) countList.get(0);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:long=" + certSize);
		return certSize;
	}

	/**
	 * 根据证书序列号查询证书实体
	 *
	 * @param sn 证书序列号
	 * @return Cert 查询到的与证书序列号对应的证书实体
	 */
	public Cert load(String sn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String sn=" + sn);
		// Uses load rather than get, so a serial number with no row is reported by an exception,
		// not by a null return.
		Cert returnCert = this.getHibernateTemplate().load(Cert.class,
				sn);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Cert=" + returnCert);
		return returnCert;

	}

	/**
	 * 按照查询条件查询证书信息列表
	 *
	 * @param cert 证书查询关键字信息对象
	 * @param fromIndex
	 *            记录起始序号
	 * @param rowCount
	 *            查询的记录条数( 0代表返回全部记录)
	 * @param exactQuery
	 *            查询结果是否为精确/模糊 true/false
	 * @return List 查询到的与查询条件对应的证书信息列表
	 */
	public List query(CertQueryParams cert, int fromIndex, int rowCount,
			boolean exactQuery) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertQueryParams cert=" + cert
				+ ", int fromIndex=" + fromIndex + ", int rowCount="
				+ rowCount + ", boolean exactQuery=" + exactQuery);
		// The callback runs in a Hibernate session supplied by the template; its result list holds
		// the Long count first and the CertInfo array second.
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				List result = new ArrayList();
				// 查询记录的sql语句
				String querySql = "from Cert as c ";
				String orderSql = " order by c.createTime desc ";
				// 查询总个数的sql语句
				String countSql = "select count(*) from Cert c ";
				// sql语句查询条件
				String condSql = "where 1=1 ";
				// sql条件语句参数计数器
				int i = 0;
				// 记录存储用数组
				CertInfo[] records = null;
				// 符合条件的总个数
				long realcount = 0;
				boolean orderby = true;
				/* 读取是否按创建时间排序的配置 */
				InternalConfig internalConfig = InternalConfig.getInstance();
				// Rows are sorted newest-first by createTime only when config value R23 equals
				// "true", ignoring case; otherwise no ordering is added.
				if ("true".equalsIgnoreCase(internalConfig.getValue("R23"))) {
					orderby = true;
				} else {
					orderby = false;
				}

				// A null parameter object yields an empty list, without the count entry.
				if (cert == null) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + result);
					return result;
				}
				Map value = new HashMap();
				Map type = new HashMap();

				String createTimeBegin = cert.getCreateTimeBegin();
				if (createTimeBegin == null || createTimeBegin.equals(""))
					;
				else {
					condSql += (" and " + "c.createTime" + ">=?  ");
					type.put(i,"L");
					// Long.parseLong rejects non-numeric input with NumberFormatException before
					// any query runs.
					value.put(i++, Long.parseLong(createTimeBegin));
				}

				String createTimeEnd = cert.getCreateTimeEnd();
				if (createTimeEnd == null || createTimeEnd.equals(""))
					;
				else {
					condSql += (" and " + "c.createTime" + "<=?  ");
					type.put(i,"L");
					value.put(i++, Long.parseLong(createTimeEnd));
				}

				String ctmlName = cert.getCtmlName();
				if (ctmlName == null || ctmlName.equals(""))
					;
				else {
					// A "|"-separated value becomes an IN list: "A|B|C" adds three S parameters
					// and " and c.ctmlName in (?,?,?)", with the substring dropping the leading
					// comma; a single value uses equality.
					String[] ctmls = ctmlName.split("\\|");
					if (ctmls.length != 1) {
						String sql_piece_in = "";
						for(int x=0;x<ctmls.length;x++){
							sql_piece_in += (","+"?");
							type.put(i,"S");
							value.put(i++, ctmls[x]);
						}
						sql_piece_in = sql_piece_in.substring(1);
						condSql += (" and " + "c.ctmlName"
								+ " in ("+sql_piece_in+")");
					} else {
						condSql += (" and " + "c.ctmlName" + "=?  ");
						type.put(i,"S");
						value.put(i++, ctmlName);
					}
					
				}

				String certStatus = cert.getCertStatus();
				if (certStatus == null || certStatus.equals(""))
					;
				else {
					String[] vals = null;
					// Status follows the same "|" rule as the template name.
					vals = certStatus.split("\\|");
					if(vals.length!=1){
						String sql_piece_in = "";
						for(int x=0;x<vals.length;x++){
							sql_piece_in += (","+"?");
							type.put(i,"S");
							value.put(i++, vals[x]);
						}
						sql_piece_in = sql_piece_in.substring(1);
						condSql += (" and " + "c.status"
								+ " in ("+sql_piece_in+")");
					}else{
						condSql += (" and " + "c.status" + "=?  ");
						type.put(i,"S");
						value.put(i++, certStatus);

					}

				}
				// 以下为关键字
				String subject = cert.getSubject();
				if (subject == null || subject.equals(""))
					;
				else {
					// Fuzzy mode wraps the escaped text in % for a substring LIKE that uses
					// backslash as its escape character; exact mode compares whole values.
					if (!exactQuery) {
						condSql += (" and " + "c.subject" + " like ? escape '\\'  ");
						type.put(i, "S");
						value.put(i++, "%" + setEscape4(subject) + "%");
					} else {
						condSql += (" and " + "c.subject" + "=?  ");
						type.put(i,"S");
						value.put(i++, subject);
					}
				}

				String commonname = cert.getCommonname();
				if (commonname == null || commonname.equals(""))
					;
				else {
					if (!exactQuery) {
						condSql += (" and " + "c.commonName" + " like ? escape '\\'  ");
						type.put(i, "S");
						value.put(i++, "%" + setEscape4(commonname) + "%");
					} else {
						condSql += (" and " + "c.commonName" + "=?  ");
						type.put(i,"S");
						value.put(i++, commonname);
					}
				}
				String applicant = cert.getApplicant();
				if (applicant == null || applicant.equals(""))
					;
				else {
					condSql += (" and " + "c.applicant" + "=?  ");
					type.put(i,"S");
					// Applicant and serial number are upper-cased before the equality test, so the
					// comparison always uses the upper-case form of the input.
					value.put(i++, applicant.toUpperCase());
				}
				String certSN = cert.getCertSN();
				if (certSN == null || certSN.equals(""))
					;
				else {
					condSql += (" and " + "c.certSN" + "=?  ");
					type.put(i,"S");
					value.put(i++, certSN.toUpperCase());
				}

				String cpdid = cert.getCpdid();
				if (cpdid == null || cpdid.equals(""))
					;
				else {
					// The cpdid field is matched against the property c.cdpid as an integer.
					condSql += (" and " + "c.cdpid" + "=?  ");
					type.put(i,"I");
					value.put(i++, Integer.parseInt(cpdid));
				}
				String notBefore = cert.getNotBefore();
				if (notBefore == null || notBefore.equals(""))
					;
				else {
					condSql += (" and " + "c.notbefore" + "=?  ");
					type.put(i,"L");
					value.put(i++, Long.parseLong(notBefore));
				}
				String notAfter = cert.getNotAfter();
				if (notAfter == null || notAfter.equals(""))
					;
				else {
					condSql += (" and " + "c.notafter" + "=?  ");
					type.put(i,"L");
					value.put(i++, Long.parseLong(notAfter));
				}

				String validity = cert.getValidity();
				if (validity == null || validity.equals(""))
					;
				else {
					condSql += (" and " + "c.validity" + "=?  ");
					type.put(i,"I");
					value.put(i++, Integer.parseInt(validity));
				}
				String isvalid = cert.getIsvalid();
				if (isvalid == null || isvalid.equals(""))
					;
				else {
					condSql += (" and " + "c.isValid" + "=?  ");
					type.put(i,"L");
					value.put(i++, Long.parseLong(isvalid));
				}
				// The count and row queries share condSql, so the same parameters are bound twice,
				// once to each query; the count ignores paging and reports all matches.
				countSql += condSql;
				Query queryCount = session.createQuery(countSql);
				// 绑定查询条件
				for (int j = 0; j < i; j++) {
					String t = (String)type.get(j);
					if ("L".equals(t))
						queryCount.setLong(j, Long.parseLong(String.valueOf(value.get(j))));
					else if ("I".equals(t)) {
						queryCount.setInteger(j, Integer
								.parseInt(String.valueOf(value.get(j))));
					} else {
						queryCount.setString(j, (String) value.get(j));
					}
				}

				realcount = (Long) queryCount.uniqueResult();

				// Ordering is appended only to the row query, since a count needs none.
				querySql += condSql;
				if(orderby)
					querySql += orderSql;
				Query query = session.createQuery(querySql);
				// 绑定查询条件
				for (int j = 0; j < i; j++) {
					String t = (String) type.get(j);
					if ("L".equals(t)) {
						query.setLong(j, Long.parseLong(String.valueOf(value.get(j))));
					} else if ("I".equals(t)) {
						query.setInteger(j, Integer
								.parseInt(String.valueOf(value.get(j))));
					} else {
						query.setString(j, (String) value.get(j));
					}

				}
				/*
				 * 设定查询记录范围 fromIndex Number 是 记录起始序号 起始序号为≥1 rowCount
				 * Number 是 查询的记录条数( 0代表返回全部记录)
				 */
				int tmpfromIndex = fromIndex;
				// fromIndex is 1-based: 11 becomes first result 10, so with rowCount 10 the query
				// returns rows 11 to 20. A fromIndex of 0 or less starts at the first row, and
				// rowCount 0 skips paging entirely to return every match.
				if(rowCount!=0) {
					if (tmpfromIndex <= 0)
						tmpfromIndex = 0;
					else
						tmpfromIndex--;
					query.setFirstResult(tmpfromIndex);
					query.setMaxResults(rowCount);
				}

				List certInfos = query.list();
				// Each Cert is copied field by field into a new CertInfo; when no rows come back,
				// records stays null.
				if (certInfos != null && certInfos.size() > 0) {
					records = new CertInfo[certInfos.size()];
					for (int k = 0; k < certInfos.size(); k++) {
						Cert cert1 = (Cert) certInfos.get(k);
						records[k] = new CertInfo();
						records[k].setCertSN(cert1.getCertSN());
						records[k].setDoublecertsn(cert1.getDoubleCertSN());
						records[k].setSubject(cert1.getSubject());
						records[k].setCommonname(cert1.getCommonName());
						records[k].setNotBefore(cert1.getNotbefore());
						records[k].setNotAfter(cert1.getNotafter());
						records[k].setValidity(cert1.getValidity());
						records[k].setAuthCode(cert1.getAuthCode());
						records[k].setCdpid(cert1.getCdpid().longValue());
						records[k].setCtmlName(cert1.getCtmlName());
						records[k].setCertStatus(cert1.getStatus());
						records[k].setCreateTime(cert1.getCreateTime());
						records[k].setApplicant(cert1.getApplicant());
						records[k].setOldSN(cert1.getOldSN());
					}
				}

				// The count is added even when records is null, so index 0 holds the count
				// whenever cert is non-null.
				result.add(Long.valueOf(realcount));
				result.add(records);
				session.close();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object=" + result);
				return result;
			}

		};
		// executeFind runs the callback and returns its result as a List.
		List returnList = this.getHibernateTemplate().executeFind(
				callback);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
		return returnList;
	}

	/**
	 * 特殊字符处理
	 *@param dn
	 *            传入的字符
	 *@return 特殊字符处理后的字符串
	 */
	protected String setEscape4(String dn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String dn=" + dn);
		// Each LIKE wildcard or bracket is prefixed with a backslash to match the query's escape
		// '\' clause: "a_b%" becomes "a\_b\%".
		if (dn.indexOf("%") >= 0) {
			dn = dn.replaceAll("%", "\\\\%");
		}
		if (dn.indexOf("_") >= 0) {
			dn = dn.replaceAll("_", "\\\\_");
		}
		if (dn.indexOf("[") >= 0) {
			dn = dn.replaceAll("\\[", "\\\\[");
		}
		if (dn.indexOf("]") >= 0) {
			dn = dn.replaceAll("]", "\\\\]");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + dn);
		return dn;

	}
}
