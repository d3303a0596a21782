/*
 * Answers a monitoring request with a map of data sections: license details, certificate and
 * template statistics, CA module status with an overall result flag, and the product version.
 * interactive picks sections by looking for each section name inside the "monitorType" parameter;
 * if the parameter is missing, every section is built. Every create method writes into the same
 * shared map and returns it. A failure inside a section is logged, and that section is left
 * partial or empty instead of ending the reply. After the sections are built, interactive also
 * starts MonitorDataLaunch.
 */
package cn.com.talvevo.pki.ca.monitor;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.Version;
import cn.com.talvevo.pki.ca.cert.dao.CertQueryParams;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.monitor.model.DetailBean;
import cn.com.talvevo.pki.ca.monitor.request.MonitorRequest;
import cn.com.talvevo.pki.ca.monitor.response.MonitorResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.platform.launch.impl.MonitorDataLaunch;
import cn.com.talvevo.platform.monitor.IMonitorInteractive;
import cn.com.talvevo.platform.monitor.data.MonitorData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Description: 本类为一个地址返回一系列所有类型的监控数据
 * 
 * 
 */
public class Interactiveclass implements IMonitorInteractive {

	private static final Logger log = LoggerFactory.getLogger(Interactiveclass.class);

	public Interactiveclass() {
		super();
	}

	/**
	 * 创建业务指标数据 监控项名称为：bizMonitorResult
	 * 
	 * @param resMap
	 * @return
	 */
	private Map<String, Object> createBizMonitorResult(Map<String, Object> resMap) {
		// Sets bizMonitorResult to "true" without checking anything; the begin and end log lines
		// bracket the call.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Map<String,Object> resMap=").append(resMap).toString());
		resMap.put("bizMonitorResult", "true");
		// endTime is the elapsed time in milliseconds, not a clock reading; the other methods use
		// the same pattern.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:${return_type}=").append(resMap)
				.toString());
		return resMap;
	}

	private Map<String, Object> createVersion(Map<String, Object> resMap) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Map<String,Object> resMap=").append(resMap).toString());
		resMap.put("productVersion", Version.getVersion());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:${return_type}=").append(resMap)
				.toString());
		return resMap;
	}

	/**
	 * 返回CA模块状态
	 * @param actionRequest
	 * @param resMap
	 * @return
	 */
	private Map<String, Object> createBizModuleStatusData(HttpServletRequest actionRequest, Map<String, Object> resMap) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:HttpServletRequest actionRequest=").append(actionRequest)
				.append(", Map<String,Object> resMap=").append(resMap).toString());
		// Sends an empty MonitorRequest through the connector bound to "caController"; the reply's
		// caDetail is JSON that becomes the list of DetailBean module entries.
		MonitorRequest request = new MonitorRequest();
		Response response = null;
		MonitorResponse monitorResponse = null;
		try {
			actionRequest.getSession();
			Configuration config = new Configuration();
			config.setControllerName("caController");
			IConnector connector = ConnectorFactory.getConnector(config);
			response = (Response) connector.doBusiness(request);
			// Only the error code "0" counts as success; any other code writes neither
			// bizMonitorResult nor bizModuleStatus.
			if (response.getErr() != null && response.getErr().equals("0")) {
				monitorResponse = (MonitorResponse) response; // 当前monitor版本
				monitorResponse.getVersion();
				// jsonStr2List returns null for an empty array; the loop then throws, the catch
				// below logs the error, and neither key is written.
				List<DetailBean> detail = this.jsonStr2List(monitorResponse.getCaDetail()); // ca性能
				boolean result = false;
				for (DetailBean detailBean : detail) {
					// Cuts the name at its last "(", so "sign(01)" becomes "sign"; pos > 0 leaves
					// a name that starts with "(" unchanged.
					int pos = detailBean.getName().lastIndexOf("(");
					if (pos > 0) {
						detailBean.setName(detailBean.getName().substring(0, pos));
					}
					// result means "a failure was seen", so a single module reporting "false"
					// turns the overall bizMonitorResult into "false".
					if (detailBean.getResult().equals("false")) {
						result = true;
					}
				}
				if (result) {
					resMap.put("bizMonitorResult", "false");
				} else {
					resMap.put("bizMonitorResult", "true");
				}
				resMap.put("bizModuleStatus", detail);
			}
		} catch (Exception e) {
			// Connector errors, failed casts and JSON problems all end up here, so whatever was
			// written to resMap before the failure stays in place.
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:${return_type}=").append(resMap)
				.toString());
		return resMap;
	}

	/**
	 * 创建业务统计数据 监控项名称为：bizStatistics
	 * 
	 * @param resMap
	 * @return
	 */
	private Map<String, Object> createBizStatisticsData(Map<String, Object> resMap) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Map<String,Object> resMap=").append(resMap).toString());
		List<MonitorData> ls = new ArrayList<MonitorData>();
		int count_use = 0;
		int count_hold = 0;
		int count_revoke = 0;
		int count_undown = 0;
		int count_undownrevoke = 0;
		int count_total = 0;
		int ctml_using = 0;
		int ctml_revoked = 0;
		int ctml_unused = 0;
		ApplicationContext context1 = CAApplicationContext.getInstance();

		// Both managers are Spring beans looked up by name in the CA application context.
		ICertManager certManager = (ICertManager) context1.getBean("certManager");
		ICtmlManager ctmlManager = (ICtmlManager) context1.getBean("ctmlBizz");
		MonitorData data = null;
		/* 状态为使用的证书数量统计 */
		try {
			// Each status count comes back as a one-element list holding a Long total, read with
			// get(0). An IDAException skips only that line of output; any other exception is not
			// caught here and leaves the method.
			CertQueryParams certQueryParams = new CertQueryParams();
			certQueryParams.setCertStatus("Use");
			// Only the "Use" query sets filterFlag to "false"; the other status queries leave it
			// at its default.
			certQueryParams.setFilterFlag("false");
			List<Object> certs = certManager.getCmsCert(certQueryParams);
			count_use = ((Long) certs.get(0)).intValue();
			data = new MonitorData("【证书状态】使用中", String.valueOf(count_use));
			ls.add(data);
		} catch (IDAException e) {
			log.error("", e);
		}
		/* 状态为冻结的证书数量统计 */
		try {
			CertQueryParams certQueryParams = new CertQueryParams();
			certQueryParams.setCertStatus("Hold");
			List<Object> certs = certManager.getCmsCert(certQueryParams);
			count_hold = ((Long) certs.get(0)).intValue();
			data = new MonitorData("【证书状态】冻结", String.valueOf(count_hold));
			ls.add(data);
		} catch (IDAException e) {
			log.error("", e);
		}
		/* 状态为注销的证书数量统计 */
		try {
			CertQueryParams certQueryParams = new CertQueryParams();
			certQueryParams.setCertStatus("Revoke");
			List<Object> certs = certManager.getCmsCert(certQueryParams);
			count_revoke = ((Long) certs.get(0)).intValue();
			data = new MonitorData("【证书状态】注销", String.valueOf(count_revoke));
			ls.add(data);
		} catch (IDAException e) {
			log.error("", e);
		}
		/* 状态为未下载的证书数量统计 */
		try {
			CertQueryParams certQueryParams = new CertQueryParams();
			certQueryParams.setCertStatus("Undown");
			List<Object> certs = certManager.getCmsCert(certQueryParams);
			count_undown = ((Long) certs.get(0)).intValue();
			data = new MonitorData("【证书状态】未下载", String.valueOf(count_undown));
			ls.add(data);
		} catch (IDAException e) {
			log.error("", e);
		}
		/* 状态为未下载注销的证书数量统计 */
		try {
			CertQueryParams certQueryParams = new CertQueryParams();
			certQueryParams.setCertStatus("UndownRevoke");
			List<Object> certs = certManager.getCmsCert(certQueryParams);
			count_undownrevoke = ((Long) certs.get(0)).intValue();
			data = new MonitorData("【证书状态】未下载注销", String.valueOf(count_undownrevoke));
			ls.add(data);
		} catch (IDAException e) {
			log.error("", e);
		}
		/* 模板状态统计 */
		try {
			List<Ctml> ctmlList = ctmlManager.getCtmlList();
			for (Ctml ctml : ctmlList) {
				// Statuses are matched exactly, so a template in any state other than USING,
				// REVOKED or UNUSED is not counted.
				if (ctml.getStatus().equals("USING")) {
					ctml_using++;
				}
				if (ctml.getStatus().equals("REVOKED")) {
					ctml_revoked++;
				}
				if (ctml.getStatus().equals("UNUSED")) {
					ctml_unused++;
				}
			}
			// The three template lines are added only after the whole list has been counted, so if
			// getCtmlList fails, all three are left out.
			data = new MonitorData("【模板状态】使用中模板", String.valueOf(ctml_using));
			ls.add(data);
			data = new MonitorData("【模板状态】注销模板", String.valueOf(ctml_revoked));
			ls.add(data);
			data = new MonitorData("【模板状态】未使用模板", String.valueOf(ctml_unused));
			ls.add(data);
		} catch (IDAException e) {
			log.error("", e);
		}
		/* 当前模板统计 */
		try {
			// The template list is fetched again here; for every template in USING state, its
			// certificate total is queried by template name.
			List<Ctml> ctmlList = ctmlManager.getCtmlList();
			for (Ctml ctml : ctmlList) {
				if (ctml.getStatus().equals("USING")) {
					try {
						CertQueryParams certQueryParams = new CertQueryParams();
						certQueryParams.setCtmlName(ctml.getName());
						List<Object> certs = certManager.getCmsCert(certQueryParams);
						count_total = ((Long) certs.get(0)).intValue();
						// A template with zero certificates gets no line; for example, a template
						// with 5 certificates shows as "【模板名称】<name>" = "5".
						if (count_total > 0) {
							data = new MonitorData("【模板名称】" + ctml.getName(), String.valueOf(count_total));
							ls.add(data);
						}
					} catch (IDAException e) {
						// A failed count for one template skips only that template and the loop
						// goes on.
						log.error("", e);
					}
				}
			}
		} catch (IDAException e) {
			log.error("", e);
		}
		// ls keeps the order in which lines were added: certificate statuses, then template
		// statuses, then per-template totals.
		resMap.put("bizStatistics", ls);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:${return_type}=").append(resMap)
				.toString());
		return resMap;
	}
    private Map<String, Object> createLicenseData(Map<String, Object> resMap) {
	long beginTime = System.currentTimeMillis();
	log.info(new StringBuilder("BEGIN INPARAM:Map<String,Object> resMap=")
		.append(resMap).toString());
	List<MonitorData> ls = new ArrayList<MonitorData>();
	IDAFormula licence = null;
	long lMaxCertCount = 0;
	long lMaxValidCertCount = 0;
	MonitorData data = null;
	try {
	    // The license file is read from license.lce relative to the working directory. If loading
	    // fails, licence stays null: every section below then throws inside its own try, is logged
	    // and adds nothing, and licenseInfo ends up as an empty list.
	    licence = IDAFormula.getInstance("./license.lce");
	} catch (LicenseException e) {
	    log.error("", e);
	    Map<String, Object> licenseInfo = new HashMap<String, Object>();
	}
	/* 软件名称 */
	try {
	    String softWareName = licence.getSystemValue1();
	    // Values one to four fall back to a placeholder, "未设置" or "不限制", when they are null,
	    // blank, or the text "NULL" in any letter case.
	    if (softWareName != null && !softWareName.trim().equals("")
		    && !softWareName.equalsIgnoreCase("NULL")) {
		data = new MonitorData("软件名称", softWareName);
		ls.add(data);
	    } else {
		data = new MonitorData("软件名称", "未设置");
		ls.add(data);
	    }
	} catch (Exception ex) {
	    log.error("", ex);
	}
	/* CA主题 */
	try {
	    String caSubject = licence.getSystemValue2();
	    if (caSubject != null && !caSubject.trim().equals("")
		    && !caSubject.equalsIgnoreCase("NULL")) {
		data = new MonitorData("CA主题", caSubject);
		ls.add(data);
	    } else {
		data = new MonitorData("CA主题", "未设置");
		ls.add(data);
	    }
	} catch (Exception ex) {
	    log.error("", ex);
	}
	/* 软件使用期限 */
	try {
	    String strDate = licence.getSystemValue3();
	    if (strDate != null && !strDate.trim().equals("")
		    && !strDate.equalsIgnoreCase("NULL")) {
		data = new MonitorData("软件使用期限", strDate);
		ls.add(data);
	    } else {
		data = new MonitorData("软件使用期限", "不限制");
		ls.add(data);
	    }
	} catch (Exception ex) {
	    log.error("", ex);
	}
	/* 最大并发请求数量 */
	try {
	    String maxTPSCount = licence.getSystemValue4();
	    if (maxTPSCount != null && !maxTPSCount.trim().equals("")
		    && !maxTPSCount.equalsIgnoreCase("NULL")) {
		data = new MonitorData("最大并发请求数量", maxTPSCount);
		ls.add(data);
	    } else {
		data = new MonitorData("最大并发请求数量", "不限制");
		ls.add(data);
	    }
	} catch (Exception ex) {
	    log.error("", ex);
	}
	/* 证书签发量上限 */
	try {
	    String strMaxCertCount = licence.getSystemValue5();
	    // Only this value is compared with "NULL", ignoring case. A null value throws and is
	    // logged, so no line is added; a blank value is shown as it is.
	    if (strMaxCertCount.equalsIgnoreCase("NULL")) {

		data = new MonitorData("证书签发量上限", "不限制");
		ls.add(data);
	    } else {
		data = new MonitorData("证书签发量上限", strMaxCertCount);
		ls.add(data);
	    }
	} catch (Exception ex) {
	    log.error("", ex);
	}
	resMap.put("licenseInfo", ls);

	long endTime = System.currentTimeMillis() - beginTime;
	log.info(new StringBuilder("END TOTALTIME:").append(endTime)
		.append(" OUTPARAM:${return_type}=").append(resMap)
		.toString());
	return resMap;
    }
	public Map<String, Object> interactive(HttpServletRequest request) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:HttpServletRequest request=").append(request).toString());
		// All selected sections write into this one map, so a later section replaces any key an
		// earlier one wrote.
		Map resMap = new HashMap();

		// monitorType is matched by substring: "licenseInfo,productVersion" selects two sections,
		// and null selects every one.
		String type = request.getParameter("monitorType");

		if (null == type || type.contains("licenseInfo")) {
			this.createLicenseData(resMap);
		}
		if (null == type || type.contains("bizStatistics")) {
			this.createBizStatisticsData(resMap);
		}
		if (null == type || type.contains("bizModuleStatus")) {
			this.createBizModuleStatusData(request, resMap);
		}
		// bizMonitorResult is filled by the same status call as bizModuleStatus. With no
		// monitorType the CA is therefore asked twice, and the second reply's values replace the
		// first's.
		if (null == type || type.contains("bizMonitorResult")) {
			this.createBizModuleStatusData(request, resMap);
		}
		if (null == type || type.contains("productVersion")) {
			this.createVersion(resMap);
		}
		// 加载采集信息
		MonitorDataLaunch monitorDataLaunch = new MonitorDataLaunch();
		// Collection starts on every call, whichever sections were requested, and only after the
		// map has been filled.
		monitorDataLaunch.launch();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:${return_type}=").append(resMap)
				.toString());
		return resMap;
	}

	/**
	 * 将List转换为json字符串
	 * 
	 * @param list
	 *            List
	 * @return String
	 */
	private String list2JSONStr(List list) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:List list=").append(list).toString());
		// Each element is turned into JSON with JSONObject.fromObject and followed by a comma; a
		// null or empty list gives "[]".
		if (null != list && !list.isEmpty()) {
			// 使用JSONObject做为包装
			int len = list.size();
			StringBuffer strBuf = new StringBuffer("[");
			Object obj = null;
			JSONObject jsonObj = null;
			// 将List里的内容转换为JSONObject，再转换为String
			for (int i = 0; i < len; i++) {
				obj = list.get(i);
				jsonObj = JSONObject.fromObject(obj);
				strBuf.append(jsonObj.toString());
				strBuf.append(",");
			}
			// The last comma is deleted before the closing bracket, so two beans give
			// "[{...},{...}]" and not "[{...},{...},]".
			strBuf.deleteCharAt(strBuf.length() - 1).append("]");
			String returnString = strBuf.toString();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString)
					.toString());
			return returnString;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("[]")
					.toString());
			return "[]";
		}
	}

	/**
	 * 将json字符串转换为List
	 * 
	 * @param jsonStr
	 *            String
	 * @return List
	 */
	private List<DetailBean> jsonStr2List(String jsonStr) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String jsonStr=").append(jsonStr).toString());
		// 使用JSONObject做为包装
		JSONArray jsonArray = JSONArray.fromObject(jsonStr);
		// Each array element becomes a DetailBean through JSONObject.toBean. An empty array
		// returns null rather than an empty list, so callers have to allow for null.
		if (null != jsonArray && !jsonArray.isEmpty()) {
			// 将String转换为JSONArray,再转换为List
			List list = new ArrayList();
			int len = jsonArray.size();
			for (int i = 0; i < len; i++) {
				list.add(JSONObject.toBean(jsonArray.getJSONObject(i), DetailBean.class));
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(list)
					.toString());
			return list;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append((List) null)
					.toString());
			return null;
		}

	}
}
