/*
 * Imports certificate templates in bulk from an uploaded zip. execute unpacks the zip into a map
 * from entry name to bytes and decodes each entry as a Ctml. It then runs checkInput, which
 * validates the template's policies against its CA's root certificate and the internal
 * configuration, and collects the matching custom extension records. Each template is looked up by
 * name through the connector and is then rejected, updated or added according to
 * coverOriginalCtml. A failing entry records its message in the fail list and does not stop the
 * rest; the result page reads both lists through the getters.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.CtmlAddRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.request.CtmlUpdateRequest;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtQueryResponse;
import cn.com.talvevo.pki.ca.ctml.vo.CtmlImportInfo;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CASignAlgPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CertUpdatePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlDistValuePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeySpecPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.SM2Policy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 证书模板导入的Action。
 */
public class CtmlImportAction extends BaseAction{

	private static final long serialVersionUID = -869811268617577706L;
	
	/** 批量导入的证书模板列表，以zip文件方式批量导入 */
	private File ctmlNameListZip;
	
	/** 是否覆盖原有相同名称的证书模板 */
	private String coverOriginalCtml = "false";
	
	/** 批量导入证书模板时，导入成功的证书模板列表 */
	private Vector<CtmlImportInfo> successCtmlImportList = new Vector<CtmlImportInfo>();
	
	/** 批量导入证书模板时，导入失败的证书模板列表 */
	private Vector<CtmlImportInfo> failCtmlImportList = new Vector<CtmlImportInfo>();
	
	private static final Logger log = LoggerFactory.getLogger(CtmlImportAction.class);

	/**
	 * 进入批量导入证书模板页面。
	 */
	@Override
	public String input() throws Exception {
		// Builds the breadcrumb path from two resource keys before delegating to the base input,
		// then logs the elapsed milliseconds together with the returned result.
		long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
		curPath = getText("SYSTEMMANGER") + ">>" + getText("CTMLGET");
		String returnString =super.input();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
        return returnString;
	}
	
	/**
	 * 批量导入证书模板。
	 */
	public String execute(){
		// A missing upload or a missing file both give this error message.
		if(ctmlNameListZip == null || !ctmlNameListZip.exists()){
			addActionError(getText("fileisnotexists"));
			return INPUT;
		}
		Map<String, byte[]> map = null;
		try {
			// Any exception while unpacking aborts the whole import with one error message, so no
			// entry is processed.
			map = ZipAndUnzip.unZipToMap(ctmlNameListZip);
		} catch (Exception e1) {
			addActionError(getText("unZipCtmlZipError"));
			return INPUT;
		}
		// A null or empty map skips the loop and still returns "result", with nothing added to
		// either list.
		if (map != null && map.size() > 0) {
			Set<String> key = map.keySet();
			for (Iterator<String> it = key.iterator(); it.hasNext();) {
				List<SelfExtInfo> list = null;
				String fileName = it.next();
				byte[] b = map.get(fileName);
				// The info object is keyed by the zip entry name; the template name is filled in
				// only after decoding, so a decode failure is reported with just the file name.
				CtmlImportInfo ctmlInfo = new CtmlImportInfo(fileName);
				Ctml ctml = new Ctml();
				Ctml ctml_db = null;
				try{
					ctml.decode(b);
					ctmlInfo.setCtmlName(ctml.getName());
				}catch(Exception e){
					ctmlInfo.setErrDesc(getText("decodeCtmlError"));
					failCtmlImportList.add(ctmlInfo);
					continue;
				}
				try {
					// checkInput returns the custom extension records to store with the template,
					// or null when it has none; its exception message is already localized text
					// and becomes the entry's error description.
					list = checkInput(ctml);
				} catch (Exception e) {
					ctmlInfo.setErrDesc(e.getMessage());
					failCtmlImportList.add(ctmlInfo);
					continue;
				}
				ctmlInfo.setDescription(ctml.getDescription());
				ctmlInfo.setCa_Id(ctml.getCa_id());
				try{
					// getCtml returns null when no stored template has this name, which selects
					// the add branch below.
					ctml_db = getCtml(ctml.getName());
				}catch (Exception e) {
					ctmlInfo.setErrDesc(e.getMessage());
					failCtmlImportList.add(ctmlInfo);
					continue;
				}
				// Exact string comparison decides the branch. "false" with an existing template
				// rejects the entry, and "true" with an existing template updates it. Every other
				// case goes to addCtml, including an existing template combined with any value
				// other than "true" or "false".
				if(coverOriginalCtml.equals("false") && ctml_db != null){
					ctmlInfo.setErrDesc(getText("ctmlNameIsExist"));
					failCtmlImportList.add(ctmlInfo);
					continue;
				}else if (coverOriginalCtml.equals("true") && ctml_db != null){
					try {
							updateCtml(ctml,ctml_db,list);
					} catch (Exception ex) {
						ctmlInfo.setErrDesc(ex.getMessage());
						failCtmlImportList.add(ctmlInfo);
						continue;
					}
				}else {
					try {
							addCtml(ctml, list);
					} catch (Exception ex) {
						ctmlInfo.setErrDesc(ex.getMessage());
						failCtmlImportList.add(ctmlInfo);
						continue;
					}
				}
				// Reached only when no earlier step added the entry to the fail list and
				// continued.
				successCtmlImportList.add(ctmlInfo);
			}
		}
		return "result";
	}
	
	/**
	 * Runs the checks in a fixed order and stops at the first failure with an IDAException
	 * carrying a localized message. It returns one SelfExtInfo per self-defined extension, or null
	 * when the template declares none.
	 */
	private List<SelfExtInfo> checkInput(Ctml ctml) throws IDAException{
		String name = ctml.getName();
		
		if(name == null || name.equals("")) {
			throw new IDAException(getText("v.name-required"));
		}
		// 长度检查(不超过128字节)
		if(name.getBytes().length > 128) {
			// getBytes uses the platform default charset. Under UTF-8, for example, a name of 50
			// three-byte characters is 150 bytes and is rejected.
			throw new IDAException(getText("v.name-inputarea"));
		}
		// Each entry is matched as a substring with indexOf, so any occurrence anywhere in the
		// name rejects it; multi-character entries such as "—-" match only as the whole sequence.
		String[] ss = {"`", "=", "\\", "[", "]", ";", "'", ",", ".", "/", "~", "!", "@", "#", "$", "%", "^", "&", "*", "(", ")", "_", "+", "|", "?", ">", "<", ":", "\"", "{", "}", "·","、","】","【","‘","；","、","。","，","~","！","@","#","￥","%","…","……","&","*","（","）","—-","+","|","}","{","“","：","|","？","》","《",".","+","*","/"};
		for(int i = 0; i < ss.length; i++) {
			if(name.indexOf(ss[i]) >= 0) {
				throw new IDAException(getText("v.name-forbiddencode"));
			}
		}

		// 检查描述
		String description = ctml.getDescription();
		// The description is optional; null passes and only its byte length is limited.
		if(description != null && description.getBytes().length > 1000) {
			throw new IDAException(getText("v.description-inputarea"));
		}

		// 检查关联CA
		int caId = ctml.getCa_id();
		
		int rootCertValidity = 0;
		String rootCertKeyType =null;
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
		// The root certificate is looked up by the CA id rendered as a string; a missing record or
		// certificate rejects the template.
		RootCertInfo  rootCertInfo = rootCertManager.getRootCertInfo(Integer.toString(caId));
		if(rootCertInfo != null && rootCertInfo.getX509Cert() != null){
			long notBefore = rootCertInfo.getX509Cert().getNotBefore().getTime();
			long notAfter= rootCertInfo.getX509Cert().getNotAfter().getTime();
			// Validity is counted in whole days and truncated: a span of 3650.5 days gives 3650.
			// The root key algorithm is kept for the signature algorithm check further down.
			long validity = (notAfter-notBefore)/(1000*60*60*24);
			rootCertValidity = (int) validity; 
			rootCertKeyType = rootCertInfo.getKeyAlg(); 
		}else{
			throw new IDAException(getText("v.caiderror"));
		}
		
		String certype = null;
        // 检查证书类型
		CtmlAttributePolicy ctmlAttributePolicy =(CtmlAttributePolicy) ctml.getPolicy("CtmlAttributePolicy");
		if(ctmlAttributePolicy !=null){
			certype = ctmlAttributePolicy.getCertType();
			// The certificate type comparison is case-sensitive, so "double" is rejected.
			if(!"DOUBLE".equals(certype) && !"SINGLE".equals(certype)) {
				throw new IDAException(getText("v.ctmlAttributePolicy-certType-error"));
			}
		}else{
			throw new IDAException(getText("v.ctmlAttributePolicy-isNull"));
		}
		
        String keyType = null;
        int keyLength = 0;
        String keyGenPlace = null;
		// 检查秘钥策略
		KeyPolicy keyPolicy = (KeyPolicy) ctml.getPolicy("KeyPolicy");
		if(keyPolicy != null){
			keyType = keyPolicy.getKeyType();
			if(!"RSA".equals(keyType) && !"SM2".equals(keyType)) {
				throw new IDAException(getText("v.keyPolicy-keyType-error"));
			}
			keyLength = keyPolicy.getKeyLength();
			keyGenPlace = keyPolicy.getKeyGenPlace();
			// RSA allows four key lengths, and SM2 allows only 256 with local generation. The
			// following check then limits every key type to "LOCAL" or "KMC", so RSA may use
			// either and SM2 only "LOCAL".
			if("RSA".equals(keyType)) {
				if(keyLength != 1024 &&
						keyLength != 2048 &&
						keyLength != 3072 &&
						keyLength != 4096) {
					throw new IDAException(getText("v.keyPolicy-rsakeyLength-error"));
                }
			} else if("SM2".equals(keyType)) {
				if(keyLength != 256) {
					throw new IDAException(getText("v.keyPolicy-sm2keyLength-error"));
				}
				if(keyGenPlace.equals("KMC")){
					throw new IDAException(getText("v.keyPolicy-doublecert_keyGenPlace-error"));
				}
            }
			if(!keyGenPlace.equals("LOCAL") && !keyGenPlace.equals("KMC")) {
				throw new IDAException(getText("v.keyPolicy-keyGenPlace-error"));
			}
		}else{
			throw new IDAException(getText("v.keyPolicy-isNull"));
		}

        int defValidate = 0;
        int maxValidate = 0;
        // 检查ValidatePolicy
  		ValidatePolicy validatePolicy = (ValidatePolicy) ctml.getPolicy("ValidatePolicy");
  		if(validatePolicy != null){
  			defValidate = validatePolicy.getDefValidate();
  			maxValidate = validatePolicy.getMaxValidate();
  			// Allowed values are defValidate > 0, 0 < maxValidate ≤ root validity, and defValidate
  			// ≤ maxValidate. With a root validity of 3650, maxValidate 3651 fails and 3650 is
  			// shown in the message; defValidate 400 with maxValidate 365 fails the last check.
  			if(defValidate <= 0) {
  				throw new IDAException(getText("act.defaulteare"));
  			}
  			// The root lookup above either sets rootCertValidity or throws, so the 7300-day cap
  			// applies only when the computed validity is negative.
  			if(rootCertValidity >= 0 ) {
  				if(maxValidate <= 0 || maxValidate > rootCertValidity) {
  					String[] errMsg=new String[1];
					errMsg[0] = String.valueOf(rootCertValidity);
  					throw new IDAException(getText("act.maxearerootcert",errMsg));
  				}
  			} else {
  				if(maxValidate <= 0 || maxValidate > 7300 ) {
  					throw new IDAException(getText("act.maxeare"));
  				}
  			}
  			if(defValidate > maxValidate) {
  				throw new IDAException(getText("act.defovermax"));
  			}
  		}else{
  			throw new IDAException(getText("v.validatePolicy-isNull"));
  		}

  		// 检查KeySpecPolicy
  		KeySpecPolicy keySpecPolicy = (KeySpecPolicy) ctml.getPolicy("KeySpecPolicy");
  		if(keySpecPolicy != null){
  			int keySpec = keySpecPolicy.getKeySpec();
  			// Only the values 1 and 2 are accepted.
  			if(keySpec != 2 && keySpec != 1 ) {
  	  			throw new IDAException(getText("v.keySpecPolicy-error"));
  	  		}
  		}else{
  			throw new IDAException(getText("v.keySpecPolicy-isNull"));
  		}
  		
  		List<SelfExtInfo> list = null;
  		// 检查CA签名算法
  		CASignAlgPolicy caSignAlgPolicy = (CASignAlgPolicy) ctml.getPolicy("CASignAlgPolicy");
  		// The policy is optional and is checked only when present and enabled. The allowed names
  		// depend on the root key algorithm; a root key type other than RSA or SM2 skips the check.
  		if(caSignAlgPolicy != null && caSignAlgPolicy.isUseCASignAlg()) {
  			if("RSA".equals(rootCertKeyType)) {
  	  			if(!"SHA1withRSAEncryption".equals(caSignAlgPolicy.getCaSignAlg())
  	  					&&!"SHA224withRSAEncryption".equals(caSignAlgPolicy.getCaSignAlg())
  	  					&&!"SHA256withRSAEncryption".equals(caSignAlgPolicy.getCaSignAlg())
  	  					&&!"SHA384withRSAEncryption".equals(caSignAlgPolicy.getCaSignAlg())
  	  					&&!"SHA512withRSAEncryption".equals(caSignAlgPolicy.getCaSignAlg())) {
  	  				throw new IDAException(getText("v.caSignAlgPolicy-caSignAlg-error"));
  	  			}
  	  		} else if("SM2".equals(rootCertKeyType)) {
  	  			if(!"SM3withSM2Encryption".equals(caSignAlgPolicy.getCaSignAlg())) {
  	  				throw new IDAException(getText("v.caSignAlgPolicy-caSignAlg-error"));
  	  			}
  	  		}
  		}
  		
  		// 检查证书更新策略
  		CertUpdatePolicy certUpdatePolicy = (CertUpdatePolicy) ctml.getPolicy("CertUpdatePolicy");
  		if(certUpdatePolicy != null){
  			int transPeriod =certUpdatePolicy.getTransPeriod();
  			// The transition period must lie in 0..99999 inclusive.
  			if(transPeriod<0){
  				throw new IDAException(getText("dayCannotMinus"));
  			}
  			if(transPeriod>99999){
  				throw new IDAException(getText("transPerioderror"));
  			}
  		}else{
  			throw  new IDAException(getText("v.certUpdatePolicy-isNull"));
  		}
  		
  		//判断CDP是否使用值是否正确
  		InternalConfig internalConfig = InternalConfig.getInstance();
		// The CDP check runs only when configuration value R27 is exactly "true". When CDP is in
		// use, at least one of the HTTP URI, LDAP URI or DN path must be non-empty.
		String useCdpCrl = internalConfig.getValue("R27");
		if("true".equals(useCdpCrl)){
			CrlDistValuePolicy crlDistValuePolicy = (CrlDistValuePolicy) ctml.getPolicy("CrlDistValuePolicy");
			if(crlDistValuePolicy != null) {
				boolean usecdp = crlDistValuePolicy.isUseCDPCrl();
				if(usecdp) {
					String cdpuri = crlDistValuePolicy.getCdpUri();
					String cdpldapuri = crlDistValuePolicy.getCdpLdapUri();
					String cdpdnpath = crlDistValuePolicy.getCdpDNPath();
					if ((cdpuri==null ||"".equals(cdpuri)) && (cdpldapuri == null || "".equals(cdpldapuri)) && (cdpdnpath == null || "".equals(cdpdnpath))) {
							throw new IDAException(getText("v.crlDistValuePolicy-mustOne"));
		            }
				}
			}
		}
		
  		// 判断CRL策略是否使用值是否正确
  		CrlPolicy crlPolicy = (CrlPolicy) ctml.getPolicy("CrlPolicy");
		if(crlPolicy != null){
			// The CrlPolicy is optional. When enabled, its value must parse as an integer in
			// 0..99999. Range errors raised inside the try are caught by its own catch, so a parse
			// failure and an out-of-range number both end with the same message.
			if(crlPolicy.getUseCrl() == true){
				 if(crlPolicy.getCrl().equals("")) {
					 throw new IDAException(getText("crlCantNull"));
				 }else{
					 if(!crlPolicy.getCrl().equals("")) {
						 try{
							 int c = Integer.parseInt(crlPolicy.getCrl());
							 if(c < 0){
								 throw new IDAException(getText("crlCantZero"));
							 }
							 if(c > 99999){
								 throw new IDAException(getText("crlCantZero"));
							 }
						 }catch (Exception e) {
							 throw new IDAException(getText("crlCantZero"));
						 }
					}
				 }
			}
		}

		//判断SM2策略
        SM2Policy sm2Policy = (SM2Policy) ctml.getPolicy("SM2Policy");
        // Checked only for SM2 keys with the policy present. The blank test trims the name, but
        // the character test does not, so " app" passes the first check and fails on the space;
        // "app-1" fails on '-'.
        if(sm2Policy != null && "SM2".equals(keyType)) {
            String sm2AppName = sm2Policy.getSm2ApplicationName();
            if(sm2AppName == null || sm2AppName.trim().equals("")) {
                throw new IDAException(getText("sm2ApplicationNameRequried"));
            }
            String CHARSET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_";
            char[] chars = sm2AppName.toCharArray();
            for(int i = 0; i < chars.length; i++) {
                if (CHARSET.indexOf(chars[i]) < 0) {
                    throw new IDAException(getText("sm2ApplicationNameError")); 
                }
            }
        }
  		
  		// 判断自定义扩展项
  		for(int j=0;j<ctml.getSelfExtenPolicy().length;j++){
  			SelfDefPolicy tempPoli = (SelfDefPolicy) ctml.getSelfExtenPolicy()[j];
  			String selfName = tempPoli.getName();
  			String selfOid =tempPoli.getOID();
  			
  			// 在SelfExt表中查找是否有满足条件的记录
  			try{
	  			SelfExtInfo selfExtInfo = getSelfExtDetail(selfName);
	  			if(selfExtInfo == null || !"USING".equalsIgnoreCase(selfExtInfo.getSelfextStatus().trim())){
	  				throw new IDAException(getText("selfExtInfoError"));
	  			}else{
	  				String sname = selfExtInfo.getSelfextName();
	  				String oid = selfExtInfo.getSelfextOid();
	  				if (selfOid.equals(oid) && sname.equalsIgnoreCase(selfName)) {
						//数据库查询到的自定义扩展项 和 前台输入的 一致时  才返回
	  					if(list == null){
	  						list = new ArrayList<SelfExtInfo>();
	  					}
						list.add(selfExtInfo);
	  				}else{
	  					throw new IDAException(getText("selfExtInfoError"));
	  				}
	  			}
  			}catch (Exception e) {
				throw new IDAException(getText("selfExtInfoError"));
			}
  		}
		return list;
	}
	
	
    /**
     * Queries custom extensions by name and returns the first result. A non-"0" error code yields
     * null, which checkInput rejects; an empty result list makes get(0) throw, which checkInput
     * also reports as selfExtInfoError.
     */
    private SelfExtInfo getSelfExtDetail(String name) throws Exception {
		IConnector connector = getConnector();
		SelfExtQueryRequest selfExtReq = new SelfExtQueryRequest();
		selfExtReq.setName(name);
		Response response = (Response) connector.doBusiness(selfExtReq);
		if (!response.getErr().equals("0"))
			return null;
		SelfExtQueryResponse selfExtRep = (SelfExtQueryResponse) response;
		List selfExtList = selfExtRep.getSelfExtList();
		return (SelfExtInfo) selfExtList.get(0);
	}

    /**
     * Returns the first template found with this name, or null when the list is null or empty. A
     * non-"0" error code or any Throwable is replaced by the generic queryCtmlError message, so
     * the server's own message is not shown.
     */
    private Ctml getCtml(String name) throws Exception {
    	CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();  
    	ctmlQueryReq.setName(name);
    	Ctml ctml = null;
    	CtmlQueryResponse response = null;
    	try{
    		response = (CtmlQueryResponse) connector.doBusiness(ctmlQueryReq);
    		if (!response.getErr().equals("0"))
    			throw new IDAException(response.getMsg());
    		List ctmlList = response.getCtmlList();
    		if (ctmlList != null && ctmlList.size() > 0){
    			ctml = (Ctml) ctmlList.get(0);
    		}
    	}catch (Throwable e) {
    		throw new IDAException(getText("queryCtmlError"));
    	}
    	return ctml;
	}
    
    
    /**
     * Keeps the stored template's CA id and status, and takes the name, KM key quantity,
     * description and policy from the imported one. A null extension list is sent as an empty
     * list, and any failure is reported as updateCtmlError.
     */
    private void updateCtml(Ctml ctml, Ctml oldCtml, List<SelfExtInfo> selfList) throws Exception {
    	Response response = null;
		CtmlUpdateRequest ctmlUpdateReq = new CtmlUpdateRequest();
		ctmlUpdateReq.setCa_id(oldCtml.getCa_id());
		ctmlUpdateReq.setName(ctml.getName());
		ctmlUpdateReq.setStatus(oldCtml.getStatus());
		ctmlUpdateReq.setKmKeyQty(ctml.getKmKeyQty());
		ctmlUpdateReq.setDescription(ctml.getDescription());
		ctmlUpdateReq.setPolicy(ctml.getPolicyInfo());
		if(selfList == null){
			selfList = new ArrayList<SelfExtInfo>();
		}
		ctmlUpdateReq.setSelfExtInfo(selfList);
		IConnector connector = getConnector();
		try {
			response = (Response) connector.doBusiness(ctmlUpdateReq);
			if (!response.getErr().equals("0"))
				throw new IDAException(response.getMsg());
		} catch (Exception e) {
			throw new IDAException(getText("updateCtmlError"));
		}
	}
    
    /**
     * Every field comes from the imported template, including its CA id. Comparing with "0".equals
     * tolerates a null error code, and any failure is reported as addCtmlError.
     */
    private void addCtml(Ctml ctml, List<SelfExtInfo> selfList) throws Exception {
    	Response response = null;
    	CtmlAddRequest ctmlAddReq = new CtmlAddRequest();
    	ctmlAddReq.setName(ctml.getName());
    	ctmlAddReq.setDescription(ctml.getDescription());
    	ctmlAddReq.setPolicySet(ctml.getPolicySet());
    	ctmlAddReq.setCa_id(ctml.getCa_id());
    	ctmlAddReq.setKmKeyQty(ctml.getKmKeyQty());
    	ctmlAddReq.setPolicy(ctml.getPolicyInfo());
    	if(selfList == null){
    		selfList = new ArrayList<SelfExtInfo>();
    	}
    	ctmlAddReq.setSelfExtInfo(selfList);
    	IConnector connector = getConnector();
    	try {
    		response = (Response) connector.doBusiness(ctmlAddReq);
    		if (!"0".equals(response.getErr()))
    			throw new IDAException(response.getMsg());
    	} catch (Exception e) {
    		throw new IDAException(getText("addCtmlError"));
    	}
	}

	public File getCtmlNameListZip() {
		return ctmlNameListZip;
	}

	public void setCtmlNameListZip(File ctmlNameListZip) {
		this.ctmlNameListZip = ctmlNameListZip;
	}

	public String getCoverOriginalCtml() {
		return coverOriginalCtml;
	}

	/**
	 * Any string is accepted, but execute only distinguishes "true" and "false"; see the branch in
	 * execute for other values.
	 */
	public void setCoverOriginalCtml(String coverOriginalCtml) {
		this.coverOriginalCtml = coverOriginalCtml;
	}

	public Vector<CtmlImportInfo> getSuccessCtmlImportList() {
		return successCtmlImportList;
	}

	public void setSuccessCtmlImportList(
			Vector<CtmlImportInfo> successCtmlImportList) {
		this.successCtmlImportList = successCtmlImportList;
	}

	public Vector<CtmlImportInfo> getFailCtmlImportList() {
		return failCtmlImportList;
	}

	public void setFailCtmlImportList(Vector<CtmlImportInfo> failCtmlImportList) {
		this.failCtmlImportList = failCtmlImportList;
	}
	
	
}
