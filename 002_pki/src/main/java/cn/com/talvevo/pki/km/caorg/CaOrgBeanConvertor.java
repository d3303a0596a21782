/*
 * Converts between the Caorg persistence model, with its Cakeyinfo children, and the request and
 * response beans of the CA organization operations. convert2Bean copies a fixed set of properties
 * and rebuilds the key info list for output. The add overload of request2Model, and the update
 * overload when it replaces the certificate, parse the submitted certificate through ParserCert.
 * Update always reads every stored CA through ICAOrgManager to resolve the CA ID by alias. Add and
 * update both reject a key info list that repeats a key size and key type pair, while the query
 * overload only copies filter fields.
 */
package cn.com.talvevo.pki.km.caorg;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.caorg.dao.model.Cakeyinfo;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.caorg.request.AddCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.QueryCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.request.UpdateCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;
import cn.com.talvevo.pki.km.caorg.vo.CaorgBean;
import cn.com.talvevo.pki.km.util.BeanCopier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaOrgBeanConvertor {
	private static final Logger log = LoggerFactory.getLogger(CaOrgBeanConvertor.class);
	/**
	 * caorg对象转换为可用于接口返回的bean对象 对象和bean属性相同的属性copy
	 */
	public static CaorgBean convert2Bean(Caorg caorg) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "Caorg caorg=" + caorg);
		CaorgBean caorgBean = new CaorgBean();
		// Only these names go through BeanCopier; the key info set is converted by hand below
		// because the model holds Cakeyinfo and the bean holds CakeyinfoBean.
		String[] propNames = { 
				"caid", "cacertsn", "certissuer", "certsn", "certdn",
				"certentity", "cacertentity",
				"status", "caalias", "remark","signServer","cakeyrecover"};

		BeanCopier.copyBean(caorgBean, caorg, propNames);
		
		Set<Cakeyinfo> cakeyinfos = caorg.getCakeyinfos();

		List<CakeyinfoBean> cakeyinfoBeans = new ArrayList<CakeyinfoBean>();
		// Five fields are copied for each entry, but the back-reference to the parent Caorg is
		// not, and the list order follows the set's iteration order.
		for (Cakeyinfo cakeyinfo : cakeyinfos) {
			CakeyinfoBean cakeyinfoBean = new CakeyinfoBean();
			cakeyinfoBean.setKeysize(cakeyinfo.getKeysize());
			cakeyinfoBean.setKeytype(cakeyinfo.getKeytype());
			cakeyinfoBean.setMaxcount(cakeyinfo.getMaxcount());
			cakeyinfoBean.setUsedcount(cakeyinfo.getUsedcount());
			cakeyinfoBean.setSignServer(cakeyinfo.getSignServer());
			cakeyinfoBeans.add(cakeyinfoBean);
		}
		caorgBean.setCakeyinfoBeans(cakeyinfoBeans);
		// This is the elapsed time in milliseconds since beginTime, not a timestamp.
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"CaorgBean="+caorgBean);
		return caorgBean;
	}

	/**
	 * 新增 添加请求对象应包含对象内所有对象的属性 request中未包含但实体中有的属性请自定义处理
	 */
	public static Caorg request2Model(AddCAOrgRequest addCaorgRequest) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "AddCAOrgRequest addCaorgRequest=" + addCaorgRequest);
		Caorg caorg = new Caorg();
		byte[] commCertEntity=addCaorgRequest.getCommCertEntity();
		// Throws IDAException with VALIDATE_COMMCERTENTITY_ERR before any field is set if the
		// bytes do not parse.
		ParserCert parserCert = new ParserCert(commCertEntity);
		caorg.setCertsn(parserCert.getCommSN());
		caorg.setCertdn(parserCert.getCommDN());
		// certissuer receives the issuer DN read from the submitted certificate; on add, cacertsn
		// and cacertentity are left unset.
		caorg.setCertissuer(parserCert.getCaCertDN());
		caorg.setCertentity(parserCert.getCertEntity());
		// Alias, status, key-recover flag, description and sign server are taken as given; this
		// method does not check them.
		caorg.setCaalias(addCaorgRequest.getCaAlias());
		caorg.setStatus(addCaorgRequest.getStatus());
		caorg.setCakeyrecover(addCaorgRequest.getCaKeyRecover());
		caorg.setRemark(addCaorgRequest.getDescription());
		caorg.setSignServer(addCaorgRequest.getSignServer());
		
		List<CakeyinfoBean> cakeyinfoBeans = addCaorgRequest.getCakeyinfos();
        Set<Cakeyinfo> cakeyinfos = new HashSet<Cakeyinfo>();
        // checkList holds one key per entry, made by concatenating key size and key type, so 2048
        // and "RSA" give "2048RSA". A second entry with the same pair throws
        // VALIDATE_CAKEYINFOID_EXIST, and no Caorg is returned.
        List checkList = new ArrayList();
        for (CakeyinfoBean cakeyinfoBean : cakeyinfoBeans) {
            Cakeyinfo cakeyinfo = new Cakeyinfo();
            // Each child points back to the Caorg being built.
            cakeyinfo.setCaorg(caorg);
            cakeyinfo.setKeysize(cakeyinfoBean.getKeysize());
            cakeyinfo.setKeytype(cakeyinfoBean.getKeytype());
            cakeyinfo.setMaxcount(cakeyinfoBean.getMaxcount());
            cakeyinfo.setUsedcount(cakeyinfoBean.getUsedcount());
            cakeyinfo.setSignServer(cakeyinfoBean.getSignServer());
            String cakeyinfid = cakeyinfoBean.getKeysize()+cakeyinfoBean.getKeytype();
            if(checkList.contains(cakeyinfid)){
                throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CAKEYINFOID_EXIST);
            }
            checkList.add(cakeyinfid);
            cakeyinfos.add(cakeyinfo);
        }
        caorg.setCakeyinfos(cakeyinfos);
        long endTime = System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"Caorg="+caorg);
		return caorg;
	}
	
	   /**
     * 修改 添加请求对象应包含对象内所有对象的属性 request中未包含但实体中有的属性请自定义处理
     */
    public static Caorg request2Model(UpdateCAOrgRequest updateCAOrgRequest) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "UpdateCAOrgRequest updateCAOrgRequest=" + updateCAOrgRequest);
        // The manager is used only to read the stored CA list for the alias and serial checks.
        ICAOrgManager caorgManager = CAOrgManagerFactory.newInstance();
        Caorg newCaorg = new Caorg();
        // Only the exact string "true" replaces the certificate; any other value, including
        // "TRUE", keeps the stored certificate fields.
        if(updateCAOrgRequest.getIsUpdateOrg().equals("true")){

            byte[] commCertEntity=updateCAOrgRequest.getCommCertEntity();
            ParserCert parserCert = new ParserCert(commCertEntity);
            newCaorg.setCertsn(parserCert.getCommSN());
            newCaorg.setCertdn(parserCert.getCommDN());
            newCaorg.setCertissuer(parserCert.getCaCertDN());
            newCaorg.setCertentity(parserCert.getCertEntity());
            newCaorg.setCaalias(updateCAOrgRequest.getCaAlias());
            newCaorg.setStatus(updateCAOrgRequest.getStatus());
            newCaorg.setCakeyrecover(updateCAOrgRequest.getCaKeyRecover());
            newCaorg.setRemark(updateCAOrgRequest.getDescription());
            newCaorg.setSignServer(updateCAOrgRequest.getSignServer());
            
            String caid = null;
            Caorg caorg = null;
            List<Caorg> list = new ArrayList<Caorg>();
            // caorg is still null here, so getCAOrgList receives a null filter, whereas the other
            // branch passes an empty Caorg.
            list = caorgManager.getCAOrgList(caorg);
            for(int i=0;i<list.size();i++){
                caorg = list.get(i);
                
                // The caid is taken from the CA whose alias matches exactly; if none matches, caid
                // stays null and the CA is reported as not existing.
                if(newCaorg.getCaalias().equals(caorg.getCaalias())){
                    // The alias match here is case-sensitive, and when several CAs match, the last
                    // one wins.
                    caid = caorg.getCaid();
                }
                
                // Serials are compared ignoring case against every listed CA, including the one
                // matched by alias, so resubmitting that CA's current certificate also throws
                // VALIDATE_CERTSN_EXIST.
                if(newCaorg.getCertsn().equalsIgnoreCase(caorg.getCertsn())){
                    throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CERTSN_EXIST);  
                } 
                
            }
            if (caid == null) {
                throw new IDAException(CAOrgErrCodeConstant.VALIDATE_OLDCAID_NOEXIST);
            }
            // The resolved caid ties the new model to the stored CA.
            newCaorg.setCaid(caid);

            // Runs the same duplicate key size and key type check as the add path, with each child
            // pointing to newCaorg.
            List<CakeyinfoBean> cakeyinfoBeans = updateCAOrgRequest.getCakeyinfos();
            Set<Cakeyinfo> cakeyinfos = new HashSet<Cakeyinfo>();

            List checkList = new ArrayList();
            for (CakeyinfoBean cakeyinfoBean : cakeyinfoBeans) {
                Cakeyinfo cakeyinfo = new Cakeyinfo();
                cakeyinfo.setCaorg(newCaorg);
                cakeyinfo.setKeysize(cakeyinfoBean.getKeysize());
                cakeyinfo.setKeytype(cakeyinfoBean.getKeytype());
                cakeyinfo.setMaxcount(cakeyinfoBean.getMaxcount());
                cakeyinfo.setUsedcount(cakeyinfoBean.getUsedcount());
                cakeyinfo.setSignServer(cakeyinfoBean.getSignServer());
                String cakeyinfid = cakeyinfoBean.getKeysize()+cakeyinfoBean.getKeytype();
                if(checkList.contains(cakeyinfid)){
                    throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CAKEYINFOID_EXIST);
                }
                checkList.add(cakeyinfid);
                cakeyinfos.add(cakeyinfo);
            }
            newCaorg.setCakeyinfos(cakeyinfos);
        }else{
            
            // No new certificate is given, so the CA is found by alias, ignoring case, and its
            // stored certificate data is kept.
            List<Caorg> list = caorgManager.getCAOrgList(new Caorg());
            Caorg caorg = null;
            for(int i=0;i<list.size();i++){
                Caorg temporg = list.get(i);
                if(updateCAOrgRequest.getCaAlias().equalsIgnoreCase(temporg.getCaalias())){
                    // When several CAs match, the last one wins.
                    caorg = temporg;
                }
            }
            
            if (caorg == null) {
                throw new IDAException(CAOrgErrCodeConstant.VALIDATE_OLDCAID_NOEXIST);
            }
            // The certificate fields come from the stored record, including cacertsn and
            // cacertentity, which the certificate-replacing branch leaves unset.
            newCaorg.setCaid(caorg.getCaid());
            newCaorg.setCertsn(caorg.getCertsn());
            newCaorg.setCacertsn(caorg.getCacertsn());
            newCaorg.setCertdn(caorg.getCertdn());
            newCaorg.setCertissuer(caorg.getCertissuer());
            newCaorg.setCacertentity(caorg.getCacertentity());
            newCaorg.setCertentity(caorg.getCertentity());
            
            // The request alias replaces the stored one, so a difference only in case changes it:
            // a stored "CA1" matched by a request for "ca1" becomes "ca1".
            newCaorg.setCaalias(updateCAOrgRequest.getCaAlias());
            newCaorg.setStatus(updateCAOrgRequest.getStatus());
            newCaorg.setCakeyrecover(updateCAOrgRequest.getCaKeyRecover());
            newCaorg.setRemark(updateCAOrgRequest.getDescription());
            newCaorg.setSignServer(updateCAOrgRequest.getSignServer());

            List<CakeyinfoBean> cakeyinfoBeans = updateCAOrgRequest.getCakeyinfos();
            Set<Cakeyinfo> cakeyinfos = new HashSet<Cakeyinfo>();

            List checkList = new ArrayList();
            for (CakeyinfoBean cakeyinfoBean : cakeyinfoBeans) {
                Cakeyinfo cakeyinfo = new Cakeyinfo();
                cakeyinfo.setCaorg(newCaorg);
                cakeyinfo.setKeysize(cakeyinfoBean.getKeysize());
                cakeyinfo.setKeytype(cakeyinfoBean.getKeytype());
                cakeyinfo.setMaxcount(cakeyinfoBean.getMaxcount());
                cakeyinfo.setUsedcount(cakeyinfoBean.getUsedcount());
                cakeyinfo.setSignServer(cakeyinfoBean.getSignServer());
                String cakeyinfid = cakeyinfoBean.getKeysize()+cakeyinfoBean.getKeytype();
                if(checkList.contains(cakeyinfid)){
                    throw new IDAException(CAOrgErrCodeConstant.VALIDATE_CAKEYINFOID_EXIST);
                }
                checkList.add(cakeyinfid);
                cakeyinfos.add(cakeyinfo);
            }
            newCaorg.setCakeyinfos(cakeyinfos);
        }


        
        long endTime = System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"Caorg="+newCaorg);
        return newCaorg;
    }
    
    /**
     * 查询 添加请求对象应包含对象内所有对象的属性 request中未包含但实体中有的属性请自定义处理
     */
    public static Caorg request2Model(QueryCAOrgRequest queryCaorgRequest) {
        // Builds a filter Caorg with only the query fields set; caid and key infos stay unset.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "QueryCAOrgRequest queryCaorgRequest=" + queryCaorgRequest);
        Caorg caorg = new Caorg();
        // Request names map to model fields as follows: commSN to certsn, commDN to certdn, caSN
        // to cacertsn and issuser to certissuer.
        caorg.setCertsn(queryCaorgRequest.getCommSN());
        caorg.setCertdn(queryCaorgRequest.getCommDN());
        caorg.setCacertsn(queryCaorgRequest.getCaSN());
        caorg.setCertissuer(queryCaorgRequest.getIssuser());
        caorg.setCaalias(queryCaorgRequest.getCaAlias());
        caorg.setStatus(queryCaorgRequest.getStatus());
        caorg.setCakeyrecover(queryCaorgRequest.getCaKeyRecover());
        long endTime = System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime+" OUTPARAM:"+"Caorg="+caorg);
        return caorg;
    }

}
