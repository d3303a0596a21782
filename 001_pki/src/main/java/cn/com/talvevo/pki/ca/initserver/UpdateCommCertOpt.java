/*
 * Renews the CA's communication certificate and installs it. The constructor reads the stored
 * communication certificate through an initialized ISystemCertManager. doUpdate then builds a P10
 * request from a software keystore file or a hardware device, has GenCertFromP10 issue the
 * certificate, writes it to commcert.cer through saveCommCert, puts the certificate and its chain
 * into the keystore, and records it in the database. Each stage wraps its failure in an
 * IDAException with its own code, and earlier stages are not undone.
 */
package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.CAConstant;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateCommCertOpt {
	
	private static final Logger log = LoggerFactory.getLogger(UpdateCommCertOpt.class);
	
	private String p7bStr;
	private P7Bxp p7bxp;
	private String DN;
	private String validity;
	private KeyStoreManager ksManager;
	private String commKeyID;
	private String commDevice;
	private String keyStorePath;
	private String keyStorePassword;
	private String keyType;
	private String keySize;
	private GenCertFromP10 genCert;
	private SystemCert oldSystemCert;
	private ISystemCertManager  manager;
	
	private X509Cert commCert = null;
	private String commCertSN = null;


	/**
	 * Constructor
	 */
	public UpdateCommCertOpt(String validity, String commKeyID,
			String commDevice,String CommDN, String keyStroePath,String passWord,String keySize,String keyType) throws IDAException {
		this.commKeyID = commKeyID;
		this.validity = validity;
		this.commDevice = commDevice;
		this.keyStorePassword = passWord;
		this.keyStorePath=keyStroePath;
		this.keyType=keyType;
		this.keySize=keySize;
		// initialize must come before getCommCert; the same manager is used again in doUpdate for
		// the root certificate and for saving the new one.
		manager =SystemCertManagerFactory.newInstance();
		manager.initialize();
		oldSystemCert = manager.getCommCert();
		this.DN = CommDN;
		ksManager = new KeyStoreManager();
	}

	public void doUpdate() throws IDAException {
		long t_begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		CAKeyStoreConfigBean keyStoreConfig=CAKeyStoreConfigBean.getInstance();

		String p10String = null;
		// 生成P10
		if (commDevice.equalsIgnoreCase("JSOFT_LIB")){
			try {
				p10String = ksManager.genP10Request4UpdateWithSoftLib(keyStorePath,
						keyStorePassword, DN,keyType,Integer.parseInt(keySize));
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8401",
						e);
			}

		}
		else{
			String rootKeyID = manager.getRootCert().getDeviceId();
			// Refuses, with 8402, a hardware key ID that matches the root certificate's device ID
			// ignoring case, before any request is made with that ID.
			if (rootKeyID != null && rootKeyID.equalsIgnoreCase(commKeyID))
				throw new IDAException("8402");
			try {
				p10String = ksManager.genP10Request4UpdateWithHardLib(Integer
						.parseInt(commKeyID), keyStorePath, keyStorePassword,
						DN,keyType,Integer.parseInt(keySize));
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException(
						"8403", e);
			}

		}
		String commeCertExt="";
 		// An empty DNS name in the keystore config gives an empty extension flag, and any other
 		// value gives "true"; the flag is the last GenCertFromP10 argument.
 		if(keyStoreConfig.getDnsName().equals("")){
 			commeCertExt="";
 		}
 		else{
 			commeCertExt="true";
 		}

		try {	
			CAKeyStoreConfigBean caKeyStoreConfigBean= CAKeyStoreConfigBean.getInstance();
			String signType= caKeyStoreConfigBean.getSigningKeyType();//获取签名算法
			
			// When the CA signs with SM2 but the new key is RSA, the overload taking
			// CAConstant.caKey is used. If caKey is empty, the IDAException thrown here is caught
			// below and surfaces as 8404 with it as cause.
			if(signType.equalsIgnoreCase("SM2") && keyType.equalsIgnoreCase("RSA")){
				//算法不一致
				if(CAConstant.caKey.equalsIgnoreCase("")){
					throw new IDAException("请选择算法为RSA的根证");
				}
				genCert = new GenCertFromP10(CAConstant.caKey, DN, p10String, InternalConfig
						.getInstance().getValue("R14"), validity,
						commeCertExt);
			}else{
				genCert = new GenCertFromP10(DN, p10String, InternalConfig
						.getInstance().getValue("R14"), validity,
						commeCertExt);
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("8404", e);
		}

		// 获得证书链
		p7bStr = genCert.getP7BString();
		p7bxp = genCert.getP7bXp();
		commCert = p7bxp.getUserCert();
		// 把证书保存为cer文件
		saveCommCert();
		// 写入密钥库
		try {

			// saveCommCert has already rewritten commcert.cer at this point, so a keystore or
			// database failure leaves the new file in place.
			commCertSN = this.commCert.getStringSerialNumber();

			if (commDevice.equalsIgnoreCase("JSOFT_LIB")){
				ksManager.setKeyCertWithSoftLib(keyStorePath, keyStorePassword,
						commCert);
			}
			else{
				ksManager.setKeyCertWithHardLib(Integer.parseInt(commKeyID),keyStorePath,
						keyStorePassword, commCert);
			}

			// 把证书链放入信任证书列表
			X509Cert[] certChain = p7bxp.getCertChain();
			// Copies every chain entry after index 0 into the trust list, so a chain of three
			// gives two trust certificates. An empty chain makes the array size -1, and that error
			// is wrapped as 8407.
			X509Cert[] trustCerts = new X509Cert[certChain.length - 1];
			for (int i = 1; i < certChain.length; i++) {
				trustCerts[i - 1] = certChain[i];
			}

			ksManager.setTrustCerts(keyStorePath, keyStorePassword, trustCerts);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(
					"8407", e);
		}

		// 保存到数据库
		try {
			// Software keystores record a null key ID; hardware ones record commKeyID.
			if (commDevice.equals("JSOFT_LIB")){
				manager.setCommCert(commCert, null);
			}
			else{
				manager.setCommCert(commCert, commKeyID);
			}
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(
					"8408", e);
		}

		long t_total = System.currentTimeMillis() - t_begin;
		log.info("END TOTALTIME:" + t_total + " ");
	}

	public void saveCommCert() throws IDAException {
		long t_begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// The directory is the parent of the configured communication keystore path, created one
		// level deep if missing. A path with no parent makes new File(null) throw, which is
		// reported as the directory error.
		String dirPath = ".";
		CAKeyStoreConfigBean keyStoreConfig=CAKeyStoreConfigBean.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String temp = dateFormat.format(date);
		File file = new File(keyStoreConfig.getCommKeyStore());
		try {
			File dir = new File(file.getParent());
			dir.mkdir();
			dirPath = file.getParent();
		} catch (Exception e) {
			// 如果不能生成目录，则无法把证书移到相应的可工作的位置上，抛错返回。
			log.error("", e);
			throw new IDAException(
					"更新通信证书时,产生存放jks文件的路径失败", e);
		}
		String fileoldPath = dirPath + "/commcert.cer";
		// An existing commcert.cer is first copied to commcert_ plus a yyyyMMddHHmmssSSS
		// timestamp, then overwritten with the new certificate's encoded bytes.
		String filePath = dirPath + "/commcert_" + temp + ".cer";
		if(new File(fileoldPath).exists()) {
	        copy(new File(fileoldPath), new File(filePath)); 
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(fileoldPath));
			out.write(this.commCert.getEncoded());
			out.close();
		} catch (Exception e) {
			// 证书保存失败，无法证书移到相应的可工作的位置上，抛错返回
			log.error("", e);
			throw new IDAException(
					"更新通信证书时,保存为jks文件失败", e);
		}

		long t_total = System.currentTimeMillis() - t_begin;
		log.info("END TOTALTIME:" + t_total + " ");
	}
	
	/**
     * 一个文件拷贝到另一个文件
     *
     * @param src：源文件
     * @param dst：目的文件
     */
    public void copy(File src, File dst) throws IDAException {
    	long t_begin = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:"
    			+ "File src=" + src
    			+ ", File dst=" + dst);

        try {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new BufferedInputStream(new FileInputStream(src));
                out = new BufferedOutputStream(new FileOutputStream(dst));

                // The buffer is sized by available(), so one read normally takes the whole file.
                // For an empty file the buffer has length 0, read returns 0, and nothing is
                // written.
                byte[] buffer = new byte[in.available()];

                while (in.read(buffer) > 0) {
                    out.write(buffer);
                }
            } finally {
                // Streams are closed in finally, whether or not the copy fails; close errors are
                // wrapped the same way as copy errors.
                if (in != null) in.close();
                if (out != null) out.close();
            }
        } catch (Exception e) {
        	log.error("", e);
        	throw new IDAException("copy failsed in updateCommCertopt",e);
        }
        long t_total = System.currentTimeMillis() - t_begin;
        log.info("END TOTALTIME:" + t_total + " ");
    }

}
