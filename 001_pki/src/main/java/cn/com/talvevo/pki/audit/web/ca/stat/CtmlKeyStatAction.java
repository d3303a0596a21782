/*
 * Backs a template key statistics page. input sets the navigation path and defaults the time range
 * to run from one year back up to now. execute calls input first, converts both bounds to
 * yyyyMMddHHmmssSSS numbers through getDate and rejects a begin later than the end. It then
 * queries the ctmlKeyStatHandler bean, with results grouped by template name. The first element of
 * the returned list becomes resultMap, or the whole list goes to ImpExcelFile when export was
 * requested and data exists.
 */
package cn.com.talvevo.pki.audit.web.ca.stat;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.CertStatusStatParams;
import cn.com.talvevo.pki.audit.ca.domain.CtmlKeyStatBean;
import cn.com.talvevo.pki.audit.ca.handler.CtmlKeyStatHandler;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;
import cn.com.talvevo.pki.web.ca.ImpExcelFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CtmlKeyStatAction extends BaseAction {

	private static final Logger log = LoggerFactory
			.getLogger(CtmlKeyStatAction.class);

	// 结果显示
	private List<CtmlKeyStatBean> resultList = new ArrayList<CtmlKeyStatBean>();

	// 全部请求统计
	private long statAllHits = 0;

	// 挂起请求统计
	private long statHoldCount = 0;

	// 吊销请求统计
	private long statRevokeCount = 0;

	// 下载成功请求统计
	private long statUseCount = 0;

	// 查询结果
	private Map resultMap;

	private String optBeginTime;// 开始时间

	private String optEndTime;// 结束时间

	//是否点击 打印Excel按钮
	private boolean impExcel;

    /**
     * When true and the query returned groups, execute returns the export view; with no groups it
     * falls through to SUCCESS and excelNull is not set here.
     */
    public boolean isImpExcel() {
        return impExcel;
    }

    public void setImpExcel(boolean impExcel) {
        this.impExcel = impExcel;
    }

    //查询无数据时传到前台js
    private String excelNull;

    public String getExcelNull() {
        return excelNull;
    }

    public void setExcelNull(String excelNull) {
        this.excelNull = excelNull;
    }


	/**
	 * Only null times are filled; an empty string from the form is kept and later makes getDate
	 * return null, so that bound's parameter is set to null.
	 */
	public String input() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 初始化界面导航
		curPath = getText("nav.optAudit") + ">>"
				+ getText("nav.ctmlKeyCountStat"); // 显示界面导航

		// 根据页面要求返回默认的时间
		if (getOptBeginTime() == null) {
			// Both defaults derive from the current time, giving a range that ends now and starts
			// a year earlier.
			setOptBeginTime(this.getLastYear());
		}
        if (getOptEndTime() == null) {
            setOptEndTime(getCurrentTime());
        }
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
		return INPUT;
	}

    @SuppressWarnings("unchecked")
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 初始化界面导航
		input();

		// 创建Spring上下文
		ApplicationContext context = CAAuditApplicationContext.getInstance();

		// 新建参数对象
		CertStatusStatParams params = new CertStatusStatParams();

		CtmlKeyStatHandler ctmlKeyStatHandler = (CtmlKeyStatHandler) context
				.getBean("ctmlKeyStatHandler");

		// 设置用户参数
		params.setGroupReqCtmlName(true);
		// Empty or unparsable times become null here and are still placed in the params.
		params.setStatBegingTime(this.getDate(optBeginTime));
		params.setStatEndTime(this.getDate(optEndTime));
        // The order check runs only when both bounds parse. Numeric comparison is chronological
        // because the 17-digit form puts the year first and the milliseconds last. Each getDate
        // call parses the string again.
        if (getDate(optBeginTime) != null && getDate(optEndTime) != null) {
            if (getDate(optBeginTime) > getDate(optEndTime)) {
                try {
                    // The exception is thrown and caught at once, so it is logged and its message
                    // becomes the action error, and INPUT sends the form back.
                    throw new Exception("[开始时间应该小于结束时间]");
                } catch (Exception e) {
                    log.error("", e);
                    addActionError(e.getMessage());
                    long endTime = System.currentTimeMillis() - beginTime;
                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                            + INPUT);
                    return INPUT;
                }
            }
        }

		// 调用获取模板密钥统计的方法
		AuditResponse response = ctmlKeyStatHandler.queryKeyCount(params);

		// 判断返回的错误
		if (!response.getErr().equals("0")) {
			// Handler failures are reported through the errMsgFormat text, yet this path returns
			// SUCCESS rather than INPUT.
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();

			// 处理错误
			addActionError(getText("errMsgFormat", errMsg));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ SUCCESS);
			return SUCCESS;
		}

		List certArrayData = response.getResultList();

		// Only the first element is exposed to the page; the export receives the whole list.
		resultMap = (Map) certArrayData.get(0);

        Collection ctmlList = resultMap.values();

        if (ctmlList.size() > 0) {
            if (impExcel) {
                ImpExcelFile file = new ImpExcelFile();
                String returnString = file.impExcel_CtmlKeyStat(certArrayData);
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + returnString);
                return returnString;
            }
        }
		long endTime = System.currentTimeMillis() - beginTime;
		log
				.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ SUCCESS);
		return SUCCESS;
	}

	/**
	 * @return the resultList
	 */
	public List<CtmlKeyStatBean> getResultList() {
		return resultList;
	}

	/**
	 * @param resultList
	 *            the resultList to set
	 */
	public void setResultList(List<CtmlKeyStatBean> resultList) {
		this.resultList = resultList;
	}

	/**
	 * 获得系统当前时间
	 * 
	 * 
	 * @return String
	 */
	public String getCurrentTime() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// The text format is whatever JITTime.getFormattedTime produces. getLastYear needs it to
		// start with a four-digit year. getDate needs it to match yyyy/MM/ddHH:mm:ss, or it logs
		// and returns null.
		long longTime = JITTime.getLongSysCurDateTime();
		String returnString = JITTime.getFormattedTime(longTime);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	/**
	 * 获得当前系统上一年时间
	 * 
	 * @return String
	 */
	public String getLastYear() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		String currentTime = getCurrentTime();

		// The year is parsed from the first four characters and decremented, and the rest is
		// appended unchanged; the subtraction happens before concatenation since Java evaluates
		// left to right.
		String lastTime = Integer
				.parseInt(currentTime.substring(0, 4))
				- 1 + currentTime.substring(4);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ lastTime);
		return lastTime;
	}

	/**
	 * 将输入的时间封装成Long型
	 * 
	 * @param time —
	 *            String,格式为yyyy/MM/ddHH:mm:ss的时间
	 * @return Long — yyyyMMddHHmmssSSS，解析失败时为null
	 */
	protected Long getDate(String time) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String time=" + time);
		// 如果输入的时间为空
		if (time == null || "".equals(time)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log
					.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="
							+ (Long) null);
			return null;
		}

		// Formatters are created per call, as SimpleDateFormat is not thread-safe and local
		// instances are never shared.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		try {
			Long returnLong = Long.parseLong(sdf2
					.format(sdf1.parse(time)));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="
					+ returnLong);
			return returnLong;
		} catch (Exception ex) {
			// Any failure, including a ParseException, is logged and becomes null instead of
			// propagating, unlike the two-argument getDate of the status action.
			log.error("", ex);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Long="
					+ (Long) null);
			return null;
		}
	}

	/**
	 * @return the statAllHits
	 */
	public long getStatAllHits() {
		return statAllHits;
	}

	/**
	 * @param statAllHits
	 *            the statAllHits to set
	 */
	public void setStatAllHits(long statAllHits) {
		this.statAllHits = statAllHits;
	}

	/**
	 * @return the statHoldCount
	 */
	public long getStatHoldCount() {
		return statHoldCount;
	}

	/**
	 * @param statHoldCount
	 *            the statHoldCount to set
	 */
	public void setStatHoldCount(long statHoldCount) {
		this.statHoldCount = statHoldCount;
	}

	/**
	 * @return the statRevokeCount
	 */
	public long getStatRevokeCount() {
		return statRevokeCount;
	}

	/**
	 * @param statRevokeCount
	 *            the statRevokeCount to set
	 */
	public void setStatRevokeCount(long statRevokeCount) {
		this.statRevokeCount = statRevokeCount;
	}

	/**
	 * @return the statUseCount
	 */
	public long getStatUseCount() {
		return statUseCount;
	}

	/**
	 * @param statUseCount
	 *            the statUseCount to set
	 */
	public void setStatUseCount(long statUseCount) {
		this.statUseCount = statUseCount;
	}

	/**
	 * @return the resultMap
	 */
	public Map getResultMap() {
		// Stays null until execute reads a successful handler result; validation and handler
		// errors leave it unchanged.
		return resultMap;
	}

	/**
	 * @param resultMap
	 *            the resultMap to set
	 */
	public void setResultMap(Map resultMap) {
		this.resultMap = resultMap;
	}

	/**
	 * @return optBeginTime the optBeginTime to get
	 */
	public String getOptBeginTime() {
		// Holds the form text that getDate parses as yyyy/MM/ddHH:mm:ss, or the default that input
		// fills in.
		return optBeginTime;
	}

	/**
	 * @param optBeginTime
	 *            the optBeginTime to set
	 */
	public void setOptBeginTime(String optBeginTime) {
		this.optBeginTime = optBeginTime;
	}

	/**
	 * @return optEndTime the optEndTime to get
	 */
	public String getOptEndTime() {
		return optEndTime;
	}

	/**
	 * @param optEndTime
	 *            the optEndTime to set
	 */
	public void setOptEndTime(String optEndTime) {
		this.optEndTime = optEndTime;
	}
}
