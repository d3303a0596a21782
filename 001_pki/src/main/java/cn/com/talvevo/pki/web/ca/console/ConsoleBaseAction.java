/*
 * Base action for the console pages. It receives the servlet request, response and session through
 * the Struts aware interfaces, and it keeps the breadcrumb path, operator and error list for the
 * pages. It also offers helpers shared by subclasses. These turn exceptions into a ConsoleErrBean
 * with a prefixed error code and localized text, build error-history lists, and check that a
 * requested validity period ends no later than the root certificate. Others compare the
 * extension-CA subject in two license files, copy a file, and read CA initialization flags from
 * config singletons. Every helper logs its inputs, its result and the elapsed milliseconds.
 */
package cn.com.talvevo.pki.web.ca.console;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.Error;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import com.opensymphony.xwork2.ActionSupport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**********************************************************
 * FileName：ConsoleBaseAction.java
 * Desc：jsp和action的获取request、session
 ***********************************************************/

public class ConsoleBaseAction extends ActionSupport implements ServletRequestAware, ServletResponseAware, SessionAware{
	private final static Logger log = LoggerFactory.getLogger(ConsoleBaseAction.class);
	private static final long serialVersionUID = 2445454058272710204L;
	/**
	 * Session attribute map supplied by Struts through SessionAware.
	 */
	protected Map session;
	protected boolean initStatus;//是否初始化
	protected boolean extInitStatus;//是否已初始化扩展CA
	protected boolean addInitStatus;//是否已初始化其他扩展CA
	protected Operator operator;
	protected String curPath;
	protected HttpServletRequest servletRequest;
	protected HttpServletResponse servletResponse;
	protected List errList;//错误返回集
	
	/**  获取request */	
	public HttpServletRequest getServletRequest() {
		return servletRequest;
	}
	public void setServletRequest(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}
	
	/**  获取response */	
	public HttpServletResponse getServletResponse() {
		return servletResponse;
	}
	public void setServletResponse(HttpServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}
	
	/** 获取当前路径供页面显示用 */
	public String getCurPath() {
		return curPath;
	}
	public void setCurPath(String curPath) {
		this.curPath = curPath;
	}
	
	/**
	 * 获取操作员
	 * @return Operator
	 */	
	public Operator getOperator() {
		return operator;
	}
	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	
    /**
     * 函数介绍：把异常信息放入ConsoleErrBean并返回
     * 输入参数：Exception e
     * 返回类型：ConsoleErrBean
     * 异常：无
     */
	public ConsoleErrBean dealException(Exception e) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Exception e=" + e);
		ConsoleErrBean consoleErrBean = new ConsoleErrBean();
		String[] errStr2 = new String[2];
		ExceptionManager em = ExceptionManager.getInstance();
		if( e instanceof IDAException ){
			IDAException idaEx = (IDAException)e;
			Error error = Error.valueOf(idaEx);
			//添加四位业务错误码
			final String header = "8000";
			// IDAException codes are prefixed with "8000": an error code of "1234" becomes
			// "80001234", and that full code is both errStr2[0] and the key used to look up the
			// localized description.
			String errCode = new StringBuilder(header).append(idaEx.getErrCode()).toString();
			//errStr2的第1个元素为业务错误码 第2个元素为错误信息
			errStr2[0] = errCode;
			//根据业务错误码来使用getErrDesc(errCode)方法获取相应语言种类的错误信息
			errStr2[1] = em.getErrDesc(errCode);
			// The shown message is "[错误码：" plus the code plus "]" followed by the description,
			// e.g. "[错误码：80001234]" and then the text.
			error.setMessage(new StringBuilder("[错误码：").append(errCode).append("]")
			         .append(errStr2[1]).toString());
			consoleErrBean.setErrStr2( errStr2 );
			consoleErrBean.setError(error);
		}else{
			// Any other exception gets the fixed code 80999999 and is wrapped in a new
			// IDAException carrying the description as message and the original as cause, so
			// Error.valueOf receives an IDAException in both branches.
			String errCode = "80999999";
			errStr2[0] = errCode;
			errStr2[1] =  em.getErrDesc(errCode);
			consoleErrBean.setErrStr2( errStr2 );
			IDAException idaEx = new IDAException( errStr2[1], e );
			Error error = Error.valueOf(idaEx);
			error.setMessage(new StringBuilder("[错误码：").append(errCode).append("]")
			    .append(errStr2[1]).toString());
			consoleErrBean.setError(error);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:ConsoleErrBean=" + consoleErrBean);
		return consoleErrBean;
	}
	
	public List getErr(Error error) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Error error=" + error);
		// Converts the Error back into an exception so it builds the same error-history list as
		// the IDAException overload below.
		IDAException ida = Error.toException(error);
		List errorList = Error.getErrorList( "错误历史:", ida, 0 );
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + errorList);
		return errorList;
	}
	public List getErr(IDAException ida) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "IDAException ida=" + ida);
		List errorList = Error.getErrorList( "错误历史:", ida, 0 );
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + errorList);
		return errorList;
	}
	
	public boolean checkRootValidity(Integer validity) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Integer validity=" + validity);
		//获取根证书对象
		ISystemCertManager	systemCertManager  = SystemCertManagerFactory.newInstance();
		try {
			// A failed initialize is logged and replaced by code 8409, without the original
			// exception attached as cause.
			systemCertManager.initialize();
		} catch (IDAException e) {
			log.error("",e);
			throw new IDAException("8409");
		}
		SystemCert rootcert = systemCertManager.getRootCert();
		//生成当前时间notBefore
		Date date = new Date();   
		// Now is rendered as yyyyMMddHHmmssSSS and handed with the validity to
		// RequestUtil.getNotAfter; the root end time is derived the same way from the root
		// certificate's stored notBefore and validity.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS"); 
		String notBefore = df.format(date);
		//系统主用户密钥预期截止时间:notAfter
		String strNotAfter = RequestUtil.getNotAfter( notBefore,  String.valueOf(validity));
		String rootCertNotAfter = String.valueOf(rootcert.getNotBefore());
		String rootCertValidity = String.valueOf(rootcert.getValidity());
		String rootCerNotAfter = RequestUtil.getNotAfter(rootCertNotAfter,rootCertValidity);
		// Both end times are parsed as longs, so getNotAfter has to return digit-only strings or
		// NumberFormatException escapes this method. An end time equal to the root's still passes;
		// only a later one returns false.
		if(Long.parseLong(strNotAfter) > Long.parseLong(rootCerNotAfter)){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
		return true;
	}
	
	public boolean isDnEqual_Ext(String newLceFile) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String newLceFile=" + newLceFile);
		File filelicense = null;
		// The current license is looked up as license.lce in the process working directory; if it
		// or the new file is missing the result is false.
		filelicense = new File("./license.lce");
		//判断原license是否存在
		if (!filelicense.exists()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
		//判断新的license是否存在
		filelicense = new File(newLceFile);
		if (!filelicense.exists()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}

		
		//获取原license中扩展CA证书的DN
		String licenseSubject = "";
		String newLicenseSubject;
		try {
			IDAFormula licence = IDAFormula.getInstance("./license.lce");
			licenseSubject = licence.getCustomValue("扩展CA主题");
			licenseSubject = X509NameParser.dealSTofLicense(licenseSubject);
			newLicenseSubject = ""; 
		} catch (Exception e) {
			log.error("",e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
		//获取新的license中扩展CA证书的DN
		try {
			IDAFormula newLicence = IDAFormula.getInstance(newLceFile);
			newLicenseSubject = newLicence.getCustomValue("扩展CA主题");
			newLicenseSubject = X509NameParser.dealSTofLicense(newLicenseSubject);
		} catch (Exception e) {
			log.error("",e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
		
		// The result is true only when both subjects were read and normalized by
		// X509NameParser.dealSTofLicense and then differ ignoring case. Matching subjects and any
		// read error both give false.
		if (licenseSubject.equalsIgnoreCase(newLicenseSubject)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
		return true;
	}
	
	public void copy(File src, File dst) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "File src=" + src + ", File dst=" + dst);
		try{
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new BufferedInputStream(new FileInputStream(src));
				out = new BufferedOutputStream(new FileOutputStream(dst));
	
				// The buffer size comes from available() on the freshly opened stream, and the
				// loop stops once read returns 0 or -1.
				byte[] buffer = new byte[in.available()];
				while (in.read(buffer) > 0) {
					out.write(buffer);
				}
			} finally {
				// Both streams are closed here whether copying succeeded or not, the input before
				// the output.
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			}
		}catch(Exception e){
			// Any failure, including open or close errors, is logged and reported to the caller
			// only as COPYFILE_FAILED.
			log.error("",e);
			throw new IDAException(ConsoleErrCodeConstant.COPYFILE_FAILED);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**  获取CA初始化状态*/
	public boolean getInitStatus() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		// The flag is read from CAConfigBean on every call and stored in initStatus, so a value
		// set through setInitStatus is replaced the next time this getter runs.
		initStatus = cAConfigBean.isCaInit();
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + initStatus);
		return initStatus;
	}
	
	/**  判断CA是否初始化，未初始化则抛出异常*/
	public void checkIsInited () throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Goes through getInitStatus, so the check uses the current config rather than the cached
		// field.
		if(!getInitStatus()){
			throw new IDAException(ConsoleErrCodeConstant.SYSTEM_ISNOT_INITED);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**  判断扩展CA是否已初始化，未初始化则抛出异常*/
	public void checkIsExtInited() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if(!isExtInitStatus()){
			// Throws the same SYSTEM_ISNOT_INITED code that checkIsInited uses for the main CA.
			throw new IDAException(ConsoleErrCodeConstant.SYSTEM_ISNOT_INITED);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void setInitStatus(boolean initStatus) {
		this.initStatus = initStatus;
	}
	
	public Map getSession() {
		return session;
	}
	public void setSession(Map session) {
		this.session = session;
	}
	
	public List getErrList() {
		return errList;
	}
	public void setErrList(List errList) {
		this.errList = errList;
	}
	
	public boolean isExtInitStatus() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The extension CA is the ExtCAConfigBean instance named "EXT"; as in getInitStatus, each
		// read overwrites the cached extInitStatus.
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance("EXT");
		extInitStatus = cAConfigBean.isExtCAinit();
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + extInitStatus);
		return extInitStatus;
	}
	public void setExtInitStatus(boolean extInitStatus) {
		this.extInitStatus = extInitStatus;
	}
	
	public boolean isAddInitStatus(String caType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String caType=" + caType);
		// Same check for any named CA type; the result is cached in addInitStatus, the field that
		// setSelfInitStatus also writes.
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance(caType);
		addInitStatus = cAConfigBean.isExtCAinit();	
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + addInitStatus);
		return addInitStatus;
	}
	public void setSelfInitStatus(boolean selfInitStatus) {
		this.addInitStatus = selfInitStatus;
	}
}
