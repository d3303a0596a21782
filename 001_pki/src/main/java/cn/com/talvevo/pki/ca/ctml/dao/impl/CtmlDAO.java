/*
 * Stores and queries CtmlInfo records through Spring's HibernateTemplate, wrapping every call in
 * begin/end log lines with elapsed milliseconds. Writes through insert and update first space-pad
 * mid-length policy text to a fixed size. Most lookups go through search, which builds an HQL
 * query from whichever fields of a sample CtmlInfo are filled and binds matching named parameters
 * inside a Hibernate callback. The CA reassignment runs as a single bulk HQL update.
 */
package cn.com.talvevo.pki.ca.ctml.dao.impl;

import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.dao.ICtmlDAO;
import cn.com.talvevo.pki.ca.ctml.dao.model.CtmlInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Stateless apart from the session factory that HibernateDaoSupport holds, so one instance can
 * serve all callers.
 */
public class CtmlDAO extends HibernateDaoSupport implements ICtmlDAO {

    /** Log */
    private static final Logger log = LoggerFactory.getLogger(CtmlDAO.class);
    /** 策略信息Padding长度 */
    private static final int PADS_LENGTH = 2001;

    @Override
    public CtmlInfo insert(CtmlInfo ctmlInfo) {
        long timeBgn = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CtmlInfo ctmlInfo={}", ctmlInfo);
        String policyInfo = ctmlInfo.getPolicyInfo();
        // Only text of 1000 to 2000 characters is padded; shorter or longer text is stored as
        // given, and a null policyInfo throws here before anything is persisted.
        if (policyInfo.length() > 999 && policyInfo.length() < 2001) {
            ctmlInfo.setPolicyInfo(pad(policyInfo));
        }
        // persist makes the passed object itself managed, so the same instance, now holding any
        // padded text, is returned.
        getHibernateTemplate().persist(ctmlInfo);
        long timeTotal = System.currentTimeMillis() - timeBgn;
        log.info("END TOTALTIME:{} OUTPARAM:CtmlInfo={}", timeTotal, ctmlInfo);
        return ctmlInfo;
    }

    @Override
    public CtmlInfo delete(CtmlInfo ctmlInfo) {
        long timeBgn = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CtmlInfo ctmlInfo={}", ctmlInfo);
        getHibernateTemplate().delete(ctmlInfo);
        long timeTotal = System.currentTimeMillis() - timeBgn;
        log.info("END TOTALTIME:{} OUTPARAM:CtmlInfo={}", timeTotal, ctmlInfo);
        return ctmlInfo;
    }

    @Override
    public CtmlInfo update(CtmlInfo ctmlInfo) {
        long timeBgn = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CtmlInfo ctmlInfo={}", ctmlInfo);
        String policyInfo = ctmlInfo.getPolicyInfo();
        // Same padding rule as insert, so a record keeps the same stored form after being edited.
        if (policyInfo.length() > 999 && policyInfo.length() < 2001) {
            ctmlInfo.setPolicyInfo(pad(policyInfo));
        }
        // merge copies state onto a managed instance and returns that one; callers must use the
        // returned object, not the argument.
        CtmlInfo returnCtmlInfo = getHibernateTemplate().merge(ctmlInfo);
        long timeTotal = System.currentTimeMillis() - timeBgn;
        log.info("END TOTALTIME:{} OUTPARAM:CtmlInfo={}", timeTotal, returnCtmlInfo);
        return returnCtmlInfo;
    }

    @Override
    public CtmlInfo loadById(String id) {

        long timeBgn = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String id={}", id);
        // Builds a sample with only the id set, so search filters on id alone, apart from whatever
        // other fields a fresh CtmlInfo carries.
        CtmlInfo ctml = new CtmlInfo();
        ctml.setId(id);
        // max of 0 disables paging, so every match comes back and the first one is taken; no match
        // gives null.
        List resultList = search(ctml, 0, 0);
        if (resultList != null && resultList.size() > 0) {
            CtmlInfo returnCtmlInfo = (CtmlInfo) resultList.get(0);
            long timeTotal = System.currentTimeMillis() - timeBgn;
            log.info("END TOTALTIME:{} OUTPARAM:CtmlInfo={}", timeTotal, returnCtmlInfo);
            return returnCtmlInfo;
        }
        long timeTotal = System.currentTimeMillis() - timeBgn;
        log.info("END TOTALTIME:{} OUTPARAM:CtmlInfo={}", timeTotal, null);
        return null;
    }

    @Override
    public List getCtmlByCa_id(int ca_id) {
        long timeBgn = System.currentTimeMillis();
        log.info("BEGIN INPARAM:int ca_id={}", ca_id);
        CtmlInfo ctml = new CtmlInfo();
        ctml.setCa_id(ca_id);
        // search treats a ca_id of 0 as no filter, so 0 does not select records whose CA id is 0.
        List resultList = search(ctml, 0, 0);
        long timeTotal = System.currentTimeMillis() - timeBgn;
        log.info("END TOTALTIME:{} OUTPARAM:List={}", timeTotal, resultList);
        return resultList;
    }

    @Override
    public CtmlInfo load(String ctmlName) {
        long timeBgn = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String ctmlName={}", ctmlName);
        // Looks the record up by its Hibernate identifier, using the name as that key, and returns
        // null when no row exists.
        CtmlInfo returnCtmlInfo = getHibernateTemplate().get(CtmlInfo.class, ctmlName);
        long timeTotal = System.currentTimeMillis() - timeBgn;
        log.info("END TOTALTIME:{} OUTPARAM:CtmlInfo={}", timeTotal, returnCtmlInfo);
        return returnCtmlInfo;
    }

    @Override
    public List search(final CtmlInfo ctmlInfo, final int first, final int max) {

        long timeBgn = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CtmlInfo ctmlInfo={}, int first={}, int max={}", ctmlInfo, first, max);
        // The query is built inside the callback so it runs on the session the template supplies.
        HibernateCallback callback = new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                long timeBgn = System.currentTimeMillis();
                log.info("BEGIN INPARAM:Session session={}", session);
                // The entity name comes from the sample's runtime class, and "1=1" lets every
                // optional condition start with "and".
                String hql = "from " + ctmlInfo.getClass().getSimpleName() + " ctml where 1=1 ";
                String name = ctmlInfo.getName();
                // Null or blank strings add no condition; the same tests are repeated below when
                // binding, and the two must stay in step or Hibernate fails on an unbound or
                // unknown parameter.
                if (name != null && !name.trim().equals("")) {
                    hql += "and ctml.name=:name ";
                }
                String id = ctmlInfo.getId();
                if (id != null && !id.trim().equals("")) {
                    hql += "and ctml.id=:id ";
                }
                int ca_id = ctmlInfo.getCa_id();
                if (ca_id != 0) {
                    hql += "and ctml.ca_id=:ca_id ";
                }
                String type = ctmlInfo.getType();
                String[] typeList = null;
                if (type != null && !type.trim().equals("")) {
                    // A type of "A|B" splits into two values and produces "(ctml.type=:type1 or
                    // ctml.type=:type2)", bound below as type1=A and type2=B.
                    typeList = type.split("[|]");
                    hql += "and (ctml.type=:type1 ";
                    for (int i = 1; i < typeList.length; i++) {
                        hql += "or ctml.type=:type" + (i + 1) + " ";
                    }
                    hql += ") ";
                }
                String status = ctmlInfo.getStatus();
                String[] statusList = null;
                if (status != null && !status.trim().equals("")) {
                    // Status uses the same "|"-separated OR grouping as type, with parameters
                    // status1, status2 and so on.
                    statusList = status.split("[|]");
                    hql += "and (ctml.status=:status1 ";
                    for (int i = 1; i < statusList.length; i++) {
                        hql += "or ctml.status=:status" + (i + 1) + " ";
                    }
                    hql += ") ";
                }
                /* 按配置按照创建时间倒序排列 */
                InternalConfig internalConfig = InternalConfig.getInstance();
                // Newest-first ordering is added only when the config key R23 reads "true" in any
                // case; otherwise row order is left to the database.
                if ("true".equalsIgnoreCase(internalConfig.getValue("R23"))) {
                    hql += "order by ctml.createTime desc ";
                }
                Query query = session.createQuery(hql);
                // first and max apply only when max is positive; first is ignored when paging is
                // off.
                if (max > 0) {
                    query.setFirstResult(first);
                    query.setMaxResults(max);
                }
                if (name != null && !name.trim().equals("")) {
                    query.setParameter("name", name);
                }
                if (id != null && !id.trim().equals("")) {
                    query.setParameter("id", id);
                }
                if (ca_id != 0) {
                    query.setParameter("ca_id", ca_id);
                }
                if (type != null && !type.trim().equals("")) {
                    // The loop numbers from 1 to match the placeholder names built above.
                    for (int i = 0; i < typeList.length; i++) {
                        query.setParameter("type" + (i + 1), typeList[i]);
                    }
                }
                if (status != null && !status.trim().equals("")) {
                    for (int i = 0; i < statusList.length; i++) {
                        query.setParameter("status" + (i + 1), statusList[i]);
                    }
                }
                Object returnObject = query.list();
                long timeTotal = System.currentTimeMillis() - timeBgn;
                log.info("END TOTALTIME:{} OUTPARAM:Object={}", timeTotal, returnObject);
                return returnObject;
            }
        };
        // executeFind expects the callback's result to be a List, which query.list() supplies.
        List returnList = getHibernateTemplate().executeFind(callback);
        long timeTotal = System.currentTimeMillis() - timeBgn;
        log.info("END TOTALTIME:{} OUTPARAM:List={}", timeTotal, returnList);
        return returnList;
    }

    @Override
    public List<CtmlInfo> getCtmlByCtmlName(String[] ctmlNameArr) {
        long timeBgn = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String[] ctmlNameArr=" + ctmlNameArr);
        List<CtmlInfo> ctmlList = new ArrayList<CtmlInfo>();
        // Names are loaded one at a time in array order; names with no record are skipped, so the
        // result can be shorter than the array, and a null array throws.
        for (int i = 0; i < ctmlNameArr.length; i++) {
            CtmlInfo ctml = load(ctmlNameArr[i]);
            if (ctml != null) {
                ctmlList.add(ctml);
            }
        }
        long timeTotal = System.currentTimeMillis() - timeBgn;
        log.info("END TOTALTIME:{} OUTPARAM:List<CtmlInfo>={}", timeTotal, ctmlList);
        return ctmlList;
    }

    private String pad(String policyInfo) {
        long timeBgn = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String policyInfo={}", policyInfo);
        // With 1500 characters of input this makes 501 spaces, giving a 2001-character result.
        byte[] padding = new byte[PADS_LENGTH - policyInfo.length()];
        Arrays.fill(padding, (byte) ' ');
        String returnString = policyInfo + new String(padding);
        long timeTotal = System.currentTimeMillis() - timeBgn;
        log.info("END TOTALTIME:{} OUTPARAM:String={}", timeTotal, returnString);
        return returnString;
    }
    
	@Override
	public int updateCAId(final int oldID, final int newID) {
		long timeBgn = System.currentTimeMillis();
		log.info("BEGIN INPARAM:int oldID={}, int newID={}", oldID, newID);
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long timeBgn = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session={}", session);
				// A bulk HQL update runs straight against the table and leaves already loaded
				// CtmlInfo objects in the session holding the old ca_id.
				String hql = "update CtmlInfo ctml set ctml.ca_id=:newID where ctml.ca_id=:oldID";
				Query query = session.createQuery(hql);
				query.setParameter("newID", new Integer(newID));
				query.setParameter("oldID", new Integer(oldID));
				// executeUpdate returns the number of rows changed, which may be 0 when no record
				// has the old id.
				int res = query.executeUpdate();
				Object returnObject = new Integer(res);
				long timeTotal = System.currentTimeMillis() - timeBgn;
				CtmlDAO.log.info("END TOTALTIME:{} OUTPARAM:Object={}",
						timeTotal, returnObject);
				return returnObject;
			}
		};
		// execute returns the callback's Object, which is cast back to the Integer count created
		// above.
		int returnint = ((Integer) getHibernateTemplate().execute(callback))
				.intValue();
		long timeTotal = System.currentTimeMillis() - timeBgn;
		log.info("END TOTALTIME:{} OUTPARAM:int={}", timeTotal, returnint);
		return returnint;
	}
}
