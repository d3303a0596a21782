// Stand-in for the outside crypto toolkit's PKCS#7 signed data reader: loads a SignedData and
// checks its signatures over given content (detached) or over the content it carries, through
// BouncyCastle's CMS code.
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.P7Param;

import java.util.Arrays;
import java.util.Collection;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

public class PKCS7 {

	private final Session session;

	private SignedData signedData;

	public PKCS7(Session session) throws PKIException {
		this.session = session;
	}

	/** The SignedData of a ContentInfo (PKCS#7 or GM/T 0010 content type). */
	static SignedData signedData(byte[] der) throws PKIException {
		try {
			ContentInfo ci = ContentInfo.getInstance(der);
			return SignedData.getInstance(ci.getContent());
		} catch (Exception ex) {
			throw new PKIException("8161", "not PKCS#7 signed data", ex);
		}
	}

	public void load(byte[] data) throws PKIException {
		signedData = signedData(BCSupport.readData(data));
	}

	private SignedData loaded() throws PKIException {
		if (signedData == null) {
			throw new PKIException("8161", "no PKCS#7 data loaded");
		}
		return signedData;
	}

	public P7Param GetP7Cnt() throws PKIException {
		return new P7Param(P7B.certificates(loaded()));
	}

	/** The content carried in the signed data, or null when the signature is detached. */
	static byte[] content(SignedData sd) {
		if (sd.getEncapContentInfo().getContent() == null) {
			return null;
		}
		return ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets();
	}

	/**
	 * True when every signer's signature checks out with one of the given certificates, over the
	 * given content (which must equal any content the signed data carries).
	 */
	static boolean verify(SignedData sd, byte[] source, X509Cert[] certs) throws PKIException {
		if (certs == null || certs.length == 0) {
			throw new PKIException("8162", "no certificate to verify the PKCS#7 signature with");
		}
		byte[] carried = content(sd);
		if (carried != null && source != null && !Arrays.equals(carried, source)) {
			return false;
		}
		byte[] signedContent = carried != null ? carried : source;
		if (signedContent == null) {
			throw new PKIException("8162", "the PKCS#7 signature is detached and no content was given");
		}
		CMSSignedData cms;
		try {
			cms = new CMSSignedData(new CMSProcessableByteArray(signedContent), new ContentInfo(
					CMSObjectIdentifiers.signedData, sd));
		} catch (Exception ex) {
			throw new PKIException("8162", "bad PKCS#7 signed data", ex);
		}
		Collection<SignerInformation> signers = cms.getSignerInfos().getSigners();
		if (signers.isEmpty()) {
			return false;
		}
		for (SignerInformation signer : signers) {
			boolean ok = false;
			for (int i = 0; i < certs.length && !ok; i++) {
				try {
					X509CertificateHolder holder = new X509CertificateHolder(certs[i].getCertificate());
					if (signer.getSID().match(holder)) {
						ok = signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BCSupport.PROVIDER)
								.build(holder));
					}
				} catch (Exception ex) {
					ok = false;
				}
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	public boolean verifyP7Sign(byte[] source, X509Cert[] certs) throws PKIException {
		return verify(loaded(), source, certs);
	}
}
