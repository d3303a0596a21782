/*
 * Serves the stored-key statistics page: input shows the search form, and doSearch, reached
 * through the base search action, asks the stored-key handler for counts grouped by key algorithm
 * and key size. Both paths set the breadcrumb, load the internal configuration and set flag to
 * "true" so the page shows the result list. A non-"0" error from the handler is raised as an
 * exception carrying the formatted code and message. An Excel export also records the module type
 * in the session.
 */
package cn.com.talvevo.pki.audit.web.km.optaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.StoredKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.StoredKeyParams;
import cn.com.talvevo.pki.audit.km.handler.StoredKeyHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.km.config.InternalConfig;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * KM密钥管理统计查询
 */

public class StoredKeyStatisticAction extends BaseSearchViewAction {

	/** 日志对象 */
	private static final Logger log = LoggerFactory
			.getLogger(StoredKeyStatisticAction.class);

	/** 查询参数类 */
	private StoredKeyParams params = null;

	/** 是否显示统计结果列表 */
	private String flag = "false";

	/**
	 * Creates params up front so request fields bound under params have an object to fill before
	 * any search runs.
	 */
	public StoredKeyStatisticAction() {
		params = new StoredKeyParams();
	}

	/**
	 * KM密钥管理统计查询默认页面
	 * 
	 * @see cn.com.talvevo.pki.audit.web.BaseSearchViewAction#input()
	 */
	@Override
	public String input() throws Exception {

		final long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 导航条显示**导航
		curPath = getText("nav.optAudit") + ">>" + getText("nav.storedKeyStat");

		// 初始化加载内部配置
		InternalConfig.getInstance();

		// 设置是否显示统计结果列表
		flag = "true";

		final long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	/**
	 * doSearch:KM密钥管理统计查询 调用后台service查询相关数据
	 * 
	 * @see cn.com.talvevo.pki.audit.web.BaseSearchViewAction#doSearch()
	 */
	@Override
	protected List doSearch() throws Exception {

		final long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 导航条显示**导航
		curPath = getText("nav.optAudit") + ">>" + getText("nav.storedKeyStat");

		// 初始化加载内部配置
		InternalConfig.getInstance();

		// 设置是否显示统计结果列表
		flag = "true";

		// 设置数据库分组查询
		params.setGroupKeyAlg(true);
		// Both grouping switches are set on every search, overwriting whatever was bound from the
		// request, so the statistics always split by algorithm and by size together.
		params.setGroupKeySize(true);

		final ApplicationContext context = KMAuditApplicationContext
				.getInstance();
		final StoredKeyHandler keyHandler = (StoredKeyHandler) context
				.getBean("storedKeyHandler");
		List<StoredKeyBean> keyList = null;

		// The export flag from the base action travels with the query parameters to the handler.
		params.setImpExcel(this.isImpExcel());

		// 调用后台service查询相关数据
		AuditResponse response = keyHandler.statisticStoredKeyList(params);
		if (!response.getErr().equals("0")) {
			final String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			// On failure no list is returned; the exception carries the same errMsgFormat text
			// used elsewhere, with the code and message as its arguments.
			throw new Exception(getText("errMsgFormat", errMsg));
		}
		keyList = response.getResultList();

		
		if(this.isImpExcel()){
			// Only export requests store the ModuleType marker in the session; page searches leave
			// the session as it was.
			session.put("ModuleType", "StoredKeyStatistic");
			}
		final long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + keyList);
		return keyList;
	}

	public StoredKeyParams getParams() {
		return params;
	}

	public void setParams(StoredKeyParams params) {
		this.params = params;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
