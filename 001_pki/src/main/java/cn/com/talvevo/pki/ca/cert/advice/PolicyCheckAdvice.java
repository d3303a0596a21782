/*
 * Permission checks that run against intercepted certificate and certificate-policy (ctml)
 * operations. Each public check reads the call's arguments from the AspectJ JoinPoint, expecting
 * the request at index 0 and a BSession at index 1, and takes the Operator stored under the
 * session attribute "operator". Certificate checks ask the injected AdminManager whether the
 * operator's serial may perform the request type and may act on a given policy name and subject
 * DN. The operate and update checks also read the CertInfo held by the intercepted
 * BaseCertServiceHandler and refuse an operator whose own serial matches that certificate's.
 * Policy checks let the super administrator through and otherwise require a role whose id equals
 * PrivilegeConstant.ROLECTMLMANAGEID; any refusal throws IDAException with a CertException code.
 */
package cn.com.talvevo.pki.ca.cert.advice;

import cn.com.talvevo.pki.ca.cert.CertException;
import cn.com.talvevo.pki.ca.cert.handler.BaseCertServiceHandler;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlAddRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlDelRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlRevokeRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlUpdateRequest;
import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.sf.control.BSession;

import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 权限检查Advice，负责RA系统自身权限的检查
 *
 */
public class PolicyCheckAdvice {

   private static final Logger log = LoggerFactory.getLogger(PolicyCheckAdvice.class);
   
   /**
    * 管理员管理模块
    */
   AdminManager admin = null;
   
   /**
    * 证书申请和配置请求时的权限检查
    * @param joinpoint Advice拦截的业务方法参数
    * @throws Throwable
    */
   public void certApplyPolicyCheck(JoinPoint joinpoint)throws Throwable{
       // Start time for the elapsed milliseconds logged at the end; the END line is written only
       // when every check passes, because a refusal leaves by exception.
       long beginTime = System.currentTimeMillis();
       log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
       Object[] args = joinpoint.getArgs();
       // Casts fix the argument order: index 0 must be a CertApplyRequest and index 1 the
       // BSession, otherwise a ClassCastException is thrown instead of a policy error.
       CertApplyRequest req = (CertApplyRequest)args[0];
       BSession session = (BSession)args[1];
       // The session must hold an Operator under "operator"; if it does not, getOperatorSN below
       // throws NullPointerException. The serial is upper-cased for both isPass calls, so the
       // AdminManager sees one case form.
       Operator operator = (Operator)session.getAttribute("operator");
       //判断管理员是否具有相应级别的权限
       if(!admin.isPass(req.getReqType(), operator.getOperatorSN().toUpperCase()))
           throw new IDAException(CertException.POLICY_CHECK_ERR);
       //判断管理员是否能够管理目标证书策略和DN范围内的证书
       if(!admin.isPass(req.getCtmlName(), req.getCertDN(), operator.getOperatorSN().toUpperCase()))
           throw new IDAException(CertException.POLICY_CHECK_ERR);
       long endTime = System.currentTimeMillis() - beginTime;
       log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 证书挂起、恢复、吊销、下载时的权限检查
    * @param joinpoint Advice拦截的业务方法参数
    * @throws Throwable
    */
   public void certOperatePolicyCheck(JoinPoint joinpoint)throws Throwable{
       long beginTime = System.currentTimeMillis();
       log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
       Object[] args = joinpoint.getArgs();
       // Only the base Request is needed because just its request type is checked; the certificate
       // being acted on comes from the handler instead.
       Request req = (Request)args[0];
       BSession session = (BSession)args[1];
       Operator operator = (Operator)session.getAttribute("operator");
       // The intercepted object must be a BaseCertServiceHandler. The CertInfo it holds may be
       // null, and then only the request-type check applies.
       BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
       // With a CertInfo present, the self test trims both serials and compares them ignoring
       // case, so " ab12 " from the operator matches "AB12" on the certificate and is refused; a
       // null or empty certificate serial skips only this test. The scope check then uses the
       // certificate's stored policy name and subject.
       CertInfo certInfo = businessHandler.getCertInfo();
       //判断管理员是否具有相应级别的权限
       if(!admin.isPass(req.getReqType(), operator.getOperatorSN().toUpperCase()))
           throw new IDAException(CertException.POLICY_CHECK_ERR);
       //判断管理员是否能够管理该自己的证书
       if(certInfo!=null && certInfo.getCertSN()!=null && !"".equals(certInfo.getCertSN())&&operator.getOperatorSN().trim().equalsIgnoreCase(certInfo.getCertSN().trim()))
           throw new IDAException(CertException.SELF_OPERATION_ERR);
       //判断管理员是否能够管理目标证书策略和DN范围内的证书
       if(certInfo!=null && !admin.isPass(certInfo.getCtmlName(),certInfo.getSubject(),operator.getOperatorSN()))
           throw new IDAException(CertException.POLICY_CHECK_ERR);
       // Reached only when no check threw.
       long endTime = System.currentTimeMillis() - beginTime;
       log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 对证书执行更新时进行的权限检查
    * @param joinpoint Advice拦截的业务方法参数
    * @throws Throwable
    */
   public void certUpdatePolicyCheck(JoinPoint joinpoint)throws Throwable{
       long beginTime = System.currentTimeMillis();
       log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
       Object[] args = joinpoint.getArgs();
       // The update request decides whether the DN changes, which selects the subject checked
       // below.
       CertUpdateRequest req = (CertUpdateRequest)args[0];
       BSession session = (BSession)args[1];
       Operator operator = (Operator)session.getAttribute("operator");
       BaseCertServiceHandler businessHandler = (BaseCertServiceHandler)joinpoint.getTarget();
       // CertInfo may be null. Then the self test and both scope checks are skipped, and only the
       // request-type check applies.
       CertInfo certInfo = businessHandler.getCertInfo();
       //判断管理员是否具有相应级别的权限
       if(!admin.isPass(req.getReqType(), operator.getOperatorSN().toUpperCase()))
           throw new IDAException(CertException.POLICY_CHECK_ERR);
       //判断管理员是否能够管理该自己的证书
       if(certInfo!=null && certInfo.getCertSN()!=null && !"".equals(certInfo.getCertSN())
               && operator.getOperatorSN().trim().equalsIgnoreCase(certInfo.getCertSN().trim()))
           throw new IDAException(CertException.SELF_OPERATION_ERR);
       // Holds the DN the operator must be allowed to manage after the update: the new DN from the
       // request on a DN change, otherwise the current subject. It stays null only when certInfo
       // is null, and the final check is then skipped.
       String subject = null;
       //判断是修改证书DN
       if(req.isUpdateDN())
       {
           // On a DN change, both DNs are checked: the current subject here and the new DN in the
           // final check. An operator must be able to manage the certificate both before and after
           // the change.
           subject = req.getCertDN();
           if(certInfo!=null && !admin.isPass(certInfo.getCtmlName(),certInfo.getSubject(),operator.getOperatorSN()))
               throw new IDAException(CertException.POLICY_CHECK_ERR);
       }
       else
       {
           // Without a DN change, the final check runs against the current subject alone.
           if(certInfo!=null)
               subject = certInfo.getSubject();
       }
       //判断管理员是否能够管理目标证书策略和DN范围内的证书
       if(certInfo!=null && !admin.isPass(certInfo.getCtmlName(),subject,operator.getOperatorSN()))
           throw new IDAException(CertException.POLICY_CHECK_ERR);
       long endTime = System.currentTimeMillis() - beginTime;
       log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 添加证书策略
    * @param joinpoint Advice拦截的业务方法参数
    * @throws Throwable
    */
   public void ctmlAddPolicyCheck(JoinPoint joinpoint)throws Throwable{
       long beginTime = System.currentTimeMillis();
       log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
       Object[] args = joinpoint.getArgs();
       CtmlAddRequest req = (CtmlAddRequest)args[0];
       BSession session = (BSession)args[1];
       Operator operator = (Operator)session.getAttribute("operator");
       // The super administrator's certificate serial, matched ignoring case, bypasses the role
       // check. The early return also skips the END log line.
       if(operator.getOperatorSN().equalsIgnoreCase(admin.getSuperAdminCert()))
       {
           return;
       }
       else
       {
           // Here the admin record is loaded only after the super-admin test, so no lookup happens
           // for the super administrator.
           AdminInfo adminInfo = admin.getAdminInfo(operator.getOperatorSN());
           List<RoleInfo> roleList = adminInfo.getRoles();
           // A null role list is refused outright. An empty list passes this test but finds no
           // match in the loop, so it is refused below.
           if(roleList==null)
               throw new IDAException(CertException.POLICY_CHECK_ERR);
           boolean cmtlPreveliage = false;
           // The loop does not stop at a match; the result is only whether any role id equals
           // ROLECTMLMANAGEID. A null role id never matches, because equals is called on the
           // constant.
           Iterator<RoleInfo> iterator = roleList.iterator();
           while(iterator.hasNext())
           {
               RoleInfo roleInfo = iterator.next();
               String roleId = roleInfo.getRoleId();
               if(PrivilegeConstant.ROLECTMLMANAGEID.equals(roleId))
               {
                   cmtlPreveliage = true;
               }
           }
           // With roles such as a certificate-operator role only, the flag stays false and the
           // call is refused.
           if(!cmtlPreveliage)
               throw new IDAException(CertException.POLICY_CHECK_ERR);
       }
       long endTime = System.currentTimeMillis() - beginTime;
       log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 删除证书策略
    * @param joinpoint Advice拦截的业务方法参数
    * @throws Throwable
    */
   public void ctmlDelPolicyCheck(JoinPoint joinpoint)throws Throwable{
       long beginTime = System.currentTimeMillis();
       log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
       Object[] args = joinpoint.getArgs();
       CtmlDelRequest req = (CtmlDelRequest)args[0];
       BSession session = (BSession)args[1];
       Operator operator = (Operator)session.getAttribute("operator");
       // This lookup runs before the super-admin comparison, so the admin record is fetched even
       // for the super administrator, whose roles are then ignored.
       AdminInfo adminInfo = admin.getAdminInfo(operator.getOperatorSN());
       if(operator.getOperatorSN().equalsIgnoreCase(admin.getSuperAdminCert()))
       {
           return;
       }
       else
       {
           // The same role rule as adding a policy applies: a null list is refused, and otherwise
           // a role with id ROLECTMLMANAGEID is required.
           List<RoleInfo> roleList = adminInfo.getRoles();
           if(roleList==null)
               throw new IDAException(CertException.POLICY_CHECK_ERR);
           boolean cmtlPreveliage = false;
           Iterator<RoleInfo> iterator = roleList.iterator();
           while(iterator.hasNext())
           {
               RoleInfo roleInfo = iterator.next();
               String roleId = roleInfo.getRoleId();
               if(PrivilegeConstant.ROLECTMLMANAGEID.equals(roleId))
               {
                   cmtlPreveliage = true;
               }
           }
           if(!cmtlPreveliage)
               throw new IDAException(CertException.POLICY_CHECK_ERR);
       }
       long endTime = System.currentTimeMillis() - beginTime;
       log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 撤销证书策略
    * @param joinpoint Advice拦截的业务方法参数
    * @throws Throwable
    */
   public void ctmlRevokePolicyCheck(JoinPoint joinpoint)throws Throwable{
       long beginTime = System.currentTimeMillis();
       log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
       Object[] args = joinpoint.getArgs();
       CtmlRevokeRequest req = (CtmlRevokeRequest)args[0];
       BSession session = (BSession)args[1];
       Operator operator = (Operator)session.getAttribute("operator");
       // Loaded before the super-admin test, as in the delete check.
       AdminInfo adminInfo = admin.getAdminInfo(operator.getOperatorSN());
       if(operator.getOperatorSN().equalsIgnoreCase(admin.getSuperAdminCert()))
       {
           return;
       }
       else
       {
           // Revoking a policy uses the same ROLECTMLMANAGEID role requirement as adding and
           // deleting.
           List<RoleInfo> roleList = adminInfo.getRoles();
           if(roleList==null)
               throw new IDAException(CertException.POLICY_CHECK_ERR);
           boolean cmtlPreveliage = false;
           Iterator<RoleInfo> iterator = roleList.iterator();
           while(iterator.hasNext())
           {
               RoleInfo roleInfo = iterator.next();
               String roleId = roleInfo.getRoleId();
               if(PrivilegeConstant.ROLECTMLMANAGEID.equals(roleId))
               {
                   cmtlPreveliage = true;
               }
           }
           if(!cmtlPreveliage)
               throw new IDAException(CertException.POLICY_CHECK_ERR);
       }
       long endTime = System.currentTimeMillis() - beginTime;
       log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * 修改证策策略
    * @param joinpoint Advice拦截的业务方法参数
    * @throws Throwable
    */
   public void ctmlUpdatePolicyCheck(JoinPoint joinpoint)throws Throwable{
       long beginTime = System.currentTimeMillis();
       log.info("BEGIN INPARAM:JoinPoint joinpoint="+joinpoint);
       Object[] args = joinpoint.getArgs();
       CtmlUpdateRequest req = (CtmlUpdateRequest)args[0];
       BSession session = (BSession)args[1];
       Operator operator = (Operator)session.getAttribute("operator");
       // Loaded before the super-admin test, as in the delete and revoke checks.
       AdminInfo adminInfo = admin.getAdminInfo(operator.getOperatorSN());
       if(operator.getOperatorSN().equalsIgnoreCase(admin.getSuperAdminCert()))
       {
           return;
       }
       else
       {
           // Updating a policy uses the same ROLECTMLMANAGEID role requirement as the other policy
           // checks.
           List<RoleInfo> roleList = adminInfo.getRoles();
           if(roleList==null)
               throw new IDAException(CertException.POLICY_CHECK_ERR);
           boolean cmtlPreveliage = false;
           Iterator<RoleInfo> iterator = roleList.iterator();
           while(iterator.hasNext())
           {
               RoleInfo roleInfo = iterator.next();
               String roleId = roleInfo.getRoleId();
               if(PrivilegeConstant.ROLECTMLMANAGEID.equals(roleId))
               {
                   cmtlPreveliage = true;
               }
           }
           if(!cmtlPreveliage)
               throw new IDAException(CertException.POLICY_CHECK_ERR);
       }
       long endTime = System.currentTimeMillis() - beginTime;
       log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   public AdminManager getAdmin() {
      return admin;
   }

   /**
    * Injected AdminManager; every check calls it, so it must be set before the advice is first
    * used.
    */
   public void setAdmin(AdminManager admin) {
      this.admin = admin;
   }
   
}
