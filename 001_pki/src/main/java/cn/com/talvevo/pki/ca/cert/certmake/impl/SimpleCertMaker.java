/*
 * Builds and signs an X.509 certificate for the ICertMaker contract. makeCert copies the issuer
 * name from the signing certificate into an X509CertGenerator, along with the subject, hex serial,
 * validity and public key from CertInfo. It then picks a signature algorithm and, when CertInfo
 * carries a template (Ctml), has addCtmlExtensions turn the template's policies into standard
 * extensions. Finally it signs with the issuer key through the given session. The generator is
 * created per call, so calls share only the static logger and key-usage name table. Extensions
 * must be added before generateX509Cert, whose bytes are wrapped in the returned X509Cert.
 */
package cn.com.talvevo.pki.ca.cert.certmake.impl;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.AbstractStandardExtension;
import cn.com.talvevo.ida.util.pki.extension.AuthorityKeyIdentifierExt;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.extension.SubjectKeyIdentifierExt;
import cn.com.talvevo.pki.ca.cert.certmake.ICertMaker;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.AuthorityKeyIdentifierPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.BaseConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ExtKeyUsagePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.KeyUsagePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectKeyIdentifierPolicy;

import java.math.BigInteger;
import java.text.SimpleDateFormat;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;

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
    // The serial number arrives as hexadecimal text, so "1A" becomes 26. A null, empty or non-hex
    // string throws before anything is signed.
    BigInteger serialNumber = new BigInteger(certInfo.getCertSN(), 16);
    x509CertGenerator.setSerialNumber(serialNumber);
    // Validity times arrive as longs whose seventeen decimal digits read as yyyyMMddHHmmssSSS,
    // parsed in the JVM default time zone. A new formatter per call is needed because
    // SimpleDateFormat keeps mutable parse state. It is lenient by default, so an out-of-range
    // field such as month 13 rolls over into the next year.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    x509CertGenerator.setNotBefore(dateFormat.parse(Long.toString(certInfo.getNotBefore())));
    x509CertGenerator.setNotAfter(dateFormat.parse(Long.toString(certInfo.getNotAfter())));
    // Matching ignores case, and only two names are recognised. Any other mechanism, including an
    // RSA one with a different digest, falls through to SHA1withECDSA.
    if(signAlg.getMechanismType().equalsIgnoreCase("SHA1withRSAEncryption")){
      x509CertGenerator.setSignatureAlg("SHA1withRSAEncryption");
    } else if(signAlg.getMechanismType().equalsIgnoreCase("SM3withSM2Encryption")){
      x509CertGenerator.setSignatureAlg("SM3withSM2Encryption");
    } else {
      x509CertGenerator.setSignatureAlg("SHA1withECDSA");
    }
    x509CertGenerator.setPublicKey(certInfo.getPubKey());
    // Without a template the loop in addCtmlExtensions is skipped, and no key usage, basic
    // constraints or key identifier extensions are added here.
    if (certInfo.getCtml() != null) {
      addCtmlExtensions(x509CertGenerator, certInfo.getCtml(), signCert, certInfo.getPubKey());
    }
    byte[] certData = x509CertGenerator.generateX509Cert(signKey, session);
    X509Cert cert = new X509Cert(certData);
    long endTime = System.currentTimeMillis() - beginTime;
    log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:X509Cert=").append(cert).toString());
    return cert;
  }

  /**
   * Adds the standard extensions the template's policies ask for. Key usages are numbered as the
   * bits of RFC 5280 (0 digitalSignature ... 7 encipherOnly), 15 standing for decipherOnly.
   */
  private static void addCtmlExtensions(X509CertGenerator generator, Ctml ctml, X509Cert signCert, JKey pubKey)
      throws Exception {
    // Policies are visited in the map's iteration order, which sets the order of extensions in the
    // certificate. Policy types other than the five handled below are skipped.
    for (IPolicy policy : ctml.getPolicySet().getPolicyMap().values()) {
      if (policy instanceof KeyUsagePolicy) {
        KeyUsageExt keyUsage = new KeyUsageExt();
        // Array index 8 (decipherOnly) is checked against policy bit 15, while indices 0 to 7 map
        // to the same bit. A policy holding bits 0, 2 and 15 therefore yields digitalSignature,
        // keyEncipherment and decipherOnly. The extension is added even when no bit matches.
        for (int i = 0; i < KEY_USAGES.length; i++) {
          if (((KeyUsagePolicy) policy).hasKeyUsage(i == 8 ? 15 : i)) {
            keyUsage.addKeyUsage(KEY_USAGES[i]);
          }
        }
        generator.addExtensiond(keyUsage);
      } else if (policy instanceof ExtKeyUsagePolicy) {
        ExtKeyUsagePolicy extKeyUsage = (ExtKeyUsagePolicy) policy;
        // Each extended key usage is read as a dotted OID string, and a malformed string makes the
        // ASN1ObjectIdentifier constructor throw. A count of zero produces an empty sequence.
        final KeyPurposeId[] ids = new KeyPurposeId[extKeyUsage.getExtKeyUsageCount()];
        for (int i = 0; i < ids.length; i++) {
          ids[i] = KeyPurposeId.getInstance(new ASN1ObjectIdentifier(extKeyUsage.getExtKeyUsage(i)));
        }
        // The anonymous extension sets its OID in an instance initializer and encodes the captured
        // ids array when asked, which is why ids is final.
        generator.addExtensiond(new AbstractStandardExtension() {
          {
            OID = Extension.extendedKeyUsage.getId();
          }

          public byte[] encode() throws PKIException {
            return der(new ExtendedKeyUsage(ids));
          }
        });
      } else if (policy instanceof BaseConstraintsPolicy) {
        generator.addExtensiond(new BasicConstraintsExt(((BaseConstraintsPolicy) policy).isCA()));
      } else if (policy instanceof SubjectKeyIdentifierPolicy) {
        // The subject key identifier comes from the new certificate's own public key, while the
        // authority key identifier below uses the issuer certificate's key, so the two values tie
        // this certificate to its signer.
        generator.addExtensiond(new SubjectKeyIdentifierExt(pubKey));
      } else if (policy instanceof AuthorityKeyIdentifierPolicy) {
        generator.addExtensiond(new AuthorityKeyIdentifierExt(signCert.getPublicKey()));
      }
    }
  }

  /**
   * Names are in bit order, so position i matches the i-th check in addCtmlExtensions. They are
   * passed as given to KeyUsageExt.addKeyUsage.
   */
  private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
      "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };
}
