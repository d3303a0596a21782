/*
 * Servlet filter that, when the session holds an operator, checks that the operator's certificate
 * belongs to a CA administrator and that the posted PKCS#7 signature over the session's random
 * challenge verifies against that certificate. doFilter reads the session attributes "operator",
 * "commKeyType" and "random" and the request parameter "signedData". It fetches the stored
 * certificate through getAdminCertEntity and verifies with an SM2 cipher session taken from
 * SessionPool. Any failure writes an alert page through error and stops the chain, and success
 * passes the request on. Only the "SM2" key type is verified; other key types pass through
 * unchecked, and a session without an operator gets an error page.
 */
package cn.com.talvevo.pki.web.ca.filter;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/*
 * 用户输入密码并验证后，从CA系统管理员表中查找与其证书相同的信息，
 * 若无记录则阻止之后的操作
 */
public class ValidateOper implements Filter {

    /** 日志记录器 */
    private static final Logger log = LoggerFactory.getLogger(ValidateOper.class);

    /**
     * Each exit path logs the milliseconds elapsed since beginTime before returning, so every
     * early return repeats the END TOTALTIME log.
     */
    public void doFilter(ServletRequest request, ServletResponse response,
        	FilterChain chain) throws IOException, ServletException {
    	long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder().append("BEGIN INPARAM:ServletRequest request=").append(request).append(", ServletResponse response=").append(response).append(", FilterChain chain=").append(chain).toString());
       
         HttpServletRequest req = (HttpServletRequest) request;
        HttpSession session = req.getSession();
        String commKeyType=(String) session.getAttribute("commKeyType");
        Operator operator = (Operator) session.getAttribute("operator");
        if(operator != null) {
        	// Only the SM2 key type gets the signature check; any other value falls to the else
        	// branch and continues the chain without verification.
        	if(commKeyType.equals("SM2")){
        	// signedData is the client's PKCS#7 signature over the challenge that was stored under
        	// the session attribute "random".
        	String signedData=request.getParameter("signedData");
            String sourceRandom=(String) session.getAttribute("random");
            try{
            	Session enSession = SessionPool.getInstance().getSession("SM2");
    			// The operator's serial number selects the certificate the signature must match; a
    			// null result means the operator is neither the super administrator nor a known
    			// admin, so the request is refused.
    			byte[] certEntity = getAdminCertEntity(operator.getOperatorSN());
    			if(certEntity == null){
	  	   	   		 error(response, "没有登录权限");
	  	   	   	     long endTime = System.currentTimeMillis() - beginTime;
	  	   	         log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	  	   	   		 return;
	  	   	 	      }
    			// 解析证书实体，格式错误时抛出异常
    			X509Cert adminCert = new X509Cert(certEntity);
    		    byte[] signedDataByte=signedData.getBytes();
    		    // The parameter may arrive as Base64 text or as raw bytes; only when Parser
    		    // reports Base64 is it passed through convertBase64 and then decoded, otherwise
    		    // the string's platform-default bytes are loaded as they are.
    		    boolean isB64=Parser.isBase64Encode(signedData.getBytes());
    		    if(isB64){
    		    	signedDataByte=Parser.convertBase64(signedData.getBytes());
    		    	signedDataByte=Base64.decode(signedDataByte);
    		   }
    			  // Verification uses the stored admin certificate, not the certificates embedded
    			  // in the PKCS#7, so a valid signature made with any other certificate still
    			  // fails.
    			  boolean verifySign =verifyP7Sign(sourceRandom, enSession, signedDataByte, adminCert);
  		   if(!verifySign){
  		   		 error(response, "验证客户端证书实体失败");
  		   	       long endTime = System.currentTimeMillis() - beginTime;
  		          log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
  	   	   		 	return;
  	   	        }
            }catch (Exception e){
            	log.error("",e);
            	 error(response, "验证客户端证书实体失败");
	   	       long endTime = System.currentTimeMillis() - beginTime;
	          log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	   		 	return;
            }
         
        	 chain.doFilter(request, response);
          
        }else{
        	chain.doFilter(request, response);
        }
        	long endTime = System.currentTimeMillis() - beginTime;
        	 log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
            return;
        } else {
        	 error(response, "获取证书失败");
        	long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
            return;
        }
    }

	/**
	 * This variant checks the signature against the signer certificates carried inside the PKCS#7
	 * itself rather than against a supplied certificate.
	 */
	private boolean verifyP7Sign(String sourceRandom, Session enSession, byte[] signedDataByte) throws PKIException {
		PKCS7 p7 = new PKCS7(enSession);  
		              p7.load(signedDataByte);
		              P7Param p7Param=p7.GetP7Cnt();
		       X509Cert[] reqCerts=p7Param.GetSignCerts();
		 		return p7.verifyP7Sign(sourceRandom.getBytes(), reqCerts);
	}

	/**
	 * The challenge is converted with String.getBytes and the platform default charset, so the
	 * verification only succeeds if the client signed the same byte encoding of the random value.
	 */
	private boolean verifyP7Sign(String sourceRandom, Session enSession, byte[] signedDataByte, X509Cert adminCert) throws PKIException {
		PKCS7 p7 = new PKCS7(enSession);
		p7.load(signedDataByte);
		return p7.verifyP7Sign(sourceRandom.getBytes(), new X509Cert[] { adminCert });
	}
    
    /*
	 * 获得管理员的证书
	 * @param certSN        管理员证书序列号
	 * @return管理员证书实体
	 * @throws IDAException
	 */
	private byte[] getAdminCertEntity(String certSN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN INPARAM:String certSN=").append(certSN).toString());
		AdminInfo adminInfo = null;
		// A null serial number short-circuits to null, which doFilter reads as no login
		// permission.
		if(certSN == null){
        	long endTime = System.currentTimeMillis() - beginTime;
	      	log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=").append((Object)null).toString());
	   	   		return null;
	   	   	   }
		ApplicationContext context = CAApplicationContext.getInstance();
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		// The super administrator is checked first, from the system certificate store; if none is
		// configured the method returns null without consulting the admin table at all.
		SystemCert systemcert = systemCertManager.getSuperAdminCert();
          if(systemcert == null){
	        	long endTime = System.currentTimeMillis() - beginTime;
	        	log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=").append((Object)null).toString());
	     		return null;
		   }
          // Serial numbers are compared ignoring case, so "1A2B" matches "1a2b".
          if (systemcert.getCertSN().equalsIgnoreCase(certSN)) {
        	  byte[] certEntity= systemcert.getCertEntity();
   		   long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=")
					.append(certEntity).toString());
   		   return certEntity;
		}
	
		// Ordinary administrators are resolved through the Spring beans "adminManager" and
		// "certManager"; an AdminInfo whose subject is null is treated as no such admin.
		AdminManager adminManagerImpl = (AdminManager) context
				.getBean("adminManager");
		adminInfo = adminManagerImpl.getAdminInfo(certSN);
		if(adminInfo.getSubject() == null){
        	long endTime = System.currentTimeMillis() - beginTime;
        	log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=").append((Object)null).toString());
	   		return null;
	   	   	   }
		ICertManager certManager = (ICertManager) context
				.getBean("certManager");
		// The certificate entity is loaded from the certificate store by the same serial number
		// that matched the admin record.
		CertInfo certInfo = certManager.load(certSN);
		byte[] certEntity = certInfo.getCertEntity();
     	long endTime = System.currentTimeMillis() - beginTime;
   	   log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:byte[]=").append(certEntity).toString());
   	   return certEntity;
		
	}
	
    private void error(ServletResponse response, String message)	throws IOException {
    	long beginTime = System.currentTimeMillis();
       	log.info(new StringBuilder().append("BEGIN INPARAM:ServletResponse response=").append(response).append(", String message=").append(message).toString());
		// Content type and encoding are set before getWriter, because the servlet API applies the
		// character encoding only if it is set before the writer is obtained.
		response.setContentType("text/html");
	    response.setCharacterEncoding("utf-8");
	    PrintWriter writer = response.getWriter();
	    writer.println("<html>");
	    writer.println("<head>");
	    writer.println("<title>提示信息</title>");
	    writer.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		writer.println("<link href=\"css/layout.css\" rel=\"stylesheet\" type=\"text/css\">");
		writer.println("<link href=\"css/style.css\" rel=\"stylesheet\" type=\"text/css\">");
		writer.println("<script language=\"javascript\">");
		// The message is placed inside a JavaScript string literal and shown in an alert, after
		// which the script closes the window and its top-level frame.
		writer.println(new StringBuilder().append("alert(\"").append(message).append("\")").toString());
		writer.println("window.opener=null");
		writer.println("window.close();top.opener=null;top.close();");
		writer.println("</script>");
		writer.println("</head>");
		writer.println("<body>");
		writer.println("</body>");
		writer.println("</html>");
		writer.flush();
		long endTime = System.currentTimeMillis() - beginTime;
       	log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
		return;
    }
    
    /**
     * The filter holds no configuration or resources, so init and destroy have nothing to set up
     * or release.
     */
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    public void destroy() {
    }
    
}
