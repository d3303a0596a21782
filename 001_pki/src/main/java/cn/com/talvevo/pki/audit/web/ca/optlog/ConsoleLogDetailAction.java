/*
 * Backs the console operation-log detail page: execute loads one log by id through the
 * consoleLogHandler bean and reads the verification switches from AuditInternalConfig, update
 * saves the edited audit result and remark through consoleLogUpdateHandler, and verify reloads the
 * log and recomputes a SHA1 digest over its fields to compare with the stored sign_server value.
 * The loaded ConsoleOptLog is held in the logger field and exposed as the "log" property, and
 * update and verify read its id, so that property must be populated on those requests. Outcomes
 * reach the page through verifyFlag, updateFlag and action errors, and each of update and verify
 * clears the other's flag first.
 */
package cn.com.talvevo.pki.audit.web.ca.optlog;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.audit.ca.AuditInternalConfig;
import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLog;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.audit.ca.handler.ConsoleLogHandler;
import cn.com.talvevo.pki.audit.ca.handler.ConsoleLogUpdateHandler;
import cn.com.talvevo.pki.web.km.Pager;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ConsoleLogDetailAction extends BaseAction{
	private static final Logger log = LoggerFactory.getLogger(ConsoleLogDetailAction.class);

	private Long id;
	private Pager pager;
	private ConsoleOptLog logger;
	private Map remark;
	private String verifyFlag;//日志校验标志:"1"成功，"0"失败
	/**
	 * verify goes on to check the digest only when this is "true", ignoring case; execute fills it
	 * from configuration key R20, and verify never reads the configuration itself.
	 */
	private String isLogValid;//是否要校验
	private String logValidType;
	private String updateFlag;//0成功，1失败
	/**
	 * verify maps exactly "已审核" (ignoring case) to audit result 1 and anything else, including
	 * null, to 0.
	 */
	private String auditResultbak;
	/**
	 * Copied by verify onto the freshly reloaded log as its audit remark.
	 */
	private String auditRemarkbak;
	
	
	public String getUpdateFlag() {
		return updateFlag;
	}
	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}
	public String getAuditResultbak() {
		return auditResultbak;
	}
	public void setAuditResultbak(String auditResultbak) {
		this.auditResultbak = auditResultbak;
	}
	public String getAuditRemarkbak() {
		return auditRemarkbak;
	}
	public void setAuditRemarkbak(String auditRemarkbak) {
		this.auditRemarkbak = auditRemarkbak;
	}
	/**
	 * Loads the log named by id into logger for display and returns SUCCESS, or adds an action
	 * error and returns INPUT when the handler reports failure.
	 */
	public String execute(){
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:");
		
		this.curPath = this.getText("nav.logAudit")+">>"+this.getText("nav.logDetail");
		
		//是否要校验
		AuditInternalConfig aic=AuditInternalConfig.getInstance();
		this.isLogValid = aic.getValue("R20");
		this.logValidType = aic.getValue("R0");

		ApplicationContext ctx = CAAuditApplicationContext.getInstance();
		ConsoleLogHandler handler = (ConsoleLogHandler)ctx.getBean("consoleLogHandler");
		AuditResponse response = handler.QueryConsoleLogDetail(id);
		// Only the error code "0" counts as success; any other code is shown with its message
		// through the errMsgFormat text and INPUT is returned.
		if(response.getErr().equals("0")){
			//检索成功
			logger = (ConsoleOptLog)response.getResultList().get(0);
			
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+SUCCESS);
			return SUCCESS;
		}else{
			//交易失败
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(this.getText("errMsgFormat",errMsg));
			
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+INPUT);
			return INPUT;
		}
	}
	
	/**
	 * 该函数为未被使用过的函数
	 */
	private void parseRemark(String remark)throws Exception {
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:String remark="+remark);
	    
		Map remarkTree=new TreeMap();
		if(remark!=null&&remark!=""){
			// Newlines are dropped and carriage returns split entries, so "a=1\r\nb=2" yields a=1
			// and b=2; each entry must contain "=".
			StringTokenizer stoken=new StringTokenizer(remark.replace("\n",""),"\r");		
			while(stoken.hasMoreTokens()){
				String subRemark=stoken.nextToken();
				String name=subRemark.substring(0,subRemark.indexOf("="));
				String value=subRemark.substring(subRemark.indexOf("=")+1);
				// A name seen again keeps both values joined by two spaces, so "a=1\ra=2" stores a
				// as "1  2"; TreeMap keeps names sorted.
				if(remarkTree.containsKey(name)){
					remarkTree.put(name,remarkTree.get(name)+"  "+value);
				}else{
					remarkTree.put(name,value);
				}
			}
		}
		this.remark = remarkTree;
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * time must not be null, because longValue is called on it directly.
	 */
	public String getFormattedTime(Long time){
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:Long time="+time);
	    
		String returnString = JITTime.getFormattedTime(time.longValue());
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+returnString);
		return returnString;
	}
	
	/**
	 * Saves the audit result and remark bound to the log property and reports the outcome only
	 * through updateFlag, returning INPUT in every case.
	 */
	public String update(){
		this.curPath = this.getText("nav.logAudit")+">>"+this.getText("nav.logDetail");
		
		this.verifyFlag="";//初始化verifyFlag，否则校验时会从上次的值开始。
		
		ConsoleOptLogParams params = new ConsoleOptLogParams();
		// getLog returns the same logger field, so the id and both audit values all come from the
		// log the form submitted.
		params.setId(this.getLog().getId());
		params.setAuditRemark(logger.getAuditRemark());
		params.setAuditResult(logger.getAuditResult());
		
		ApplicationContext ctx = CAAuditApplicationContext.getInstance();
		ConsoleLogUpdateHandler handler = (ConsoleLogUpdateHandler)ctx.getBean("consoleLogUpdateHandler");
		int ret = handler.updateAuditLog(params);
		
		// Only a return value of exactly 1 counts as success ("0"); zero or any other count sets
		// "1".
		if(1 == ret){
			updateFlag="0";
		}else{
			updateFlag="1";
		}
		
		return INPUT;
		
	}
	
	public String verify(){
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:");
	    
		this.updateFlag="";//初始化updateFlag，否则更新操作后校验动作还会带进来之前的更新结果。
		
		ApplicationContext ctx = CAAuditApplicationContext.getInstance();
		ConsoleLogHandler handler = (ConsoleLogHandler)ctx.getBean("consoleLogHandler");
		// Reloads the stored record so the digest is computed from persisted fields rather than
		// from form values.
		AuditResponse response = handler.QueryConsoleLogDetail(this.logger.getId());
		if(response.getErr().equals("0") && response.getResultList().get(0)!=null){
			this.logger = (ConsoleOptLog)response.getResultList().get(0);
		}else{
			String[] queryErr = new String[2];
			queryErr[0] = response.getErr();
			queryErr[1] = response.getMsg();
			addActionError(this.getText("errMsgFormat",queryErr));
			this.verifyFlag="0";
			return INPUT;
		}
		
		// The submitted audit values are put back onto the reloaded record so the page keeps
		// showing the user's edits; neither field is part of the digest below.
		if("已审核".equalsIgnoreCase(this.getAuditResultbak())){
			this.logger.setAuditResult(Long.parseLong("1"));
		}else{
			this.logger.setAuditResult(Long.parseLong("0"));
		}
		this.logger.setAuditRemark(this.getAuditRemarkbak());
		
		this.curPath = getText("nav.logAudit")+">>"+getText("nav.logDetail");
		
		String[] errMsg;
		if("true".equalsIgnoreCase(this.isLogValid)){
			if(this.logger.getSign_server()!=null){
				// A sign_server value of "upgrade" (any case) is accepted as verified without
				// computing a digest.
				if("upgrade".equalsIgnoreCase(this.logger.getSign_server())){
					this.verifyFlag="1";
					
			        long endTime = System.currentTimeMillis() - beginTime;
			        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+SUCCESS);
					return SUCCESS;
				}
				
				// getNull turns "" into null, and string concatenation writes null as "null", so
				// an empty operator and a missing one both add "null" to the source; opttime and
				// optresult add their string forms.
				String sourceString=getNull(logger.getOptremark())+getNull(logger.getOperator())
					+getNull(logger.getOpttype())+logger.getOpttime()+logger.getOptresult()
					+getNull(logger.getClientIp());
				
				// The bytes come from the platform default charset, so the digest matches only
				// when that encoding agrees with the one used when sign_server was produced.
				byte[] sourceData = sourceString.getBytes();
				
				try {
					Session session;
					// Wrapping failures to get a session in PKIException lets the single catch
					// below report them in the same way as digest errors.
					try {
						session = SessionPool.getInstance().getSession("SOFT");
					} catch (Exception e) {
					    log.error("", e);
						throw new PKIException(e.getMessage());
					}
					Mechanism mechanism = new Mechanism("SHA1");
					byte[] digData=session.digest(mechanism,sourceData);

					// The SHA1 digest is Base64-encoded and must equal sign_server exactly,
					// character for character.
					String digString=Bytes2Base64String(digData);
					
					if(digString.equals(logger.getSign_server())){
						this.verifyFlag="1";
						
				        long endTime = System.currentTimeMillis() - beginTime;
				        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+SUCCESS);
						return SUCCESS;
					}else{
						this.verifyFlag="0";
						
				        long endTime = System.currentTimeMillis() - beginTime;
				        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+INPUT);
						return INPUT;
					}
				} catch (PKIException e) {
				    log.error("", e);

					errMsg = new String[2];
					// The three failure codes separate a digest error (10070003), a log without
					// sign data (10070004) and verification being switched off (10070005).
					errMsg[0]="10070003";
					errMsg[1]="日志校验错误，错误信息：\n"+e.getErrDesc();
					addActionError(this.getText("errMsgFormat",errMsg));
					this.verifyFlag="0";
					
			        long endTime = System.currentTimeMillis() - beginTime;
			        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+INPUT);
					return INPUT;
				}

			}else{
				
				errMsg = new String[2];
				errMsg[0]="10070004";
				errMsg[1]="日志校验失败，没有校验数据";
				addActionError(this.getText("errMsgFormat",errMsg));
				this.verifyFlag="0";
				
		        long endTime = System.currentTimeMillis() - beginTime;
		        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+INPUT);
				return INPUT;
			}
		}else{

			errMsg = new String[2];
			errMsg[0]="10070005";
			errMsg[1]="没有日志校验功能";
			addActionError(this.getText("errMsgFormat",errMsg));
			this.verifyFlag="0";
			
	        long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+INPUT);
			return INPUT;
		}
	}
	
	private String getNull(String arg){
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:String arg="+arg);
	    
		// Maps only the empty string to null; null and every other value pass through unchanged.
		String returnString = "".equals(arg)?null:arg;
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+returnString);
		return returnString;
	}
	
	private String Bytes2Base64String(byte[] b) {
	    long beginTime = System.currentTimeMillis();
	    log.info("BEGIN INPARAM:byte[] b="+b);
	    
		// Base64.encode returns bytes, which are turned into text with the default charset.
		String returnString = new String(Base64.encode(b));
		
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="+returnString);
		return returnString;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}


	public String getIsLogValid() {
		return isLogValid;
	}
	public void setIsLogValid(String isLogValid) {
		this.isLogValid = isLogValid;
	}




	public ConsoleOptLog getLog() {
		return logger;
	}
	public void setLog(ConsoleOptLog logger) {
		this.logger = logger;
	}




	public String getLogValidType() {
		return logValidType;
	}
	public void setLogValidType(String logValidType) {
		this.logValidType = logValidType;
	}




	public Pager getPager() {
		return pager;
	}
	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public Map getRemark() {
		return remark;
	}

	public void setRemark(Map remark) {
		this.remark = remark;
	}

	public String getVerifyFlag() {
		return verifyFlag;
	}

	public void setVerifyFlag(String verifyFlag) {
		this.verifyFlag = verifyFlag;
	}
}
