/*
 * Enforces the product license before an intercepted operation, reading the IDAFormula singleton
 * on every call. It rejects the call once the stored expiry, in seconds since the epoch, is
 * earlier than now, and it caps the certificate count by product name. Either limit is disabled
 * when its value is the literal "NULL", compared ignoring case. Values that cannot be read or
 * parsed inside the try blocks become IDAException "0103". main prints the three license values
 * used here from a license file.
 */
package cn.com.talvevo.pki.ca.cert.advice;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.cert.dao.impl.CertDAO;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateDownRequest;
import cn.com.talvevo.pki.ca.cert.request.CertUpdateRequest;
import cn.com.talvevo.pki.core.IDAException;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SRQ05LicenseCheckAdvice {

   private static final Logger log = LoggerFactory.getLogger(SRQ05LicenseCheckAdvice.class);
   
   public static final String SRQ05_A = "SRQ05-A";
   public static final String SRQ05_B = "SRQ05-B";
   public static final String SRQ05_50 = "SRQ05 5.0";
   
   public void licenseCheck(JoinPoint joinpoit) throws Throwable{
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:JoinPoint joinpoit="+joinpoit);
      IDAFormula licence = IDAFormula.getInstance();
      String strDate;
      boolean verifyValidate = true;
      try{
         //获取许可证有效期，配置为NULL时不进行过期校验
         strDate = licence.getSystemValue3();
         // A null expiry value makes equalsIgnoreCase throw, and the catch turns that into "0103".
         if(strDate.equalsIgnoreCase("NULL"))
         {
            verifyValidate = false;
         }
      }catch(Exception ex){
         log.error("",ex);
         throw new IDAException("0103",ex);
      }
      //有效期以秒为单位，与当前系统时间比较
      if(verifyValidate)
      {
         // The comparison is in seconds: a clock reading of 500,999 ms gives 500, so a stored 500
         // is still valid and 499 is expired. Long.decode also accepts hex or octal forms. This
         // parse is outside the try, so a malformed value surfaces as NumberFormatException rather
         // than "0103".
         if(Long.decode(licence.getSystemValue3())<System.currentTimeMillis()/1000){
            throw new IDAException("0102");
         }
      }
      String name;
      long lMaxCertCount = 0;
      long lCertCount = 0;
      boolean verifyCertCount = true;
      try{
         // The product name is trimmed, so surrounding spaces do not affect the name match below.
         name = licence.getSystemValue1().trim();
         String strMaxCertCount = licence.getSystemValue5();
         if(strMaxCertCount.equalsIgnoreCase("NULL"))
         {
            verifyCertCount = false;
         }
         else
         {
            // Parsed inside the try, so a non-numeric maximum becomes "0103".
            lMaxCertCount = Long.parseLong(strMaxCertCount);
         }
      }catch(Exception ex){
         log.error("",ex);
         throw new IDAException("0103",ex);
      }
      if(verifyCertCount)
      {
         //如果是SRQ05-A，则进行单机证书颁发数量校验
         if(name.equalsIgnoreCase(SRQ05_A)||name.equalsIgnoreCase(SRQ05_50)){
         	// SRQ05-A and SRQ05 5.0 share the same counter, CertDAO.getStaticCertCount.
         	lCertCount = CertDAO.getStaticCertCount();
         }
         //如果是SRQ05-B，则进行双机冗余证书颁发数量校验
         else if(name.equalsIgnoreCase(SRQ05_B)){
            // Only the type of the first intercepted argument decides the exemption. Update and
            // update re-download requests return without a count check, and the END log line is
            // skipped.
            if(!(joinpoit.getArgs()[0] instanceof CertUpdateRequest)
                  &&!(joinpoit.getArgs()[0] instanceof CertUpdateDownRequest))
            {
               lCertCount = CertDAO.getStaticUsingCertCount();
            }
            else
            {
               //更新请求及更新重下请求不进行证书数量校验
               return;
            }
         }
         else
         {
            // Any other product name is refused whenever a count limit is configured.
            throw new IDAException("0103",new Exception("unknown product name:" + name));
         }
         
         //判断单机的数据库中的证书总量是否超过证书颁发数量
         if(lCertCount >= lMaxCertCount)
         {
            // The limit is inclusive: with a maximum of 100 and 100 already counted, the next call
            // is refused.
            throw new IDAException("0101");
         }
      }
      
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
   
   /**
    * Reads a license file from a fixed path and prints its first, third and fifth values. Errors
    * are only logged.
    */
   public static void main(String[] args){
      long beginTime = System.currentTimeMillis();
      log.info("BEGIN INPARAM:String[] args="+args);
      try{
         IDAFormula licence = IDAFormula.getInstance("c:/license_RSA_3_A_20.lce");
         String value1 = licence.getSystemValue1();
         System.out.println(value1);
         String value3 = licence.getSystemValue3();
         System.out.println(value3);
         String value5 = licence.getSystemValue5();
         System.out.println(value5);
      }catch(Exception ex){
         log.error("",ex);
      }
      long endTime = System.currentTimeMillis() - beginTime;
      log.info("END TOTALTIME:"+ endTime + " ");
   }
}
