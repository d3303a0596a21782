// Stand-in for the outside crypto toolkit's X.509 v2 CRL generator: builds the TBSCertList with
// BouncyCastle and has the session sign it.
package cn.com.talvevo.ida.util.pki.crl;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.AbstractStandardExtension;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V2TBSCertListGenerator;

public class X509CRLGenerator {

	private X509Name issuer;

	private Date thisUpdate;

	private Date nextUpdate;

	private String signatureAlg;

	private final List<AbstractStandardExtension> extensions = new ArrayList<AbstractStandardExtension>();

	private final List<Object[]> revoked = new ArrayList<Object[]>();

	public void setIssuer(X509Name issuer) {
		this.issuer = issuer;
	}

	public void setThisUpdate(Date thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

	public void setNextUpdate(Date nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	public void setSignatureAlg(String signatureAlg) {
		this.signatureAlg = signatureAlg;
	}

	public void addExtension(AbstractStandardExtension extension) {
		extensions.add(extension);
	}

	/**
	 * Adds a revoked certificate: serial number in hex, revocation time and CRL reason code
	 * (RFC 5280 CRLReason; 0, unspecified, adds no reason entry extension).
	 */
	public void addRevokeCert(String certSN, Date revokeTime, int reason) {
		revoked.add(new Object[] { new BigInteger(certSN, 16), revokeTime, Integer.valueOf(reason) });
	}

	/** Builds and signs the CRL, returning its DER encoding. */
	public byte[] generateCRL(JKey signKey, Session session) throws PKIException {
		if (issuer == null || thisUpdate == null || signatureAlg == null) {
			throw new PKIException("8141", "CRL generator is missing issuer, thisUpdate or signature algorithm");
		}
		AlgorithmIdentifier sigAlg = BCSupport.signatureAlgorithm(signatureAlg);
		V2TBSCertListGenerator gen = new V2TBSCertListGenerator();
		gen.setIssuer(issuer.toX500Name());
		gen.setThisUpdate(new Time(thisUpdate));
		if (nextUpdate != null) {
			gen.setNextUpdate(new Time(nextUpdate));
		}
		gen.setSignature(sigAlg);
		try {
			for (Object[] entry : revoked) {
				gen.addCRLEntry(new ASN1Integer((BigInteger) entry[0]), new Time((Date) entry[1]),
						((Integer) entry[2]).intValue());
			}
			if (!extensions.isEmpty()) {
				ExtensionsGenerator extGen = new ExtensionsGenerator();
				for (AbstractStandardExtension ext : extensions) {
					extGen.addExtension(new ASN1ObjectIdentifier(ext.getOID()), ext.getCritical(), ext.encode());
				}
				gen.setExtensions(extGen.generate());
			}
		} catch (PKIException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new PKIException("8141", "cannot build the CRL", ex);
		}
		TBSCertList tbs = gen.generateTBSCertList();
		byte[] tbsData;
		try {
			tbsData = tbs.getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8141", "cannot encode the CRL", ex);
		}
		byte[] signature = session.sign(new Mechanism(signatureAlg), signKey, tbsData);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(tbs);
		v.add(sigAlg);
		v.add(new DERBitString(signature));
		try {
			return new DERSequence(v).getEncoded("DER");
		} catch (Exception ex) {
			throw new PKIException("8141", "cannot encode the CRL", ex);
		}
	}
}
