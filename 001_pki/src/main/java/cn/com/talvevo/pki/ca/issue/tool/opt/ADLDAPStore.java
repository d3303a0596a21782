package cn.com.talvevo.pki.ca.issue.tool.opt;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509NameTokenizer;
import cn.com.talvevo.pki.ca.issue.tool.Store;
import cn.com.talvevo.pki.ca.issue.tool.entity.BaseEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.CAEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.CAEntityAttribute;
import cn.com.talvevo.pki.ca.issue.tool.entity.CRLEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.CRLEntityAttribute;
import cn.com.talvevo.pki.ca.issue.tool.entity.CertEntityAttribute;
import cn.com.talvevo.pki.ca.issue.tool.entity.CrossCertPairEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.IssCertEntity;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes certificates, CA certificates, CRLs and cross-certificate pairs into Active Directory
 * (over ldaps, see ADLDAPOperation). AD has no idaPerson class: a user certificate is stored on a
 * contact entry at the certificate subject, a CA certificate on a certificationAuthority entry, a
 * CRL on a cRLDistributionPoint entry. Missing parent entries of the distribution path are created
 * as containers. The connection is closed after each add or delete.
 */
public class ADLDAPStore implements Store {
	private static final Logger log = LoggerFactory.getLogger(ADLDAPStore.class);

	/** 目录属性-增加 */
	private static final int ADD_ATTRI = 1;

	/** 目录属性-覆盖 */
	private static final int REPLACE_ATTRI = 2;

	private ADLDAPOperation operation = null;

	private CertEntityAttribute certEntityAttribute = new CertEntityAttribute();

	private CAEntityAttribute caEntityAttribute = new CAEntityAttribute();

	private CRLEntityAttribute crlEntityAttribute = new CRLEntityAttribute();

	public ADLDAPStore(String caType) throws IDAException {
		operation = new ADLDAPOperation(caType);
	}

	@Override
	public void add(BaseEntity entity) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:BaseEntity entity=" + entity);
		// A null entity or a missing path is rejected with 8020 before any directory call is made.
		if (entity == null || entity.getDistributionPath() == null) {
			throw new IDAException("8020");
		}
		String dn = entity.getDistributionPath().trim();
		try {
			if ("Cert".equals(entity.getEntityType())) {
				issueUser((IssCertEntity) entity, dn);
			} else if ("CACert".equals(entity.getEntityType())) {
				issueCA((CAEntity) entity, dn);
			} else if ("CRL".equals(entity.getEntityType())) {
				issueCRL((CRLEntity) entity, dn);
			} else if ("crossCertPair".equals(entity.getEntityType())) {
				issueCCP((CrossCertPairEntity) entity, dn);
			} else {
				throw new IDAException("8020");
			}
		} finally {
			operation.closeConnection();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public void update(BaseEntity entity) throws IDAException {
		// Update is the same as add, because add already merges into an existing entry.
		add(entity);
	}

	@Override
	public void delete(BaseEntity entity) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:BaseEntity entity=" + entity);
		String distPath = entity.getDistributionPath();
		try {
			// A missing entry is reported as 8022 instead of being passed to delete.
			if (operation.IsExistEntry(distPath) == null) {
				throw new IDAException("8022");
			}
			operation.delete(distPath);
		} finally {
			operation.closeConnection();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private void issueUser(IssCertEntity certEntity, String dn) throws IDAException {
		String certAttrId = certEntityAttribute.getAttriIdUserCertificate();
		Attributes existing = getAttributes(dn);
		// The entry is absent, so the missing parents are created first. A child cannot be added
		// under a missing parent entry.
		if (existing == null) {
			addParents(dn);
			// true makes attribute IDs case-insensitive.
			Attributes attris = new BasicAttributes(true);
			Attribute objectClass = new BasicAttribute("objectClass");
			objectClass.add("top");
			objectClass.add("contact");
			attris.put(objectClass);
			attris.put(new BasicAttribute(certEntityAttribute.getAttriIdCN(), certEntity.getCN()));
			attris.put(new BasicAttribute(certAttrId, certEntity.getCertContent()));
			if (certEntity.getEmail() != null) {
				attris.put(new BasicAttribute(certEntityAttribute.getAttriIdEMail(), certEntity.getEmail()));
			}
			operation.add(dn, attris);
			return;
		}
		// The same certificate bytes are already stored, so republishing changes nothing.
		if (containsValue(existing.get(certAttrId), certEntity.getCertContent())) {
			return;
		}
		Attributes attris = new BasicAttributes(true);
		attris.put(new BasicAttribute(certAttrId, certEntity.getCertContent()));
		// ADD keeps the certificates already on the entry, and this one becomes an extra value.
		operation.modify(dn, ADD_ATTRI, attris);
	}

	private void issueCA(CAEntity caEntity, String dn) throws IDAException {
		Attributes existing = getAttributes(dn);
		if (existing == null) {
			addParents(dn);
			Attributes attris = new BasicAttributes(true);
			Attribute objectClass = new BasicAttribute("objectClass");
			objectClass.add("top");
			objectClass.add(caEntityAttribute.getCaObj());
			attris.put(objectClass);
			attris.put(new BasicAttribute(caEntityAttribute.getAttriIdCACertificate(), caEntity.getCACert()));
			attris.put(new BasicAttribute(caEntityAttribute.getAttriIdAuthRVKList(), caEntity.getCRL()));
			attris.put(new BasicAttribute(caEntityAttribute.getAttriIdCertRVKList(), caEntity.getCRL()));
			Attribute pairs = crossCertPairAttribute(caEntity.getCrossCertPairs());
			if (pairs != null) {
				attris.put(pairs);
			}
			operation.add(dn, attris);
			return;
		}
		// The CA certificate is appended only when its bytes are not already present. Other CA
		// certificates stay on the entry.
		if (!containsValue(existing.get(caEntityAttribute.getAttriIdCACertificate()), caEntity.getCACert())) {
			Attributes attris = new BasicAttributes(true);
			attris.put(new BasicAttribute(caEntityAttribute.getAttriIdCACertificate(), caEntity.getCACert()));
			operation.modify(dn, ADD_ATTRI, attris);
		}
		// The CRL replaces both revocation lists only when one is given. A null CRL leaves the
		// stored lists as they are.
		if (caEntity.getCRL() != null) {
			Attributes attris = new BasicAttributes(true);
			attris.put(new BasicAttribute(caEntityAttribute.getAttriIdAuthRVKList(), caEntity.getCRL()));
			attris.put(new BasicAttribute(caEntityAttribute.getAttriIdCertRVKList(), caEntity.getCRL()));
			operation.modify(dn, REPLACE_ATTRI, attris);
		}
		// The given pairs replace all stored pairs. A null or empty list leaves them unchanged.
		Attribute pairs = crossCertPairAttribute(caEntity.getCrossCertPairs());
		if (pairs != null) {
			Attributes attris = new BasicAttributes(true);
			attris.put(pairs);
			operation.modify(dn, REPLACE_ATTRI, attris);
		}
	}

	private void issueCRL(CRLEntity crlEntity, String dn) throws IDAException {
		Attributes existing = getAttributes(dn);
		if (existing == null) {
			addParents(dn);
			Attributes attris = new BasicAttributes(true);
			Attribute objectClass = new BasicAttribute("objectClass");
			objectClass.add("top");
			objectClass.add(crlEntityAttribute.getCrlDPObj());
			attris.put(objectClass);
			attris.put(new BasicAttribute(crlEntityAttribute.getAttriIdCRL(), crlEntity.getCrlContent()));
			operation.add(dn, attris);
			return;
		}
		Attributes attris = new BasicAttributes(true);
		attris.put(new BasicAttribute(crlEntityAttribute.getAttriIdCRL(), crlEntity.getCrlContent()));
		operation.modify(dn, REPLACE_ATTRI, attris);
	}

	private void issueCCP(CrossCertPairEntity ccpEntity, String dn) throws IDAException {
		// Pairs are only written to an existing CA entry, and parents are not created here.
		// Otherwise the call fails with 8021.
		if (getAttributes(dn) == null) {
			throw new IDAException("8021");
		}
		Attribute pairs = crossCertPairAttribute(ccpEntity.getCrossCertPairs());
		// An empty or null pair list is an error here (8020), whereas issueCA simply skips it.
		if (pairs == null) {
			throw new IDAException("8020");
		}
		Attributes attris = new BasicAttributes(true);
		attris.put(pairs);
		operation.modify(dn, REPLACE_ATTRI, attris);
	}

	/**
	 * Returns null for a null or empty list so that callers can leave the attribute out.
	 */
	private Attribute crossCertPairAttribute(List crossCertPairs) {
		if (crossCertPairs == null || crossCertPairs.isEmpty()) {
			return null;
		}
		// true makes the attribute ordered, so the values keep the list order.
		Attribute attribute = new BasicAttribute(caEntityAttribute.getAttriIdCrossCertificatePair(), true);
		for (int i = 0; i < crossCertPairs.size(); i++) {
			attribute.add(crossCertPairs.get(i));
		}
		return attribute;
	}

	/** 条目的属性, 条目不存在时为 null */
	private Attributes getAttributes(String dn) throws IDAException {
		NamingEnumeration e = operation.IsExistEntry(dn);
		// A search error is logged and reported as absent, the same as no entry.
		if (e == null) {
			return null;
		}
		try {
			// An empty search result also counts as absent.
			if (!e.hasMore()) {
				return null;
			}
			return ((SearchResult) e.next()).getAttributes();
		} catch (NamingException ex) {
			log.error("", ex);
			return null;
		}
	}

	/**
	 * Compares byte by byte. A stored value that is not a byte[] never matches. A null attribute
	 * or value gives false, so the caller writes the value.
	 */
	private static boolean containsValue(Attribute attribute, byte[] value) {
		if (attribute == null || value == null) {
			return false;
		}
		try {
			for (int i = 0; i < attribute.size(); i++) {
				Object stored = attribute.get(i);
				if (stored instanceof byte[] && Arrays.equals((byte[]) stored, value)) {
					return true;
				}
			}
		} catch (NamingException ex) {
			log.error("", ex);
		}
		return false;
	}

	/**
	 * 自上而下创建分发路径上缺少的上级条目: ou 为 organizationalUnit, o 为 organization,
	 * c 为 country, l/st 为 locality, 其余为 container.
	 */
	private void addParents(String dn) throws IDAException {
		List<String> rdns = new ArrayList<String>();
		X509NameTokenizer token = new X509NameTokenizer(dn);
		while (token.hasMoreTokens()) {
			rdns.add(token.nextToken().trim());
		}
		// Walks from the last RDN (the top) down to index 1. Index 0 is the entry itself, which
		// the caller adds. Example: for "CN=a,OU=b,O=c" it tries "O=c" and then "OU=b,O=c".
		for (int i = rdns.size() - 1; i >= 1; i--) {
			StringBuilder parent = new StringBuilder();
			for (int j = i; j < rdns.size(); j++) {
				// RDNs are trimmed and joined with "," without spaces.
				if (parent.length() > 0) {
					parent.append(",");
				}
				parent.append(rdns.get(j));
			}
			String parentDN = parent.toString();
			// Existing levels are skipped, so only the missing ones are added, top first.
			if (operation.IsExistEntry(parentDN) != null) {
				continue;
			}
			String rdn = rdns.get(i);
			// The type is the text before '='. Without '=', indexOf gives -1, which is clamped to
			// 0, so the type is empty and the entry becomes a container.
			String type = rdn.substring(0, Math.max(rdn.indexOf('='), 0)).trim().toLowerCase();
			Attributes attris = new BasicAttributes(true);
			Attribute objectClass = new BasicAttribute("objectClass");
			objectClass.add("top");
			if (type.equals("ou")) {
				objectClass.add("organizationalUnit");
			} else if (type.equals("o")) {
				objectClass.add("organization");
			} else if (type.equals("c")) {
				objectClass.add("country");
			} else if (type.equals("l") || type.equals("st")) {
				objectClass.add("locality");
			} else {
				objectClass.add("container");
			}
			attris.put(objectClass);
			operation.add(parentDN, attris);
		}
	}
}
