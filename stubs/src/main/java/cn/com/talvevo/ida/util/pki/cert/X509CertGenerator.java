// Stand-in for the outside crypto toolkit's X.509 v3 certificate generator: builds the
// TBSCertificate with BouncyCastle and has the session sign it.
package cn.com.talvevo.ida.util.pki.cert;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.AbstractStandardExtension;

import java.math.BigInteger;
import java.util.Date;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

public class X509CertGenerator {

	private String issuer;

	private String subject;

	private BigInteger serialNumber;

	private Date notBefore;

	private Date notAfter;

	private String signatureAlg;

	private JKey publicKey;

	private Vector<AbstractStandardExtension> extensions = new Vector<AbstractStandardExtension>();

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/** Serial number in hex. */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = new BigInteger(serialNumber, 16);
	}

	public void setSerialNumber(BigInteger serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public void setSignatureAlg(String signatureAlg) {
		this.signatureAlg = signatureAlg;
	}

	public void setPublicKey(JKey publicKey) {
		this.publicKey = publicKey;
	}

	public void addExtensiond(AbstractStandardExtension extension) {
		extensions.add(extension);
	}

	/** Replaces the extensions with the AbstractStandardExtension items of the vector. */
	public void setExtensiond(Vector extensions) {
		this.extensions = new Vector<AbstractStandardExtension>();
		for (Object ext : extensions) {
			this.extensions.add((AbstractStandardExtension) ext);
		}
	}

	/** Builds and signs the certificate, returning its DER encoding. */
	public byte[] generateX509Cert(JKey signKey, Session session) throws PKIException {
		if (issuer == null || subject == null || serialNumber == null || notBefore == null || notAfter == null
				|| signatureAlg == null || publicKey == null) {
			throw new PKIException("8132", "certificate generator is missing issuer, subject, serial number, "
					+ "validity, signature algorithm or public key");
		}
		AlgorithmIdentifier sigAlg = BCSupport.signatureAlgorithm(signatureAlg);
		V3TBSCertificateGenerator gen = new V3TBSCertificateGenerator();
		gen.setSerialNumber(new ASN1Integer(serialNumber));
		gen.setIssuer(BCSupport.toX500Name(issuer));
		gen.setSubject(BCSupport.toX500Name(subject));
		gen.setStartDate(new Time(notBefore));
		gen.setEndDate(new Time(notAfter));
		gen.setSignature(sigAlg);
		gen.setSubjectPublicKeyInfo(BCSupport.publicKeyInfo(publicKey));
		if (!extensions.isEmpty()) {
			ExtensionsGenerator extGen = new ExtensionsGenerator();
			try {
				for (AbstractStandardExtension ext : extensions) {
					extGen.addExtension(new ASN1ObjectIdentifier(ext.getOID()), ext.getCritical(), ext.encode());
				}
			} catch (PKIException ex) {
				throw ex;
			} catch (Exception ex) {
				throw new PKIException("8132", "cannot add certificate extension", ex);
			}
			gen.setExtensions(extGen.generate());
		}
		TBSCertificate tbs = gen.generateTBSCertificate();
		byte[] tbsData;
		try {
			tbsData = tbs.getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8132", "cannot encode the certificate", ex);
		}
		byte[] signature = session.sign(new Mechanism(signatureAlg), signKey, tbsData);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(sigAlg);
		v.add(new DERBitString(signature));
		try {
			return new DERSequence(v).getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8132", "cannot encode the certificate", ex);
		}
	}
}
