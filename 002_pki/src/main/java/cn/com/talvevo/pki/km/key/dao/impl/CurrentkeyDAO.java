/*
 * Stores, changes and searches current key records through Hibernate, with every method wrapped in
 * a BEGIN log of its inputs and an END log of elapsed milliseconds. persist stamps the use time
 * and pads mid-length private keys before saving. query(KeyQueryParams) turns the string paging
 * fields into numbers and hands them to the four-argument query. That overload builds one shared
 * HQL condition with positional parameters and runs it twice: once for a total count and once for
 * the requested page. findByApply runs a separate projection query that leaves the private key out
 * of the results.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.KeyQueryParams;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.vo.CurrentKeyBean;
import cn.com.talvevo.pki.km.util.DateTools;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Most methods make a single call on the HibernateTemplate that HibernateDaoSupport provides. The
 * session factory must therefore be injected before any method is called.
 */
public class CurrentkeyDAO extends HibernateDaoSupport implements ICurrentkeyDAO
{
	private static final Logger log = LoggerFactory.getLogger(CurrentkeyDAO.class);
	
	/**
	 * 长度大于999且小于2001个字符的私钥，保存前用空格补足为2001个字节。
	 */
	private static final int PADS_LENGTH=2001; 	
	/**
	 * Before saving, the use time is set to the current time, so the useTime-descending order in
	 * query lists newly stored keys first. A private key of 1000 to 2000 characters is padded with
	 * spaces to 2001 bytes, while shorter or longer keys are stored unchanged. A null private key
	 * throws NullPointerException at the length check.
	 */
	public void persist(Currentkey transientInstance)
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Currentkey transientInstance=").append(transientInstance).toString());
		long useTime = DateTools.getNowDateLong();
		transientInstance.setUseTime(useTime);
		String prvKeyStr=transientInstance.getPriKey();
		// Example: a 1500-character ASCII key passes both bounds, so it is stored as those 1500
		// bytes followed by 501 spaces.
		if(prvKeyStr.length()>999&&prvKeyStr.length()<PADS_LENGTH)
		{
			String padPrvKeyStr=pad(prvKeyStr);
			transientInstance.setPriKey(padPrvKeyStr);
		}
		getHibernateTemplate().persist(transientInstance);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());

	}

	/**
	 * saveOrUpdate inserts or updates depending on whether Hibernate treats the instance as new.
	 * Unlike persist, it does not stamp the use time or pad the key.
	 */
	public void attachDirty(Currentkey instance)
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Currentkey instance=").append(instance).toString());
		getHibernateTemplate().saveOrUpdate(instance);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());

	}

	/**
	 * Locking with LockMode.NONE reattaches a detached instance to the session without a version
	 * check and without writing its state.
	 */
	public void attachClean(Currentkey instance)
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Currentkey instance=").append(instance).toString());
		getHibernateTemplate().lock(instance, LockMode.NONE);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());

	}

	public void delete(Currentkey persistentInstance)
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Currentkey persistentInstance=").append(persistentInstance).toString());
		getHibernateTemplate().delete(persistentInstance);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());

	}

	/**
	 * Hibernate copies the detached state onto a persistent instance and returns that instance.
	 * The argument stays detached, so callers must keep the returned object.
	 */
	public Currentkey merge(Currentkey detachedInstance)
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Currentkey detachedInstance=").append(detachedInstance).toString());
		Currentkey result = getHibernateTemplate().merge(detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Currentkey=").append(result).toString());
		return result;
	}

	/**
	 * Looks up the entity by name with the composite KeyId and returns null when no row matches.
	 */
	public Currentkey findById(KeyId id)
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:KeyId id=").append(id).toString());
		Currentkey instance = (Currentkey) getHibernateTemplate().get("cn.com.talvevo.pki.km.key.dao.model.Currentkey", id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Currentkey=").append(instance).toString());
		return instance;
	}

	/**
	 * Builds a Hibernate Example from the instance, so null properties do not constrain the match.
	 */
	public List<Currentkey> findByExample(Currentkey instance)
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Currentkey instance=").append(instance).toString());
		List<Currentkey> results = getHibernateTemplate().findByExample(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<Currentkey>=").append(results).toString());
		return results;
	}

	/**
	 * A null key returns null without running a query. Otherwise the paging strings are converted
	 * to numbers and the call goes to the four-argument overload.
	 */
	public List<Currentkey> query(final KeyQueryParams key) throws Exception
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:KeyQueryParams key=").append(key).toString());
		List<Currentkey> result = null;
		if (key != null && !key.equals(""))
		{
			// 结果第一条
			String firstResult = key.getFromIndex();
			// 结果的条数
			String maxResult = key.getRowCount();
			// 是否为精确查找还是模糊查找
			String isQuery = key.getExactQuery();
			int firstResultCount = 0;
			int maxResultCount = 0;
			boolean exactQuery = false;
			// Only the exact lowercase string "true" selects exact subject matching; any other
			// value, or none, gives a fuzzy LIKE match.
			if ((isQuery != null) && (isQuery.equals("true")))
				exactQuery = true;
			// Paging is parsed only when both strings are present, and a non-numeric value throws
			// NumberFormatException to the caller. Example: "11" and "10" give 11 and 10, while a
			// row count of "-5" becomes 0, which the overload reads as no paging.
			if (firstResult != null && maxResult != null)
			{
				firstResultCount = Integer.parseInt(firstResult);
				maxResultCount = Integer.parseInt(maxResult);
				if (maxResultCount < 1)
					maxResultCount = 0;
			}
			// The bracket handling checks the archive database type, while the overload picks its
			// LIKE escape form from the current database type.
			ArchiveDBConfigBean dbConfig = ArchiveDBConfigBean.getInstance();
			if ("sqlserver".equalsIgnoreCase(dbConfig.getAdbType()))
			{ // sqlserver下转义主体中的方括号
				String subject = key.getSubject();
				String subject1 = subject;
				if (!"".equals(subject) && subject != null)
				{
					if (subject.indexOf("[]") >= 0)
						subject1 = subject.replace("]", "[[]]");
					if (subject.indexOf("[") >= 0)
						subject1 = subject.replace("[", "[[]");
					// The rewritten subject is written back into the caller's KeyQueryParams, so
					// the caller's object is changed by this call.
					key.setSubject(subject1);
				}
			}
			//调用重载的方法
			result = (List<Currentkey>) query(key, firstResultCount, maxResultCount, exactQuery);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<Currentkey>=").append(result).toString());
			return result;
		}
		else 
		{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<Currentkey>=").append(result).toString());		
			return result;
		}
	}

	/**
	 * 密钥查询
	 * @param key
	 * @param fromIndex
	 * @param rowCount
	 * @param exactQuery
	 * @return 第一个元素为记录总条数(Long)，第二个元素为CurrentKeyBean数组
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List query(final KeyQueryParams key, final int fromIndex, final int rowCount, 
			          final boolean exactQuery) throws Exception
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:KeyQueryParams key=").append(key).append(", int fromIndex=").append(fromIndex).append(", int rowCount=").append(rowCount).append(", boolean exactQuery=").append(exactQuery).toString());
		// The callback runs inside the template's session and returns the list [total count, page
		// of CurrentKeyBean].
		HibernateCallback callback = new HibernateCallback()
		{
			public Object doInHibernate(Session session) throws HibernateException, SQLException
			{
				long beginTime = System.currentTimeMillis();
				log.info(new StringBuilder("BEGIN INPARAM:Session session=").append(session).toString());
				List result = new ArrayList();
				String querySql = "from Currentkey as c ";
				String orderSql = " order by c.useTime desc ";
				String countSql = "select count(*) from Currentkey c ";
				// Starting the condition with "where 1=1" lets each optional filter be appended
				// with " and" whether or not an earlier filter was added.
				String condSql = "where 1=1 ";
				int i = 0;
				CurrentKeyBean[] records = null;
				// 记录的总条数
				long realcount = 0L;
				boolean orderby = true;
				InternalConfig internalConfig = InternalConfig.getInstance();
				// Ordering by use time is applied only when the R3 setting equals "true" in any
				// letter case. Any other value, including null, leaves the rows unordered.
				if ("true".equalsIgnoreCase(internalConfig.getValue("R3")))
					orderby = true;
				else
					orderby = false;
				// A null key here returns an empty list, whereas the single-argument query returns
				// null for a null key.
				if (key == null)
				{
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Object=").append(result).toString());
					return result;
				}					
				//hashmap for replace the ? values
				Map value =new  HashMap();
				//hashmap for the value's type ex. int, long, string...
				Map type = new HashMap();
				// 根据申请者查询
				String applicant = key.getProposer();
				if (applicant != null && !applicant.equals(""))
				{
					condSql = condSql + " and c.applicant =?  ";
					type.put(i, "S");
					value.put(i++,applicant);
				}
				//根据主体信息查询
				String subject = key.getSubject();
				// For a fuzzy match, the subject is escaped by setEscape4 and wrapped in %, so
				// "a_b" is bound as "%a\_b%". The GBASE branch leaves out the escape clause.
				if (subject != null && !subject.equals(""))
				{
					if (!exactQuery)
					{ // 不是精确查询
						CurrentDBConfigBean dbConfigBean = CurrentDBConfigBean.getInstance();
						String dbtype = dbConfigBean.getCdbType().toUpperCase();
						if (dbtype.equalsIgnoreCase("GBASE"))
							condSql = condSql + " and c.subject" + " like ? ";
						else
							condSql = condSql + " and c.subject" + " like ?  escape '\\'  ";
						type.put(i,"S");
						value.put(i++,"%" + setEscape4(subject) + "%");
					}
					else
					{
						condSql = condSql + " and c.subject" + "=?  ";
						type.put(i,"S");
						value.put(i++,subject);
					}						
				}
				//根据序列号查询
				String certSn = key.getSn();
				if (certSn != null && !certSn.equals(""))
				{
					condSql = condSql + " and c.id.certSn =?  ";
					type.put(i,"S");
					value.put(i++,certSn);
				}
				//根据私钥查询
				String priKey = key.getPriKey();
				if (priKey != null && !priKey.equals(""))
				{
					condSql = condSql + " and c.priKey =?  ";
					type.put(i,"S");
					value.put(i++,priKey);
				}
				//根据状态查询
				String status = key.getStatus();
				if (status != null && !status.equals(""))
				{
					condSql = condSql + " and c.status =?  ";
					type.put(i,"S");
					value.put(i++,status);
				}
				//根据算法查询
				String keyAlg = key.getKeytype();
				if (keyAlg != null && !keyAlg.equals(""))
				{
					condSql = condSql + " and c.keyAlg" + "=?  ";
					type.put(i,"S");
					value.put(i++,keyAlg);
				}
				//根据长度查询
				String keySize = key.getKeysize();
				// The key size is bound as a string like the other filters, because its type entry
				// is "S".
				if (keySize != null && !keySize.equals(""))
				{
					condSql = condSql + " and c.keySize" + "=?  ";
					type.put(i,"S");
					value.put(i++,keySize);
				}
				//大于开始生成时间
				String genStartTime = key.getGenStartTime();
				if (genStartTime != null && !genStartTime.equals(""))
				{
					condSql = condSql + " and c.genTime" + ">=?  ";				
					type.put(i,"S");
					value.put(i++,genStartTime);
				}		
				//小于结束生成时间
				String genTimeEnd = key.getGenEndTime();
				if (genTimeEnd != null && !genTimeEnd.equals(""))
				{
					condSql = condSql + " and c.genTime" + "<=?  ";
					type.put(i,"S");
					value.put(i++,genTimeEnd);
				}
				//大于使用开始时间
				String useTimeBegin = key.getUseStartTime();
				if (useTimeBegin != null && !useTimeBegin.equals(""))
				{
					condSql = condSql + " and c.useTime" + ">=?  ";
					type.put(i,"S");
					value.put(i++,useTimeBegin);
				}
				//小于使用结束时间
				String useTimeEnd = key.getUseEndTime();
				if (useTimeEnd != null && !useTimeEnd.equals(""))
				{
					condSql = condSql + " and c.useTime" + "<=?  ";
					type.put(i,"S");
					value.put(i++,useTimeEnd);
				}
				// The count query uses the same condition and the same bindings, so the total
				// counts every match before paging is applied.
				countSql = countSql + condSql;
				Query queryCount = session.createQuery(countSql);
				int j = 0;
				for (j = 0; j < i; j++)
				{
					String t = (String) type.get(j);
					if ("L".equals(t))
						queryCount.setLong(j, Long.parseLong((String) value.get(j)));
					else if ("I".equals(t))
						queryCount.setInteger(j, Integer.parseInt((String) value.get(j)));
					else
						queryCount.setString(j, (String) value.get(j));
				}
				// count(*) comes back as a Long, which becomes the first element of the result.
				realcount = ((Long) queryCount.uniqueResult()).longValue();
				querySql = querySql + condSql;
				if (orderby)//根据配置确定是否需要排序，true:排序
					querySql = querySql + orderSql;
				
				
				Query query = session.createQuery(querySql);
				for (j = 0; j < i; j++)
				{
					String t = (String) type.get(j);
					if ("L".equals(t))
						query.setLong(j, Long.parseLong((String) value.get(j)));
					else if ("I".equals(t))
						query.setInteger(j, Integer.parseInt((String) value.get(j)));
					else
						query.setString(j, (String) value.get(j));
				}
				// fromIndex is 1-based and is converted to a 0-based first row, with zero or
				// negative values treated as the first row. Example: fromIndex 11 and rowCount 10
				// set firstResult 10 and return rows 11–20. A rowCount of 0 returns every match.
				int tmpfromIndex = fromIndex;
				if (rowCount != 0)
				{
					if (tmpfromIndex <= 0)
						tmpfromIndex = 0;
					else
						tmpfromIndex--;
					query.setFirstResult(tmpfromIndex);
					query.setMaxResults(rowCount);
				}
				List keyInfos = query.list();
				// When no rows match, records stays null, so the result is [count, null] rather
				// than an empty array.
				if (keyInfos != null && keyInfos.size() > 0)
				{
					// Each entity is copied field by field into a bean, private key included, so
					// the beans do not depend on the open session.
					records = new CurrentKeyBean[keyInfos.size()];
					for (int k = 0; k < keyInfos.size(); k++)
					{
						Currentkey keyinfo = (Currentkey) keyInfos.get(k);
						records[k] = new CurrentKeyBean();
						records[k].setCaId(keyinfo.getId().getCaId());
						records[k].setApplicant(keyinfo.getApplicant());
						records[k].setKeyId(keyinfo.getKeyId());
						records[k].setCertSn(keyinfo.getId().getCertSn());
						records[k].setSubject(keyinfo.getSubject());
						records[k].setKeyAlg(keyinfo.getKeyAlg());
						records[k].setKeySize(keyinfo.getKeySize());
						records[k].setUseTime(keyinfo.getUseTime());
						records[k].setGenTime(keyinfo.getGenTime());
						records[k].setStatus(keyinfo.getStatus());
						records[k].setRemark(keyinfo.getRemark());
						records[k].setPriKey(keyinfo.getPriKey());
					}
				}
				result.add(new Long(realcount));
				result.add(records);
				session.close();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Object=").append(result).toString());
				return result;
			}
		};
		// executeFind runs the callback and expects a List back, which the two-element result list
		// satisfies.
		List returnList = getHibernateTemplate().executeFind(callback);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(returnList).toString());
		return returnList;
	}

	/**
	 * 将dn中的"%"，"_"转义为"\\%"，"\\_"
	 * 
	 * @param dn
	 *            待转义的字符串，主要输入DN
	 * @return 处理后的DN，"%"，"_"用"\\"加以修饰
	 */
	protected String setEscape4(String dn)
	{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String dn=").append(dn).toString());
		// replaceAll reads its replacement as a regex replacement, so "\\\\%" inserts one
		// backslash before the percent sign. Example: "50%_x" becomes "50\%\_x", which matches the
		// escape '\' clause in query. A null dn throws NullPointerException.
		if (dn.indexOf("%") >= 0)
			dn = dn.replaceAll("%", "\\\\%");
		if (dn.indexOf("_") >= 0)
			dn = dn.replaceAll("_", "\\\\_");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(dn).toString());
		return dn;
	}
	/**
	 * 根据用户信息查询满足条件的密钥，不用在此方面中加载私钥。
	 */
    public List<Currentkey> findByApply(Map queryInfo)
    {
		// The projection selects eleven columns and leaves out the private key, so the returned
		// entities carry no key material. Values are bound as given and no % is added, so a caller
		// wanting a partial match must put wildcards in the values.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Map queryInfo=").append(queryInfo).toString());

		List<Currentkey> currentKeyList = new ArrayList<Currentkey>();
		try
		{
			// 根据用户信息查询密钥
			String hqlSelect = "select currentkey.id.caId, currentkey.applicant, "
					+ "currentkey.keyId, currentkey.id.certSn, currentkey.subject, " + "currentkey.keyAlg, currentkey.keySize, "
					+ "currentkey.useTime, currentkey.genTime, currentkey.status, " 
					+ "currentkey.remark from cn.com.talvevo.pki.km.key.dao.model.Currentkey currentkey";

			// 根据查询条件添加条件
			String hqlWhere = "where 1=1";
			List<Object> paramList = new ArrayList<Object>();
			if (queryInfo.get("caId") != null)
			{//CA_ID
				hqlWhere = hqlWhere + " and currentkey.id.caId like ?";
				paramList.add(queryInfo.get("caId"));
			}//APPLICANT
			if (queryInfo.get("applicant") != null)
			{
				hqlWhere = hqlWhere + " and currentkey.applicant like ?";
				paramList.add(queryInfo.get("applicant"));
			}//KEY_ID
			if (queryInfo.get("keyId") != null)
			{
				hqlWhere = hqlWhere + " and currentkey.keyId like ?";

				paramList.add(queryInfo.get("keyId"));
			}//CERT_SN
			if (queryInfo.get("certSn") != null)
			{
				hqlWhere = hqlWhere + " and currentkey.id.certSn like ?";

				paramList.add(queryInfo.get("certSn"));
			}//SUBJECT
			if (queryInfo.get("subject") != null)
			{
				hqlWhere = hqlWhere + " and currentkey.subject like ?";

				paramList.add(queryInfo.get("subject"));
			}//KEY_ALG
			if (queryInfo.get("keyAlg") != null)
			{
				hqlWhere = hqlWhere + " and currentkey.keyAlg like ?";

				paramList.add(queryInfo.get("keyAlg"));
			}//KEY_SIZE
			if (queryInfo.get("keySize") != null)
			{
				hqlWhere = hqlWhere + " and currentkey.keySize=?";

				paramList.add(queryInfo.get("keySize"));
			}//STATUS
			if (queryInfo.get("status") != null)
			{
				hqlWhere = hqlWhere + " and currentkey.status like ?";

				paramList.add(queryInfo.get("status"));
			}///USE_TIME
			// A use-time range is applied only when both ends are present; a single bound is
			// ignored. The same holds for the generation-time range.
			if (queryInfo.get("useStartTime") != null && queryInfo.get("useEndTime") != null)
			{
				hqlWhere = hqlWhere + " and currentkey.useTime between ? and ?";

				paramList.add(queryInfo.get("useStartTime"));
				paramList.add(queryInfo.get("useEndTime"));
			}///GEN_TIME
			if (queryInfo.get("genStartTime") != null && queryInfo.get("genEndTime") != null)
			{
				hqlWhere = hqlWhere + " and currentkey.genTime between ? and ?";

				paramList.add(queryInfo.get("genStartTime"));
				paramList.add(queryInfo.get("genEndTime"));
			}

			// The space joins the trailing alias "currentkey" to "where 1=1"; without it the HQL
			// would not parse.
			String hql = hqlSelect + " " + hqlWhere;
			Object[] params = new Object[paramList.size()];
			for (int i = 0; i < params.length; i++)
			{
				params[i] = paramList.get(i);
			}
			// countList holds the result rows themselves, not a count.
			List countList = getHibernateTemplate().find(hql, params);

			if (countList == null)
			{
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<Currentkey>=").append((Object)null).toString());
				return null;
			}
			
			int count = countList.size();			
			for (int i = 0; i < count; i++)
			{
				// Each row is an Object[] in select order, indexes 0–10. The key size must come
				// back as Integer and the times as Long; otherwise a ClassCastException is caught
				// below and null is returned.
				Object[] obj = (Object[]) countList.get(i);
				Currentkey currentKey = new Currentkey();
				KeyId keyIdBean = new KeyId();

				keyIdBean.setCaId((String) obj[0]);
				currentKey.setApplicant((String) obj[1]);
				currentKey.setKeyId((String) obj[2]);
				keyIdBean.setCertSn((String) obj[3]);
				// The composite id is built from the CA id at index 0 and the certificate serial
				// at index 3.
				currentKey.setId(keyIdBean);
				currentKey.setSubject((String) obj[4]);
				currentKey.setKeyAlg((String) obj[5]);
				currentKey.setKeySize((Integer) obj[6]);
				currentKey.setUseTime((Long) obj[7]);
				currentKey.setGenTime((Long) obj[8]);
				currentKey.setStatus((String) obj[9]);
				currentKey.setRemark((String) obj[10]);

				currentKeyList.add(currentKey);
			}
		}
		catch (Exception e)
		{
			// Any failure is logged and turned into a null return, so callers must check for null
			// as well as for an empty list.
			log.error("", e);
			currentKeyList = null;
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<Currentkey>=").append(currentKeyList).toString());
		return currentKeyList;
    }
    /**
     * 用空格将字符串补足为2001个字节
     * @param str
     * @return String
     */
    private String pad(String str) {
		// Only the length is logged, so the private key content stays out of the log.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String str.length=").append(str.length()).toString());
    	// The string is encoded with the platform default charset. The 2001-byte buffer is filled
    	// with spaces and the encoded bytes are copied to its front, so a 1200-byte key gets 801
    	// trailing spaces. Encoded data longer than 2001 bytes makes System.arraycopy throw
    	// IndexOutOfBoundsException.
    	byte[] data=str.getBytes();
    	byte padData[]=new byte[2001];
    	Arrays.fill(padData, (byte)0x20);
    	System.arraycopy(data, 0, padData, 0, data.length);
    	// Decoding uses the same default charset, so a single-byte key comes back as a
    	// 2001-character string.
    	String returnString = new String(padData);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String.length=").append(returnString.length()).toString());
    	return returnString;
    	
    }
}
