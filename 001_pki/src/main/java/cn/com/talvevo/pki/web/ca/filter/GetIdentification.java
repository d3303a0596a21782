/*
 * Guards the CA admin pages. doFilter first copies license-based feature flags into the session.
 * It then requires an Operator under the session key "operator" and loads that operator's
 * privilege points, admin record and authorized templates through the "adminManager" bean. The
 * request goes through only if none of the admin's roles is barred and at least one privilege
 * point exists. Every refusal calls error instead of continuing the chain; it writes a small HTML
 * page that alerts the message and tries to close the window. The two getBetweenDayNumber
 * overloads count whole days between two timestamps and are not used by doFilter.
 */
package cn.com.talvevo.pki.web.ca.filter;

import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.core.Operator;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * GetIdentification
 * 检查会话中的管理员及其登录权限
 */
public  class GetIdentification implements Filter {
	private static final Logger log = LoggerFactory.getLogger(GetIdentification.class);
	/**
	 * Keys of custom license values; an empty value for either one turns on the matching session
	 * flag in doFilter.
	 */
	public static final String CTMLPRIVILEGE = "模板管理功能";
	public static final String ADMINPRIVILEGE = "权限管理功能";
	
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException { 
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:ServletRequest request=")
				.append(request).append(", ServletResponse response=").append(response)
				.append(", FilterChain chain=").append(chain).toString());
        HttpServletRequest req = ((HttpServletRequest)request); 
        HttpSession session=req.getSession(); 
      try{
           // A LicenseException is only logged, so the operator and role checks below still run
           // and the session flags stay as they were.
           IDAFormula licence = IDAFormula.getInstance() ;
           String ctmlPrivilege = licence.getCustomValue(CTMLPRIVILEGE).trim() ;
           String adminPrivilege = licence.getCustomValue(ADMINPRIVILEGE).trim() ;
           // Only a value that is empty after trimming sets the flag to "TRUE"; a non-empty value
           // leaves any flag already in the session untouched rather than clearing it.
           if(ctmlPrivilege == null || ctmlPrivilege.trim().equals("")) {
        	   session.setAttribute("CTMLPrivilege", "TRUE") ;
           }
           if(adminPrivilege == null || adminPrivilege.trim().equals("")) {
        	   session.setAttribute("AdminPrivilege", "TRUE") ;
           }
      }catch(LicenseException ex){
    	  log.error("",ex);
      }
 
	  Operator operator;
      operator = (Operator)session.getAttribute("operator");
      // With no operator in the session the request ends at once with the message about failing to
      // get the admin certificate from the session.
      if (operator != null) {
      List rightPointVec = null;
      List roles=null;
      String roleId=null;
      ApplicationContext context = CAApplicationContext.getInstance() ;
	  AdminManager adminManagerImpl =(AdminManager)context.getBean("adminManager") ;
	  java.util.List certRights = null;
	  AdminInfo adminInfo=null;
      // All four steps share one try, so a failure in any of them refuses the request with the
      // no-permission message, and "adminsn" may already be set in the session even then.
      try{
   	    rightPointVec =adminManagerImpl.getAdminPrivilegePoint(operator.getOperatorSN());
   	    adminInfo=adminManagerImpl.getAdminInfo(operator.getOperatorSN());
   	    session.setAttribute("adminsn" , operator.getOperatorSN() );
   	    certRights = adminManagerImpl.getAuthorizedTemplateList(operator.getOperatorSN());
   	   }catch(Exception e){
   		   log.error("",e); 
   		   error(response, "没有登录权限");
		   long endTime = System.currentTimeMillis() - beginTime;
		   log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
   		   return;
   	   }
	   roles=adminInfo.getRoles();
	   // One matching role is enough to refuse: the RA server role constant or role id "1005",
	   // both compared case-insensitively. Roles with a null id are skipped.
	   for(int i=0;i<roles.size();i++){
		   RoleInfo temp=(RoleInfo)roles.get(i);
		   roleId=temp.getRoleId();
		   if(roleId!=null&&roleId.equalsIgnoreCase(PrivilegeConstant.ROLERASERVERID)){
			   error(response, "RA服务器管理员没有登录权限");
			 	long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
			   return;
		   }
		   if(roleId!=null&&roleId.equalsIgnoreCase("1005")){
			   error(response, "审计员没有登录权限");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
			   return;
		   }
		   
	   }
      // Only an admin with at least one privilege point reaches chain.doFilter; the template list
      // fetched above plays no part in this decision.
      if(rightPointVec.size()> 0){
        chain.doFilter(request, response); 
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
      	  return;
        }
        else{
           error(response, "没有登录权限"); 
		   long endTime = System.currentTimeMillis() - beginTime;
		   log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	  	   return;
        }
      }
      else{
        error(response, "从会话中获取管理员证书失败");
		   
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	  	   return;
      }   
    }
        
    public void init(FilterConfig filterConfig) throws ServletException {
    }
    
	/**
	 * Parses both strings as yyyyMMddHHmmssSSS and divides the millisecond gap by 86,400,000,
	 * truncating. For example, a 60-hour gap gives 216,000,000 / 86,400,000 = 2. If either string
	 * fails to parse, the exception is logged and 0 is returned. A notafter earlier than notbefore
	 * gives a negative count.
	 */
	protected Integer getBetweenDayNumber(java.lang.String notbefore,
			java.lang.String notafter) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String notbefore=").append(notbefore).append(", String notafter=")
				.append(notafter).toString());
		long dayNumber=0;
		long DAY = 24*60*60*1000;
       SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
       
        try {
         	Date d1 = df.parse(notbefore);
            Date d2 = df.parse(notafter);
            dayNumber=(d2.getTime()-d1.getTime())/DAY;
        } catch (Exception e) {
        	log.error("",e);
        }
		Integer returnInteger = (int)dayNumber;
    	long endTime = System.currentTimeMillis() - beginTime; 
    	log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:java.lang.Integer=").append(returnInteger).toString()); 
		return returnInteger;
	}

	/**
	 * The Long values must already hold the 17-digit yyyyMMddHHmmssSSS form, because they are only
	 * turned into text. A null Long becomes "null", which fails to parse and yields 0.
	 */
	protected Integer getBetweenDayNumber(java.lang.Long notbefore,
			java.lang.Long notafter) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Long notbefore=").append(notbefore).append(", Long notafter=")
				.append(notafter).toString());
		Integer returnInteger = getBetweenDayNumber(String.valueOf(notbefore),String.valueOf(notafter)); 
    	long endTime = System.currentTimeMillis() - beginTime; 
    	log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:java.lang.Integer=").append(returnInteger).toString()); 
		return returnInteger;
	}
    
	private void error(ServletResponse response, String message) throws IOException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:ServletResponse response=").append(response)
				.append(", String message=").append(message).toString());
		// Content type and encoding are set before getWriter because the writer's charset is fixed
		// once it is obtained; set later, the Chinese text would not go out as UTF-8.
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
		// The alert shows the message, then the script clears the opener and closes both the
		// current and the top window.
		writer.println("alert(\"" + message + "\")");
		writer.println("window.opener=null");
		writer.println("window.close();top.opener=null;top.close();");
		writer.println("</script>");
		writer.println("</head>");
		writer.println("<body>");
		writer.println("</body>");
		writer.println("</html>");
		writer.flush();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	
	
    public void destroy() {
    }

}
