/*
 * Runs as a background task that publishes one certificate to a file and/or an LDAP directory, as
 * set by the issue policy of the certificate's template, and records LDAP exceptions in a
 * spreadsheet. run() gets the issue manager from the shared Spring context and reads the policy.
 * It then calls each enabled target in its own try block, so a failure on the file target does not
 * stop the LDAP attempt. When the LDAP call throws, saveErrorFile appends a row with subject,
 * serial and message to an .xls workbook, stamped with the time from getCurrentTimd.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.issue.manager.IssueCertManager;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.IssuePolicy;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class IssUserCert implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(IssUserCert.class);
	
	/* certInfo 证书信息类 */
	private CertInfo certInfo;
	
	/**
	 * The certificate is stored as given and only read when run executes, so a setCertInfo call
	 * before then changes what gets issued.
	 */
	public IssUserCert( CertInfo certInfo ) {
		this.certInfo = certInfo;
	}
	
	

	/**
	 * @return the certInfo
	 */
	public CertInfo getCertInfo() {
		return certInfo;
	}



	/**
	 * @param certInfo the certInfo to set
	 */
	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}



	@Override
	public void run() {
		long beginTime = System.currentTimeMillis();
		String logMessage = "BEGIN INPARAM:";
		log.info(logMessage);
		
		ApplicationContext ctx = CAApplicationContext.getInstance();
		IssueCertManager issueCertManager = (IssueCertManager)ctx.getBean("issueCertManager");
		JITLogger logger = JITLogManager.getErrorLogger("CA");
		// A certificate with no template is skipped: neither target is tried and only the timing
		// lines are logged.
		Ctml ctml = certInfo.getCtml();
		if(ctml!=null){
		IssuePolicy issuePolicy = (IssuePolicy)ctml.getPolicy("IssuePolicy");
		// The file and LDAP flags are checked independently, so a policy may enable both targets,
		// one of them or neither.
		if ( issuePolicy.isFileIssue() ){
			try {
				issueCertManager.issueUserCertToFile( certInfo );
			} catch (Exception e) {
				log.error("",e);
				logger.log( "issuer cert to FILE error [SN="+certInfo.getCertSN()+"]", e );
			}
		}
		if ( issuePolicy.isLdapIssue() ){
			try {
				boolean res = issueCertManager.issueUserCertToLdap( certInfo );
				// A false return is only written to the CA error log; unlike an exception, it adds
				// no row to the spreadsheet.
				if(!res)
				{
					logger.log( "issuer cert to LDAP error [SN="+certInfo.getCertSN()+"]" );
				}
				
			} catch (Exception e) {
				log.error("",e);
				// Only exceptions from the LDAP target reach the spreadsheet, with the exception
				// message as the reason.
				saveErrorFile(certInfo.getSubject(), certInfo.getCertSN(),e.getMessage());
				logger.log( "issuer cert to LDAP error [SN="+certInfo.getCertSN()+"]", e );
			}
		}
		}
		
		
		long totalTime = System.currentTimeMillis() - beginTime;
		logMessage = "END TOTALTIME:"+totalTime+" ";
		log.info(logMessage);
	}
	
	/**
	 * Appends one row of subject, serial, reason and time to a workbook at a path relative to the
	 * working directory. Any exception inside, for example when ./log/ca does not exist, is logged
	 * and swallowed, so the caller never sees a failure.
	 */
	public  void saveErrorFile(String certSubject,String certSn,String errorMsg){
		long beginTime = System.currentTimeMillis();
		String logMessage = "BEGIN INPARAM:String certSubject="+certSubject+", String certSn="+certSn+", String errorMsg="+errorMsg;
		log.info(logMessage);
		
		String errorFilePath = "./log/ca/IssCertError.xls";
    	String dateTime = "";
    	
        try {  
        	 dateTime = getCurrentTimd();
        	 File file = new File( errorFilePath ); 
        	 
        	      // First write: a new workbook with a single sheet whose row 0 holds the four
        	      // headers; getRows then returns 1, so the data lands in row 1.
        	      if(file.exists()==false){
        	    	    WritableWorkbook book  =  Workbook.createWorkbook(new File(errorFilePath)); 
        	    	 
        	    	  WritableSheet sheet = book.createSheet("ErrorCertSN", 0);  
        	    	    //Label(列号,行号 ，内容 )

        	    	  sheet.addCell(new Label(0, 0, "证书DN"));  
        	    	 
        	    	  sheet.addCell(new Label(1, 0, "证书SN"));  
        	    	   
        	    	  sheet.addCell(new Label(2, 0, "错误原因"));
        	    	  
        	    	  sheet.addCell(new Label(3, 0, "发生时间"));  
        	    	    
        	    	  int curCount = sheet.getRows();
        	    	  sheet.addCell(new Label(0, curCount, certSubject));  
    	    	 
    	    	  sheet.addCell(new Label(1, curCount, certSn));  
    	    	   
    	    	  sheet.addCell(new Label(2, curCount, errorMsg));
    	    	  
    	    	  sheet.addCell(new Label(3, curCount, dateTime));  
             	    	   
        	    	     book.write();  
        	    	    
        	    	     book.close(); 
        	      	        	      
        	      }else{
        	    	      Workbook wb = Workbook.getWorkbook(new File(errorFilePath));
        	    	      // An editable copy of the existing workbook is created over the same
        	    	      // file and written back; the read-only source is closed only after the
        	    	      // copy is written.
        	    	      WritableWorkbook book = Workbook.createWorkbook(new File(errorFilePath), wb);
        	    	      WritableSheet[] sheetList = book.getSheets();
        	    	      // Rows are always appended to the last sheet in the workbook.
        	    	      WritableSheet  sheet = book.getSheet(sheetList.length - 1);
        	    	      
        	    	      int curCount = sheet.getRows();
        	    	      // Once the last sheet holds more than 65000 rows, a new sheet is added
        	    	      // after it, named ErrorCertSN plus the old sheet count (ErrorCertSN1
        	    	      // when one sheet exists), and given the same headers, so the row goes to
        	    	      // index 1 there.
        	    	      if(curCount>65000){
        	    	    	  String sheetName = "ErrorCertSN" + Integer.toString(sheetList.length);
        	    	    	  sheet = book.createSheet(sheetName, sheetList.length);
        	    	    	  sheet.addCell(new Label(0, 0, "证书DN"));  
        	    	    	 
        	    	    	  sheet.addCell(new Label(1, 0, "证书SN"));  
        	    	    	   
        	    	    	  sheet.addCell(new Label(2, 0, "错误原因"));
        	    	    	  
        	    	    	  sheet.addCell(new Label(3, 0, "发生时间"));  
        	    	    	  curCount = sheet.getRows();
        	    	      }
        	    	      
        	    	      sheet.addCell(new Label(0, curCount, certSubject));  
	    	    	  
	    	    	  sheet.addCell(new Label(1, curCount, certSn));  
	    	    	   
	    	    	  sheet.addCell(new Label(2, curCount, errorMsg));
	    	    	  
	    	    	  sheet.addCell(new Label(3, curCount, dateTime));
	    	    	   
	    	    	     book.write();   
	    	    	   
	    	    	     book.close();  
	    	    	     
	    	    	     wb.close();
        	      }        	    	        	      
    	    	           
        }catch (Exception e) {  
             log.error("", e);  
        } 
		long totalTime = System.currentTimeMillis() - beginTime;
		logMessage = "END TOTALTIME:"+totalTime+" ";
		log.info(logMessage);
	}
	
	/**
	 * Formats the current time in the medium date and time styles of the JVM's default locale, so
	 * the text stored in the spreadsheet depends on that locale.
	 */
	public String getCurrentTimd(){
		long beginTime = System.currentTimeMillis();
		String logMessage = "BEGIN INPARAM:";
		log.info(logMessage);
		
		String dateTime = "";
		Date now = new Date();
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		dateTime = dateFormat.format(now);
		
		long totalTime = System.currentTimeMillis() - beginTime;
		logMessage = "END TOTALTIME:"+totalTime+" OUTPARAM:String="+dateTime;
		log.info(logMessage);
		return dateTime;
	}

}
