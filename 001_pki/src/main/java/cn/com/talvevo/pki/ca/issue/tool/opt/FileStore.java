package cn.com.talvevo.pki.ca.issue.tool.opt;

import cn.com.talvevo.pki.ca.issue.tool.Store;
import cn.com.talvevo.pki.ca.issue.tool.entity.BaseEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.CAEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.CRLEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.IssCertEntity;
import cn.com.talvevo.pki.core.IDAException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes certificates, CA certificates and CRLs as files: a certificate to
 * &lt;certPubAddress&gt;/&lt;serial&gt;.cer (cross-certificate pairs beside the CA certificate as
 * &lt;serial&gt;_cross&lt;n&gt;.cer), a CRL to &lt;issuerRelativePath&gt;/&lt;name&gt;.crl, the file name used in the
 * certificates' CRL distribution point URI. An existing file is overwritten.
 */
public class FileStore implements Store {
	private static final Logger log = LoggerFactory.getLogger(FileStore.class);

	/**
	 * Only used in the log line.
	 */
	private String caType;

	/** 证书发布目录 */
	private String certPubAddress;

	public FileStore(String caType) {
		this.caType = caType;
	}

	/**
	 * Must be set before certificates are published. writeFile rejects a null or blank directory.
	 */
	public void setCertPubAddress(String certPubAddress) {
		this.certPubAddress = certPubAddress;
	}

	@Override
	public void add(BaseEntity entity) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:BaseEntity entity=" + entity + ", caType=" + caType);
		if (entity == null) {
			throw new IDAException("8020");
		}
		if ("Cert".equals(entity.getEntityType())) {
			IssCertEntity certEntity = (IssCertEntity) entity;
			writeFile(certPubAddress, certEntity.getCertSN() + ".cer", certEntity.getCertContent());
		} else if ("CACert".equals(entity.getEntityType())) {
			CAEntity caEntity = (CAEntity) entity;
			writeFile(certPubAddress, caEntity.getCACertSN() + ".cer", caEntity.getCACert());
			// Pairs are numbered from 1. For serial 1A they are written as 1A_cross1.cer,
			// 1A_cross2.cer and so on. Each element must be a byte[].
			Vector crossCertPairs = caEntity.getCrossCertPairs();
			if (crossCertPairs != null) {
				for (int i = 0; i < crossCertPairs.size(); i++) {
					writeFile(certPubAddress, caEntity.getCACertSN() + "_cross" + (i + 1) + ".cer",
							(byte[]) crossCertPairs.get(i));
				}
			}
		} else if ("CRL".equals(entity.getEntityType())) {
			CRLEntity crlEntity = (CRLEntity) entity;
			writeFile(crlEntity.getIssuerRelativePath(), crlFileName(crlEntity), crlEntity.getCrlContent());
		} else {
			throw new IDAException("8020");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public void update(BaseEntity entity) throws IDAException {
		add(entity);
	}

	@Override
	public void delete(BaseEntity entity) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:BaseEntity entity=" + entity);
		if (entity == null) {
			throw new IDAException("8020");
		}
		File file;
		if ("Cert".equals(entity.getEntityType())) {
			file = new File(certPubAddress, ((IssCertEntity) entity).getCertSN() + ".cer");
		} else if ("CACert".equals(entity.getEntityType())) {
			file = new File(certPubAddress, ((CAEntity) entity).getCACertSN() + ".cer");
		} else if ("CRL".equals(entity.getEntityType())) {
			CRLEntity crlEntity = (CRLEntity) entity;
			file = new File(crlEntity.getIssuerRelativePath(), crlFileName(crlEntity));
		} else {
			throw new IDAException("8020");
		}
		// A missing file is reported as 8022, the same code ADLDAPStore uses.
		if (!file.exists()) {
			throw new IDAException("8022");
		}
		if (!file.delete()) {
			throw new IDAException("删除发布文件失败:" + file.getPath());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private static String crlFileName(CRLEntity crlEntity) {
		String name = crlEntity.getName();
		if (name == null || name.length() == 0) {
			// A null or empty name falls back to "crl" plus the cdp id. For example, cdpid 3 gives
			// crl3.crl.
			name = "crl" + crlEntity.getCdpid();
		}
		return name + ".crl";
	}

	private void writeFile(String dir, String fileName, byte[] content) throws IDAException {
		// A blank directory is rejected before anything touches the disk.
		if (dir == null || dir.trim().length() == 0) {
			throw new IDAException("发布目录未配置");
		}
		if (content == null) {
			throw new IDAException("8020");
		}
		File directory = new File(dir.trim());
		// Creates the whole directory path when it is missing, and fails if that cannot be done.
		if (!directory.exists() && !directory.mkdirs()) {
			throw new IDAException("创建发布目录失败:" + directory.getPath());
		}
		File file = new File(directory, fileName);
		FileOutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so republishing overwrites it.
			out = new FileOutputStream(file);
			out.write(content);
		} catch (IOException ex) {
			log.error("", ex);
			throw new IDAException("写发布文件失败:" + file.getPath(), ex);
		} finally {
			if (out != null) {
				try {
					// A close failure is only logged, and the publish still counts as done.
					out.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}
		log.info("published " + file.getPath());
	}
}
