/*
 * Web action that archives certificates dated before a chosen day, filtered by template name and
 * status. input() sets the breadcrumb and returns INPUT to show the form. execute() converts day
 * into the CA timestamp via getCADate, sends a CertArchRequest through the connector and reads the
 * archived count from the CertArchResponse. A non-"0" error code adds a formatted action error and
 * the error list and returns INPUT. On success it sets a count message plus a link back to the
 * form and returns SUCCESS. getStartDate supplies a default date one year back, in the form's date
 * format.
 */
package cn.com.talvevo.pki.web.ca.cert.archive;

import cn.com.talvevo.pki.ca.cert.request.CertArchRequest;
import cn.com.talvevo.pki.ca.cert.response.CertArchResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.cert.CertBaseAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书归档Action类
 */
public class CertArchAction extends CertBaseAction {
	
	private static final Logger log = LoggerFactory.getLogger(CertArchAction.class);

	public static final String AM_DAY = "day";
	
	/** 证书列表结果集  */
	private List list;
	
	/** ctml模板名称 */
	private String ctmlName;
	
	/**日期,按此日期之前的证书进行归档 */
	private String day;
	
	private String certStatus;
	
	/** ctml模板列表 */
	private List ctmlList;
	
	/** 查询的总数量  */
	private int totallist;

	public List getCtmlList() {
		return ctmlList;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}

	@Override
	public String input() throws Exception {
		long startTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("CERTMANAGER") + ">>" + getText("CERTARCHIVE");
		
		long totalTime = System.currentTimeMillis() - startTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + INPUT);
		
		return INPUT;
	}
	
	/**
	 * 证书归档
	 */
	public String execute() throws Exception {
		long startTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
	    IConnector connector = getConnector();
	    CertArchRequest request = new CertArchRequest();
	    try {
		    // A day that does not match the form format throws here and ends in the catch below.
		    request.setArchDay(getCADate(day));
		    request.setCtmlName(ctmlName);
		    request.setCertStatus(certStatus);
		    Response response = (Response) connector.doBusiness(request);
		    
		    // The cast comes before the error check, so even an error reply must be a
		    // CertArchResponse or it lands in the catch and returns INPUT.
		    CertArchResponse certResponse = (CertArchResponse) response;
			String size = String.valueOf(certResponse.getArchCount());
	        // Any code other than "0" counts as failure; the code and message fill the two slots
	        // of the errMsgFormat text.
	        if (!response.getErr().equals("0")) {
	        	String[] errMsg = new String[2];
	        	errMsg[0] = response.getErr();
	        	errMsg[1] = response.getMsg();
	        	addActionError(getText("errMsgFormat", errMsg));
	        	errList = getErr(response);
	    		long totalTime = System.currentTimeMillis() - startTime;
	    		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + INPUT);
	    		return INPUT;
	        }
	        // The archived count, taken before the error check, is inserted into the "totalsize"
	        // message.
	        setSuccessMsg(getText("totalsize",new String[]{size}));
	        otherMsgMap.put(getText("act.archcert"), "/certArchActionInput.action");

			long totalTime = System.currentTimeMillis() - startTime;
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + SUCCESS);

	        return SUCCESS;
		} catch (Exception e) {
			log.error("",e);
    		long totalTime = System.currentTimeMillis() - startTime;
    		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + INPUT);
			
			return INPUT;
		}
	}
	
	public int getTotallist() {
		return totallist;
	}

	public void setTotlelist(int totallist) {
		this.totallist = totallist;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
	
	/**
	 * 方法名：getCADate<br>
	 * 返回类型：String<br>
	 * 作用：将页面输入的时间格式转换成CA要求的格式,未输入时取当前时间<br>
	 * 异常说明：Exception<br>
	 * 返回值说明：例如：20070901000000000<br>
	 */
	private String getCADate(String strDate) throws Exception {
		long startTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String strDate=" + strDate);
		
		// The input pattern matches what getStartDate produces, so its default value parses here
		// unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		
		if(strDate != null && !strDate.equals("")){
			Date tempDate = sdf.parse(strDate);
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			strDate = sdf.format(tempDate);
			// The 14 digits of yyyyMMddHHmmss plus three appended zeros give the 17-character form
			// shown in the method description.
			strDate += "000";
		}else{
			// With no date entered, the current moment becomes the cutoff.
			Date tempDate = new Date();
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			strDate = sdf.format(tempDate);
			strDate += "000";
		}
		
		long totalTime = System.currentTimeMillis() - startTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + strDate);
		return strDate;
	}
	
	/**
	 * 方法名：getStartDate<br>
	 * 返回类型：String<br>
	 * 作用：获取当前时间的前一年的时间<br>
	 * 返回值说明：String<br>
	 */
	public String getStartDate() {
		long startTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		Date d = new Date();
		// getYear and setYear both use the year minus 1900, so subtracting one moves back exactly
		// one calendar year and keeps month, day and time. Date normalizes a 29 February that
		// falls in a non-leap year.
		d.setYear(d.getYear() - 1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String str = sdf.format(d);
		
		long totalTime = System.currentTimeMillis() - startTime;
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + str);
		
		return str;
	}
}
