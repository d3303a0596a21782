package cn.com.talvevo.pki.ca.privilege.handler;

import cn.com.talvevo.pki.ca.AbstractBaseInfo;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.privilege.PrivilegeException;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 权限管理类服务Handler的基类: 持有管理员管理器, 并在预处理时载入被操作管理员的信息,
 * 供 PrivilegeValidateAdvice 在执行业务前校验.
 */
public abstract class BaseRightsManageServiceHandler extends AbstractBaseInfo implements IService {

	private static final Logger log = LoggerFactory.getLogger(BaseRightsManageServiceHandler.class);

	/** 被操作的管理员信息 */
	protected AdminInfo adminInfo;

	private AdminManager adminManagerImpl;

	public BaseRightsManageServiceHandler() {
		super();
	}

	/**
	 * 载入被操作管理员的证书信息(不含角色), 管理员不存在时报 0830.
	 */
	protected void prepareAdminInfo(String adminSn) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String adminSn=" + adminSn);
		AdminInfo info;
		// An IDAException passes through with its own code. Any other exception, and a null
		// result, become QUERY_ADMININFO.
		try {
			info = getAdminManagerImpl().getAdminCertInfoWithOutRole(adminSn);
		} catch (IDAException e) {
			throw e;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(PrivilegeException.QUERY_ADMININFO, e);
		}
		if (info == null) {
			throw new IDAException(PrivilegeException.QUERY_ADMININFO);
		}
		// Set only after a successful lookup. On failure the field keeps whatever it held before.
		this.adminInfo = info;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:AdminInfo=" + info);
	}

	public AdminInfo getAdminInfo() {
		return adminInfo;
	}

	public AdminManager getAdminManagerImpl() {
		return adminManagerImpl;
	}

	public void setAdminManagerImpl(AdminManager adminManagerImpl) {
		this.adminManagerImpl = adminManagerImpl;
	}
}
