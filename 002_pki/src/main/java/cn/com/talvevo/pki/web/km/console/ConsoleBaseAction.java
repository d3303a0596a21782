/*
 * Base class for the key-management console actions. As a Struts2 action that implements the Aware
 * interfaces, it receives the servlet request, response and session map before the action runs.
 * dealException turns an exception into a ConsoleErrBean that holds a code-and-description pair
 * plus an Error, and getErr turns an Error back into a history list. copy streams one file into
 * another, and checkIsInited reads the init flag from the KMConfigBean singleton through
 * getInitStatus.
 */
package cn.com.talvevo.pki.web.km.console;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import com.opensymphony.xwork2.ActionSupport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.apache.struts2.interceptor.SessionAware;

public class ConsoleBaseAction extends ActionSupport implements
		ServletRequestAware, ServletResponseAware, SessionAware {

	private static final long serialVersionUID = 5306382379217317791L;

	/**
	 * 记录cookie的session
	 */
	protected Map session;
	
	/**
	 * Overwritten by getInitStatus on every read, so a value set through setInitStatus does not
	 * survive a call to the getter.
	 */
	protected String initStatus;
	
	/**
	 * 当前路径
	 */
	protected String curPath;
	
	/**
	 * 与servlet request交互,得到某些属性值
	 */
	protected HttpServletRequest servletRequest;

	protected HttpServletResponse servletResponse;
	
	protected List errList;
	
	
	/**
	 * 得到异常的信息
	 * @param e
	 * @return
	 */
    public ConsoleErrBean dealException(Exception e){
    	ConsoleErrBean consoleErrBean = new ConsoleErrBean();
		String[] errStr2 = new String[2];
    	ExceptionManager em = ExceptionManager.getInstance();
    	if(e instanceof IDAException) {
			IDAException idaEx = (IDAException) e;
			cn.com.talvevo.pki.core.Error error = cn.com.talvevo.pki.core.Error.valueOf(idaEx);
			// An IDAException's own code is prefixed with 8300, so code 2001 becomes 83002001. Its
			// description comes from ExceptionManager and is also written into the Error message
			// as [错误码：83002001] followed by that description.
			String header = "8300";
			String errCode=header+idaEx.getErrCode();
			errStr2[0] = errCode;
			errStr2[1] = em.getErrDesc(errCode);
			error.setMessage("[错误码："+errCode+"]"+errStr2[1]);
			consoleErrBean.setErrStr2(errStr2);
			consoleErrBean.setError(error);
		} else {
			// Any other exception gets the fixed code 83999999 and is wrapped in a new
			// IDAException carrying the looked-up description, so Error.valueOf can be applied to
			// it.
			String errCode="83999999";
			errStr2[0] = errCode;
			errStr2[1] = em.getErrDesc(errCode);
			consoleErrBean.setErrStr2(errStr2);
			IDAException idaEx = new IDAException(errStr2[1], e);
			cn.com.talvevo.pki.core.Error error = cn.com.talvevo.pki.core.Error.valueOf(idaEx);
			error.setMessage("[错误码："+errCode+"]"+errStr2[1]);
			consoleErrBean.setError(error);
		}
    	return consoleErrBean;
    }
    
    public List getErr(cn.com.talvevo.pki.core.Error error){
    	// Converts the Error back into an IDAException and passes it, with the history label and
    	// 0, to Error.getErrorList.
    	IDAException ida = cn.com.talvevo.pki.core.Error.toException(error);
		return cn.com.talvevo.pki.core.Error.getErrorList("错误历史：",ida, 0);
    }
    
	/**
	 * 文件复制
	 * @param src 源文件
	 * @param dst 目标文件
	 * @throws IDAException 
	 */
	public void copy(File src, File dst) throws IDAException {
		// Any failure, including one from opening or closing a stream, is rethrown as an
		// IDAException with COPYFILE_FAILED; the inner finally first closes whichever streams were
		// opened.
		try {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new BufferedInputStream(new FileInputStream(src));
				out = new BufferedOutputStream(new FileOutputStream(dst));

				// Each pass writes only the bytes that read returned.
				byte[] buffer = new byte[8192];
				int len;
				// read returns -1 at end of file, which ends the loop.
				while ((len = in.read(buffer))>0) {
					out.write(buffer, 0, len);
				}
			}
			finally {
				if (in != null) in.close();
				if (out != null) out.close();
			}
		} catch(Exception e) {
		    throw new IDAException(ConsoleErrCodeConstant.COPYFILE_FAILED,e);
		}
	}

	public String getInitStatus() {
		KMConfigBean kmConfigBean = KMConfigBean.getInstance();
		this.initStatus = kmConfigBean.getKmInit();
		return initStatus;
	}
	
	public void checkIsInited() throws IDAException{
		// Only the exact string false blocks the caller; null or any other value counts as
		// initialized.
		if("false".equals(this.getInitStatus())){
			throw new IDAException(ConsoleErrCodeConstant.SYSTEM_ISNOT_INITED);
		}
	}

	public void setInitStatus(String initStatus) {
		this.initStatus = initStatus;
	}

	public Map getSession() {
		return session;
	}

	public void setSession(Map session) {
		this.session = session;
	}
	
	public String getCurPath() {
		return curPath;
	}

	public void setCurPath(String curPath) {
		this.curPath = curPath;
	}

	public HttpServletRequest getServletRequest() {
		return servletRequest;
	}

	public void setServletRequest(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}

	public HttpServletResponse getServletResponse() {
		return servletResponse;
	}

	public void setServletResponse(HttpServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}
	
	public List getErrList() {
		return errList;
	}

	public void setErrList(List errList) {
		this.errList = errList;
	}
}
