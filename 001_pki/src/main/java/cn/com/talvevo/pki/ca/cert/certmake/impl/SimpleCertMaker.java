package cn.com.talvevo.pki.ca.cert.certmake.impl;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.cert.certmake.ICertMaker;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.math.BigInteger;
import java.text.SimpleDateFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleCertMaker implements ICertMaker {
  private static final Logger log = LoggerFactory.getLogger(SimpleCertMaker.class);

  @Override
  public X509Cert makeCert(Session session,
                           Mechanism signAlg,
                           X509Cert signCert,
                           JKey signKey,
                           CertInfo certInfo) throws Exception {
    long beginTime = System.currentTimeMillis();
    log.info(new StringBuilder("BEGIN INPARAM:Session session=").append(session)
        .append(", Mechanism signAlg=").append(signAlg)
        .append(", X509Cert signCert=").append(signCert)
        .append(", JKey signKey=").append(signKey)
        .append(", CertInfo certInfo=").append(certInfo).toString());
    X509CertGenerator x509CertGenerator = new X509CertGenerator();
    x509CertGenerator.setIssuer(signCert.getSubject());
    x509CertGenerator.setSubject(certInfo.getSubject());
    BigInteger serialNumber = new BigInteger(certInfo.getCertSN(), 16);
    x509CertGenerator.setSerialNumber(serialNumber);
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    x509CertGenerator.setNotBefore(dateFormat.parse(Long.toString(certInfo.getNotBefore())));
    x509CertGenerator.setNotAfter(dateFormat.parse(Long.toString(certInfo.getNotAfter())));
    if(signAlg.getMechanismType().equalsIgnoreCase("SHA1withRSAEncryption")){
      x509CertGenerator.setSignatureAlg("SHA1withRSAEncryption");
    } else if(signAlg.getMechanismType().equalsIgnoreCase("SM3withSM2Encryption")){
      x509CertGenerator.setSignatureAlg("SM3withSM2Encryption");
    } else {
      x509CertGenerator.setSignatureAlg("SHA1withECDSA");
    }
    x509CertGenerator.setPublicKey(certInfo.getPubKey());
    byte[] certData = x509CertGenerator.generateX509Cert(signKey, session);
    X509Cert cert = new X509Cert(certData);
    long endTime = System.currentTimeMillis() - beginTime;
    log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:X509Cert=").append(cert).toString());
    return cert;
  }
}
