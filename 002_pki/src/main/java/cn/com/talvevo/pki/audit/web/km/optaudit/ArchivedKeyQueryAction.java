/*
 * Runs paged queries of archived keys for the audit view. doSearch() keeps the criteria in the
 * session under QUERY_PARAM: a "search" submit stores the current params, and "page" or "back"
 * restore them, so paging reuses the criteria of the original search. It then checks the subject
 * length and both time ranges and copies the fields into ArchivedKeyParams. Next it calls
 * queryArchivedKeyList on the archivedKeyHandler bean with the pager window and sets the pager
 * total from the first row. input() sets flag to "true" and, when queryType is null, fills both
 * time windows from last year to now.
 */
package cn.com.talvevo.pki.audit.web.km.optaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyBean;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyParams;
import cn.com.talvevo.pki.audit.km.domain.KeyQueryParam;
import cn.com.talvevo.pki.audit.km.handler.ArchivedKeyHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.util.time.JITTime;

import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ArchivedKeyQueryAction extends BaseSearchViewAction {

  private static final Logger log = LoggerFactory
      .getLogger(ArchivedKeyQueryAction.class);

  /**
   * Session key that "search" submits write and "page" and "back" submits read, so all three share
   * one stored criteria object.
   */
  public static final String QUERY_PARAM = "ARCHIVEDKEY_QUERY_PARAM";

  private KeyQueryParam params = null;
  
  private String queryType;

  /**
   * Starts as "false"; both input() and doSearch() set it to "true".
   */
  private String flag = "false";

  public String getFlag() {
    return flag;
  }

  public void setFlag(String flag) {
    this.flag = flag;
  }

  public ArchivedKeyQueryAction() {
    params = new KeyQueryParam();
  }

  public String input() throws Exception {

    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    curPath = getText("nav.optAudit") + ">>"
        + getText("nav.archivedKeyQuery");
    // The returned instance is not used here.
    InternalConfig.getInstance();
    
    flag = "true";
    if (queryType == null) {
      params.setUseTimeStart(getLastYear());
      params.setUseTimeEnd(getCurrentTime());
      params.setArchiveTimeStart(getLastYear());
      params.setArchiveTimeEnd(getCurrentTime());
    }
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
    return INPUT;
  }

  protected List doSearch() throws Exception {

    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    InternalConfig.getInstance();
    
    flag = "true";
    Map session = ActionContext.getContext().getSession();

    // Other submit types neither store nor restore, so they keep the params bound to this action.
    if ("search".equals(getSubmitType())) {
      session.put(QUERY_PARAM, params);
    } else if ("page".equals(getSubmitType()) || "back".equals(getSubmitType())) {
      params = (KeyQueryParam) session.get(QUERY_PARAM);
    }
    // A "back" submit sets ifHidden to "0" on the restored params.
    if ("back".equals(getSubmitType())) {
      params.setIfHidden("0");
    }
    
    curPath = getText("nav.optAudit") + ">>"
        + getText("nav.archivedKeyQuery");

    ArchivedKeyParams archivedKeyParams = new ArchivedKeyParams();

    String subject = params.getSubject();

    // The trimmed subject goes back into params, but the 512-byte check and the escaped filter use
    // the subject as received. The byte count uses the platform default charset.
    if (subject != null && !subject.equalsIgnoreCase("")) {
      params.setSubject(params.getSubject().trim());
      if (subject.getBytes().length > 512) {
        throw new Exception(getText("act.subjectlen"));
      }
      archivedKeyParams.setSubject(escape(subject));
    }

    // A null applicant adds no list; an empty string gives an empty list through getList.
    if (params.getApplicant() != null) {
      archivedKeyParams.setApplicantList(getList(params
          .getApplicant()));
    }

    Long useTimeBegin = getDate(params.getUseTimeStart());
    Long useTimeEnd = getDate(params.getUseTimeEnd());
    // Both windows pass when the bounds are equal; each is checked only when both of its bounds
    // are non-null.
    if (useTimeBegin != null && useTimeEnd != null
        && useTimeBegin > useTimeEnd) {
      throw new Exception("[提取密钥开始时间应该小于提取密钥结束时间]");
    }

    Long archiveTimeBegin = getDate(params
        .getArchiveTimeStart());
    Long archiveTimeEnd = getDate(params.getArchiveTimeEnd());
    if (archiveTimeBegin != null && archiveTimeEnd != null
        && archiveTimeBegin > archiveTimeEnd) {
      throw new Exception("[归档密钥开始时间应该小于归档密钥结束时间]");
    }

    archivedKeyParams.setUseTimeStart(useTimeBegin);/* 密钥最近使用时间起 */
    archivedKeyParams.setUseTimeEnd(useTimeEnd);

    /* 密钥归档时间起 */
    archivedKeyParams.setArchiveTimeStart(archiveTimeBegin);
    archivedKeyParams.setArchiveTimeEnd(archiveTimeEnd);
    /**
     * 密钥算法
     */
    archivedKeyParams.setKeyAlg(params.getKeyAlg());
    archivedKeyParams.setKeySize(params.getKeySize());
    archivedKeyParams.setCertSn(params.getCertSn());

    // 初始化归档密钥处理类
    ApplicationContext context = KMAuditApplicationContext.getInstance();
    ArchivedKeyHandler keyHandler = (ArchivedKeyHandler) context
        .getBean("archivedKeyHandler");

    // 密钥List
    int skipResults = this.getPager().getFirst();
    int maxResults = this.getPager().getPageRow();
    List<ArchivedKeyBean> keyList = null;
    archivedKeyParams.setImpExcel(isImpExcel());
    AuditResponse response = keyHandler.queryArchivedKeyList(archivedKeyParams,
        skipResults - 1, maxResults);
    if(! response.getErr().equals("0")) {
      String[] errMsg = new String[2];
      errMsg[0] = response.getErr();
      errMsg[1] = response.getMsg();
      throw new Exception(getText("errMsgFormat", errMsg));
    }
    keyList = response.getResultList();
    // The overall match count is read from the first row's totalCount; an empty page leaves the
    // pager total unchanged.
    if (keyList.size() > 0) {

      ArchivedKeyBean keyBean = keyList.get(0);
      this.getPager().setTotalRow(keyBean.getTotalCount().intValue());
    }
    
    // For an export, the session records which module produced the data.
    if (isImpExcel()) {
      session.put("ModuleType", "ArchivedKeyQuery");
    }

    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + keyList);
    return keyList;
  }

  public String getFormattedTime(Long time) {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:Long time=" + time);
    String returnString = JITTime.getFormattedTime(time.longValue());
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
    return returnString;
  }

  /**
   * Splits on "|" after trimming; StringTokenizer drops empty tokens. Input without "|" becomes
   * one untrimmed element, and null or "" gives an empty list.
   */
  public List getList(String args) {

    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:String args=" + args);
    List list = new ArrayList();
    if (!(args == null) && !args.equals("")) {
      if (args.indexOf("|") >= 0) {
        StringTokenizer st = new StringTokenizer(args.trim(), "|");
        while (st.hasMoreTokens()) {
          list.add(st.nextToken());
        }
      } else {
        list.add(args);
      }
    }
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + list);
    return list;
  }

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

  /**
   * Criteria bound from the form; doSearch may replace this object with the one restored from the
   * session.
   */
  public KeyQueryParam getParams() {
    return params;
  }

  public void setParams(KeyQueryParam params) {
    this.params = params;
  }

}
