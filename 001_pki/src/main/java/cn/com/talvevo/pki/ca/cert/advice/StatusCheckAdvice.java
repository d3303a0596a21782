/*
 * Certificate status checks run against intercepted certificate operations. Most methods take the
 * CertInfo held by the intercepted BaseCertServiceHandler and throw IDAException with
 * CertException.CERT_STATUS_ERR unless its status string is allowed for that operation. Statuses
 * are compared as the literals Use, Hold, Undown, Revoke and UndownRevoke, some with exact equals
 * and some ignoring case. The apply and request-download checks instead read a CertApplyRequest at
 * argument index 0. When InternalConfig value R4 is "0", they refuse a subject and policy pair for
 * which the handler's ICertManager reports existing apply records.
 */
package cn.com.talvevo.pki.ca.cert.advice;

import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.handler.BaseCertServiceHandler;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 证书状态校验Advice
 * 
 *
 */
public class StatusCheckAdvice {

   private static final Logger log = LoggerFactory.getLogger(StatusCheckAdvice.class);
   
   /**
    * 电文覆盖更新的证书状态校验，仅针对对应的Service Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void authCodeUpdateStatusCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      // The handler must already hold the CertInfo; a null one throws NullPointerException at the
      // next line.
      CertInfo certInfo = businessHandler.getCertInfo();
      // Only an exact "Undown" passes. A null status is refused with the status error, because the
      // literal is the receiver of equals.
      String status = certInfo.getCertStatus();
      //仅待下载状态的证书才能执行电文覆盖更新
      if(!"Undown".equals(status))
         throw new IDAException(CertException.CERT_STATUS_ERR);
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 证书申请及应给证书重下的证书状态校验，仅针对对应的服务器Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void certApplyStatusCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler baseHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      // Unlike the other checks, this one uses the handler's ICertManager and the request rather
      // than a loaded CertInfo.
      ICertManager certManager = baseHandler.getCertManager();
      Object[] argsObjects = joinpoint.getArgs();
      CertApplyRequest request = (CertApplyRequest)argsObjects[0];
      String strSubject = request.getCertDN();
      String strCtmlName = request.getCtmlName();
      // R4 must be configured, since a null value makes flag.equals throw. Any value other than
      // "0" skips the duplicate check entirely.
      String flag = InternalConfig.getInstance().getValue("R4");
      
      //配置项R4为0时，同一主题和证书策略下已有申请则不允许再申请
      if(flag.equals("0"))
      {
      // For example, one earlier apply for the same DN and policy gives count 1 and a refusal,
      // while 0 lets the call proceed.
      long count = certManager.getCertApplyCount(strSubject,strCtmlName);
      if(count > 0)
         throw new IDAException(CertException.CERT_STATUS_ERR);
      }
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 证书信息查询的证书或状态校验，仅针对对应的Service Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void certEntityQueryStatusCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      CertInfo certInfo = businessHandler.getCertInfo();
      // Every status except the two not-yet-downloaded ones passes, including Hold, Revoke and
      // null.
      String status = certInfo.getCertStatus();
      //断定是待下载和待下载吊销的状态的证书不能执行查询
      if("Undown".equals(status) ||"UndownRevoke".equals(status))
         throw new IDAException(CertException.CERT_STATUS_ERR);
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 证书挂起的证书状态校验，仅针对对应的Service Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void certHoldStatusCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      CertInfo certInfo = businessHandler.getCertInfo();
      // Exact match on "Use". The value is the receiver of equals, so a null status throws
      // NullPointerException instead of the status error.
      String status = certInfo.getCertStatus();
      //断定证书是使用状态，否则不能执行证书挂起
      if(!status.equals("Use"))
          throw new IDAException(CertException.CERT_STATUS_ERR);
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 证书吊销的证书状态校验，仅针对对应的Service Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void certRevokeStatusCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      CertInfo certInfo = businessHandler.getCertInfo();
      // Revoking is allowed from any other status, for example Use, Hold or Undown.
      String status = certInfo.getCertStatus();
      //已吊销或待下载吊销状态的证书不能吊销
      if("Revoke".equals(status) ||"UndownRevoke".equals(status))
         throw new IDAException(CertException.CERT_STATUS_ERR);
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 证书恢复的证书状态校验，仅针对对应的Service Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void certUnholdStatusCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      CertInfo certInfo = businessHandler.getCertInfo();
      // Only an exact "Hold" passes, so "hold" or null are refused.
      String status = certInfo.getCertStatus();
      //只允许对证书挂起状态的证书进行恢复
      if(!"Hold".equals(status))
         throw new IDAException(CertException.CERT_STATUS_ERR);
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 证书更新的证书状态校验，仅针对对应的Service Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void certUpdateStatusCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      CertInfo certInfo = businessHandler.getCertInfo();
      // The match ignores case, so "USE" passes here, whereas certHoldStatusCheck needs exactly
      // "Use".
      String status = certInfo.getCertStatus();
      //只允许更新使用状态的证书
      if(!status.equalsIgnoreCase("Use"))
         throw new IDAException(CertException.CERT_STATUS_ERR);
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 待下载覆盖更新的证书状态校验，仅针对对应的Service Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void certUndownUpdateStatusCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      CertInfo certInfo = businessHandler.getCertInfo();
      // The match ignores case; a null status throws NullPointerException rather than the status
      // error.
      String status = certInfo.getCertStatus();
      //只允许对待下载的证书执行待下载的覆盖更新
      if(!status.equalsIgnoreCase("Undown"))
         throw new IDAException(CertException.CERT_STATUS_ERR);
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 证书下载的证书状态校验，仅针对对应的Service Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void certDownLoadCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      CertInfo certInfo = businessHandler.getCertInfo();
      // Exact "Undown" only, unlike the case-insensitive match used for the pending-download
      // update check.
      String status = certInfo.getCertStatus();
      //只允许对待下载的证书进行执行下载
      if(!status.equals("Undown"))
         throw new IDAException(CertException.CERT_STATUS_ERR);
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 证书下载的证书状态校验，仅针对对应的服务器Run M进行
    * @param joinpoint
    * @throws Throwable
    */
   public void certReqDownCheck(JoinPoint joinpoint) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
      BaseCertServiceHandler baseHandler = (BaseCertServiceHandler)joinpoint.getTarget();
      ICertManager certManager = baseHandler.getCertManager();
      Object[] argsObjects = joinpoint.getArgs();
      CertApplyRequest request = (CertApplyRequest)argsObjects[0];
      String strSubject = request.getCertDN();
      String strCtmlName = request.getCtmlName();
      // The same R4 duplicate-apply rule as certApplyStatusCheck applies, and it likewise expects
      // a CertApplyRequest at argument index 0.
      String flag = InternalConfig.getInstance().getValue("R4");
      
      //配置项R4为0时，同一主题和证书策略下已有申请则不允许再申请
      if(flag.equals("0"))
      {
      long count = certManager.getCertApplyCount(strSubject,strCtmlName);
      if(count > 0)
         throw new IDAException(CertException.CERT_STATUS_ERR);
      }
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
}
