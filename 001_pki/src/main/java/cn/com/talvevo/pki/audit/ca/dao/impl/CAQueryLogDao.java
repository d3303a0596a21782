/*
 * Reads the CA operation audit log, and the administrator certificate lists used alongside it,
 * through named iBATIS statements run on the SqlMapClientTemplate that SqlMapClientDaoSupport
 * provides. A log-detail lookup merges a log row with an optional operation-object row and
 * resolves RA ids to base DNs. The list and statistics queries pass their params object straight
 * to a statement; log paging and ordering settings are set on params first. The admin methods
 * concatenate several certificate queries, driven by the R13 and R70 config values, and some then
 * drop certificates that carry the RA server role. Methods log their input on entry and the
 * elapsed time on return, and most rethrow query failures as IDAException with an audit error
 * code.
 */
package cn.com.talvevo.pki.audit.ca.dao.impl;

import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.audit.ca.AuditCaErrCodeConstant;
import cn.com.talvevo.pki.audit.ca.AuditInternalConfig;
import cn.com.talvevo.pki.audit.ca.dao.IQueryLogDao;
import cn.com.talvevo.pki.audit.ca.dao.IQueryParams;
import cn.com.talvevo.pki.audit.ca.dao.model.Cert;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminRoleRelation;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * Holds no state of its own apart from the static logger. All data access goes through the
 * SqlMapClient set on the SqlMapClientDaoSupport base, so a client must be injected before any
 * query runs.
 */
public class CAQueryLogDao extends SqlMapClientDaoSupport implements
		IQueryLogDao {
	private static final Logger log = LoggerFactory
			.getLogger(CAQueryLogDao.class);

	/**
	 * Builds one log detail. Values from the selectSingleLog row are copied onto the
	 * operation-object row when one exists, so that row's fields not overwritten below remain on
	 * the result. Null params yields an empty bean rather than an error.
	 */
	@Override
	public Object singleQuery(IQueryParams params) throws IDAException {
		// Start time for the elapsed-time figure written in the END log line.
		long BEGINTIME = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:IQueryParams params=")
				.append(params).toString());
		if (params == null) {
			Object objects = new OperationLogBean();
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:Object=").append(objects).toString());
			return objects;
		}
		OperationLogBean logger = null;
		OperationLogBean obj = null;
		try {
			logger = (OperationLogBean) getSqlMapClientTemplate()
					.queryForObject("selectSingleLog", params);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("80500001", e);
		}

		String subject = "";
		try {
			// Only CERT and SELFEXT objects (matched in any case) that have an object id get an
			// operation-object row; for other types obj stays null.
			if (("CERT".equalsIgnoreCase(params.getObjectType()) || "SELFEXT"
					.equalsIgnoreCase(params.getObjectType()))
					&& params.getObjectId() != null) {
				obj = (OperationLogBean) getSqlMapClientTemplate()
						.queryForObject("selectOptObject", params);
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("80500001", e);
		}
		// A missing log row is checked only after both queries have run. It is reported with the
		// OPT_LOGDETAIL_VIEW_ARCED code instead of returning an empty bean.
		if (logger == null)
			throw new IDAException(AuditCaErrCodeConstant.OPT_LOGDETAIL_VIEW_ARCED);
		// With no object row, the result starts blank and holds only the fields copied below.
		if (obj == null)
			obj = new OperationLogBean();
		// if the operator subject is not a DN, it is an RA id
		RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
		try {
			// getCN serves only as a DN test: its return value is discarded, and any exception
			// sends the subject to the RA base DN lookup.
			X509NameParser.getCN(logger.getOperatorSubjectUpperCase());
		} catch (Exception e) {
			// look up the base DN by RA id
			subject = raBaseDnManager.getRaBaseDnByRAId(logger
					.getOperatorSubjectUpperCase());
		}

		obj.setId(logger.getId());
		obj.setOperatorSn(logger.getOperatorSn());
		// A parsed DN leaves subject empty, and an RA id with no base DN may leave it null or
		// empty; in both cases the stored subject is kept. A resolved base DN fills both the
		// upper-case and the original subject fields.
		if (subject != null && !subject.equals("")) {
			obj.setOperatorSubjectUpperCase(subject);
			obj.setOperatorSubject(subject);
		} else {
			obj.setOperatorSubjectUpperCase(logger.getOperatorSubjectUpperCase());
			obj.setOperatorSubject(logger.getOperatorSubject());
		}
		obj.setObjectId(logger.getObjectId());
		obj.setObjectType(logger.getObjectType());
		obj.setObjectCtmlName(logger.getObjectCtmlName());
		obj.setOptType(logger.getOptType());
		obj.setOptTime(logger.getOptTime());
		obj.setOptResult(logger.getOptResult());
		obj.setOptRemark(logger.getOptRemark());
		obj.setClientIp(logger.getClientIp());
		obj.setSign_server(logger.getSign_server());
		obj.setArchiveTime(logger.getArchiveTime());
		// A null audit result is reported as 0, so callers get a number in every case.
		if (logger.getAuditResult() == null) {
			obj.setAuditResult(0L);
		} else {
			obj.setAuditResult(logger.getAuditResult());
		}
		obj.setAuditRemark(logger.getAuditRemark());
		long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
		log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
				.append(" OUTPARAM:Object=").append(obj).toString());
		return obj;
	}

	/**
	 * Reads operation logs through selectOperationLog. skipResults and maxResults are the row
	 * offset and limit handed to the template; for example, skip 20 and max 10 yields rows 21 to
	 * 30. Both are ignored when params asks for an Excel export, which returns every matching row.
	 */
	@Override
	public List queryForList(OperationLogParams params, int skipResults,
			int maxResults) throws IDAException {
		long BEGINTIME = System.currentTimeMillis();
		log.info(new StringBuilder(
				"BEGIN INPARAM:OperationLogParams params=").append(params)
				.append(", int skipResults=").append(skipResults)
				.append(", int maxResults=").append(maxResults).toString());
		if (params == null) {
			List returnList = new ArrayList();
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append(returnList).toString());
			return returnList;
		}

		// R23 orderby配置[true false]
		boolean orderby = true;
		AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
		// Any R23 value other than "true" in any case, including a null one, turns ordering off.
		// The flag reaches the statement inside params.
		if ("true".equalsIgnoreCase(internalConfig.getValue("R23"))){
			orderby = true;
		}else{
			orderby = false;
		}
		params.setOrderBy(orderby);

		DBConfigBean dbConfigBean = DBConfigBean.getInstance();
		// The upper-cased database type is stored in params before the query so the statement
		// receives it with the other criteria. This call sits outside the try, so a failure here
		// is not wrapped in IDAException.
		params.setDBType(dbConfigBean.getDbType().toUpperCase());
		List<OperationLogBean> beanList = null;
		try {
			if (params.isImpExcel()) {
				beanList = getSqlMapClientTemplate().queryForList(
						"selectOperationLog", params);
			} else {
				beanList = getSqlMapClientTemplate().queryForList(
						"selectOperationLog", params, skipResults, maxResults);
			}
			// A null result becomes an empty list, so callers of a successful query need no null
			// check.
			if (beanList == null)
				beanList = new ArrayList();
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_OPTLOG_QUERY_ERR, e);
		}
		long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
		log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
				.append(" OUTPARAM:List=").append(beanList).toString());
		return beanList;
	}

	/**
	 * Runs staticQueryResult with params unchanged and returns its rows. Null params or a null
	 * result gives an empty list, and failures use the statistics error code.
	 */
	@Override
	public List staticQueryResult(OperationLogParams params)
			throws IDAException {
		long BEGINTIME = System.currentTimeMillis();
		log.info(new StringBuilder(
				"BEGIN INPARAM:OperationLogParams params=").append(params)
				.toString());
		if (params == null) {
			List returnList = new ArrayList();
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append(returnList).toString());
			return returnList;
		}
		List<OperationLogBean> beanList = null;
		try {
			beanList = getSqlMapClientTemplate().queryForList(
					"staticQueryResult", params);

			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_OPTLOG_STATISTIC_ERR, e);
		}
		long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
		log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
				.append(" OUTPARAM:List=").append(beanList).toString());
		return beanList;
	}

	/**
	 * 获得审计结果统计信息列表
	 */
	@Override
	public List statisticForList(OperationLogParams params) throws IDAException {
		// Same flow as staticQueryResult but with the statisticOperationLog statement. Nothing is
		// added to params here: no ordering flag and no database type.
		long BEGINTIME = System.currentTimeMillis();
		log.info(new StringBuilder(
				"BEGIN INPARAM:OperationLogParams params=").append(params)
				.toString());
		if (params == null) {
			List returnList = new ArrayList();
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append(returnList).toString());
			return returnList;
		}
		List<OperationLogBean> beanList = null;
		try {
			beanList = getSqlMapClientTemplate().queryForList(
					"statisticOperationLog", params);

			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_OPTLOG_STATISTIC_ERR, e);
		}
		long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
		log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
				.append(" OUTPARAM:List=").append(beanList).toString());
		return beanList;
	}

	/**
	 * Merges administrator certificates for the R13 template, live and archived, with the
	 * super-admin certificates. It then removes each certificate whose serial has a role relation
	 * with the RA server role.
	 */
	@Override
	public List getAdminExcludeRaAdmin() throws IDAException {
		long BEGINTIME = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List admin = null;
		List dist = null;
		List superAdmin = null;
		List admin1 = null;
		List dist1 = null;
		List admin2 = null;
		List dist2 = null;
		List raAdmin = null;
		try {
			InternalConfig internalConfig = InternalConfig.getInstance();
			superAdmin = getSqlMapClientTemplate().queryForList(
					"selectSuperAdmin");
			String ctmlname = internalConfig.getValue("R13");
			admin = getSqlMapClientTemplate().queryForList("selectAdmin",
					ctmlname);
			dist = getSqlMapClientTemplate()
					.queryForList("selectArcAdmin", ctmlname);
			// A failure reading role relations is swallowed and leaves raAdmin null, so the
			// removal step below is skipped and the merged list is returned unfiltered.
			try{raAdmin = getSqlMapClientTemplate().queryForList("selectRoles");}catch (Exception ex) {}

		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_ADMINSUBJECT_QUERY_ERR, e);
		}
		// addAll returns true only when superAdmin contributed at least one element. An empty
		// super-admin result therefore returns null even when admin rows exist. The merged order
		// is admin rows, then super admins, then archived rows.
		if (admin.addAll(superAdmin)) {
			if (dist != null && dist.size() != 0) {
				admin.addAll(dist);
			}
			if (admin1 != null && admin1.size() != 0) {
				admin.addAll(admin1);
			}
			if (dist1 != null && dist1.size() != 0) {
				admin.addAll(dist1);
			}
			if (admin2 != null && admin2.size() != 0) {
				admin.addAll(admin2);
			}
			if (dist2 != null && dist2.size() != 0) {
				admin.addAll(dist2);
			}

			//去掉角色为1003的管理员证书
			if (raAdmin != null) {
				for (Iterator it = raAdmin.iterator(); it.hasNext();) {
					AdminRoleRelation adminRoleRelation = (AdminRoleRelation) it.next();
					for (Iterator itAdmin = admin.iterator(); itAdmin.hasNext();) {
						Cert cert = (Cert) itAdmin.next();
						// For each relation, only the first matching certificate is removed, so a
						// second copy of the same serial survives unless another relation matches
						// it. The break stops the inner iterator straight after the list changes,
						// so it is never advanced over the modified list.
						if (cert.getCertsn().equals(adminRoleRelation.getCertSn()) && adminRoleRelation.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)){
							admin.remove(cert);
							break ;
						}
					}
				}
			}

			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append(admin).toString());
			return admin;
		} else {
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append((Object) null).toString());
			return null;
		}
	}

	/**
	 * Like getAdminExcludeRaAdmin but without the second-template lists. A failure reading role
	 * relations here raises IDAException instead of being ignored.
	 */
	@Override
	public List getAdminIncludeRAName() throws IDAException {
		long BEGINTIME = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List admin = null;
		List dist = null;
		List superAdmin = null;
		List raAdminUse = null;
		List raAdminAll = null;
		try {
			InternalConfig internalConfig = InternalConfig.getInstance();
			superAdmin = getSqlMapClientTemplate().queryForList(
					"selectSuperAdmin");
			String adminCtmlName = internalConfig.getValue("R13");
			admin = getSqlMapClientTemplate().queryForList("selectAdmin",
					adminCtmlName);
			dist = getSqlMapClientTemplate().queryForList("selectArcAdmin",
					adminCtmlName);
			raAdminUse = getSqlMapClientTemplate().queryForList("selectRaNameCert");
			raAdminAll = getSqlMapClientTemplate().queryForList("selectRoles");
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_ADMINSUBJECT_QUERY_ERR, e);
		}
		if (admin.addAll(superAdmin)) {
			if (dist != null && dist.size() != 0) {
				admin.addAll(dist);
			}
			//去掉角色为1003的管理员证书
			for (Iterator it = raAdminAll.iterator(); it.hasNext();) {
				AdminRoleRelation adminRoleRelation = (AdminRoleRelation) it.next();
				for (Iterator itAdmin = admin.iterator(); itAdmin.hasNext();) {
					Cert cert = (Cert) itAdmin.next();
					if (cert.getCertsn().equals(adminRoleRelation.getCertSn()) && adminRoleRelation.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)){
						admin.remove(cert);
						break ;
					}
				}
			}

			// These RA-name certificates are appended after the role filter has run, so none of
			// them is removed by it.
			if(raAdminUse!=null && raAdminUse.size()!=0){
				admin.addAll(raAdminUse);
			}

			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append(admin).toString());
			return admin;
		} else {
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append((Object) null).toString());
			return null;
		}
	}

	/**
	 * Collects super admins plus live and archived certificates for up to three distinct
	 * templates: one or two named in R70, and the R13 admin template, each queried once. No role
	 * filtering is applied here.
	 */
	@Override
	public List getAdmin() throws IDAException{
		long BEGINTIME = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List admin = null;
		List dist = null;
		List superAdmin = null;
		List admin1 = null;
		List dist1 = null;
		List admin2 = null;
		List dist2 = null;
		try {
			InternalConfig internalConfig = InternalConfig.getInstance();
			// R70 may hold two template names separated by ';'
			String ctmlname = internalConfig.getValue("R70");
			String raServerCtmlName1 = "";
			// Example: R70 "A;B" queries A, then B. "A;A" clears the second entry so A is queried
			// once, and "A" or "A;" leaves only A. Entries after the second are ignored.
			String[] raServerCtmlNameArray = ctmlname.split(";");
			if(raServerCtmlNameArray.length >=2){
				ctmlname = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				if(ctmlname.equals(raServerCtmlName1)){
					raServerCtmlName1 ="";
				}
			}else{
				ctmlname = raServerCtmlNameArray[0];
				raServerCtmlName1 = "";
			}
			superAdmin = getSqlMapClientTemplate().queryForList(
					"selectSuperAdmin");
			admin = getSqlMapClientTemplate().queryForList("selectAdmin",
					ctmlname);
			dist = getSqlMapClientTemplate()
					.queryForList("selectArcAdmin", ctmlname);
			if(raServerCtmlName1!=null && !"".equals(raServerCtmlName1)){
				admin1 = getSqlMapClientTemplate().queryForList("selectAdmin",
						raServerCtmlName1);
				dist1 = getSqlMapClientTemplate()
						.queryForList("selectArcAdmin", raServerCtmlName1);
			}

			String adminCtmlName = internalConfig.getValue("R13");
			// R13 is queried only when it differs from both R70 entries. With R70 "A;B" and R13
			// "B", no extra rows are added.
			if(!adminCtmlName.equals(ctmlname) && !adminCtmlName.equals(raServerCtmlName1) ){
				admin2 = getSqlMapClientTemplate().queryForList("selectAdmin", adminCtmlName);
				dist2 = getSqlMapClientTemplate().queryForList("selectArcAdmin", adminCtmlName);
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_ADMINSUBJECT_QUERY_ERR, e);
		}
		// As in the other admin lists, an empty super-admin result returns null. The order is A's
		// live rows, super admins, A's archived rows, then the second template's rows, then the
		// R13 rows.
		if (admin.addAll(superAdmin)) {
			if (dist != null && dist.size() != 0) {
				admin.addAll(dist);
			}
			if (admin1 != null && admin1.size() != 0) {
				admin.addAll(admin1);
			}
			if (dist1 != null && dist1.size() != 0) {
				admin.addAll(dist1);
			}
			if (admin2 != null && admin2.size() != 0) {
				admin.addAll(admin2);
			}
			if (dist2 != null && dist2.size() != 0) {
				admin.addAll(dist2);
			}
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append(admin).toString());
			return admin;
		} else {
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append((Object) null).toString());
			return null;
		}

	}

	/**
	 * Same template handling as getAdmin, but without super-admin certificates and with the RA
	 * server role filter applied. The merged list is returned directly and does not depend on an
	 * addAll result.
	 */
	@Override
	public List getSaleAdmin() throws IDAException{
		long BEGINTIME = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List admin = null;
		List dist = null;
		List admin1 = null;
		List dist1 = null;
		List admin2 = null;
		List dist2 = null;
		List raAdminUse = null;
		List raAdminAll = null;
		try {
			InternalConfig internalConfig = InternalConfig.getInstance();
			String ctmlname = internalConfig.getValue("R70");
			String raServerCtmlName1 = "";
			String[] raServerCtmlNameArray = ctmlname.split(";");
			if(raServerCtmlNameArray.length >=2){
				ctmlname = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				if(ctmlname.equals(raServerCtmlName1)){
					raServerCtmlName1 ="";
				}
			}else{
				ctmlname = raServerCtmlNameArray[0];
				raServerCtmlName1 = "";
			}
			admin = getSqlMapClientTemplate().queryForList("selectAdmin",
					ctmlname);
			dist = getSqlMapClientTemplate()
					.queryForList("selectArcAdmin", ctmlname);
			if(raServerCtmlName1!=null && !"".equals(raServerCtmlName1)){
				admin1 = getSqlMapClientTemplate().queryForList("selectAdmin",
						raServerCtmlName1);
				dist1 = getSqlMapClientTemplate()
						.queryForList("selectArcAdmin", raServerCtmlName1);
			}

			String adminCtmlName = internalConfig.getValue("R13");
			if(!adminCtmlName.equals(ctmlname) && !adminCtmlName.equals(raServerCtmlName1) ){
				admin2 = getSqlMapClientTemplate().queryForList("selectAdmin", adminCtmlName);
				dist2 = getSqlMapClientTemplate().queryForList("selectArcAdmin", adminCtmlName);
			}

			raAdminUse = getSqlMapClientTemplate().queryForList("selectRaNameCert");
			raAdminAll = getSqlMapClientTemplate().queryForList("selectRoles");

		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_ADMINSUBJECT_QUERY_ERR, e);
		}
		// Rows are appended to the list returned for the first R70 template, and that list object
		// is the result.
		if (dist != null && dist.size() != 0) {
			admin.addAll(dist);
		}
		if (admin1 != null && admin1.size() != 0) {
			admin.addAll(admin1);
		}
		if (dist1 != null && dist1.size() != 0) {
			admin.addAll(dist1);
		}
		if (admin2 != null && admin2.size() != 0) {
			admin.addAll(admin2);
		}
		if (dist2 != null && dist2.size() != 0) {
			admin.addAll(dist2);
		}

		//去掉角色为1003的管理员证书
		for (Iterator it = raAdminAll.iterator(); it.hasNext();) {
			AdminRoleRelation adminRoleRelation = (AdminRoleRelation) it.next();
			for (Iterator itAdmin = admin.iterator(); itAdmin.hasNext();) {
				Cert cert = (Cert) itAdmin.next();
				// A relation removes a certificate only when its role is ROLERASERVERID, and it
				// removes at most one certificate.
				if (cert.getCertsn().equals(adminRoleRelation.getCertSn()) && adminRoleRelation.getRoleId().equals(PrivilegeConstant.ROLERASERVERID)){
					admin.remove(cert);
					break ;
				}
			}
		}

		long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
		log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
				.append(" OUTPARAM:List=").append(admin).toString());
		return admin;

	}
	/**
	 * Looks the serial up as a super-admin entity first and falls back to selectAdminEntity only
	 * when that yields no rows. If both are empty, it throws OPT_CERTENTITY_SELECT_NULL rather
	 * than returning an empty list.
	 */
	@Override
	public List getCertEntity(String certSN) throws IDAException {
		long BEGINTIME = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String certSN=").append(
				certSN).toString());
		List list = null;
		try {
			list = getSqlMapClientTemplate().queryForList("selectSuperEntity",
					certSN);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_CERTENTITY_SELECT_ERR, e);
		}
		if (list == null || list.size() == 0) {
			try {
				list = getSqlMapClientTemplate().queryForList(
						"selectAdminEntity", certSN);
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(AuditCaErrCodeConstant.OPT_CERTENTITY_SELECT_ERR, e);
			}
		}
		if (list == null || list.size() == 0) {
			throw new IDAException(AuditCaErrCodeConstant.OPT_CERTENTITY_SELECT_NULL);
		} else {
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append(list).toString());
			return list;
		}
	}

	/**
	 * The RA and CA counts differ only in the statement name passed to statisticOperCount.
	 */
	@Override
	public List statisticRaOperCount(OperationLogParams params)
			throws IDAException {
		return statisticOperCount(params, "statisticOperatorLogRA");
	}

	@Override
	public List statisticCaOperCount(OperationLogParams params)
			throws IDAException {
		return statisticOperCount(params, "statisticOperatorLogCA");
	}

	/**
	 * Runs the named statement with params and returns its rows. Null params or a null result
	 * gives an empty list, and failures map to OPT_OPTLOG_STATISTIC_ERR. The statement name goes
	 * to the template as given.
	 */
	public List statisticOperCount(OperationLogParams params,
			String sqlStatment) throws IDAException {
		long BEGINTIME = System.currentTimeMillis();
		log.info(new StringBuilder(
				"BEGIN INPARAM:OperationLogParams params=").append(params)
				.toString());
		if (params == null) {
			List returnList = new ArrayList();
			long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
			log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
					.append(" OUTPARAM:List=").append(returnList).toString());
			return returnList;
		}
		List<OperationLogBean> beanList = null;
		try {
			beanList = getSqlMapClientTemplate().queryForList(sqlStatment,
					params);

			if (beanList == null) {
				beanList = new ArrayList();
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(AuditCaErrCodeConstant.OPT_OPTLOG_STATISTIC_ERR, e);
		}
		long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
		log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
				.append(" OUTPARAM:List=").append(beanList).toString());
		return beanList;
	}
	/**
	 * Unlike the other queries, params is not checked for null, and a failing query is not wrapped
	 * in IDAException, so the template's runtime exception reaches the caller.
	 */
	@Override
	public List getRaName(OperationLogParams params){
		long BEGINTIME = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List returnList = getSqlMapClientTemplate().queryForList("selectRaName", params);
		long TOTALTIME = System.currentTimeMillis() - BEGINTIME;
		log.info(new StringBuilder("END TOTALTIME:").append(TOTALTIME)
				.append(" OUTPARAM:List=").append(returnList).toString());
		return returnList;
	}

}
