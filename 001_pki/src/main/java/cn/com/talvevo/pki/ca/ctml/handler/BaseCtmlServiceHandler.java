package cn.com.talvevo.pki.ca.ctml.handler;

import cn.com.talvevo.pki.ca.AbstractBaseInfo;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.ctml.CtmlException;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.sf.control.BSession;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * 证书模板与自定义扩展项服务Handler基类
 */
public abstract class BaseCtmlServiceHandler extends AbstractBaseInfo {

	/**
	 * Subclasses compare statuses case-insensitively, so a stored "using" matches STATUS_USING.
	 */
	public static final String STATUS_UNUSED = "UNUSED";
	public static final String STATUS_USING = "USING";
	public static final String STATUS_REVOKED = "REVOKED";

	private ICtmlManager ctmlBizz;
	private ISelfExtManager selfExtBizz;

	/**
	 * Fails with ClassCastException if requestData is not a Request.
	 */
	public Request prepare(Object requestData, BSession session) throws IDAException {
		return (Request) requestData;
	}

	/**
	 * 状态过滤: 为空或"all"时不过滤, 多个状态以"|"分隔
	 */
	protected static boolean statusMatches(String status, String filter) {
		// The "all" check does not trim, so " all " is treated as a status filter, not as "match
		// everything".
		if (filter == null || filter.trim().equals("") || filter.equalsIgnoreCase("all")) {
			return true;
		}
		// The bar is bracketed because split takes a regex and a bare "|" would split between
		// every character. For example, "USING|revoked" matches "using" and "REVOKED". A null
		// status never matches a non-empty filter.
		String[] filters = filter.split("[|]");
		for (int i = 0; i < filters.length; i++) {
			if (filters[i].trim().equalsIgnoreCase(status)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 缓存中扩展项的副本, 修改失败时缓存不受影响
	 */
	protected static SelfExtInfo copyOf(SelfExtInfo selfExt) throws IDAException {
		SelfExtInfo copy = new SelfExtInfo();
		try {
			// Copies through getters and setters. A shallow copy is enough because every field is
			// a String or a Long.
			PropertyUtils.copyProperties(copy, selfExt);
		} catch (Exception e) {
			// This error code is used for every caller, including the revoke path.
			throw new IDAException(CtmlException.PREPARE_SEARCH_SELFEXTEN_FAILED, e);
		}
		return copy;
	}

	protected static Long now() {
		return Long.valueOf(DateTools.getNowDateLong());
	}

	public ICtmlManager getCtmlBizz() {
		return ctmlBizz;
	}

	public void setCtmlBizz(ICtmlManager ctmlBizz) {
		this.ctmlBizz = ctmlBizz;
	}

	public ISelfExtManager getSelfExtBizz() {
		return selfExtBizz;
	}

	public void setSelfExtBizz(ISelfExtManager selfExtBizz) {
		this.selfExtBizz = selfExtBizz;
	}
}
