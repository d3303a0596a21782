/*
 * Stores and changes certificate records across the certificate, entity, extension, revocation,
 * pending-task and archive tables, driving the injected DAOs in a fixed order within each method.
 * Most operations map a CertInfo to a Cert through CertOptTools and write it with persist for a
 * new row or merge for an existing one. They then write the linked entity, standard-extension,
 * self-extension or revocation rows, keyed by the certificate serial and, for a dual pair, by the
 * second serial. The Cert status string moves through Undown, Use, Hold, Revoke and UndownRevoke.
 * The DAO fields are filled through setters and are used without null checks, so they must be set
 * before any operation runs.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.cert.CertOptTools;
import cn.com.talvevo.pki.ca.cert.dao.ICertArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertEntityArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertEntityDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertSelExtArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertSelfextDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertStandardextDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertStdExtArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.ICertTransactionDAO;
import cn.com.talvevo.pki.ca.cert.dao.IRevokedcertDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.dao.model.CertArch;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntityArch;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelExtArch;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStdExtArch;
import cn.com.talvevo.pki.ca.cert.dao.model.Revokedcert;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.IPendingtaskDAO;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.Pendingtask;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CertUpdatePolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.util.SCAUtil;
import cn.com.talvevo.pki.util.time.JITTime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps no per-call state beyond the injected DAOs and the shared ExceptionManager. Each method
 * issues its DAO calls one after another and undoes nothing itself when a later step fails.
 */
public class CertTransactionDAO implements ICertTransactionDAO {

	private static final Logger log = LoggerFactory.getLogger(CertTransactionDAO.class);

	/**
	 * Main certificate table; load and delete work on rows identified by the certificate serial
	 * number.
	 */
	private ICertDAO certDAO;

	/**
	 * Certificate body rows. One is written per serial, and a dual pair's second certificate gets
	 * its own row under the second serial.
	 */
	private ICertEntityDAO certEntityDAO;

	/**
	 * Standard-extension rows produced by CertOptTools.getStdExts for a given serial.
	 */
	private ICertStandardextDAO certStandardextDAO;

	/**
	 * Extension rows produced by CertOptTools.getSelfExts for a given serial.
	 */
	private ICertSelfextDAO certSelfextDAO;

	/**
	 * Revocation records. Holds are stored here as well, with reason code 6, and unholding deletes
	 * them, so a row can mean either state.
	 */
	private IRevokedcertDAO revokedcertDAO;
	
	/**
	 * Package-private; it is read only by update, to schedule a delayed revocation when the policy
	 * grants a transition period.
	 */
	IPendingtaskDAO pendingtaskDAO;
	
    /**
     * Archive copy of the main certificate row, written by certArch just before the live row is
     * deleted.
     */
    private ICertArchDAO certArchDao;
	
	/**
	 * Archive copies of entity rows, written by certArch for both serials of a pair.
	 */
	private ICertEntityArchDAO certEntityArchDao;
	
	/**
	 * Archive copies of self-extension rows, holding id, signServer and value only.
	 */
	private ICertSelExtArchDAO certSelExtArchDao;
	
	/**
	 * Archive copies of standard-extension rows, also holding extName and othernameOid.
	 */
	private ICertStdExtArchDAO certStdExtArchDAO;
	
	 /**
	  * Every IDAException raised in this class takes its text from this lookup, by a message key.
	  */
	 ExceptionManager em = ExceptionManager.getInstance(); 
	/**
	 * Single-request form: delegates with isBatch false. Because the three-argument apply reads
	 * isBatch only for logging, the result is the same as calling it directly, apart from the
	 * extra timing log lines.
	 */
	@Override
	public CertInfo apply(CertInfo certInfo,boolean isDouble) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo="+certInfo+", boolean isDouble="+isDouble+"");
		//保存后反回CertInfo对象
		CertInfo returnCertInfo=this.apply(certInfo, isDouble, false);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" " + "OUTPARAM:CertInfo="+returnCertInfo+"");
		return returnCertInfo;
	}

	/**
	 * Records a freshly issued certificate: the main row as Undown, then the extension rows for
	 * the signing serial, and for a dual pair those for the second serial. The caller's CertInfo
	 * is changed in place and returned.
	 */
	@Override
	public CertInfo apply(CertInfo certInfo,boolean isDouble,boolean isBatch) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo="+certInfo+", boolean isDouble="+isDouble+", boolean isBatch="+isBatch+"");
		// certInfo -> cert
		certInfo.setCertStatus("Undown");
		Cert cert = CertOptTools.certInfo2Cert(certInfo);
		try {
			// The main row is inserted first; if it fails, the method throws before any extension
			// row is written.
			certDAO.persist(cert);
		}catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.savecerterror"),e);
		}
		// Extensions are derived from the same CertInfo and keyed by the signing serial. Entries
		// whose value is null or empty are skipped, so only filled extensions get rows; a null
		// list writes nothing.
		List certStdexts = CertOptTools.getStdExts(certInfo,certInfo.getCertSN());
		try {
            if (certStdexts != null) {
                for (int i = 0 ; i < certStdexts.size(); i++){
                    CertStandardExt standardext = (CertStandardExt) certStdexts.get(i);
                    if(standardext.getValue() != null && !standardext.getValue().equalsIgnoreCase("")){
                        certStandardextDAO.persist(standardext);
                    }
                }
            }
        } catch (Exception e) {
            log.error("",e);
            throw new IDAException(em.getErrDesc("m.certmanager.saveextcerterror"));
        }
		// Same derivation for the self-defined extensions. A failure here leaves the main row and
		// any standard extensions already written.
		List certSelfexts = CertOptTools.getSelfExts(certInfo,certInfo.getCertSN());
		try {
          if (certSelfexts != null) {
              for (Iterator iter = certSelfexts.iterator(); iter.hasNext();) {
                  CertSelfext selfext = (CertSelfext) iter.next();
                  if (selfext.getValue() != null && !selfext.getValue().equalsIgnoreCase("")) {
                      certSelfextDAO.persist(selfext);
                  }
              }
          }
        } catch (Exception e) {
            log.error("",e);
            throw new IDAException(em.getErrDesc("m.certmanager.savesefcerterror"));
        }
        // For a dual pair the same CertInfo is expanded again under the second serial, giving the
        // second certificate its own extension rows.
        if(isDouble){
            List encCertStdexts = CertOptTools.getStdExts(certInfo,certInfo.getDoublecertsn());
            try {
                if (encCertStdexts != null) {
                    for (int i = 0 ; i < encCertStdexts.size(); i++){
                        CertStandardExt standardext = (CertStandardExt) encCertStdexts.get(i);
                        certStandardextDAO.persist(standardext);
                    }
                }
            } catch (Exception e) {
                log.error("",e);
                throw new IDAException(em.getErrDesc("m.certmanager.savestadcerterror"));
            }
            List encCertSelfexts = CertOptTools.getSelfExts(certInfo,certInfo.getDoublecertsn());
            try {
              if (encCertSelfexts != null) {
                  for (Iterator iter = encCertSelfexts.iterator(); iter.hasNext();) {
                      CertSelfext selfext = (CertSelfext) iter.next();
                      if (selfext.getValue() != null && !selfext.getValue().equalsIgnoreCase("")) {
                          certSelfextDAO.persist(selfext);
                      }
                  }
              }
            } catch (Exception e) {
                log.error("",e);
                throw new IDAException(em.getErrDesc("m.certmanager.savesefcerterror"));
            }
        }
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" " + "OUTPARAM:CertInfo="+certInfo+"");
		// Returns the same object it received, now carrying status Undown.
		return certInfo;
	}
	
	/**
	 * Refreshes a stored certificate's validity: it loads the row by serial, copies notBefore,
	 * notAfter and validity from the input, marks it Use, and then rewrites the entity rows. The
	 * entity objects are built fresh and merged, so an existing row for that serial is replaced
	 * rather than duplicated. The second entity is written only when the stored row, not the
	 * input, names a non-empty second serial. Nothing is logged and no exception is wrapped here.
	 */
	@Override
	public CertInfo updateCertData(CertInfo newCertInfo) throws IDAException{
		Cert cert = certDAO.load(newCertInfo.getCertSN());
		cert.setNotafter(newCertInfo.getNotAfter());
		cert.setNotbefore(newCertInfo.getNotBefore());
		cert.setValidity(newCertInfo.getValidity());
		cert.setStatus("Use");
		certDAO.merge(cert);
		CertEntity certEntity = new CertEntity();
		certEntity.setCertSN(newCertInfo.getCertSN());
		certEntity.setEntity(newCertInfo.getCertEntity());
		certEntityDAO.merge(certEntity);
		if(cert.getDoubleCertSN()!=null & !"".equalsIgnoreCase(cert.getDoubleCertSN())){
            CertEntity certEntityDouble = new CertEntity();
            certEntityDouble.setCertSN(cert.getDoubleCertSN());
            certEntityDouble.setEntity(newCertInfo.getDoubleCertEntity());
            certEntityDAO.merge(certEntityDouble);
        }
		return newCertInfo;
	}

	/**
	 * Moves a certificate from Undown to Use and stores its body. The main row is merged because
	 * apply already inserted it, while the entity rows are inserted fresh.
	 */
	@Override
	public CertInfo download(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo="+certInfo+"");
		// certInfo -> cert
		certInfo.setCertStatus("Use");
		Cert cert = CertOptTools.certInfo2Cert(certInfo);
		
		// Upper-case copies of subject and applicant are stored next to the originals. Either
		// value being null throws NullPointerException before anything is written.
		String subject = cert.getSubject();
		cert.setSubjectUpper(subject.toUpperCase());
		cert.setApplicantUpper(cert.getApplicant().toUpperCase());
		// The common name is parsed out of the subject DN and kept in its own column.
		String commonName = X509NameParser.getCN(subject);
		cert.setCommonName(commonName);
		// A new formatter per call, since SimpleDateFormat is not thread-safe. The pattern
		// concatenates year through milliseconds into 17 digits, so the Long grows with time and
		// later downloads compare as larger numbers.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String strNow = sdf.format(new Date());        
		cert.setDownTime(Long.valueOf(strNow));
		try {
			// A merge failure is rethrown without the entity rows having been written, so the
			// status and the body are not stored separately in that case.
			certDAO.merge(cert);
		}catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.updatecertstateerror"));
		}
		// cert entity store database
		CertEntity entity = CertOptTools.getEntityFormCertInfo(certInfo);
		try {
			certEntityDAO.persist(entity);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.savecerterror"),e);
		}
		
		// Decided by CertInfo.isDouble, not by the second serial. The second body row comes from
		// getDoubleEntityFormCertInfo.
		if(certInfo.isDouble()){
			CertEntity doubleEntity = CertOptTools.getDoubleEntityFormCertInfo(certInfo);
			try {
				certEntityDAO.persist(doubleEntity);
			} catch (Exception e) {
				log.error("",e);
				throw new IDAException(em.getErrDesc("m.certmanager.savecerterror2"),e);
			}
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" " + "OUTPARAM:CertInfo="+certInfo+"");
		return certInfo;
	}

	/**
	 * Only inserts the given entity row. The serial parameter is used just for logging, and the
	 * certificate status is left as it was.
	 */
	@Override
	public void downloadCert(String certsn, CertEntity certentity) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certsn="+certsn+", CertEntity certentity="+certentity+"");
		certEntityDAO.persist(certentity);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Inserts caller-built rows, skipping null ones, then derives extension rows from certInfo.
	 * certInfo must be non-null because its serials are read unconditionally. The presence of
	 * doubleCertentity, not any field of certInfo, decides whether the second certificate's
	 * extensions are written.
	 */
	@Override
	public void saveCert(Cert cert, CertEntity certentity,
			CertEntity doubleCertentity,CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cert cert="+cert+", CertEntity certentity="+certentity+", CertEntity doubleCertentity="+doubleCertentity+", CertInfo certInfo="+certInfo+"");
		if (cert != null){
			certDAO.persist(cert);
		}
		if (certentity != null){
			certEntityDAO.persist(certentity);
		}
		if(doubleCertentity!=null){
			certEntityDAO.persist(doubleCertentity);
		}
		// Extensions for the signing serial; empty-valued entries get no row, and a failure here
		// comes after the main and entity rows are already in.
		List certStdexts = CertOptTools.getStdExts(certInfo,certInfo.getCertSN());
		try {
		 if (certStdexts != null) {
			 for (int i = 0 ; i < certStdexts.size(); i++){
		            CertStandardExt standardext = (CertStandardExt) certStdexts.get(i);
		            if(standardext.getValue() != null && !standardext.getValue().equalsIgnoreCase("")){
		                certStandardextDAO.persist(standardext);
		            }
		        }
		    }
		} catch (Exception e) {
		    log.error("",e);
		    throw new IDAException(em.getErrDesc("m.certmanager.saveextcerterror"));
		}
		List certSelfexts = CertOptTools.getSelfExts(certInfo,certInfo.getCertSN());
		try {
		   if (certSelfexts != null) {
		       for (Iterator iter = certSelfexts.iterator(); iter.hasNext();) {
		           CertSelfext selfext = (CertSelfext) iter.next();
		           if(selfext.getValue() != null && !selfext.getValue().equalsIgnoreCase("")){
		                certSelfextDAO.persist(selfext);
		           }
		       }
		    }
		} catch (Exception e) {
		    log.error("",e);
		    throw new IDAException(em.getErrDesc("m.certmanager.savesefcerterror"));
		}
		// Here the second serial's extensions follow the second entity argument, so passing a null
		// second entity skips them even if certInfo names a second serial.
		if(doubleCertentity!=null){
			List encCertStdexts = CertOptTools.getStdExts(certInfo,certInfo.getDoublecertsn());
			try {
			    if (encCertStdexts != null) {
			        for (int i = 0 ; i < encCertStdexts.size(); i++){
			            CertStandardExt standardext = (CertStandardExt) encCertStdexts.get(i);
			            certStandardextDAO.persist(standardext);
			        }
			    }
			} catch (Exception e) {
			    log.error("",e);
			    throw new IDAException(em.getErrDesc("m.certmanager.savestadcerterror"));
			}
			List encCertSelfexts = CertOptTools.getSelfExts(certInfo,certInfo.getDoublecertsn());
			try {
			  if (encCertSelfexts != null) {
			      for (Iterator iter = encCertSelfexts.iterator(); iter.hasNext();) {
			          CertSelfext selfext = (CertSelfext) iter.next();
			          if(selfext.getValue() != null && !selfext.getValue().equalsIgnoreCase("")){
			                certSelfextDAO.persist(selfext);
			          }
			      }
			  }
			} catch (Exception e) {
			    log.error("",e);
			    throw new IDAException(em.getErrDesc("m.certmanager.savesefcerterror"));
			}
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	/**
	 * Builds the main and entity rows itself and then follows the four-argument saveCert. The dual
	 * path runs when certInfo carries a non-empty second serial. The status is not set here, so
	 * whatever certInfo holds is stored, unlike apply and download.
	 */
	@Override
    public void saveCert(CertInfo certInfo) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CertInfo certInfo="+certInfo+"");
        Cert cert = CertOptTools.certInfo2Cert(certInfo);
        CertEntity certEntity = new CertEntity();
        certEntity.setCertSN(certInfo.getCertSN());
        certEntity.setEntity(certInfo.getCertEntity());
        CertEntity doubleCertEntity = null;
        // A null or empty second serial means a single certificate: no second entity row and no
        // second extension rows are written.
        if(certInfo.getDoublecertsn() !=null  && !"".equals(certInfo.getDoublecertsn())) {
            doubleCertEntity = new CertEntity();
            doubleCertEntity.setCertSN(certInfo.getDoublecertsn());
            doubleCertEntity.setEntity(certInfo.getDoubleCertEntity());
        }
        
        if (cert != null){
            certDAO.persist(cert);
        }
        if (certEntity != null){
            certEntityDAO.persist(certEntity);
        }
        if(doubleCertEntity!=null){
            certEntityDAO.persist(doubleCertEntity);
        }
        // Same empty-value filter as apply for the signing serial's standard extensions.
        List certStdexts = CertOptTools.getStdExts(certInfo,certInfo.getCertSN());
        try {
         if (certStdexts != null) {
             for (int i = 0 ; i < certStdexts.size(); i++){
                    CertStandardExt standardext = (CertStandardExt) certStdexts.get(i);
                    if(standardext.getValue() != null && !standardext.getValue().equalsIgnoreCase("")){
                        certStandardextDAO.persist(standardext);
                    }
                }
            }
        } catch (Exception e) {
            log.error("",e);
            throw new IDAException(em.getErrDesc("m.certmanager.saveextcerterror"));
        }
        List certSelfexts = CertOptTools.getSelfExts(certInfo,certInfo.getCertSN());
        try {
           if (certSelfexts != null) {
               for (Iterator iter = certSelfexts.iterator(); iter.hasNext();) {
                   CertSelfext selfext = (CertSelfext) iter.next();
                   if(selfext.getValue() != null && !selfext.getValue().equalsIgnoreCase("")){
                        certSelfextDAO.persist(selfext);
                   }
               }
            }
        } catch (Exception e) {
            log.error("",e);
            throw new IDAException(em.getErrDesc("m.certmanager.savesefcerterror"));
        }
        // Uses the same non-empty second-serial test as the entity step above, so the second
        // entity row and its extensions are written together or not at all.
        if(certInfo.getDoublecertsn() !=null && !"".equals(certInfo.getDoublecertsn())){
            List encCertStdexts = CertOptTools.getStdExts(certInfo,certInfo.getDoublecertsn());
            try {
                if (encCertStdexts != null) {
                    for (int i = 0 ; i < encCertStdexts.size(); i++){
                        CertStandardExt standardext = (CertStandardExt) encCertStdexts.get(i);
                        certStandardextDAO.persist(standardext);
                    }
                }
            } catch (Exception e) {
                log.error("",e);
                throw new IDAException(em.getErrDesc("m.certmanager.savestadcerterror"));
            }
            List encCertSelfexts = CertOptTools.getSelfExts(certInfo,certInfo.getDoublecertsn());
            try {
              if (encCertSelfexts != null) {
                  for (Iterator iter = encCertSelfexts.iterator(); iter.hasNext();) {
                      CertSelfext selfext = (CertSelfext) iter.next();
                      certSelfextDAO.persist(selfext);
                  }
              }
            } catch (Exception e) {
                log.error("",e);
                throw new IDAException(em.getErrDesc("m.certmanager.savesefcerterror"));
            }
        }
        long endTime = System.currentTimeMillis()- beginTime;
        log.info("END TOTALTIME:"+endTime+" ");
    }

	/**
	 * Writes caller-built rows exactly as passed. No serials are assigned and no empty-value
	 * filter is applied, and null sets are skipped. Failures are not wrapped in IDAException.
	 */
	@Override
	public void saveCert(Cert cert, Set certStandardexts, Set certSelfexts) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cert cert="+cert+", Set certStandardexts="+certStandardexts+", Set certSelfexts="+certSelfexts+"");
		if (cert != null){
			certDAO.persist(cert);
		}
		if (certStandardexts != null){
			for (Iterator iter = certStandardexts.iterator(); iter.hasNext();) {
		        CertStandardExt standardext = (CertStandardExt) iter.next();    
			    certStandardextDAO.persist(standardext);
			}
		}
		if (certSelfexts != null){
			for (Iterator iter = certSelfexts.iterator(); iter.hasNext();) {
		        CertSelfext selfext = (CertSelfext) iter.next();    
			    certSelfextDAO.persist(selfext);
			}
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}


	/**
	 * Chooses the new status from the current one. For example, status Undown becomes UndownRevoke
	 * with no revocation record, and status Use or Hold becomes Revoke with a record. certStatus
	 * must be non-null, or equalsIgnoreCase throws before anything is written.
	 */
	@Override
	public CertInfo revokeCert(CertInfo certInfo, Date revokeTime)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo="+certInfo+", Date revokeTime="+revokeTime+"");
		// certInfo -> cert
		String certStatus = certInfo.getCertStatus();
		boolean needSaveRevokeInfo = true;
		// A certificate never downloaded was never in use, so no record is stored for it.
		if (certStatus.equalsIgnoreCase("Undown")) {
			certInfo.setCertStatus("UndownRevoke");
			needSaveRevokeInfo = false;
		} else {
			certInfo.setCertStatus("Revoke");
		}
		// update certstate
		Cert cert = CertOptTools.certInfo2Cert(certInfo);
		try {
			certDAO.merge(cert);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.updatecertstateerror"),e);
		}
		if (needSaveRevokeInfo) {
			// certInfo -> revokedcert
			Revokedcert revoked = CertOptTools.getRevokeInfoFromCertInfo(certInfo);
			// The revocation time is converted by JITTime.getDateTime into the long stored on the
			// record.
			revoked.setRevokeTime(JITTime.getDateTime(revokeTime));
			try {
                // An existing record for this serial, for instance one left by holdCert, is merged
                // over rather than inserted again, so a held certificate ends up with one record
                // instead of two.
                Revokedcert temp = revokedcertDAO.getRevokedcert(cert.getCertSN());
                if (temp == null) {
                    revokedcertDAO.persist(revoked);
                } else {
                    revokedcertDAO.merge(revoked);
                }
            } catch (Exception e) {
                log.error("",e);
                throw new IDAException(em.getErrDesc("m.certmanager.savecertrevokedinfoerror"));
            }
			
			// The second certificate of a pair gets its own record, built by
			// getDoubleRevokeInfoFromCertInfo, with the same revocation time.
			if(certInfo.isDouble()){
				Revokedcert doubleRevoked = CertOptTools.getDoubleRevokeInfoFromCertInfo(certInfo);
				doubleRevoked.setRevokeTime(JITTime.getDateTime(revokeTime));
				try {
                    Revokedcert temp = revokedcertDAO.getRevokedcert(cert.getCertSN());
                    if (temp == null) {
                        revokedcertDAO.persist(doubleRevoked);
                    } else {
                        revokedcertDAO.merge(doubleRevoked);
                    }
                } catch (Exception e) {
                    log.error("",e);
                    throw new IDAException(em.getErrDesc("m.certmanager.savecertrevokedinfoerror"));
                }
			}
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" " + "OUTPARAM:CertInfo="+certInfo+"");
		return certInfo;
	}
	
	/**
	 * Revokes from a caller-built record. It loads the Cert by the record's serial and maps Undown
	 * to UndownRevoke, and Use or Hold to Revoke. Any other status is left as it is, but the row
	 * is still merged. Unlike the CertInfo form, a record is written even for Undown.
	 */
	@Override
	public void revokeCert(Revokedcert revokedcert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Revokedcert revokedcert="+revokedcert+"");
		Cert cert = certDAO.load(revokedcert.getCertSN());
		String certStatus = cert.getStatus();
		if (certStatus.equalsIgnoreCase("Undown")) {
			cert.setStatus("UndownRevoke");
		} else if (certStatus.equalsIgnoreCase("Use")
				|| certStatus.equalsIgnoreCase("Hold")) {
			cert.setStatus("Revoke");
		}
		certDAO.merge(cert);
		// Tests the status read before the change. A held certificate already has a record from
		// holdCert, so it is merged; every other status inserts a new one.
		if (certStatus.equalsIgnoreCase("Hold")) {
			revokedcertDAO.merge(revokedcert);
		} else {
			revokedcertDAO.persist(revokedcert);
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Pair form of the record-based revoke. The status is read from the first record's certificate
	 * only, and both records follow the same merge-or-insert choice.
	 */
	@Override
	public void revokeCert(Revokedcert revokedcert, Revokedcert drevokedcert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Revokedcert revokedcert="+revokedcert+", Revokedcert drevokedcert="+drevokedcert+"");
		Cert cert = certDAO.load(revokedcert.getCertSN());
		String certStatus = cert.getStatus();
		if (certStatus.equalsIgnoreCase("Undown")) {
			cert.setStatus("UndownRevoke");
		} else if (certStatus.equalsIgnoreCase("Use")
				|| certStatus.equalsIgnoreCase("Hold")) {
			cert.setStatus("Revoke");
		}
		certDAO.merge(cert);
		// The second record is written before the first in both branches.
		if (certStatus.equalsIgnoreCase("Hold")) {
			revokedcertDAO.merge(drevokedcert);
			revokedcertDAO.merge(revokedcert);
		} else {
			revokedcertDAO.persist(drevokedcert);
			revokedcertDAO.persist(revokedcert);
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	
	
	/**
	 * Replaces oldCertInfo with newCertInfo. The old certificate's CTML must supply a
	 * CertUpdatePolicy; its transition period decides whether the old certificate is revoked now
	 * or scheduled. In both cases the new certificate is then stored as Undown with its
	 * extensions, as in apply.
	 */
	@Override
	public CertInfo update(CertInfo newCertInfo, CertInfo oldCertInfo, Date updateTime) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo newCertInfo="+newCertInfo+", CertInfo oldCertInfo="+oldCertInfo+", Date updateTime="+updateTime+"");
		//获得ctml
		Ctml ctml = oldCertInfo.getCtml();
		CertUpdatePolicy certUpdatePolicy = null;
	    certUpdatePolicy =  (CertUpdatePolicy) ctml.getPolicy("CertUpdatePolicy");
		// A period of zero or below revokes immediately; a positive period keeps the old
		// certificate and may schedule its revocation.
		int transPeriod = certUpdatePolicy.getTransPeriod();
		//如果延期时间大于0，记录定时任务
		if(transPeriod > 0){
    		//certInfo -> cert
    		Cert oldCert = CertOptTools.certInfo2Cert(oldCertInfo);
    		// The old row is flagged as waiting and merged with this flag whether or not a task is
    		// scheduled below.
    		oldCert.setIsWaiting('1');
    		//现在时间与到期时间比较，超出延期时间，不加入定时任务
    		long lnowTime = JITTime.getDateTime(new Date());
    		long lnotAfter = oldCertInfo.getNotAfter();
    		long tastTime = JITTime.addDays(lnowTime, transPeriod);
    		// A task is added only if now plus the period is still before notAfter. For example,
    		// with a 30-day period and 90 days left a task is scheduled; with 20 days left none
    		// is.
    		if(tastTime<lnotAfter){
    		    Pendingtask pendingtask = new Pendingtask();
                pendingtask.setCertsn(oldCert.getCertSN());
                // The execution time is counted from updateTime rather than now: the date is
                // adjusted by transPeriod and formatted by SCAUtil into a numeric string, which is
                // stored as a Long.
                pendingtask.setExectime(Long.valueOf(SCAUtil.formatNormalDate
                             (SCAUtil.getAdjustedDate(updateTime,transPeriod))));
                pendingtask.setOpttype("CERTREVOKE");
                pendingtask.setCdpid((int)oldCertInfo.getCdpid());
                // Reason code 4, the same code the immediate branch and both updateCert forms
                // store.
                pendingtask.setReasonid(Byte.valueOf(String.valueOf(4)));
                pendingtask.setSubject(oldCert.getSubject());
                pendingtask.setApplicant(newCertInfo.getApplicant());
    		    pendingtaskDAO.persist(pendingtask);
    		}	
            oldCert = certDAO.merge(oldCert);
    	}else{
    		
    		//certInfo -> cert，立即吊销
    		if ("Undown".equals(oldCertInfo.getCertStatus())) {
    			oldCertInfo.setCertStatus("UndownRevoke");
    		} else {
    			oldCertInfo.setCertStatus("Revoke");
    		}
    		Cert oldCert = CertOptTools.certInfo2Cert(oldCertInfo);
    		// update certstate
    		try {
    			oldCert = certDAO.merge(oldCert);
    		} catch (Exception e) {
    			log.error("",e);
    			throw new IDAException(em.getErrDesc("m.certmanager.updatecertstateerror"));
    		}
    		// certInfo -> revokedcert
    		oldCertInfo.setRevokeReason(String.valueOf(4));
    		oldCertInfo.setRevokeTime(JITTime.getDateTime(updateTime));
    		Revokedcert revoked = CertOptTools.getRevokeInfoFromCertInfo(oldCertInfo);
    		try {
    			// This branch always inserts; it does not look for an existing record as
    			// revokeCert does.
    			revokedcertDAO.persist(revoked);
    		} catch (Exception e) {
    			log.error("",e);
    			throw new IDAException(em.getErrDesc("m.certmanager.savecertrevokedinfoerror"));
    		}
    		// The second certificate of the old pair is revoked in the same step, with its own
    		// record.
    		if(oldCertInfo.isDouble()){
    			Revokedcert doubleRevoked = CertOptTools.getDoubleRevokeInfoFromCertInfo(oldCertInfo);
    			try {
    				revokedcertDAO.persist(doubleRevoked);
    			} catch (Exception e) {
    				log.error("",e);
    				throw new IDAException(em.getErrDesc("m.certmanager.savecertrevokedinfoerror2"));
    			}
    		}
		}
    	// Set before conversion so the new row is stored as Undown and the returned object reports
    	// that status.
    	newCertInfo.setCertStatus("Undown");
		Cert newCert = CertOptTools.certInfo2Cert(newCertInfo);
		try {
			certDAO.persist(newCert);
        } catch (Exception e) {
            log.error("",e);
            throw new IDAException(em.getErrDesc("m.certmanager.savecerterror"));
        }
		// save cert standardext
		List certStdexts = CertOptTools.getStdExts(newCertInfo,newCertInfo.getCertSN());
        try {
         if (certStdexts != null) {
             for (int i = 0 ; i < certStdexts.size(); i++){
                    CertStandardExt standardext = (CertStandardExt) certStdexts.get(i);
                    if(standardext.getValue() != null && !standardext.getValue().equalsIgnoreCase("")){
                        certStandardextDAO.persist(standardext);
                    }
                }
            }
        } catch (Exception e) {
            log.error("",e);
            throw new IDAException(em.getErrDesc("m.certmanager.saveextensionerrorr"));
        }
        List certSelfexts = CertOptTools.getSelfExts(newCertInfo,newCertInfo.getCertSN());
        try {
           if (certSelfexts != null) {
               for (int i = 0 ; i < certSelfexts.size(); i++){
                   CertSelfext selfext = (CertSelfext) certSelfexts.get(i);
                   if(selfext.getValue() != null && !selfext.getValue().equalsIgnoreCase("")){
                        certSelfextDAO.persist(selfext);
                   }
               }
            }
        } catch (Exception e) {
            log.error("",e);
            throw new IDAException(em.getErrDesc("m.certmanager.saveextensionerrorr"));
        }
        // The dual path for the new certificate is decided by its own second serial, independent
        // of whether the old one was a pair.
        if(newCertInfo.getDoublecertsn() !=null && !newCertInfo.getDoublecertsn().equalsIgnoreCase("")){
            List encCertStdexts = CertOptTools.getStdExts(newCertInfo,newCertInfo.getDoublecertsn());
            try {
                if (encCertStdexts != null) {
                    for (int i = 0 ; i < encCertStdexts.size(); i++){
                        CertStandardExt standardext = (CertStandardExt) encCertStdexts.get(i);
                        if(standardext.getValue() != null && !standardext.getValue().equalsIgnoreCase("")){
                            certStandardextDAO.persist(standardext);
                        }
                    }
                }
            } catch (Exception e) {
                log.error("",e);
                throw new IDAException(em.getErrDesc("m.certmanager.saveextensionerrorr"));
            }
            List encCertSelfexts = CertOptTools.getSelfExts(newCertInfo,newCertInfo.getDoublecertsn());
            try {
              if (encCertSelfexts != null) {
                  for (Iterator iter = encCertSelfexts.iterator(); iter.hasNext();) {
                      CertSelfext selfext = (CertSelfext) iter.next();
                      if(selfext.getValue() != null && !selfext.getValue().equalsIgnoreCase("")){
                            certSelfextDAO.persist(selfext);
                      }
                  }
              }
            } catch (Exception e) {
                log.error("",e);
                throw new IDAException(em.getErrDesc("m.certmanager.saveextensionerrorr"));
            }
        }
        long endTime = System.currentTimeMillis()- beginTime;
        log.info("END TOTALTIME:"+endTime+" " + "OUTPARAM:CertInfo="+newCertInfo+"");
        return newCertInfo;
	}
	

	/**
	 * Renewal from caller-built rows: it marks the old row Revoke and stores a reason-4 record
	 * copying the old row's CDP id and notAfter, then writes the new row and its extensions.
	 * Unlike the five-argument form, it also records the old pair's second serial, but sets no
	 * oldSN and writes no entity row.
	 */
	@Override
	public void updateCert(String oldCertsn, Cert cert, Set certStandardexts,
			Set certSelfexts) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String oldCertsn="+oldCertsn+", Cert cert="+cert+", Set certStandardexts="+certStandardexts+", Set certSelfexts="+certSelfexts+"");
		Cert oldCert = certDAO.load(oldCertsn);
		oldCert.setStatus("Revoke");
		// The merged instance is reused, so the CDP id and notAfter copied into the record come
		// from what merge returned.
		oldCert = certDAO.merge(oldCert);
		Integer cdpid = oldCert.getCdpid();
		Long certNotafter = oldCert.getNotafter();
		Revokedcert revokedcert = new Revokedcert();
		revokedcert.setCertSN(oldCertsn);
		revokedcert.setCdpid(cdpid);
		revokedcert.setReason(new Byte(Integer.toString(4)));
		revokedcert.setNotafter(certNotafter);
		revokedcertDAO.persist(revokedcert);
		
		// Only a null second serial skips this; the second record reuses the first certificate's
		// CDP id, reason and notAfter.
		if(oldCert.getDoubleCertSN()!=null){
			Revokedcert drevokedcert = new Revokedcert();
			drevokedcert.setCertSN(oldCert.getDoubleCertSN());   
			drevokedcert.setCdpid(cdpid);
			drevokedcert.setReason(new Byte(Integer.toString(4)));
			drevokedcert.setNotafter(certNotafter);
			revokedcertDAO.attachDirty(drevokedcert);
		}

		// The new row is inserted only after the old one is revoked; extension objects are
		// attached as passed, with no filtering.
		certDAO.persist(cert);
		if (certStandardexts != null){
			for (Iterator iter = certStandardexts.iterator(); iter.hasNext();) {
		        CertStandardExt standardext = (CertStandardExt) iter.next();    
			    certStandardextDAO.attachDirty(standardext);
			}
		}
		if (certSelfexts != null){
			for (Iterator iter = certSelfexts.iterator(); iter.hasNext();) {
		        CertSelfext selfext = (CertSelfext) iter.next();    
			    certSelfextDAO.attachDirty(selfext);
			}
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Renewal that also links the new row to the old one and stores the new body. The old row is
	 * always revoked with reason 4, and the old pair's second serial gets no record here.
	 */
	@Override
	public void updateCert(String oldCertsn, Cert cert,
			CertEntity certentity, Set certStandardexts, Set certSelfexts) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String oldCertsn="+oldCertsn+", Cert cert="+cert+", CertEntity certentity="+certentity+", Set certStandardexts="+certStandardexts+", Set certSelfexts="+certSelfexts+"");
		Cert oldCert = certDAO.load(oldCertsn);
		oldCert.setStatus("Revoke");
		oldCert = certDAO.merge(oldCert);
		Integer cdpid = oldCert.getCdpid();
		Long certNotafter = oldCert.getNotafter();
		Revokedcert revokedcert = new Revokedcert();
		revokedcert.setCertSN(oldCertsn);
		revokedcert.setCdpid(cdpid);
		revokedcert.setReason(new Byte(Integer.toString(4)));
		revokedcert.setNotafter(certNotafter);
		revokedcertDAO.persist(revokedcert);
		
		// Records which serial this certificate replaces, before the insert.
		cert.setOldSN(oldCertsn);
		certDAO.persist(cert);
		if (certStandardexts != null){
			for (Iterator iter = certStandardexts.iterator(); iter.hasNext();) {
		        CertStandardExt standardext = (CertStandardExt) iter.next();    
			    certStandardextDAO.attachDirty(standardext);
			}
		}
		if (certSelfexts != null){
			for (Iterator iter = certSelfexts.iterator(); iter.hasNext();) {
		        CertSelfext selfext = (CertSelfext) iter.next();    
			    certSelfextDAO.attachDirty(selfext);
			}
		}
		
		// The entity row is written last and only when given.
		if (certentity != null) {
			certEntityDAO.persist(certentity);
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Suspends a certificate: it marks it Hold and stores a record with reason code 6. That record
	 * is what unholdCert deletes and what revokeCert later merges over. Reason and time are set in
	 * that order because the reason travels through certInfo while the time is set on the built
	 * record.
	 */
	@Override
	public CertInfo holdCert(CertInfo certInfo, Date holdTime) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo="+certInfo+", Date holdTime="+holdTime+"");
		// certInfo -> cert
		certInfo.setCertStatus("Hold");
		Cert cert = CertOptTools.certInfo2Cert(certInfo);
		// update certstate
		try {
			certDAO.merge(cert);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.updatecertstateerror"),e);
		}
		// certInfo -> revokedcert
		certInfo.setRevokeReason(String.valueOf(6));
		Revokedcert revoked = CertOptTools.getRevokeInfoFromCertInfo(certInfo);
		revoked.setRevokeTime(JITTime.getDateTime(holdTime));
		try {
			revokedcertDAO.persist(revoked);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.savecertrevokedinfoerror"));
		}
		// A pair gets a second hold record for its other serial, with the same time.
		if(certInfo.isDouble()){
			Revokedcert doubleRevoked = CertOptTools.getDoubleRevokeInfoFromCertInfo(certInfo);
			doubleRevoked.setRevokeTime(JITTime.getDateTime(holdTime));
			try {
				revokedcertDAO.persist(doubleRevoked);
			}catch (Exception e) {
				log.error("",e);
				throw new IDAException(em.getErrDesc("m.certmanager.savecertrevokedinfoerror2"));
	        }
	    }
	    long endTime = System.currentTimeMillis()- beginTime;
	    log.info("END TOTALTIME:"+endTime+" " + "OUTPARAM:CertInfo="+certInfo+"");
	    return certInfo;
	 }
	/**
	 * Record-based hold: any current status becomes Hold, and the given record is always inserted,
	 * never merged.
	 */
	@Override
	public void holdCert(Revokedcert revokedcert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Revokedcert revokedcert="+revokedcert+"");
		Cert cert = certDAO.load(revokedcert.getCertSN());
		cert.setStatus("Hold");
		certDAO.merge(cert);
		revokedcertDAO.persist(revokedcert);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	/**
	 * Pair form; the status change applies only to the certificate named by the first record.
	 */
	@Override
	public void holdDobuleCert(Revokedcert revokedcert, Revokedcert drevokedcert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Revokedcert revokedcert="+revokedcert+", Revokedcert drevokedcert="+drevokedcert+"");
		Cert cert = certDAO.load(revokedcert.getCertSN());
		cert.setStatus("Hold");
		certDAO.merge(cert);
		revokedcertDAO.persist(revokedcert);
		revokedcertDAO.persist(drevokedcert);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Returns a held certificate to Use and removes its hold records. A failed lookup is only
	 * logged and leaves the record null, so the delete is skipped and the method still succeeds.
	 * Only a failed delete aborts.
	 */
	@Override
	public CertInfo unholdCert(CertInfo certInfo) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:CertInfo certInfo="+certInfo+"");
		// certInfo -> cert
		certInfo.setCertStatus("Use");
		Cert cert = CertOptTools.certInfo2Cert(certInfo);
		// update certstate
		Revokedcert revoked = null;
		try {
			certDAO.merge(cert);
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.updatecertstateerror"),e);
		}
		// delete hold cert info
		try {
		    revoked = revokedcertDAO.load(certInfo.getCertSN());
		} catch (Exception e) {
		    log.error("",e);
		}
	    try {
		   if (revoked != null) {
				revokedcertDAO.delete(revoked);
			}
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(em.getErrDesc("m.certmanager.delrevokedstateerror"));
		}
		
		// The second serial's record is removed the same way, with the same tolerance for a failed
		// lookup.
		if(certInfo.isDouble()){
		    Revokedcert doubleRevoked = null;
			try {
	            doubleRevoked = revokedcertDAO.load(certInfo.getDoublecertsn());
	        } catch (Exception e) {
	            log.error("",e);
	        }
			try {
			    if (doubleRevoked != null) {
					revokedcertDAO.delete(doubleRevoked);
				}
			} catch (Exception e) {
				log.error("",e);
				throw new IDAException(em.getErrDesc("m.certmanager.delencryprevokedinfoerror"));
		    }
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" " + "OUTPARAM:CertInfo="+certInfo+"");
		return certInfo;
	}


	/**
	 * Strict form: it sets Use and deletes whatever load returns for the serial, with no null
	 * guard or wrapping of failures.
	 */
	@Override
	public void unholdCert(String certsn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certsn="+certsn+"");
		Cert cert = certDAO.load(certsn);
		cert.setStatus("Use");
		certDAO.merge(cert);
		Revokedcert revokedcert = revokedcertDAO.load(certsn);
		revokedcertDAO.delete(revokedcert);
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}


	/**
	 * Pair form: both records are loaded before either is deleted, and the status change applies
	 * only to the first serial.
	 */
	@Override
	public void unholdCert(String certsn, String dobulecertsn) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certsn="+certsn+", String dobulecertsn="+dobulecertsn+"");
		Cert cert = certDAO.load(certsn);
		cert.setStatus("Use");
		certDAO.merge(cert);
		Revokedcert revokedcert = revokedcertDAO.load(certsn);
		Revokedcert drevokedcert = revokedcertDAO.load(dobulecertsn);
		revokedcertDAO.delete(revokedcert);
		revokedcertDAO.delete(drevokedcert);
		long endTime = System.currentTimeMillis()- beginTime;
	    log.info("END TOTALTIME:"+endTime+" ");
		
	}

    /**
     * Moves one certificate and everything keyed by its serial or its paired serial into the
     * archive tables. Each live row is copied field by field into an archive object, persisted
     * there, then deleted. The main row goes first, followed by entity, self-extension and
     * standard-extension rows, first for the signing serial and then for the paired one.
     */
    @Override
	public void certArch(Cert cert)throws IDAException{
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Cert cert="+cert+"");
        
        // 证书主表信息备份
        long time=System.currentTimeMillis();
		CertArch certArch=new CertArch();
		certArch.setCertsn(cert.getCertSN());
		certArch.setApplicant(cert.getApplicant());
		certArch.setApplicantuppercase(cert.getApplicantUpper());
		certArch.setAuthcode(cert.getAuthCode());
		certArch.setArchivetime(time);
		certArch.setAuthcodeUpdatetime(cert.getAuthCodeUpdateTime());
		certArch.setCdpid(cert.getCdpid());
		certArch.setCertstatus(cert.getStatus());
		certArch.setCommonname(cert.getCommonName());
		certArch.setCreatetime(cert.getCreateTime());
		certArch.setCtmlname(cert.getCtmlName());
		certArch.setDoublecertsn(cert.getDoubleCertSN());
		certArch.setIsretainkey(cert.getIsRetainKey());
		certArch.setIswaiting(cert.getIsWaiting());
		certArch.setNotafter(cert.getNotafter());
		certArch.setNotbefore(cert.getNotbefore());
		certArch.setOlddoublecertsn(cert.getOldDoubleCertSN());
		certArch.setOldsn(cert.getOldSN());
		certArch.setSignServer(cert.getSignServer());
		certArch.setSubject(cert.getSubject());
		certArch.setSubjectuppercase(cert.getSubjectUpper());
		certArch.setValidity(cert.getValidity());
		certArch.setCa_id(cert.getCa_id());
		certArch.setCatype(cert.getCatype());
		certArchDao.persist(certArch);
		
		// Deletes the live main row right after its archive copy; the related rows are looked up
		// afterwards by serial.
		certDAO.delete(cert);
		
		// 证书实体备份
		List listent=certEntityDAO.findByCertSN(cert.getCertSN());
		for (int i = 0; i < listent.size(); i++) {
			CertEntityArch certEntityArch=new CertEntityArch();
			CertEntity certEntity=(CertEntity) listent.get(i);
			certEntityArch.setCertSN(certEntity.getCertSN());
			certEntityArch.setEntity(certEntity.getEntity());
			certEntityArch.setSignServer(certEntity.getSignServer());
			certEntityArchDao.persist(certEntityArch);
			certEntityDAO.delete(certEntity);
		}
		
		//证书扩展备份
		List listsel=certSelfextDAO.findByCertSN(cert.getCertSN());
		for (int i = 0; i < listsel.size(); i++) {
			CertSelExtArch certSelExtArch=new CertSelExtArch();
			CertSelfext certSelfext=(CertSelfext) listsel.get(i);
			// Only id, signServer and value are carried into the archive, so any other field on
			// the live row is not kept.
			certSelExtArch.setId(certSelfext.getId());
			certSelExtArch.setSignServer(certSelfext.getSignServer());
			certSelExtArch.setValue(certSelfext.getValue());
			certSelExtArchDao.persist(certSelExtArch);
			certSelfextDAO.delete(certSelfext);
		}
		
		// Standard extensions additionally keep extName and othernameOid in the archive.
		List liststd=certStandardextDAO.findByCertSN(cert.getCertSN());
		for (int i = 0; i < liststd.size(); i++) {
			CertStdExtArch certStdExtArch=new CertStdExtArch();
			CertStandardExt certStandardExt=(CertStandardExt) liststd.get(i);
			certStdExtArch.setExtName(certStandardExt.getExtName());
			certStdExtArch.setId(certStandardExt.getId());
			certStdExtArch.setOthernameOid(certStandardExt.getOtherNameOid());
			certStdExtArch.setSignServer(certStandardExt.getSignServer());
			certStdExtArch.setValue(certStandardExt.getValue());
			certStdExtArchDAO.persist(certStdExtArch);
			certStandardextDAO.delete(certStandardExt);
		}
		
		//加密证书实体备份和删除
		listent=certEntityDAO.findByCertSN(cert.getDoubleCertSN());
		for (int i = 0; i < listent.size(); i++) {
			CertEntityArch certEntityArch=new CertEntityArch();
			CertEntity certEntity=(CertEntity) listent.get(i);
			certEntityArch.setCertSN(certEntity.getCertSN());
			certEntityArch.setEntity(certEntity.getEntity());
			certEntityArch.setSignServer(certEntity.getSignServer());
			certEntityArchDao.persist(certEntityArch);
			certEntityDAO.delete(certEntity);
		}
		//加密证书扩展备份和删除
		listsel=certSelfextDAO.findByCertSN(cert.getDoubleCertSN());
		for (int i = 0; i < listsel.size(); i++) {
			CertSelExtArch certSelExtArch=new CertSelExtArch();
			CertSelfext certSelfext=(CertSelfext) listsel.get(i);
			certSelExtArch.setId(certSelfext.getId());
			certSelExtArch.setSignServer(certSelfext.getSignServer());
			certSelExtArch.setValue(certSelfext.getValue());
			certSelExtArchDao.persist(certSelExtArch);
			certSelfextDAO.delete(certSelfext);
		}
		
		liststd=certStandardextDAO.findByCertSN(cert.getDoubleCertSN());
		for (int i = 0; i < liststd.size(); i++) {
			CertStdExtArch certStdExtArch=new CertStdExtArch();
			CertStandardExt certStandardExt=(CertStandardExt) liststd.get(i);
			certStdExtArch.setExtName(certStandardExt.getExtName());
			certStdExtArch.setId(certStandardExt.getId());
			certStdExtArch.setOthernameOid(certStandardExt.getOtherNameOid());
			certStdExtArch.setSignServer(certStandardExt.getSignServer());
			certStdExtArch.setValue(certStandardExt.getValue());
			certStdExtArchDAO.persist(certStdExtArch);
			certStandardextDAO.delete(certStandardExt);
		}
		long endTime = System.currentTimeMillis()- beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
    
	@Override
	public ICertDAO getCertDAO() {
		return certDAO;
	}

	/**
	 * Injection point for the main table; every operation in this class reads or writes through
	 * it.
	 */
	public void setCertDAO(ICertDAO certDAO) {
		this.certDAO = certDAO;
	}

	@Override
	public ICertEntityDAO getCertEntityDAO() {
		return certEntityDAO;
	}

	public void setCertEntityDAO(ICertEntityDAO certEntityDAO) {
		this.certEntityDAO = certEntityDAO;
	}

	@Override
	public ICertSelfextDAO getCertSelfextDAO() {
		return certSelfextDAO;
	}

	public void setCertSelfextDAO(ICertSelfextDAO certSelfextDAO) {
		this.certSelfextDAO = certSelfextDAO;
	}

	@Override
	public ICertStandardextDAO getCertStandardextDAO() {
		return certStandardextDAO;
	}

	public void setCertStandardextDAO(ICertStandardextDAO certStandardextDAO) {
		this.certStandardextDAO = certStandardextDAO;
	}

    @Override
    public IRevokedcertDAO getRevokedcertDAO() {
        return revokedcertDAO;
    }

    public void setRevokedcertDAO(IRevokedcertDAO revokedcertDAO) {
        this.revokedcertDAO = revokedcertDAO;
    }

	/**
	 * Used only by update's delayed-revocation branch.
	 */
	public IPendingtaskDAO getPendingtaskDAO() {
		return pendingtaskDAO;
	}

	public void setPendingtaskDAO(IPendingtaskDAO pendingtaskDAO) {
		this.pendingtaskDAO = pendingtaskDAO;
	}

	/**
	 * The four archive DAOs from here down are used only by certArch.
	 */
	public ICertArchDAO getCertArchDao() {
		return certArchDao;
	}

	public void setCertArchDao(ICertArchDAO certArchDao) {
		this.certArchDao = certArchDao;
	}

	public ICertEntityArchDAO getCertEntityArchDao() {
		return certEntityArchDao;
	}

	public void setCertEntityArchDao(ICertEntityArchDAO certEntityArchDao) {
		this.certEntityArchDao = certEntityArchDao;
	}

	public ICertSelExtArchDAO getCertSelExtArchDao() {
		return certSelExtArchDao;
	}

	public void setCertSelExtArchDao(ICertSelExtArchDAO certSelExtArchDao) {
		this.certSelExtArchDao = certSelExtArchDao;
	}

	public ICertStdExtArchDAO getCertStdExtArchDAO() {
		return certStdExtArchDAO;
	}

	public void setCertStdExtArchDAO(ICertStdExtArchDAO certStdExtArchDAO) {
		this.certStdExtArchDAO = certStdExtArchDAO;
	}

   
}
