/*
 * Publishes certificates, CA certificates, CRLs and cross-certificate pairs into an LDAP
 * directory, and deletes entries from it. All directory calls go through one LDAPOperation built
 * for a CA type. For an add, every missing node on the entity's distribution path is created
 * first, each with object classes chosen from its RDN attribute type, and the resulting DN is kept
 * in a shared field that the type-specific writers then modify. Each writer works from the
 * objectClass and attributes read in add and sends ADD or REPLACE modifications. The certificate,
 * CA and cross-pair writers consult certExists before writing. formatRDN and unFormatRDN escape
 * and unescape RDN values when paths are split into items.
 */
package cn.com.talvevo.pki.ca.issue.tool.opt;

import cn.com.talvevo.ida.util.pki.asn1.x509.X509NameTokenizer;
import cn.com.talvevo.pki.ca.config.InternalConfig;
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
import cn.com.talvevo.pki.util.X509NameParser;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.SearchResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances carry per-call state in distributionDN from add to the writer it dispatches to, so one
 * add must finish before another starts on the same instance.
 */
public class LDAPStore implements Store{
    private static final Logger log = LoggerFactory.getLogger(LDAPStore.class);
    
	/** LDAP操作器 */
	private LDAPOperation operation = null;

	/** 条目的分发路径 */
	private String distributionDN = null;

	/** 目录属性-增加 */
	private int ADD_ATTRI = 1;

	/** 目录属性-覆盖 */
	private int REPLACE_ATTRI = 2;

	/** 证书条目属性 */
	private CertEntityAttribute certEntityAttribute = new CertEntityAttribute();

	/** CA证书条目属性 */
	private CAEntityAttribute caEntityAttribute = new CAEntityAttribute();

	/** CRL条目属性 */
	private CRLEntityAttribute crlEntityAttribute = new CRLEntityAttribute();

	/**
	 * The caTyp value is passed straight to LDAPOperation, which then serves every directory call
	 * this store makes.
	 */
	public LDAPStore(String caTyp) throws IDAException {
		operation = new LDAPOperation(caTyp);
	}

	/**
	 * Rejects a null entity before any directory call, builds the path, then dispatches on
	 * getEntityType(). An unrecognized type is rejected with the same code only after the path
	 * nodes have already been created.
	 */
	@Override
	public void add(BaseEntity entity) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:BaseEntity entity=").append(entity)
				.toString());
		if (entity == null) {
			throw new IDAException("8020");
		}
		// 计算条目路径
		distributionDN = entity.getDistributionPath();
		// addDistributionDN reads the path from the entity itself and returns the DN of the
		// deepest node it walked. That value replaces the raw path in the field that issueUser,
		// issueCRL, issueCA and isssueCCP all write to.
		distributionDN = addDistributionDN(entity);
		// 获取分发路径节点的属性列表
		NamingEnumeration e = operation.IsExistEntry(distributionDN);
		// The path has just been built, so the first search result is taken as that entry. Its
		// objectClass values decide whether the writers add new object classes or merge into what
		// is there.
		SearchResult searchResult = (SearchResult) e.nextElement();
		Attributes attris = searchResult.getAttributes();
		Attribute oldObjAttri = attris.get("objectClass");
		// 根据条目分类进行导入
		if (entity.getEntityType() == "Cert") {
			issueUser(entity, attris, oldObjAttri);
		} else if (entity.getEntityType() == "CRL") {
			issueCRL(entity, oldObjAttri);
		} else if (entity.getEntityType() == "CACert") {
			issueCA(entity, attris, oldObjAttri);
		} else if (entity.getEntityType() == "crossCertPair") {
			isssueCCP(entity, attris);
		} else {
			throw new IDAException("8020");
		}
		// Covers the early-return paths of issueUser and issueCA, which return without closing the
		// connection themselves.
		operation.closeConnection();
        long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * 向LDAP导入用户证书
	 * 
	 * @param entity :
	 *            证书条目信息
	 * @throws IDAException
	 */
	private void issueUser(BaseEntity entity, Attributes attris,
			Attribute oldObjAttri) throws IDAException {
        // Writes an end-entity certificate and skips the write when certExists finds the same
        // serial and bytes. Otherwise an entry that is not yet an idaPerson gets one ADD carrying
        // the full person attribute set. An entry that already is one has its multi-valued
        // certificate and serial attributes merged and sent back in one REPLACE.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:BaseEntity entity=").append(entity)
                .append(", Attributes attris=").append(attris)
                .append(", Attribute oldObjAttri=").append(oldObjAttri)
                .toString());
        // 若证书显示存在，则无需再进行导入
        if (certExists(entity)) {
            long endTime = System.currentTimeMillis()-beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
            return;
        }
        // 判断条目是否已是idaPerson
		IssCertEntity certEntity = (IssCertEntity) entity;
		// An entry whose objectClass lacks the idaPerson value gets the whole attribute set added,
		// objectClass included.
		boolean isPerson = oldObjAttri.contains(certEntityAttribute
				.getIdaPersonObj());
		if (!isPerson) {
			// BasicAttributes(true) makes attribute IDs case-insensitive. The trailing true on the
			// certificate and serial attributes makes them ordered, so values keep insertion order
			// and can be read or set by index.
			Attributes personAttris = new BasicAttributes(true);
			// 设定objectClass属性及其值
			personAttris.put(new BasicAttribute("objectClass",
					certEntityAttribute.getIdaPersonObj()));
			// 设定CN属性及其值
			personAttris.put(new BasicAttribute(certEntityAttribute
					.getAttriIdCN(), certEntity.getCN()));
			// 设定SN属性及其值
			personAttris.put(new BasicAttribute(certEntityAttribute
					.getAttriIdSN(), certEntity.getSN()));
			// 设定证书编号属性及其值
			personAttris.put(new BasicAttribute(certEntityAttribute
					.getAttriIdSerialNumber(), certEntity.getCertSN(), true));
			// 设定用户证书属性及其值
			personAttris.put(new BasicAttribute(certEntityAttribute
					.getAttriIdUserCertificate(), certEntity.getCertContent(),
					true));
			// Email is optional; when it is null the attribute is left out rather than sent with a
			// null value.
			if (certEntity.getEmail() != null) {
				// 设定电子邮件属性及其值
				personAttris.put(new BasicAttribute(certEntityAttribute
						.getAttriIdEMail(), certEntity.getEmail()));
			}
			// 导入条目
			operation.modify(distributionDN, ADD_ATTRI, personAttris);
			operation.closeConnection();
		} else {
			// 获取用户证书属性
			Attribute certAttri = attris.get(certEntityAttribute
					.getAttriIdUserCertificate());
			// 获取用户证书编号属性
			Attribute serialNumAttri = attris.get(certEntityAttribute
					.getAttriIdSerialNumber());
			// 若用户证书属性为空
			if (certAttri == null) {
				// 设定用户证书属性及其值
				certAttri = new BasicAttribute(certEntityAttribute
						.getAttriIdUserCertificate(), certEntity
						.getCertContent(), true);
				// No certificate attribute on the entry: the new certificate becomes its only
				// value. The serial either starts a new attribute or is appended to an existing
				// serial attribute.
				if (serialNumAttri == null) {
					// 设定用户证书编号属性及其值
					serialNumAttri = new BasicAttribute(certEntityAttribute
							.getAttriIdSerialNumber(), certEntity.getCertSN(),
							true);
				} else {
					serialNumAttri.add(certEntity.getCertSN());
				}
			} else {
				// Both attributes exist. If the serial is not listed yet, the certificate and
				// serial are appended together. If it is listed, the stored certificate carrying
				// that serial is found and overwritten in place.
				if (serialNumAttri.size() > 0) {
					try {
						boolean hasNumber = false;
						NamingEnumeration<?> vals = serialNumAttri.getAll();
						while (vals.hasMore()) {
							String thing = vals.next().toString();
							// The serial match here ignores case. certExists uses
							// Attribute.contains instead, which needs the exact string.
							if (thing.equalsIgnoreCase(certEntity.getCertSN())) {
								hasNumber = true;
							}
						}
						if (!hasNumber) {
							certAttri.add(certEntity.getCertContent());
							serialNumAttri.add(certEntity.getCertSN());
						} else {
							// iSignal ends as the index of the last stored certificate whose
							// serial matches. It stays -1 when none matches, and then nothing is
							// replaced.
							int iSignal = -1;
							for (int i = 0; i < certAttri.size(); i++) {
								X509Certificate certObj = null;
								try {
									ByteArrayInputStream bais = new ByteArrayInputStream(
											(byte[]) certAttri.get(i));
									CertificateFactory cf = CertificateFactory
											.getInstance("X.509");
									certObj = (X509Certificate) cf
											.generateCertificate(bais);
									bais.close();
									// BigInteger.toString(16) gives unpadded hex, e.g. serial 255
									// becomes ff. That matches an entity serial of FF or ff, but
									// not 00ff.
									if (certObj.getSerialNumber().toString(16)
											.equalsIgnoreCase(
													certEntity.getCertSN())) {
										iSignal = i;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if (iSignal >= 0) {
								// Only the certificate bytes change here; the serial list already
								// holds this serial and is sent back unchanged.
								certAttri.set(iSignal, certEntity
										.getCertContent());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A serial attribute that is present but has no values is handled like a new
					// serial, so the certificate and serial are both appended.
					certAttri.add(certEntity.getCertContent());
					serialNumAttri.add(certEntity.getCertSN());
				}
			}
			// An existing email attribute is sent back as stored. The entity's email is used only
			// when the entry has none.
			Attribute emailAttri = null;
			if (certEntity.getEmail() != null) {
				// 获取证书电子邮箱属性
				emailAttri = attris.get(certEntityAttribute.getAttriIdEMail());
				if (emailAttri == null) {
					// 设定证书电子邮箱属性及其值
					emailAttri = new BasicAttribute(certEntityAttribute
							.getAttriIdEMail(), certEntity.getEmail());
				}
			}
			// The merged certificate, serial and, when set, email attributes are rewritten in a
			// single REPLACE modification.
			Attributes attrisAdd = new BasicAttributes(true);
			attrisAdd.put(certAttri);
			attrisAdd.put(serialNumAttri);
			if (emailAttri != null) {
				attrisAdd.put(emailAttri);
			}
			// 更新条目
			operation.modify(distributionDN, REPLACE_ATTRI, attrisAdd);
			operation.closeConnection();
		}
		long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * 向LDAP导入CRL条目
	 * 
	 * @param entity :
	 *            CRL信息
	 */
	private void issueCRL(BaseEntity entity, Attribute oldObjAttri)
			throws IDAException {
        // Writes the CRL onto the entry. It may first add the CRL distribution point object class,
        // then replaces the CRL attribute. Failures in either modification are logged and not
        // rethrown, so add carries on.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:BaseEntity entity=").append(entity)
                .append(", Attribute oldObjAttri=").append(oldObjAttri)
                .toString());
		// A missing value under key R86, or any case of "true", enables the objectClass step. Any
		// other value skips it and goes straight to the CRL write.
		String supportCDPIssueCrl = InternalConfig.getInstance().getValue("R86");
		// 开关量未配置时按开启处理
		if (supportCDPIssueCrl == null
				|| "true".equalsIgnoreCase(supportCDPIssueCrl))
		{
			// The object class is added only when the entry does not list it already, so no
			// existing value is sent in an ADD.
			boolean isCRL = oldObjAttri
					.contains(crlEntityAttribute.getCrlDPObj());
			if (!isCRL) {
				Attributes CRLAttris = new BasicAttributes(true);
				// 设定objectClass属性及其值
				CRLAttris.put(new BasicAttribute("objectClass",
						crlEntityAttribute.getCrlDPObj()));
				// 导入条目
				try {
					operation.modify(distributionDN, ADD_ATTRI, CRLAttris);
				} catch (Exception e) {
					log.error("",e);
				}
			}
		}
		// REPLACE sets the CRL attribute to the entity's CRL content alone, whatever values it
		// held before.
		CRLEntity crlEntity = (CRLEntity) entity;
		Attributes crlAttris = new BasicAttributes(true);
		// 设定CRL属性及其值
		crlAttris.put(new BasicAttribute(crlEntityAttribute.getAttriIdCRL(),
				crlEntity.getCrlContent()));
		// 导入条目
		try {
			operation.modify(distributionDN, REPLACE_ATTRI, crlAttris);
		} catch (Exception e) {
			log.error("",e);
		} finally {
			// The close sits in finally, so the connection is released even when the REPLACE
			// fails.
			operation.closeConnection();
		}
		long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * 向LDAP导入证书颁发机构证书
	 * 
	 * @param entity :
	 *            CA证书条目信息
	 * @throws IDAException
	 */
	private void issueCA(BaseEntity entity, Attributes attris,
			Attribute oldObjAttri) throws IDAException {
        // Writes a CA certificate and does nothing when certExists finds the CA serial. An entry
        // without the CA class is first made an idaPerson if needed, then gains the CA class with
        // fresh attributes via ADD. An entry that already has the CA class has its CA attributes
        // extended via REPLACE.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:BaseEntity entity=").append(entity)
                .append(", Attributes attris=").append(attris)
                .append(", Attribute oldObjAttri=").append(oldObjAttri)
                .toString());
        // 若CA证书显示存在，则无需再进行导入
        if (certExists(entity)) {
            long endTime = System.currentTimeMillis()-beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
            return;
        }
        CAEntity caEntity = (CAEntity) entity;
		Attributes attrisAdd = new BasicAttributes(true);
		// Both object-class tests use the snapshot read in add, taken before any modification made
		// here.
		boolean isCA = oldObjAttri.contains(caEntityAttribute.getCaObj());
		boolean isPerson = oldObjAttri.contains(caEntityAttribute
				.getIdaPersonObj());
		if (!isCA) {
			Attributes personAttris = new BasicAttributes(true);
			// An entry that is neither person nor CA receives the person class, cn, sn and the CA
			// serial in its own ADD. That happens before the CA attributes are added.
			if (!isPerson) {
				personAttris.put(new BasicAttribute("objectClass",
						caEntityAttribute.getIdaPersonObj()));
				personAttris.put(new BasicAttribute(caEntityAttribute
						.getAttriIdCN(), caEntity.getCN()));
				personAttris.put(new BasicAttribute(caEntityAttribute
						.getAttriIdSN(), caEntity.getSN()));
				personAttris.put(new BasicAttribute(caEntityAttribute
						.getAttriIdSerialNumber(), caEntity.getCACertSN(),
						true));
				operation.modify(distributionDN, ADD_ATTRI, personAttris);
			} else {
				Attribute serialNumAttri = attris
						.get(caEntityAttribute.getAttriIdSerialNumber());
				// A person entry with no serial attribute gets the CA serial added. One that
				// already has serials is left as it is in this step.
				if (serialNumAttri == null) {
					// 设定证书编号属性及其值
					personAttris.put(new BasicAttribute(caEntityAttribute
							.getAttriIdSerialNumber(), caEntity.getCACertSN(),
							true));
					operation.modify(distributionDN, ADD_ATTRI, personAttris);
				}
			}
			// 设定objectClass属性及其值
			attrisAdd.put(new BasicAttribute("objectClass", caEntityAttribute
					.getCaObj()));
			// 设定CA证书属性及其值
			attrisAdd.put(new BasicAttribute(caEntityAttribute
					.getAttriIdCACertificate(), caEntity.getCACert(), true));
			// 设定授权机构撤销列表属性及其值
			attrisAdd.put(new BasicAttribute(caEntityAttribute
					.getAttriIdAuthRVKList(), caEntity.getCRL(), true));
			// 设定证书颁发机构撤销列表属性及其值
			attrisAdd.put(new BasicAttribute(caEntityAttribute
					.getAttriIdCertRVKList(), caEntity.getCRL(), true));
			// Cross-certificate pairs are added only when the entity's list is non-empty. Each
			// element is cast to byte[].
			if (caEntity.getCrossCertPairs() != null
					&& caEntity.getCrossCertPairs().size() != 0) {
				// 设定交叉证书对属性及其值
				BasicAttribute attriCrossCertPair = new BasicAttribute(
						caEntityAttribute.getAttriIdCrossCertificatePair(),
						true);
				for (int i = 0; i < caEntity.getCrossCertPairs().size(); i++) {
					byte[] crossCertPair = (byte[]) caEntity.getCrossCertPairs()
							.get(i);
					attriCrossCertPair.add(crossCertPair);
				}
				attrisAdd.put(attriCrossCertPair);
			}
			// 导入条目
			operation.modify(distributionDN, ADD_ATTRI, attrisAdd);
			operation.closeConnection();
		} else {
			// 获取证书编号属性
			Attribute serialNumAttri = attris.get(caEntityAttribute
					.getAttriIdSerialNumber());
			// The entry is already a CA: the new serial, certificate and CRL are appended as
			// further values of the existing attributes. Each one starts a new attribute when it
			// is absent.
			if (serialNumAttri == null) {
				// 设定证书编号属性及其值
				serialNumAttri = new BasicAttribute(caEntityAttribute
						.getAttriIdSerialNumber(), caEntity.getCACertSN(), true);
			} else {
				serialNumAttri.add(caEntity.getCACertSN());
			}
			// 获取CA证书属性
			Attribute caCertAttri = attris.get(caEntityAttribute
					.getAttriIdCACertificate());
			if (caCertAttri == null) {
				// 设定CA证书属性及其值
				caCertAttri = new BasicAttribute(caEntityAttribute
						.getAttriIdCACertificate(), caEntity.getCACert(), true);
			} else {
				// Appending keeps earlier CA certificates on the entry, so after a renewal the old
				// and new certificates are both listed.
				caCertAttri.add(caEntity.getCACert());
			}
			// 获取授权机构撤销列表属性
			Attribute authRVKListAttri = attris.get(caEntityAttribute
					.getAttriIdAuthRVKList());
			if (authRVKListAttri == null) {
				// 设定授权机构撤销列表属性及其值
				authRVKListAttri = new BasicAttribute(caEntityAttribute
						.getAttriIdAuthRVKList(), caEntity.getCRL(), true);
			} else {
				authRVKListAttri.add(caEntity.getCRL());
			}
			// 获取证书颁发机构撤销列表属性
			Attribute certRVKListAttri = attris.get(caEntityAttribute
					.getAttriIdCertRVKList());
			if (certRVKListAttri == null) {
				// 设定证书颁发机构撤销列表属性及其值
				certRVKListAttri = new BasicAttribute(caEntityAttribute
						.getAttriIdCertRVKList(), caEntity.getCRL(), true);
			} else {
				certRVKListAttri.add(caEntity.getCRL());
			}
			// 获取交叉证书对属性
			Attribute crossCertPairAttri = attris.get(caEntityAttribute
					.getAttriIdCrossCertificatePair());
			// Cross pairs are touched only when the entity supplies some. An existing pair
			// attribute is cleared and refilled from the list, so stored pairs that are not in the
			// list are dropped.
			if (caEntity.getCrossCertPairs() != null
					&& caEntity.getCrossCertPairs().size() != 0) {
				if (crossCertPairAttri == null) {
					// 设定交叉证书对属性及其值
					crossCertPairAttri = new BasicAttribute(caEntityAttribute
							.getAttriIdCrossCertificatePair(), true);
					for (int i = 0; i < caEntity.getCrossCertPairs().size(); i++) {
						byte[] crossCertPair = (byte[]) caEntity
								.getCrossCertPairs().get(i);
						crossCertPairAttri.add(crossCertPair);
					}
				}else{
					// This branch sends its own REPLACE right away, before the main REPLACE of the
					// serial, certificate and CRL values below.
					crossCertPairAttri.clear();
					Attributes attrisCrossCertPair = new BasicAttributes(true);
					for (int i = 0; i < caEntity.getCrossCertPairs().size(); i++) {
						byte[] crossCertPair = (byte[]) caEntity
								.getCrossCertPairs().get(i);
						crossCertPairAttri.add(crossCertPair);
					}
					attrisCrossCertPair.put(crossCertPairAttri);
					// 导入条目
					operation.modify(distributionDN, REPLACE_ATTRI,
							attrisCrossCertPair);
				}
			}
			// attrisAddCA holds only the serial, the certificate and the two revocation list
			// attributes; cross pairs are not part of it.
			Attributes attrisAddCA = new BasicAttributes(true);
			attrisAddCA.put(serialNumAttri);
			attrisAddCA.put(caCertAttri);
			attrisAddCA.put(authRVKListAttri);
			attrisAddCA.put(certRVKListAttri);
			// 导入条目
			operation.modify(distributionDN, REPLACE_ATTRI, attrisAddCA);
			operation.closeConnection();
		}
		long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * LDAP导入交叉证书对
	 * 
	 * @param entity :
	 *            交叉证书条目信息
	 * @throws IDAException
	 */
	private void isssueCCP(BaseEntity entity, Attributes attris)
			throws IDAException {
        // Stores cross-certificate pairs on an existing CA entry. certExists must find the CA
        // serial there, otherwise the call fails with code 8021 and writes nothing.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:BaseEntity entity=").append(entity)
                .append(", Attributes attris=").append(attris)
                .toString());
        if (!certExists(entity)) {
			throw new IDAException("8021");
		}
		CrossCertPairEntity ccpEntity = (CrossCertPairEntity) entity;
		Attributes attrisCrossCertPair = new BasicAttributes(true);
		// 获取交叉证书对属性
		Attribute crossCertPairAttri = attris
				.get(caEntityAttribute.getAttriIdCrossCertificatePair());
		// Both branches end with the attribute holding exactly the entity's pairs in list order;
		// an existing attribute is cleared first.
		if (crossCertPairAttri == null) {
			// 设定交叉证书对属性及其值
			crossCertPairAttri = new BasicAttribute(caEntityAttribute
					.getAttriIdCrossCertificatePair(), true);
			for (int i = 0; i < ccpEntity.getCrossCertPairs().size(); i++) {
				byte[] crossCertPair = (byte[]) ccpEntity.getCrossCertPairs()
						.get(i);
				crossCertPairAttri.add(crossCertPair);
			}
		}else{
			crossCertPairAttri.clear();
			for (int i = 0; i < ccpEntity.getCrossCertPairs().size(); i++) {
				byte[] crossCertPair = (byte[]) ccpEntity.getCrossCertPairs()
						.get(i);
				crossCertPairAttri.add(crossCertPair);
			}
		}
		// The pairs are sent as a REPLACE, so afterwards the attribute holds only these pairs.
		attrisCrossCertPair.put(crossCertPairAttri);
		// 导入条目
		operation
				.modify(distributionDN, REPLACE_ATTRI, attrisCrossCertPair);
		operation.closeConnection();
		long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * 删除LDAP条目
	 * 
	 * @param entity
	 * @throws IDAException
	 */
	@Override
	public void delete(BaseEntity entity) throws IDAException {
        // Removes the entry at the entity's distribution path exactly as given, with none of the
        // path building that add does. A null search result means the entry is absent and is
        // reported with code 8022.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:BaseEntity entity=").append(entity)
                .toString());
		String distPath = entity.getDistributionPath();
		// 获取分发路径节点的属性列表
		NamingEnumeration e = operation.IsExistEntry(distPath);
		if (e == null) {
			throw new IDAException("8022");
		}
		operation.delete(distPath);
		operation.closeConnection();
		long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * 检查需要导入的证书是否已存在于LDAP中
	 * 
	 * @param entity :
	 *            证书条目信息
	 * @return 
	 * @throws IDAException
	 */
	private boolean certExists(BaseEntity entity) throws IDAException {
        // Checks whether the entity's data is already stored, judged by serial-number membership
        // on the entry at the raw distribution path rather than the shared field. A null search
        // result means there is no entry, so the answer is false.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:BaseEntity entity=").append(entity)
                .toString());
		String distPath = entity.getDistributionPath();
		// 获取分发路径节点的属性列表
		NamingEnumeration e = operation.IsExistEntry(distPath);
		if (e == null) {
            long endTime = System.currentTimeMillis()-beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false)
                    .toString());
			return false;
		}
		// Only the first search result is examined.
		SearchResult searchResult = (SearchResult) e.nextElement();
		Attributes attris = searchResult.getAttributes();
		String entityType = entity.getEntityType();
		// 判断实体是CA证书还是交叉证书对
		if (entityType.equalsIgnoreCase("CACert")) {
			CAEntity caEntity = (CAEntity) entity;
			// 返回证书编号属性
			Attribute uidAttri = attris.get(caEntityAttribute
					.getAttriIdSerialNumber());
			if (uidAttri == null) {
                long endTime = System.currentTimeMillis()-beginTime;
                log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false)
                        .toString());
				return false;
			}
			// 证书编号属性是否包含证书编号
			boolean snExists = uidAttri.contains(caEntity.getCACertSN());
			// 包含该证书编号，证书肯定已经存在
			if (snExists) {
                long endTime = System.currentTimeMillis()-beginTime;
                log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true)
                        .toString());
				return true;
			}
            long endTime = System.currentTimeMillis()-beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false)
                    .toString());
			return false;
		} else if (entityType.equalsIgnoreCase("crossCertPair")) {
			// For a cross pair, true means the serial of the CA it belongs to is on the entry,
			// which is what isssueCCP requires before writing.
			CrossCertPairEntity ccpEntity = (CrossCertPairEntity) entity;
			// 返回证书编号属性
			Attribute uidAttri = attris.get(caEntityAttribute
					.getAttriIdSerialNumber());
			if (uidAttri == null) {
                long endTime = System.currentTimeMillis()-beginTime;
                log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false)
                        .toString());
				return false;
			}
			// 证书编号属性是否包含证书编号
			boolean snExists = uidAttri.contains(ccpEntity.getCaSerialNumber());
			// 包含该证书编号，证书肯定已经存在
			if (snExists) {
                long endTime = System.currentTimeMillis()-beginTime;
                log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true)
                        .toString());
				return true;
			}
            long endTime = System.currentTimeMillis()-beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false)
                    .toString());
			return false;
		}
		// 否则实体肯定是证书
		IssCertEntity certEntity = (IssCertEntity) entity;
		// 获取证书编号属性
		Attribute uidAttri = attris.get(certEntityAttribute
				.getAttriIdSerialNumber());
		// 获取证书二进制内容属性
		Attribute uidAttriCert = attris.get(certEntityAttribute
				.getAttriIdUserCertificate());
		// For user certificates the serial alone is not enough: the stored certificate values must
		// also contain the same bytes.
		if (uidAttri == null) {
            long endTime = System.currentTimeMillis()-beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false)
                    .toString());
			return false;
		}
		// 证书编号属性是否包含证书编号
		boolean snExists = uidAttri.contains(certEntity.getCertSN());
		if (snExists) {
            long endTime = System.currentTimeMillis()-beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(true)
                    .toString());
			// BasicAttribute.contains compares array values by content. So a reissued certificate
			// with the same serial but different bytes returns false, and issueUser then rewrites
			// it.
			boolean certExists = uidAttriCert != null && uidAttriCert.contains(certEntity
					.getCertContent());
			//存在证书且证书二进制内容相同
			if(certExists)
				return true;
			//证书编号相同但证书二进制不同，更新证书
			return false;
		}
        long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:boolean=").append(false)
                .toString());
		return false;
	}

	/**
	 * 构造条目节点
	 * 
	 * @param dn :
	 *            节点dn
	 * @throws IDAException
	 */
	private void addEntry(String dn) throws IDAException {
        // Creates one directory node, picking its object classes from the DN's leading attribute
        // type. An unrecognized type creates nothing and raises no error.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:String dn=").append(dn)
                .toString());
		// DN的头信息：C、SN、UID、OU等
		String headInfo = dn.substring(0, dn.indexOf("=")).toLowerCase();
		// 读取节点名称
		String value = getFirstDNItem(dn);
		// value is the escaped first RDN value. For instance, a tokenizer item cn=a+b becomes
		// cn=a\+b and leaves value a\+b.
		value = value.substring(value.indexOf("=") + 1);
		// 构建属性及属性值对，并导入节点
		if (headInfo.trim().equals("c")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("country");
			atts.put(att);
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("l") || headInfo.trim().equals("st")
				|| headInfo.trim().equals("street")
				|| headInfo.trim().equals("s")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("locality");
			atts.put(att);
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("o")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("organization");
			atts.put(att);
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("ou")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("organizationalUnit");
			atts.put(att);
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("cn")) {
			// All person-like types (cn, serialnumber, sn/surname, uid, givenname/g) get
			// inetOrgPerson and idaPerson. cn holds the escaped value and sn its unescaped form,
			// e.g. a\+b as cn and a+b as sn.
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("inetOrgPerson");
			att.add("idaPerson");
			atts.put(att);
			atts.put(new BasicAttribute("cn", value));
			atts.put(new BasicAttribute("sn", unFormatRDN(value)));
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("serialnumber")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("inetOrgPerson");
			att.add("idaPerson");
			atts.put(att);
			atts.put(new BasicAttribute("cn", value));
			atts.put(new BasicAttribute("sn", unFormatRDN(value)));
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("sn") || headInfo.trim().equals("surname")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("inetOrgPerson");
			att.add("idaPerson");
			atts.put(att);
			atts.put(new BasicAttribute("cn", value));
			atts.put(new BasicAttribute("sn", unFormatRDN(value)));
			// surname统一改写为sn
			if (headInfo.trim().equals("surname")) {
				dn = dn.substring("surname".length(), dn.length());
				dn = new StringBuilder("sn").append(dn).toString();
			}
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("dc")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("domain");
			atts.put(att);
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("uid")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("inetOrgPerson");
			att.add("idaPerson");
			atts.put(att);
			atts.put(new BasicAttribute("sn", unFormatRDN(value)));
			atts.put(new BasicAttribute("cn", value));
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("e")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("email");
			atts.put(att);
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("t")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("titleObject");
			atts.put(att);
			operation.add(dn, atts);
		} else if (headInfo.trim().equals("givenname") || headInfo.trim().equals("g")) {
			Attributes atts = new BasicAttributes(true);
			Attribute att = new BasicAttribute("objectClass");
			att.add("top");
			att.add("inetOrgPerson");
			att.add("idaPerson");
			atts.put(att);
			atts.put(new BasicAttribute("cn", value));
			atts.put(new BasicAttribute("sn", unFormatRDN(value)));
			operation.add(dn, atts);
		}
		long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * 在指定节点下添加用户条目
	 * 
	 * @param entity :
	 *            条目信息
	 * @return
	 * @throws IDAException
	 */
	private String addDistributionDN(BaseEntity entity) throws IDAException {
        // Makes sure every node on the entity's distribution path exists, creating missing ones
        // from the root outward, and returns the deepest node's DN. Its local distributionDN
        // shadows the field, which add assigns from the return value.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:BaseEntity entity=").append(entity)
                .toString());
		// 证书请求的基DN
		String baseDN = entity.getBaseDN().trim();
		// 条目导入路径
		String distributionDN = entity.getDistributionPath().trim();
		// 基DN与分发路径的长度
		int baseDNLen = baseDN.length();
		int distributionDNLen = distributionDN.length();
		// 首先判断分发路径是否包含基DN
		if (distributionDN.toLowerCase().endsWith(baseDN.toLowerCase())) {
			String subDN = "";
			// subDN drops the base DN and the separator before it. For example, base o=x,c=CN (8
			// chars) and path ou=a,o=x,c=CN (13 chars) give substring(0, 4) = ou=a. Equal lengths
			// leave subDN empty.
			if (distributionDNLen > baseDNLen) {
				subDN = distributionDN.substring(0,
						distributionDNLen - baseDNLen - 1).trim();
			}
			// 判断LDAP中是否已经存在该基DN信息
			NamingEnumeration baseDNExist = operation.IsExistEntry(baseDN);
			// 若不存在则需增加该dn对应条目
			if (baseDNExist == null) {
				// 获取基DN列表
				ArrayList dnList = new ArrayList();
				String tDN = baseDN;
				// Base DN items come from X509NameParser and are not passed through formatRDN
				// here, unlike the items below the base, which come from getDNList.
				Vector v = X509NameParser.getValues(tDN);
				for (int i = 0; i < v.size(); i++) {
					dnList.add(v.get(i).toString().trim());
				}

				String entryDN = null;
				StringBuffer entryDNBF = null;
				int tCount = 0;
				int tSize = dnList.size();
				// 使用循环构造节点路径，并增加到目录结构中
				for (int i = tSize - 1; i >= 0; i--) {
					entryDNBF = new StringBuffer();
					if (tCount == 0) {
						entryDNBF.append(dnList.get(i));
					} else {
						entryDNBF.append(dnList.get(i));
						entryDNBF.append(",");
						entryDNBF.append(entryDN);
					}
					tCount++;
					entryDN = entryDNBF.toString().trim();
					distributionDN = entryDN;
					NamingEnumeration e = operation.IsExistEntry(entryDN);
					if (e == null) {
						addEntry(entryDN);
					}
				}
			}

			// 若分发路径与基DN相同
			if (subDN.equals("")) {
                // The path equals the base DN. The result is the last DN built in the loop above,
                // or the trimmed path when the base already existed.
                long endTime = System.currentTimeMillis()-beginTime;
                log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(distributionDN)
                        .toString());
				return distributionDN;
			} else {
				// 获取分发路径
				ArrayList dnList = new ArrayList();
				String tDN = subDN;

				dnList = getDNList(subDN);
				String entryDN = null;
				StringBuffer entryDNBF = null;
				int tCount = 0;
				// 按照逆向顺序循环建立路径
				int tSize = dnList.size();
				for (int i = tSize - 1; i >= 0; i--) {
					entryDNBF = new StringBuffer();
					if (tCount == 0) {
						entryDNBF.append(dnList.get(i));
					} else {
						entryDNBF.append(dnList.get(i));
						entryDNBF.append(",");
						entryDNBF.append(entryDN);
					}
					tCount++;
					entryDN = entryDNBF.toString().trim();
					// Each partial sub-path is joined to the base DN. For example, ou=b,ou=a under
					// o=x yields ou=a,o=x and then ou=b,ou=a,o=x, and the last one is returned.
					distributionDN = entryDN + "," + baseDN;
					NamingEnumeration e = operation.IsExistEntry(distributionDN);
					if (e == null) {
						addEntry(distributionDN);
					}
				}
			}
		} else {
			// 获取分发路径列表
			ArrayList dnList = new ArrayList();
			// A path outside the base DN is built whole from its root item, using the escaped
			// items from getDNList.
			dnList = getDNList(distributionDN);
			String entryDN = null;
			StringBuffer entryDNBF = null;
			int tCount = 0;
			int tSize = dnList.size();
			// 构造并导入分发路径DN
			for (int i = tSize - 1; i >= 0; i--) {
				entryDNBF = new StringBuffer();
				if (tCount == 0) {
					entryDNBF.append(dnList.get(i));
				} else {
					entryDNBF.append(dnList.get(i));
					entryDNBF.append(",");
					entryDNBF.append(entryDN);
				}
				tCount++;
				entryDN = entryDNBF.toString().trim();
				distributionDN = entryDN;
				NamingEnumeration e = operation.IsExistEntry(entryDN);
				if (e == null) {
					addEntry(entryDN);
				}
			}
		}
		long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(distributionDN)
                .toString());
		return distributionDN;
	}

	@Override
	public void update(BaseEntity entity) throws IDAException {
        // Logs the call and then always fails; callers get UnsupportedOperationException rather
        // than IDAException.
        System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:BaseEntity entity=").append(entity)
                .toString());
		throw new UnsupportedOperationException("Method update() not yet implemented.");
	}

	/**
	 * 转义ＲＤＮ
	 * 
	 * @param rdn
	 * @return
	 */
	public static String formatRDN(String rdn) {
        // Escapes the value part of a single type=value item: each = , + < > ; / after the first
        // "=" gets a backslash in front. For example, cn=a,b=c becomes cn=a\,b\=c. Input without
        // "=" is returned unchanged, and null input fails on indexOf.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:String rdn=").append(rdn)
                .toString());
		String rdnString = rdn;
		String beforeStr = null;
		String afterStr = null;
		int strAt = -1;
		if ((strAt = rdnString.indexOf("=")) != -1) {
			beforeStr = rdnString.substring(0, strAt + 1);
			afterStr = rdnString.substring(strAt + 1);
			// 对值中的特殊字符进行转义
			afterStr = afterStr.replaceAll("\\\\", "\\\\\\\\\\\\");
			afterStr = afterStr.replaceAll("=", "\\\\=");
			afterStr = afterStr.replaceAll(",", "\\\\,");
			afterStr = afterStr.replaceAll("\\+", "\\\\+");
			afterStr = afterStr.replaceAll("<", "\\\\<");
			afterStr = afterStr.replaceAll(">", "\\\\>");
			afterStr = afterStr.replaceAll(";", "\\\\;");
			afterStr = afterStr.replaceAll("/", "\\\\/");
			rdnString = beforeStr + afterStr;
		}
		long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(rdnString)
                .toString());
		return rdnString;
	}

	/**
	 * 反转义ＲＤＮ
	 * 
	 * @param rdn
	 * @return
	 */
	public static String unFormatRDN(String rdn) {
        // Reverses formatRDN over the whole string, not just after "=". It removes the backslash
        // in front of + = , < > ; / and then turns each run of three backslashes back into one.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:String rdn=").append(rdn)
                .toString());
		String rdnString = rdn;
		String oldValue = null;
		oldValue = rdnString.replaceAll("\\\\\\+", "+");
		oldValue = oldValue.replaceAll("\\\\=", "=");
		oldValue = oldValue.replaceAll("\\\\,", ",");
		oldValue = oldValue.replaceAll("\\\\<", "<");
		oldValue = oldValue.replaceAll("\\\\>", ">");
		oldValue = oldValue.replaceAll("\\\\;", ";");
		oldValue = oldValue.replaceAll("\\\\/", "/");
		// Done last, after the single-character unescapes above. For example, a\\\b returns to
		// a\b.
		oldValue = oldValue.replaceAll("\\\\\\\\\\\\", "\\\\");
		rdnString = oldValue;
		long endTime = System.currentTimeMillis()-beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(rdnString)
                .toString());
		return rdnString;
	}

	/**
	 * 获取DN中的第一项，如c=CN
	 * 
	 * @param dn
	 * @return
	 */
	public static String getFirstDNItem(String dn) {
		// Returns the first DN item as the tokenizer splits it, escaped by formatRDN, or null when
		// there are no tokens. addEntry calls substring on this result without a null check.
		String firstItem = null;
		X509NameTokenizer token = new X509NameTokenizer(dn);
		if (token.hasMoreTokens()) {
			firstItem = formatRDN(token.nextToken());
		}
		return firstItem;
	}

	/**
	 * 获取DN中的所有项,并存至一个列表中
	 * 
	 * @param dn
	 * @return
	 */

	public ArrayList getDNList(String dn) {
		// Collects every item in DN order, leftmost (deepest) first, each escaped by formatRDN.
		// addDistributionDN reads the list from its end to build the path root first.
		ArrayList dnList = new ArrayList();
		X509NameTokenizer token = new X509NameTokenizer(dn);
		while (token.hasMoreTokens()) {
			dnList.add(formatRDN(token.nextToken()));
		}
		return dnList;
	}
}
