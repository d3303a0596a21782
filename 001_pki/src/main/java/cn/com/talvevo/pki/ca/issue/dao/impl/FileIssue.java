/*
 * Publishes certificates and CRLs to the file system through FileStore. issue dispatches on the
 * entity type to a per-kind method, and issueList calls issue for each element in order. Each
 * per-kind method copies the non-null fields into a tool entity built with "FILE" and picks a
 * destination path. The path comes from DistributeConfigBean when caType is PRI in any letter
 * case, otherwise from ExtDistributeConfigBean for that caType. It then adds the entity to a fresh
 * FileStore for caType. caType must be non-null, since every path calls equalsIgnoreCase on it.
 */
package cn.com.talvevo.pki.ca.issue.dao.impl;

import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.dao.IIssue;
import cn.com.talvevo.pki.ca.issue.dao.model.AbstractEntity;
import cn.com.talvevo.pki.ca.issue.dao.model.CaCertEntity;
import cn.com.talvevo.pki.ca.issue.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.issue.dao.model.CrlEntity;
import cn.com.talvevo.pki.ca.issue.tool.Store;
import cn.com.talvevo.pki.ca.issue.tool.entity.CAEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.CRLEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.IssCertEntity;
import cn.com.talvevo.pki.ca.issue.tool.opt.FileStore;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发布证书或列表到文件系统的实现
 * 
 */
public class FileIssue implements IIssue {

	private static final Logger log = LoggerFactory.getLogger(FileIssue.class);

	/**
	 * 默认构造函数
	 */
	public FileIssue() {
	}



	/**
	 * 按实体类型发布用户证书、CA证书或吊销列表
	 * 
	 * @param entity
	 * @param caType
	 */
	@Override
	public boolean issue(AbstractEntity entity, String caType)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:AbstractEntity entity=")
				.append(entity).append(", String caType=")
				.append(caType).toString());

		// Error code 8020 is used for every null or missing-input case in this class.
		if (entity == null) {
			throw new IDAException("8020");
		}

		// userCert goes to issueUserCert and caCert to issueCaCert. Any other type falls through
		// and is cast to CrlEntity, so an entity that is not a CrlEntity fails there with
		// ClassCastException.
		if ("userCert" == entity.getEntityType()) {
			issueUserCert((CertEntity) entity, caType);
		} else if ("caCert" == entity.getEntityType()) {
			issueCaCert((CaCertEntity) entity, caType);
		} else {
			issueCrl((CrlEntity) entity, caType);
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:boolean=").append(true).toString());

		return true;
	}



	/**
	 * 插入列表
	 * 
	 * @param entityList
	 * @param caType
	 */
	@Override
	public void issueList(List entityList, String caType)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:List entityList=")
				.append(entityList).append(", String caType=")
				.append(caType).toString());

		if (entityList == null) {
			throw new IDAException("8020");
		}
		int entitySize = entityList.size();
		// The loop has no catch, so an exception from one element propagates at once and the
		// remaining elements are not issued.
		for (int i = 0; i < entitySize; i++) {
			issue((AbstractEntity) entityList.get(i),caType);
		}

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}



	/**
	 * 插入用户证书
	 * 
	 * @param entity 用户证书传输实体
	 * @param caType
	 */
	public void issueUserCert(CertEntity entity, String caType)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:CertEntity entity=")
				.append(entity).append(", String caType=")
				.append(caType).toString());

		if (entity == null) {
			throw new IDAException("8020");
		}

		String certSn = entity.getCertSn();
		String certSubject = entity.getSubject();
		String ctmlName = entity.getCtmlName();
		byte[] certEntity = entity.getEntity();

		// A certificate with no content returns normally without publishing and without an error,
		// so the caller sees success.
		if (certEntity == null) {
			long endTime = System.currentTimeMillis() - beginTime;

			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" ").toString());

			return;
		}

		// Only non-null fields are copied; any left unset keep whatever default IssCertEntity
		// gives them.
		IssCertEntity isscertEntity = new IssCertEntity("FILE");
		if (certSn != null) {
			isscertEntity.setCertSN(certSn);
		}

		if (certSubject != null) {
			isscertEntity.setCertDN(certSubject);
		}

		if (ctmlName != null) {
			isscertEntity.setCertType(ctmlName);
		}

		if (certEntity != null) {
			isscertEntity.setCertContent(certEntity);
		}

		// The store is keyed by caType, and its publication address is set below from the
		// user-certificate path for that CA type.
		FileStore fileStore = new FileStore(caType);
		String filePath = "";
		if (caType.equalsIgnoreCase("PRI")) {
			filePath = DistributeConfigBean.getInstance()
					.getCertFilePath();
		} else {
			filePath = ExtDistributeConfigBean.getInstance(caType)
					.getExtCertFilePath();
		}
		fileStore.setCertPubAddress(filePath);
		fileStore.add(isscertEntity);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}



	/**
	 * 插入CA证书
	 * 
	 * @param entity CA证书传输实体
	 * @param caType
	 */
	private void issueCaCert(CaCertEntity entity, String caType)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:CaCertEntity entity=")
				.append(entity).append(", String caType=")
				.append(caType).toString());

		if (entity == null) {
			throw new IDAException("8020");
		}

		CertEntity certOldWithNew = entity.getCertOldWithNew();
		CertEntity certNewWithOld = entity.getCertNewWithOld();
		CertEntity certNewWithNew = entity.getCertNewWithNew();
		// certNewWithNew is dereferenced without a check, so a CaCertEntity must always carry it;
		// the other two may be null.
		String certSn = certNewWithNew.getCertSn();
		String certSubject = certNewWithNew.getSubject();
		byte[] certEntity = certNewWithNew.getEntity();

		CAEntity caEntity = new CAEntity("FILE");
		if (certSn != null) {
			caEntity.setCACertSN(certSn);
		}

		if (certSubject != null) {
			caEntity.setCASubject(certSubject);
		}

		if (certEntity != null) {
			caEntity.setCACert(certEntity);
		}

		// Cross-certificate pairs are attached only when both are present, old-with-new first and
		// new-with-old second. If either is missing, no pair is set.
		if ((certOldWithNew != null) && (certNewWithOld != null)) {
			Vector crossCertPairs = new Vector();
			crossCertPairs.add(certOldWithNew.getEntity());
			crossCertPairs.add(certNewWithOld.getEntity());
			caEntity.setCrossCertPairs(crossCertPairs);
		}
		FileStore fileStore = new FileStore(caType);
		String filePath = "";
		if (caType.equalsIgnoreCase("PRI")) {
			filePath = DistributeConfigBean.getInstance()
					.getCaCertFilePath();
		} else {
			filePath = ExtDistributeConfigBean.getInstance(caType)
					.getExtCaCertFilePath();
		}
		fileStore.setCertPubAddress(filePath);
		fileStore.add(caEntity);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}



	/**
	 * 插入吊销列表
	 * 
	 * @param entity 吊销列表传输实体
	 * @param caType
	 */
	private void issueCrl(CrlEntity entity, String caType)
			throws IDAException {

		long beginTime = System.currentTimeMillis();

		log.info(new StringBuilder("BEGIN INPARAM:CrlEntity entity=")
				.append(entity).append(", String caType=")
				.append(caType).toString());

		if (entity == null) {
			throw new IDAException("8020");
		}

		// A CRL type is required because it chooses between the two destination paths below.
		if (entity.getCrlType() == null) {
			throw new IDAException("8020");
		}

		byte[] crlContent = entity.getEntity();

		CRLEntity crlEntity = new CRLEntity("FILE");
		String relativePath = null;

		if (caType.equalsIgnoreCase("PRI")) {
			// "subCrl" selects the per-CRL file path; any other CRL type selects the full-CRL
			// path. The same split applies for PRI and for other CA types.
			if ("subCrl" == entity.getCrlType()) {
				relativePath = DistributeConfigBean.getInstance()
						.getCrlFilePath();
			} else {
				relativePath = DistributeConfigBean.getInstance()
						.getAllCrlFilePath();
			}
		} else {
			if ("subCrl" == entity.getCrlType()) {
				relativePath = ExtDistributeConfigBean.getInstance(caType)
						.getExtCrlFilePath();
			} else {
				relativePath = ExtDistributeConfigBean.getInstance(caType)
						.getExtAllCrlFilePath();
			}
		}

		if (crlContent != null) {
			crlEntity.setCrlContent(crlContent);
		}

		if (relativePath != null) {
			crlEntity.setIssuerRelativePath(relativePath);
		}
		crlEntity.setCdpid(entity.getCdpId());
		crlEntity.setName(entity.getName());
		// Unlike the certificate paths, no publication address is set on the store; the
		// destination travels inside crlEntity as its issuer-relative path.
		Store fileStore = new FileStore(caType);
		
		fileStore.add(crlEntity);

		long endTime = System.currentTimeMillis() - beginTime;

		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" ").toString());
	}
}
