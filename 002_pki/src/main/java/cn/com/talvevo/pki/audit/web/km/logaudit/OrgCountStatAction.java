/*
 * Computes per-organization operation counts for the audit view and the column totals shown under
 * them. input() sets the navigation path and, when no begin time was given, a default window from
 * last year to now. doSearch() turns queryParam into OperationLogParams (applicant list, key type,
 * time range) and calls statisticCaOrgCount on the operationLogHandler bean. It then adds every
 * row's per-type counts into the total fields, which the getters expose. The constructor creates
 * queryParam first and then fills its key-type options.
 */
package cn.com.talvevo.pki.audit.web.km.logaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyParams;
import cn.com.talvevo.pki.audit.km.dao.model.CaOrgStatBean;
import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyParams;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.dao.model.OptTypeCountInfoBean;
import cn.com.talvevo.pki.audit.km.domain.LogQueryParam;
import cn.com.talvevo.pki.audit.km.handler.OperationLogHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.util.time.JITTime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class OrgCountStatAction extends BaseSearchViewAction {

  private static final Logger log = LoggerFactory
      .getLogger(OrgCountStatAction.class);

  /**
   * Form criteria; the constructor creates it before createKeyTypeSelection, which writes into it.
   */
  private LogQueryParam queryParam;

  private String ifHidden;

  /**
   * Each total starts at zero, and doSearch only adds to it: it sums the matching count of every
   * non-null OptTypeCountInfoBean across all result rows.
   */
  private Long geneNowKeyTotal = 0L;
  private Long applyKeyTotal = 0L;
  private Long archivedKeyTotal = 0L;
  private Long recoverKeyTotal = 0L;
  private Long updKeyStatusTotal = 0L;
  private Long verifyKeyTotal = 0L;
  private Long getEscrowOperMofNTotal = 0L;
  /**
   * Sums getAuthCount rather than the other totals; when it is still zero after summing, doSearch
   * drops the first result row.
   */
  private Long totalCount = 0L;

  public OrgCountStatAction() {
    queryParam = new LogQueryParam();
    // Must run after queryParam is assigned, since it stores the options on it.
    createKeyTypeSelection();
  }

  protected void createKeyTypeSelection() {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    // LinkedHashMap keeps insertion order, so the "all" entry with the empty key comes first; that
    // empty key matches neither key-type branch in doSearch, so no key-type filter is set.
    Map tempMap = new LinkedHashMap();
    tempMap.put("", "全部");
    tempMap.put("currentkey", "在用密钥");
    tempMap.put("archivedkey", "归档密钥");
    queryParam.setKeyTypeSelection(tempMap);
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " ");
  }

  public String input() {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    curPath = getText("nav.optAudit") + ">>"
        + getText("nav.orgCountStat");

    // The check is only on the begin time: when it is missing, both bounds are reset to last year
    // and now, replacing any end time already given.
    if (queryParam.getOptBeginTime() == null) {
      queryParam.setOptBeginTime(getLastYear());
      queryParam.setOptEndTime(getCurrentTime());
    }
    
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
    return INPUT;
  }

  protected List doSearch() throws Exception {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    curPath = getText("nav.optAudit") + ">>"
        + getText("nav.orgCountStat");

    // 获取查询条件
    OperationLogParams params = new OperationLogParams();

    // 操作员申请CA机构
    if (queryParam.getCaApplicant() != null
        && !queryParam.getCaApplicant().equals("")) {
      // A null or empty applicant leaves the operator subject list unset; otherwise "a|b" becomes
      // the list [a, b].
      params.setOperatorSubjectList(getList(queryParam
          .getCaApplicant()));
    }

    // At most one of the two key-type param objects is set, as an empty instance; any other key
    // type, including "", sets neither.
    if ("archivedkey".equals(queryParam.getKeyType())) {
      params.setArchivedKeyParams(new ArchivedKeyParams());
    } else if ("currentkey".equals(queryParam.getKeyType())) {
      params.setCurrentKeyParams(new CurrentKeyParams());
    }

    // The order check below is skipped when either bound is null, and a null bound is passed on to
    // params as it is.
    Long genTimeStart = getDate(queryParam.getOptBeginTime());
    Long getTimeEnd = getDate(queryParam.getOptEndTime());
    
    // Equal times pass; only a start strictly after the end is rejected.
    if (genTimeStart != null && getTimeEnd != null && genTimeStart.longValue() > getTimeEnd.longValue()) {
      throw new Exception("[开始时间应该小于结束时间]");
    }
    
    params.setOptTimeStart(genTimeStart);// 操作开始时间
    params.setOptTimeEnd(getTimeEnd);// 操作结束时间

    // 初始化操作记录处理类
    ApplicationContext context = KMAuditApplicationContext.getInstance();
    OperationLogHandler logHandler = (OperationLogHandler) context
        .getBean("operationLogHandler");
    
    params.setImpExcel(isImpExcel());

    // 操作记录列表
    AuditResponse response = logHandler.statisticCaOrgCount(params);
    // Any error code other than "0" becomes an exception whose text formats the code and message
    // through the errMsgFormat resource.
    if(! response.getErr().equals("0")) {
      String[] errMsg = new String[2];
      errMsg[0] = response.getErr();
      errMsg[1] = response.getMsg();
      throw new Exception(getText("errMsgFormat", errMsg));
    }
    List queryResult = response.getResultList();

    Iterator iter = queryResult.iterator();

    while (iter.hasNext()) {

      // Each row is a CaOrgStatBean holding a list of per-type counts; null entries in that list
      // are skipped.
      CaOrgStatBean caOrgStatBean = (CaOrgStatBean) iter.next();

      Iterator iter1 = caOrgStatBean.getOptTypeCountInfoBeans().iterator();

      while (iter1.hasNext()) {
        Object obj = iter1.next();
        OptTypeCountInfoBean optTypeCountInfoBean = null;

        if (obj != null) {

          optTypeCountInfoBean = (OptTypeCountInfoBean) obj;

          // For example, two count beans with applyKeyCount 3 and 5 leave applyKeyTotal at 8.
          geneNowKeyTotal = geneNowKeyTotal
              + optTypeCountInfoBean.getGeneNowKeyCount();
          applyKeyTotal = applyKeyTotal
              + optTypeCountInfoBean.getApplyKeyCount();
          archivedKeyTotal = archivedKeyTotal
              + optTypeCountInfoBean.getArchivedKeyCount();
          recoverKeyTotal = recoverKeyTotal
              + optTypeCountInfoBean.getRecoverKeyCount();
          updKeyStatusTotal = updKeyStatusTotal
              + optTypeCountInfoBean.getUpdKeyStatusCount();
          verifyKeyTotal = verifyKeyTotal
              + optTypeCountInfoBean.getVerifyKeyCount();
          getEscrowOperMofNTotal = getEscrowOperMofNTotal
              + optTypeCountInfoBean.getGetEscrowOperMofNCount();

          totalCount = totalCount + optTypeCountInfoBean.getAuthCount();

        }

      }

    }
    
    // Here each missing bound is filled on its own, unlike input(), so the form shows a range
    // after the search.
    if (queryParam.getOptBeginTime() == null) {
      queryParam.setOptBeginTime(getLastYear());
    }
    if (queryParam.getOptEndTime() == null) {
      queryParam.setOptEndTime(getCurrentTime());
    }
    
    // For an export, the session records which module produced the data.
    if (isImpExcel()) {
      session.put("ModuleType", "OrgCountStat");
    }

    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + queryResult);

    // When the summed auth count is zero, the first element is removed from the list before it is
    // returned.
    if(totalCount == 0) {
      queryResult.remove(0);
    }
    
    return queryResult;
  }

  /**
   * Uses the sys_modulaSubject1 text when the action type is "archive" and sys_modulaSubject for
   * any other value.
   */
  public String getModulaName() {

    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:");
    String returnString = getText(
        queryParam.getActionType().equals("archive") ? "sys_modulaSubject1"
            : "sys_modulaSubject");
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
    return returnString;
  }

  /**
   * Splits on "|" after trimming the whole string; StringTokenizer skips empty tokens, so "a||b"
   * gives [a, b]. A string without "|" is added as one untrimmed element, and null or "" gives an
   * empty list.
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

  /**
   * Unboxes the value and delegates the formatting to JITTime.getFormattedTime.
   */
  public String getFormattedTime(Long time) {
    long beginTime = System.currentTimeMillis();
    log.info("BEGIN INPARAM:Long time=" + time);
    String returnString = JITTime.getFormattedTime(time.longValue());
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
    return returnString;
  }

  public LogQueryParam getQueryParam() {
    return queryParam;
  }

  public void setQueryParam(LogQueryParam queryParam) {
    this.queryParam = queryParam;
  }

  public Long getApplyKeyTotal() {
    return applyKeyTotal;
  }

  public void setApplyKeyTotal(Long applyKeyTotal) {
    this.applyKeyTotal = applyKeyTotal;
  }

  public Long getArchivedKeyTotal() {
    return archivedKeyTotal;
  }

  public void setArchivedKeyTotal(Long archivedKeyTotal) {
    this.archivedKeyTotal = archivedKeyTotal;
  }

  public Long getGeneNowKeyTotal() {
    return geneNowKeyTotal;
  }

  public void setGeneNowKeyTotal(Long geneNowKeyTotal) {
    this.geneNowKeyTotal = geneNowKeyTotal;
  }

  public Long getGetEscrowOperMofNTotal() {
    return getEscrowOperMofNTotal;
  }

  public void setGetEscrowOperMofNTotal(Long getEscrowOperMofNTotal) {
    this.getEscrowOperMofNTotal = getEscrowOperMofNTotal;
  }

  public Long getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(Long totalCount) {
    this.totalCount = totalCount;
  }

  public Long getRecoverKeyTotal() {
    return recoverKeyTotal;
  }

  public void setRecoverKeyTotal(Long recoverKeyTotal) {
    this.recoverKeyTotal = recoverKeyTotal;
  }

  public Long getUpdKeyStatusTotal() {
    return updKeyStatusTotal;
  }

  public void setUpdKeyStatusTotal(Long updKeyStatusTotal) {
    this.updKeyStatusTotal = updKeyStatusTotal;
  }

  public Long getVerifyKeyTotal() {
    return verifyKeyTotal;
  }

  public void setVerifyKeyTotal(Long verifyKeyTotal) {
    this.verifyKeyTotal = verifyKeyTotal;
  }

  public String getIfHidden() {
    return ifHidden;
  }

  public void setIfHidden(String ifHidden) {
    this.ifHidden = ifHidden;
  }

}
