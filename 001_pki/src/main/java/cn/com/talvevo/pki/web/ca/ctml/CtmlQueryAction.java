/*
 * Serves the CA certificate-template query pages. doSearch lists templates, and detail loads one
 * template's policies into fields that the page reads. Both send a request object through the
 * connector from getConnector and treat any error code other than "0" as failure. doSearch first
 * rebuilds two static maps from the root certificate manager via getCASignSubjcet, then pairs each
 * template with its issuer subject in caSubjectList. detail loads all custom extensions and then
 * the template named by namearr, copying each stored policy into a field and spreading
 * multi-valued policies over boolean arrays and parallel lists whose slot positions the view
 * depends on. The two maps are static and shared by every instance; inside these methods the other
 * lists and arrays are only appended to or set true, never cleared.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.Tool;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtQueryResponse;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.PolicyFactory;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CASignAlgPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CertUpdatePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlDistValuePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CrlPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.IssuePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeySpecPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.NationalStandardOIDPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.SM2Policy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.AuthInfoAccessPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.AuthorityKeyIdentifierPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.BaseConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.CRLDistPointPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.CertPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.CertTemplatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ExtKeyUsagePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ICRegNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IdentifyCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.InsuranceNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.KeyUsagePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.NetscapeCertTypePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.OrganCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyMappingsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectKeyIdentifierPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.TaxationNumPolicy;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.web.util.SelectBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 功能：CA证书模板查询
 * 
 * 类名：cn.com.talvevo.pki.web.ca.ctml.CtmlQueryAction
 */
public class CtmlQueryAction extends BaseSearchViewAction{

	/** log */
	private static final Logger log=LoggerFactory.getLogger(CtmlQueryAction.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Set by detail to the template name when the template's CertTemplatePolicy matches
	 * "smartCardLogon" or "domainController" ignoring case, keeping the policy's own spelling. Any
	 * other template name gives "custom", and a template with no CertTemplatePolicy at all gives
	 * "domainController".
	 */
	private String customTemplate = null;

    private String status = null;
    
    private Ctml ctml=null;
    
    private String description=null;
    
    private String namearr = null;
    
    /**
     * Status filter sent by doSearch; an empty string is turned into null first, so "" and null
     * both send no status.
     */
    private String queryStatus = null;
    
    private String signingCertSubject=null;
    
    /**
     * CA id of the template loaded by detail, as a decimal string; it keys the root certificate
     * lookup that sets signingKeyType.
     */
    private String ca_Id=null;
    
    /**
     * Appended to by getkeyTypeListFromSession, never replaced inside this class.
     */
    private List keyTypeList = new ArrayList();
    
    
    private String opType = null;

    /**
     * Slots 0 to 2 mark ResidenterCard, MilitaryOfficerCard and Passport in IdentifyCodePolicy;
     * identifySpecifyList uses the same slots for each type's must-specify flag, which is set only
     * when the type is present.
     */
    private boolean[] identifyTypeList=new boolean[3];
    
    private boolean[] identifySpecifyList=new boolean[3];
    
    /**
     * Six slots in the order ipAddress, email, dnName, otherName, dnsName, uriName;
     * subjectAltNameMustSpecify shares this order.
     */
    private boolean[] subjectAltName=new boolean[6];
    
    private boolean[] subjectAltNameMustSpecify=new boolean[6];
    
    /**
     * Filled in reverse of the cert type numbers: type 7 goes to slot 0, type 6 to slot 1, down to
     * type 0 in slot 6; type 3 is not checked and has no slot.
     */
    private boolean[] netscapeCertTypeList=new boolean[7];
    
    /**
     * Slots 0 to 6 follow the seven ExtKeyUsagePolicy constants in the order detail checks them,
     * SERVER_AUTH first and SMART_CARD_LOGON last; any other usage goes to selfDefKeyUsageList
     * instead.
     */
    private boolean[] extKeyUsageList=new boolean[7];
    
    /**
     * Signing side of a double-key template: slots 0 to 6 hold usage bits 7, 6, 3, 2, 1, 0 and 15,
     * so slots 7 and 8 always stay false.
     */
    private boolean[] keyUsageList=new boolean[9];
    
    /**
     * Encryption side of a double-key template: slots 0 to 6 hold usage bits 5, 4, 3, 2, 1, 0 and
     * 15; slots 7 and 8 are never set.
     */
    private boolean[] encKeyUsageList = new boolean[9];
    
    /**
     * Single-key template: all nine slots are used, with bits 7 down to 0 in slots 0 to 7 and bit
     * 15 in slot 8.
     */
    private boolean[] singleKeyUsageList = new boolean[9];
    
    /**
     * One flag per extension policy present on the template, filled by detail from a fixed
     * name-to-slot table that uses all twenty slots; KeyUsagePolicy lands in slot 7 for double-key
     * templates and in slot 19 for single-key ones.
     */
    private boolean[] extenPolicyList=new boolean[20];
    
    private CertUpdatePolicy certUpdatePolicy =  null;
    
    private ValidatePolicy validatePolicy = null;
    
    private CrlPolicy crlPolicy= null;
    
    private CrlDistValuePolicy crlDistValuePolicy = null;
    
    private CASignAlgPolicy caSignAlgPolicy = null;
    
    private CtmlAttributePolicy ctmlAttributePolicy = null;
    
    private IssuePolicy issuePolicy =  null;
    
    private KeyPolicy keyPolicy =  null;
    
    /**
     * Loaded from the policy stored under "EncryptKeyPolicy", not "EncKeyPolicy".
     */
    private KeyPolicy encKeyPolicy = null;
    
    private KeyPolicy singleKeyPolicy = null;
    
    private KeySpecPolicy keySpecPolicy =  null;
    
    private TaxationNumPolicy taxationNumPolicy =  null;
    
    private CertTemplatePolicy certTemplatePolicy =  null;
    
    private ExtKeyUsagePolicy extKeyUsagePolicy =  null;
    
    private ICRegNumPolicy icRegNumPolicy =  null;
    
    private IdentifyCodePolicy identifyCodePolicy =  null;
    
    private SubjectAltNameExtPolicy subjectAltNameExtPolicy = null;
    
    private InsuranceNumPolicy insuranceNumPolicy =  null;
    
    private KeyUsagePolicy keyUsagePolicy =  null;
    
    private KeyUsagePolicy encKeyUsagePolicy = null;
    
    private KeyUsagePolicy singleKeyUsagePolicy = null;
    
    private NetscapeCertTypePolicy netscapeCertTypePolicy =  null;
    
    private OrganCodePolicy organCodePolicy =  null;
    
    private PolicyConstraintsPolicy policyConstraintsPolicy =  null;
    
    private PolicyMappingsPolicy policyMappingsPolicy =  null;
    
    private CertPolicy certPolicy = null;
    
    private AuthInfoAccessPolicy authInfoAccessPolicy =  null;
    
    private CRLDistPointPolicy crlDistPointPolicy =  null;
    
    private BaseConstraintsPolicy baseConstraintsPolicy =  null;
    
    private SubjectKeyIdentifierPolicy subjectKeyIdentifierPolicy=null;
    
    private AuthorityKeyIdentifierPolicy authorityKeyIdentifierPolicy=null;
    
    /**
     * Built by detail in step with selfDef: each entry is either a copy of an extension the
     * template carries or a placeholder for a registered, non-revoked extension it lacks.
     */
    private List selfDefPolicy=new ArrayList();
    
    /**
     * Every registered custom extension returned by the status "all" query, revoked ones included.
     */
    private List selfExtList =new ArrayList();
    
    private int count;
    
    /**
     * One Boolean per selfDefPolicy entry at the same index: true when the template already
     * carries that extension, false for a placeholder.
     */
    private List selfDef =new ArrayList();

    private List selfDefNames= new ArrayList();
    
    /**
     * Three mode choices for custom extensions; detail appends them on every call.
     */
    private List selfMustSpecify = new ArrayList();
    
    /**
     * "2" when the template's CertUpdatePolicy has a non-zero transition period and "1" when it is
     * zero; it stays null when the template has no such policy.
     */
    private String transPeriodFlag;
    
	private String useUpdatePeriod = "false";
	
	/**
	 * Copied from configuration key R27 by detail, as a string.
	 */
	private String useCdpCrl = "false";
    
    /**
     * First read from the CA keystore configuration in detail, then overwritten by the key
     * algorithm of the template's root certificate.
     */
    private String signingKeyType = null;

    /**
     * This flag and the two below are set true only when the matching CrlDistValuePolicy value is
     * non-empty; detail never sets them back to false.
     */
    private boolean isLdapdn =false;
    
    private boolean isUriLdap =false;
    
    private boolean isUriHttp =false;
    
    private List<String> selfDefKeyUsageList = new ArrayList<String>();
    
    /**
     * Static, so shared by every action instance: maps a CA id to its root certificate's subject
     * and is rebuilt by getCASignSubjcet, with LinkedHashMap keeping the order of the root
     * certificate list.
     */
    private static Map<String, String> CASignSubjectMap = new LinkedHashMap<String, String>();
    
    private static Map<String, String> CASignCertKeyAlgMap = new LinkedHashMap<String, String>();

    private String selectCaId = null;

    /**
     * Parallel to the list doSearch returns: entry i is the issuer subject of template i, or null
     * when its CA id is not among the in-use root certificates.
     */
    private List<String> caSubjectList = new ArrayList<String>();
    
    private SM2Policy sm2Policy = null;

    private NationalStandardOIDPolicy nationalStandardOIDPolicy = null;
    
	/**
	 * 查询操作
	 */
	@Override
	protected List doSearch() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		this.curPath = getText("SYSTEMMANGER") + ">>" + getText("CTMLGET");
		
		IConnector connector = this.getConnector();
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		
		// Must run before the loop below, because it rebuilds CASignSubjectMap, which the loop
		// reads by CA id.
		getCASignSubjcet();
		
		// equalsIgnoreCase("") matches only the empty string, so only "" is turned into null here;
		// other values pass through unchanged.
		if(this.queryStatus != null && this.queryStatus.equalsIgnoreCase("")){
			this.queryStatus = null;
		}
		
		ctmlQueryReq.setStatus(this.queryStatus);
		
		// Any error code other than "0" aborts the search with an exception whose text carries
		// both the code and the message.
		CtmlQueryResponse response = (CtmlQueryResponse) connector.doBusiness(ctmlQueryReq);
		if (!"0".equals(response.getErr())) {
			throw new Exception(getText("QueryError") + response.getErr() + ";"
					+ response.getMsg());
		}
		
		CtmlQueryResponse rep = response;
		List list = rep.getCtmlList();

		// 获取证书模板对应的签发者
		for (int i = 0; i < list.size(); i++) {
			Ctml tmp = (Ctml) list.get(i);
			// Looks up the static map by the template's numeric CA id in decimal, so a ca_id of 3
			// reads key "3"; a missing id adds null, which keeps the list aligned with the
			// templates.
			String subject = CASignSubjectMap.get(Integer.toString(tmp
					.getCa_id()));
			// caSubjectList is not cleared first, so a second search on the same instance appends
			// after the earlier entries.
			caSubjectList.add(subject);
		}

		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + list);
		
		return list;
	}
	
	/**
	 * Default for the page; detail replaces it with the value of configuration key R73.
	 */
	private String isanshen = "true";
	public String getIsanshen() {
		return isanshen;
	}

	public void setIsanshen(String isanshen) {
		this.isanshen = isanshen;
	}
	
	public String detail() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("SYSTEMMANGER") + ">>" + getText("CTMLGET");
		
		//获取常量
		InternalConfig internalConfig = InternalConfig.getInstance();
		// Always "true" after detail; unlike useCdpCrl it is not read from configuration.
		useUpdatePeriod = "true";
		useCdpCrl = internalConfig.getValue("R27");
		isanshen = internalConfig.getValue("R73");
		
		//获取签发密钥类型
		CAKeyStoreConfigBean signKeyStore = CAKeyStoreConfigBean.getInstance();
		// Provisional value, replaced further down by the root certificate's key algorithm once a
		// template is found.
		signingKeyType = signKeyStore.getSigningKeyType();
		
		//初始化必选策略
		selfMustSpecify.add(new SelectBean("allow",getText("selfPolicy.client.allow")));//客户端可选
		// "allow", "must" and "serverSet" are the option values; only the labels come from
		// resources.
		selfMustSpecify.add(new SelectBean("must",getText("selfPolicy.client.must")));//客户端必选
		selfMustSpecify.add(new SelectBean("serverSet",getText("selfPolicy.serverSet")));//服务器设定
		
		
		IConnector connector = this.getConnector();
		CtmlQueryRequest ctmlQueryReq = new CtmlQueryRequest();
		
		SelfExtQueryRequest selfExtQReq = new SelfExtQueryRequest();
		//查询证书模板
		ctmlQueryReq.setName(namearr);
		//查询自定义扩展
		selfExtQReq.setStatus("all");
		
		//自定义扩展返回值处理
		Response selfResponse =   (Response)connector.doBusiness(selfExtQReq);
		// Custom extensions are loaded before the template so that selfExtList is ready for the
		// matching loop; on failure the action returns INPUT without querying the template.
		if(!selfResponse.getErr().equals("0")){
			this.addActionError(selfResponse.getMsg());
			log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:String=" + "input");
			return INPUT;
		}
		selfExtList = ((SelfExtQueryResponse)selfResponse).getSelfExtList();
        // Counts every registered extension, revoked ones included, so it can exceed the number of
        // entries detail puts into selfDef.
        count=selfExtList.size();
        
        //查询模板处理
        Response response =   (Response)connector.doBusiness(ctmlQueryReq);
		// A template query failure also fills errList from the response before returning INPUT.
		if(!response.getErr().equals("0")){
			this.addActionError(response.getMsg());
			errList = getErr(response);
			log.info("END TOTALTIME:" + (System.currentTimeMillis() - beginTime) + " OUTPARAM:String=" + "input");
			return INPUT;
		}
		CtmlQueryResponse rep = (CtmlQueryResponse)response;
		List list = rep.getCtmlList();
		
		// Only the first template in the response is used; an empty list falls to the else branch
		// and returns INPUT.
		if(list.size()>0){
		    ctml=(Ctml)list.get(0);
		    Set policyNameSet = ctml.getPolicyNameSet();
		    
		    //填充下拉列表
		    getkeyTypeListFromSession();
		    
		    certUpdatePolicy = (CertUpdatePolicy)ctml.getPolicy("CertUpdatePolicy");
			if(certUpdatePolicy != null){
				// For example, a transition period of 30 gives flag "2" and a period of 0 gives
				// "1".
				if(certUpdatePolicy.getTransPeriod() != 0){
			    	this.transPeriodFlag = "2";
			    }else{
			    	this.transPeriodFlag = "1";
			    }
			}
		    
		    validatePolicy = (ValidatePolicy)ctml.getPolicy("ValidatePolicy");
		    
		    ctmlAttributePolicy = (CtmlAttributePolicy)ctml.getPolicy("CtmlAttributePolicy");
		    
		    issuePolicy = (IssuePolicy)ctml.getPolicy("IssuePolicy");
		    
            crlPolicy = (CrlPolicy) ctml.getPolicy("CrlPolicy");
            
            crlDistValuePolicy = (CrlDistValuePolicy)ctml.getPolicy("CrlDistValuePolicy");
            
            if(crlDistValuePolicy != null){
            	// Each of the three values counts as set only when it is neither null nor empty.
            	if(crlDistValuePolicy.getCdpDNPath()!= null && !crlDistValuePolicy.getCdpDNPath().equalsIgnoreCase("")){
            		isLdapdn = true;
            	}
            	if(crlDistValuePolicy.getCdpLdapUri()!= null && !crlDistValuePolicy.getCdpLdapUri().equalsIgnoreCase("")){
            		isUriLdap = true;
            	}
            	if(crlDistValuePolicy.getCdpUri()!= null && !crlDistValuePolicy.getCdpUri().equalsIgnoreCase("")){
            		isUriHttp = true;
            	}
            }else{
            	// Gives the page a policy object even when the template has none, with useCDPCrl
            	// false and all three CDP flags still false.
            	crlDistValuePolicy = new CrlDistValuePolicy();
            	crlDistValuePolicy.setUseCDPCrl(false);            				
            }		    
            caSignAlgPolicy = (CASignAlgPolicy) ctml.getPolicy("CASignAlgPolicy");
		    
		    keyPolicy = (KeyPolicy)ctml.getPolicy("KeyPolicy");
		    
		    encKeyPolicy = (KeyPolicy)ctml.getPolicy("EncryptKeyPolicy");
		    
		    keySpecPolicy = (KeySpecPolicy)ctml.getPolicy("KeySpecPolicy");
		    
		    this.description = ctml.getDescription();
		    
		    this.ca_Id = Integer.toString(ctml.getCa_id());

		    sm2Policy = (SM2Policy)ctml.getPolicy("SM2Policy");
		    if(sm2Policy == null){
		    	// A template without SM2Policy gets a new "basePolicy" instance from
		    	// PolicyFactory, so the field is not left null.
		    	sm2Policy = (SM2Policy)PolicyFactory.newPolicy("SM2Policy","basePolicy");
		    }
            
		    NationalStandardOIDPolicy tempNationalStandardOIDPolicy = (NationalStandardOIDPolicy)ctml.getPolicy("NationalStandardOIDPolicy");
		    if(tempNationalStandardOIDPolicy != null){
		    	nationalStandardOIDPolicy = tempNationalStandardOIDPolicy;
		    }else{
		    	nationalStandardOIDPolicy = (NationalStandardOIDPolicy)PolicyFactory.newPolicy("NationalStandardOIDPolicy","basePolicy");
		    }
		    
		    ApplicationContext context = CAApplicationContext.getInstance();
			IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
			// Needs a root certificate registered for this CA id, because its key algorithm is
			// read from the result directly.
			RootCertInfo rootCert = rootCertManager.getRootCertInfo(this.ca_Id);
			signingKeyType = rootCert.getKeyAlg();
			
			// From here on, each extension found in the template's policy names sets its fixed
			// slot in extenPolicyList and copies the policy into its field; absent ones leave both
			// untouched.
			if(policyNameSet.contains("AuthorityKeyIdentifierPolicy")){
				extenPolicyList[0] = true;
				this.authorityKeyIdentifierPolicy = (AuthorityKeyIdentifierPolicy)ctml.getPolicy("AuthorityKeyIdentifierPolicy");
			}
			
			// This policy is stored under "SubjectKeyIdentifier", without the Policy suffix the
			// other names carry.
			if(policyNameSet.contains("SubjectKeyIdentifier")){
				extenPolicyList[1] = true;
				this.subjectKeyIdentifierPolicy = (SubjectKeyIdentifierPolicy)ctml.getPolicy("SubjectKeyIdentifier");
			}
			
			if(policyNameSet.contains("CRLDistPointPolicy")){
				extenPolicyList[2] = true;
				this.crlDistPointPolicy = (CRLDistPointPolicy)ctml.getPolicy("CRLDistPointPolicy");
			}
			
			if(policyNameSet.contains("AuthInfoAccessPolicy")){
				extenPolicyList[3] = true;
				this.authInfoAccessPolicy = (AuthInfoAccessPolicy)ctml.getPolicy("AuthInfoAccessPolicy");
			}
			
			if(policyNameSet.contains("CertPolicy")){
				extenPolicyList[4] = true;
				this.certPolicy = (CertPolicy)ctml.getPolicy("CertPolicy");
			}
			
			if(policyNameSet.contains("PolicyConstraintsPolicy")){
				extenPolicyList[5] = true;
				this.policyConstraintsPolicy = (PolicyConstraintsPolicy)ctml.getPolicy("PolicyConstraintsPolicy");
			}
			
			if(policyNameSet.contains("PolicyMappingsPolicy")){
				extenPolicyList[6] = true;
				this.policyMappingsPolicy = (PolicyMappingsPolicy)ctml.getPolicy("PolicyMappingsPolicy");
			}
			
			//单密钥
			if(!ctmlAttributePolicy.isDouble()){
				// Reached only when CtmlAttributePolicy is present, since isDouble is called on it
				// above. A single-key template puts KeyUsagePolicy into singleKeyUsagePolicy and
				// slot 19, never into keyUsagePolicy or slot 7; a policy holding bits 0 and 15,
				// for example, sets singleKeyUsageList[7] and [8].
				if(policyNameSet.contains("KeyUsagePolicy")){
					extenPolicyList[19] = true;
					this.singleKeyUsagePolicy = (KeyUsagePolicy)ctml.getPolicy("KeyUsagePolicy");
					if(this.singleKeyUsagePolicy.hasKeyUsage(7)){
						singleKeyUsageList[0] = true;
					}
					if(this.singleKeyUsagePolicy.hasKeyUsage(6)){
						singleKeyUsageList[1] = true;
					}
					if(this.singleKeyUsagePolicy.hasKeyUsage(5)){
						singleKeyUsageList[2] = true;
					}
					if(this.singleKeyUsagePolicy.hasKeyUsage(4)){
						singleKeyUsageList[3] = true;
					}
					if(this.singleKeyUsagePolicy.hasKeyUsage(3)){
						singleKeyUsageList[4] = true;
					}
					if(this.singleKeyUsagePolicy.hasKeyUsage(2)){
						singleKeyUsageList[5] = true;
					}
					if(this.singleKeyUsagePolicy.hasKeyUsage(1)){
						singleKeyUsageList[6] = true;
					}
					if(this.singleKeyUsagePolicy.hasKeyUsage(0)){
						singleKeyUsageList[7] = true;
					}
					if(this.singleKeyUsagePolicy.hasKeyUsage(15)){
						singleKeyUsageList[8] = true;
					}
				}
			}
			
			//单用户双密钥
			if(ctmlAttributePolicy.isDouble()){
				// A double-key template reads the same "KeyUsagePolicy" name but files it as the
				// signing-key policy, in slot 7 and in keyUsageList, which checks only seven bits.
				if(policyNameSet.contains("KeyUsagePolicy")){
					extenPolicyList[7] = true;
					this.keyUsagePolicy = (KeyUsagePolicy)ctml.getPolicy("KeyUsagePolicy");
					if(this.keyUsagePolicy.hasKeyUsage(7)){
						keyUsageList[0] = true;
					}
					if(this.keyUsagePolicy.hasKeyUsage(6)){
						keyUsageList[1] = true;
					}
					if(this.keyUsagePolicy.hasKeyUsage(3)){
						keyUsageList[2] = true;
					}
					if(this.keyUsagePolicy.hasKeyUsage(2)){
						keyUsageList[3] = true;
					}
					if(this.keyUsagePolicy.hasKeyUsage(1)){
						keyUsageList[4] = true;
					}
					if(this.keyUsagePolicy.hasKeyUsage(0)){
						keyUsageList[5] = true;
					}
					if(this.keyUsagePolicy.hasKeyUsage(15)){
						keyUsageList[6] = true;
					}
				}
				// Encryption usages come from a separate "EncKeyUsagePolicy" and use slot 18; bits
				// 5 and 4 are checked here but not on the signing side.
				if(policyNameSet.contains("EncKeyUsagePolicy")){
					extenPolicyList[18] = true;
					this.encKeyUsagePolicy = (KeyUsagePolicy)ctml.getPolicy("EncKeyUsagePolicy");
					if(this.encKeyUsagePolicy.hasKeyUsage(5)){
						encKeyUsageList[0] = true;
					}
					if(this.encKeyUsagePolicy.hasKeyUsage(4)){
						encKeyUsageList[1] = true;
					}
					if(this.encKeyUsagePolicy.hasKeyUsage(3)){
						encKeyUsageList[2] = true;
					}
					if(this.encKeyUsagePolicy.hasKeyUsage(2)){
						encKeyUsageList[3] = true;
					}
					if(this.encKeyUsagePolicy.hasKeyUsage(1)){
						encKeyUsageList[4] = true;
					}
					if(this.encKeyUsagePolicy.hasKeyUsage(0)){
						encKeyUsageList[5] = true;
					}
					if(this.encKeyUsagePolicy.hasKeyUsage(15)){
						encKeyUsageList[6] = true;
					}
				}
			}
			
			if(policyNameSet.contains("ExtKeyUsagePolicy")){
				extenPolicyList[8] = true;
				this.extKeyUsagePolicy = (ExtKeyUsagePolicy)ctml.getPolicy("ExtKeyUsagePolicy");
				// Each fixed constant sets its own slot when hasExtKeyUsage reports it.
				if(this.extKeyUsagePolicy.hasExtKeyUsage(ExtKeyUsagePolicy.SERVER_AUTH)){
					extKeyUsageList[0] = true;
				}
				if(this.extKeyUsagePolicy.hasExtKeyUsage(ExtKeyUsagePolicy.CLIENT_AUTH)){
					extKeyUsageList[1] = true;
				}
				if(this.extKeyUsagePolicy.hasExtKeyUsage(ExtKeyUsagePolicy.CODE_SIGNING)){
					extKeyUsageList[2] = true;
				}
				if(this.extKeyUsagePolicy.hasExtKeyUsage(ExtKeyUsagePolicy.EMAIL_PROTECTION)){
					extKeyUsageList[3] = true;
				}
				if(this.extKeyUsagePolicy.hasExtKeyUsage(ExtKeyUsagePolicy.TIME_STAMPING)){
					extKeyUsageList[4] = true;
				}
				if(this.extKeyUsagePolicy.hasExtKeyUsage(ExtKeyUsagePolicy.OCSP_SIGNING)){
					extKeyUsageList[5] = true;
				}
				if(this.extKeyUsagePolicy.hasExtKeyUsage(ExtKeyUsagePolicy.SMART_CARD_LOGON)){
					extKeyUsageList[6] = true;
				}
				int extKeyCount = this.extKeyUsagePolicy.getExtKeyUsageCount();
				// Collects every usage that matches none of the seven constants, ignoring case, in
				// policy order; with SERVER_AUTH and one other value, for example, only that other
				// value is added. A repeated value would be added once per occurrence.
				for(int i=0;i<extKeyCount;i++){
					String extKeyUsage = this.extKeyUsagePolicy.getExtKeyUsage(i);
					if((!extKeyUsage.equalsIgnoreCase(ExtKeyUsagePolicy.SERVER_AUTH)) && (!extKeyUsage.equalsIgnoreCase(ExtKeyUsagePolicy.CLIENT_AUTH))&&
							(!extKeyUsage.equalsIgnoreCase(ExtKeyUsagePolicy.CODE_SIGNING))&&(!extKeyUsage.equalsIgnoreCase(ExtKeyUsagePolicy.EMAIL_PROTECTION))&&
							(!extKeyUsage.equalsIgnoreCase(ExtKeyUsagePolicy.TIME_STAMPING))&&(!extKeyUsage.equalsIgnoreCase(ExtKeyUsagePolicy.OCSP_SIGNING))&&
							(!extKeyUsage.equalsIgnoreCase(ExtKeyUsagePolicy.SMART_CARD_LOGON))){
						selfDefKeyUsageList.add(extKeyUsage);
					}
				}
			}
			
			if(policyNameSet.contains("BaseConstraintsPolicy")){
				extenPolicyList[9] = true;
				this.baseConstraintsPolicy = (BaseConstraintsPolicy)ctml.getPolicy("BaseConstraintsPolicy");
			}
			
			if(policyNameSet.contains("NetscapeCertTypePolicy")){
				extenPolicyList[10] = true;
				this.netscapeCertTypePolicy = (NetscapeCertTypePolicy)ctml.getPolicy("NetscapeCertTypePolicy");
				// Cert type numbers map to slots in reverse, so type 0 sets slot 6 and type 7 sets
				// slot 0.
				if(this.netscapeCertTypePolicy.hasCertType(0)){
					netscapeCertTypeList[6] = true;
				}
				if(this.netscapeCertTypePolicy.hasCertType(1)){
					netscapeCertTypeList[5] = true;
				}
				if(this.netscapeCertTypePolicy.hasCertType(2)){
					netscapeCertTypeList[4] = true;
				}
				if(this.netscapeCertTypePolicy.hasCertType(4)){
					netscapeCertTypeList[3] = true;
				}
				if(this.netscapeCertTypePolicy.hasCertType(5)){
					netscapeCertTypeList[2] = true;
				}
				if(this.netscapeCertTypePolicy.hasCertType(6)){
					netscapeCertTypeList[1] = true;
				}
				if(this.netscapeCertTypePolicy.hasCertType(7)){
					netscapeCertTypeList[0] = true;
				}
			}
			
			if(policyNameSet.contains("CertTemplatePolicy")){
				extenPolicyList[11] = true;
				this.certTemplatePolicy = (CertTemplatePolicy)ctml.getPolicy("CertTemplatePolicy");
				if(this.certTemplatePolicy.getTemplate().equalsIgnoreCase("smartCardLogon") || this.certTemplatePolicy.getTemplate().equalsIgnoreCase("domainController")){
					this.customTemplate = this.certTemplatePolicy.getTemplate();
				}
				else  this.customTemplate = "custom";
			}
			else this.customTemplate = "domainController";
			
			// Each of the three ID types sets its slot and copies its must-specify flag; a type
			// the policy lacks leaves both flags false.
			if(policyNameSet.contains("IdentifyCodePolicy")){
				extenPolicyList[12] = true;
				this.identifyCodePolicy = (IdentifyCodePolicy)ctml.getPolicy("IdentifyCodePolicy");
				if(this.identifyCodePolicy.hasIdType("ResidenterCard")){
					identifyTypeList[0] = true;
					identifySpecifyList[0] = this.identifyCodePolicy.isMustSpecify("ResidenterCard");
				}
				if(this.identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
					identifyTypeList[1] = true;
					identifySpecifyList[1] = this.identifyCodePolicy.isMustSpecify("MilitaryOfficerCard");
				}
				if(this.identifyCodePolicy.hasIdType("Passport")){
					identifyTypeList[2] = true;
					identifySpecifyList[2] = this.identifyCodePolicy.isMustSpecify("Passport");
				}
			}
			
			// The six name types are checked in the same order as the subjectAltName slots, each
			// copying its must-specify flag only when present.
			if(policyNameSet.contains("SubjectAltNameExtPolicy")){
				extenPolicyList[17] = true;
				this.subjectAltNameExtPolicy = (SubjectAltNameExtPolicy)ctml.getPolicy("SubjectAltNameExtPolicy");
				if(this.subjectAltNameExtPolicy.hasIdType("ipAddress")){
					subjectAltName[0] = true;
					subjectAltNameMustSpecify[0] = this.subjectAltNameExtPolicy.isMustSpecify("ipAddress");
				}
				if(this.subjectAltNameExtPolicy.hasIdType("email")){
					subjectAltName[1] = true;
					subjectAltNameMustSpecify[1] = this.subjectAltNameExtPolicy.isMustSpecify("email");
				}
				if(this.subjectAltNameExtPolicy.hasIdType("dnName")){
					subjectAltName[2] = true;
					subjectAltNameMustSpecify[2] = this.subjectAltNameExtPolicy.isMustSpecify("dnName");
				}
				if(this.subjectAltNameExtPolicy.hasIdType("otherName")){
					subjectAltName[3] = true;
					subjectAltNameMustSpecify[3] = this.subjectAltNameExtPolicy.isMustSpecify("otherName");
				}
				if(this.subjectAltNameExtPolicy.hasIdType("dnsName")){
					subjectAltName[4] = true;
					subjectAltNameMustSpecify[4] = this.subjectAltNameExtPolicy.isMustSpecify("dnsName");
				}
				if(this.subjectAltNameExtPolicy.hasIdType("uriName")){
					subjectAltName[5] = true;
					subjectAltNameMustSpecify[5] = this.subjectAltNameExtPolicy.isMustSpecify("uriName");
				}
			}
			
			// The four number policies below use slots 13 to 16 and carry no per-value arrays.
			if(policyNameSet.contains("InsuranceNumPolicy")){
				extenPolicyList[13] = true;
				this.insuranceNumPolicy = (InsuranceNumPolicy)ctml.getPolicy("InsuranceNumPolicy");
			}
			
			if(policyNameSet.contains("OrganCodePolicy")){
				extenPolicyList[14] = true;
				this.organCodePolicy = (OrganCodePolicy)ctml.getPolicy("OrganCodePolicy");
			}
			
			if(policyNameSet.contains("ICRegNumPolicy")){
				extenPolicyList[15] = true;
				this.icRegNumPolicy = (ICRegNumPolicy)ctml.getPolicy("ICRegNumPolicy");
			}
			
			if(policyNameSet.contains("TaxationNumPolicy")){
				extenPolicyList[16] = true;
				this.taxationNumPolicy = (TaxationNumPolicy)ctml.getPolicy("TaxationNumPolicy");
			}
		    
            // Matches the registry against the template by name, case-insensitively. For example,
            // registry [A, B revoked, C] and a template carrying only A give selfDef [true, false]
            // and selfDefPolicy [copy of A, placeholder for C], while count is 3. A revoked
            // extension the template still carries is listed as matched.
            if (this.selfExtList != null && this.selfExtList.size() != 0) {
                for (int i = 0; i < this.selfExtList.size(); i++) {
                	// j is declared outside the inner loop so the check after it can tell a break
                	// (j below the array length) from a full scan with no match.
                	int j = 0;
                	for(j = 0; j < ctml.getSelfExtenPolicy().length; j++){
                		SelfExtInfo tempExt = (SelfExtInfo)this.selfExtList.get(i);
                		SelfDefPolicy tempPoli = (SelfDefPolicy)ctml.getSelfExtenPolicy()[j];
						if(tempExt.getSelfextName().equalsIgnoreCase(tempPoli.getName())){
							this.selfDef.add(new Boolean(true));
							//封装自定义扩展策略
							SelfDefPolicy p = new SelfDefPolicy();
							p.setCritical(tempPoli.isCritical());
							p.setDefValue(tempPoli.getDefValue());
							p.setName(tempPoli.getName());
							p.setOID(tempPoli.getOID());
							p.setType(tempPoli.getType());
							
							String pv = tempPoli.getMustSpecify();
							// Mode "must" is stored as "true" for matched extensions; any other
							// mode, null included, is copied as is.
							if(pv != null && pv.equals("must")){
								p.setMustSpecify("true");
							}
							else p.setMustSpecify(pv);
							this.selfDefPolicy.add(p);
							break;
						}
					}
				
					// Runs only when the inner loop scanned the whole array without a match. A
					// non-revoked extension then gets a false flag and a placeholder with the
					// registry's name and OID, non-critical, mode "must" (not translated to
					// "true") and an empty default; revoked ones are left out of both lists.
					if(j == ctml.getSelfExtenPolicy().length && !((SelfExtInfo)this.selfExtList.get(i)).getSelfextStatus().equalsIgnoreCase("REVOKED")){
						SelfExtInfo selfExt = (SelfExtInfo)this.selfExtList.get(i);
						this.selfDef.add(new Boolean(false));
						SelfDefPolicy selfPolicy = new SelfDefPolicy();
						selfPolicy.setName(selfExt.getSelfextName());
						selfPolicy.setOID(selfExt.getSelfextOid());
						selfPolicy.setCritical(false);
						selfPolicy.setMustSpecify("must");
						selfPolicy.setDefValue("");
						this.selfDefPolicy.add(selfPolicy);
					}
	            }
            }
            // namearr and status are replaced by the values stored on the loaded template.
            this.namearr=ctml.getName();
            this.status = ctml.getStatus();
            this.queryStatus = getQueryStatus();
        }
        else {
			// Reached when the name query succeeded but returned no template.
			this.addActionError(getText("TheCtmlIsNotEx"));//显示的错误信息
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return INPUT;
		}
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
		
		return SUCCESS;
	}

	/**
	 * Appends the fixed entries "RSA" and "SM2" to keyTypeList without reading any session; each
	 * call appends them again, so two calls leave four entries.
	 */
	public void getkeyTypeListFromSession(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		keyTypeList.add("RSA");
		keyTypeList.add("SM2");

		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " " );
	}
	
	/**
	 * 初始化Jsp页面中的可使用的签名证书列表
	 * 
	 * @throws PKIException
	 */
	public void getCASignSubjcet() throws PKIException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		new Tool();

		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager) context
				.getBean("rootCertManager");

		List<RootCertInfo> rootCertList = rootCertManager
				.getUsingRootCertInfoList();

		// Clearing first leaves only the currently used root certificates in both maps; because
		// the maps are static, the refresh is seen by every instance.
		CASignSubjectMap.clear();
		CASignCertKeyAlgMap.clear();
		for (int i = 0; i < rootCertList.size(); i++) {
			RootCertInfo rootCertInfo = rootCertList.get(i);
			// The subject comes from the root's X.509 certificate; a CA id that appears twice
			// keeps the values of its last occurrence.
			String subject = (rootCertInfo.getX509Cert()).getSubject();

			CASignSubjectMap.put(rootCertInfo.getCaId(), subject);
			CASignCertKeyAlgMap.put(rootCertInfo.getCaId(), rootCertInfo
					.getKeyAlg());
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " " );
	
	}
	
	@Override
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		this.curPath = getText("SYSTEMMANGER") + ">>" + getText("CTMLGET");
		
		// Delegates to the base class and returns its result unchanged, after setting the same
		// breadcrumb as the other actions.
		String returnString = super.input();
		
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		
		return returnString;
	}

	public String getNamearr() {
		return namearr;
	}

	public void setNamearr(String namearr) {
		this.namearr = namearr;
	}

	public Ctml getCtml() {
		return ctml;
	}

	public void setCtml(Ctml ctml) {
		this.ctml = ctml;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public CertUpdatePolicy getCertUpdatePolicy() {
		return certUpdatePolicy;
	}

	public void setCertUpdatePolicy(CertUpdatePolicy certUpdatePolicy) {
		this.certUpdatePolicy = certUpdatePolicy;
	}

	public ValidatePolicy getValidatePolicy() {
		return validatePolicy;
	}

	public void setValidatePolicy(ValidatePolicy validatePolicy) {
		this.validatePolicy = validatePolicy;
	}

	public CtmlAttributePolicy getCtmlAttributePolicy() {
		return ctmlAttributePolicy;
	}

	public void setCtmlAttributePolicy(CtmlAttributePolicy ctmlAttributePolicy) {
		this.ctmlAttributePolicy = ctmlAttributePolicy;
	}

	public IssuePolicy getIssuePolicy() {
		return issuePolicy;
	}

	public void setIssuePolicy(IssuePolicy issuePolicy) {
		this.issuePolicy = issuePolicy;
	}

	public KeyPolicy getKeyPolicy() {
		return keyPolicy;
	}

	public void setKeyPolicy(KeyPolicy keyPolicy) {
		this.keyPolicy = keyPolicy;
	}

	public KeySpecPolicy getKeySpecPolicy() {
		return keySpecPolicy;
	}

	public void setKeySpecPolicy(KeySpecPolicy keySpecPolicy) {
		this.keySpecPolicy = keySpecPolicy;
	}

	public TaxationNumPolicy getTaxationNumPolicy() {
		return taxationNumPolicy;
	}

	public void setTaxationNumPolicy(TaxationNumPolicy taxationNumPolicy) {
		this.taxationNumPolicy = taxationNumPolicy;
	}

	public CertTemplatePolicy getCertTemplatePolicy() {
		return certTemplatePolicy;
	}

	public void setCertTemplatePolicy(CertTemplatePolicy certTemplatePolicy) {
		this.certTemplatePolicy = certTemplatePolicy;
	}

	public ExtKeyUsagePolicy getExtKeyUsagePolicy() {
		return extKeyUsagePolicy;
	}

	public void setExtKeyUsagePolicy(ExtKeyUsagePolicy extKeyUsagePolicy) {
		this.extKeyUsagePolicy = extKeyUsagePolicy;
	}

	public ICRegNumPolicy getIcRegNumPolicy() {
		return icRegNumPolicy;
	}

	public void setIcRegNumPolicy(ICRegNumPolicy icRegNumPolicy) {
		this.icRegNumPolicy = icRegNumPolicy;
	}

	public IdentifyCodePolicy getIdentifyCodePolicy() {
		return identifyCodePolicy;
	}

	public void setIdentifyCodePolicy(IdentifyCodePolicy identifyCodePolicy) {
		this.identifyCodePolicy = identifyCodePolicy;
	}

	public InsuranceNumPolicy getInsuranceNumPolicy() {
		return insuranceNumPolicy;
	}

	public void setInsuranceNumPolicy(InsuranceNumPolicy insuranceNumPolicy) {
		this.insuranceNumPolicy = insuranceNumPolicy;
	}

	public KeyUsagePolicy getKeyUsagePolicy() {
		return keyUsagePolicy;
	}

	public void setKeyUsagePolicy(KeyUsagePolicy keyUsagePolicy) {
		this.keyUsagePolicy = keyUsagePolicy;
	}

	public NetscapeCertTypePolicy getNetscapeCertTypePolicy() {
		return netscapeCertTypePolicy;
	}

	public void setNetscapeCertTypePolicy(
			NetscapeCertTypePolicy netscapeCertTypePolicy) {
		this.netscapeCertTypePolicy = netscapeCertTypePolicy;
	}

	public OrganCodePolicy getOrganCodePolicy() {
		return organCodePolicy;
	}

	public void setOrganCodePolicy(OrganCodePolicy organCodePolicy) {
		this.organCodePolicy = organCodePolicy;
	}

	public PolicyConstraintsPolicy getPolicyConstraintsPolicy() {
		return policyConstraintsPolicy;
	}

	public void setPolicyConstraintsPolicy(
			PolicyConstraintsPolicy policyConstraintsPolicy) {
		this.policyConstraintsPolicy = policyConstraintsPolicy;
	}

	public PolicyMappingsPolicy getPolicyMappingsPolicy() {
		return policyMappingsPolicy;
	}

	public void setPolicyMappingsPolicy(
			PolicyMappingsPolicy policyMappingsPolicy) {
		this.policyMappingsPolicy = policyMappingsPolicy;
	}

	public boolean[] getIdentifySpecifyList() {
		return identifySpecifyList;
	}

	public void setIdentifySpecifyList(boolean[] identifySpecifyList) {
		this.identifySpecifyList = identifySpecifyList;
	}

	public boolean[] getIdentifyTypeList() {
		return identifyTypeList;
	}

	public void setIdentifyTypeList(boolean[] identifyTypeList) {
		this.identifyTypeList = identifyTypeList;
	}

	public CertPolicy getCertPolicy() {
		return certPolicy;
	}

	public void setCertPolicy(CertPolicy certPolicy) {
		this.certPolicy = certPolicy;
	}

	public boolean[] getNetscapeCertTypeList() {
		return netscapeCertTypeList;
	}

	public void setNetscapeCertTypeList(boolean[] netscapeCertTypeList) {
		this.netscapeCertTypeList = netscapeCertTypeList;
	}

	public AuthInfoAccessPolicy getAuthInfoAccessPolicy() {
		return authInfoAccessPolicy;
	}

	public void setAuthInfoAccessPolicy(
			AuthInfoAccessPolicy authInfoAccessPolicy) {
		this.authInfoAccessPolicy = authInfoAccessPolicy;
	}

	public CRLDistPointPolicy getCrlDistPointPolicy() {
		return crlDistPointPolicy;
	}

	public void setCrlDistPointPolicy(CRLDistPointPolicy crlDistPointPolicy) {
		this.crlDistPointPolicy = crlDistPointPolicy;
	}

	public BaseConstraintsPolicy getBaseConstraintsPolicy() {
		return baseConstraintsPolicy;
	}

	public void setBaseConstraintsPolicy(
			BaseConstraintsPolicy baseConstraintsPolicy) {
		this.baseConstraintsPolicy = baseConstraintsPolicy;
	}

	public boolean[] getExtKeyUsageList() {
		return extKeyUsageList;
	}

	public void setExtKeyUsageList(boolean[] extKeyUsageList) {
		this.extKeyUsageList = extKeyUsageList;
	}

	public boolean[] getKeyUsageList() {
		return keyUsageList;
	}

	public void setKeyUsageList(boolean[] keyUsageList) {
		this.keyUsageList = keyUsageList;
	}

	public AuthorityKeyIdentifierPolicy getAuthorityKeyIdentifierPolicy() {
		return authorityKeyIdentifierPolicy;
	}

	public void setAuthorityKeyIdentifierPolicy(
			AuthorityKeyIdentifierPolicy authorityKeyIdentifierPolicy) {
		this.authorityKeyIdentifierPolicy = authorityKeyIdentifierPolicy;
	}

	public SubjectKeyIdentifierPolicy getSubjectKeyIdentifierPolicy() {
		return subjectKeyIdentifierPolicy;
	}

	public void setSubjectKeyIdentifierPolicy(
			SubjectKeyIdentifierPolicy subjectKeyIdentifierPolicy) {
		this.subjectKeyIdentifierPolicy = subjectKeyIdentifierPolicy;
	}

	/**
	 * Index positions are fixed by detail. For example, a double-key template with KeyUsagePolicy
	 * and ExtKeyUsagePolicy returns true at 7 and 8, while the same KeyUsagePolicy on a single-key
	 * template sets 19 instead of 7.
	 */
	public boolean[] getExtenPolicyList() {
		return extenPolicyList;
	}

	public void setExtenPolicyList(boolean[] extenPolicyList) {
		this.extenPolicyList = extenPolicyList;
	}

	public List getSelfExtList() {
		return selfExtList;
	}

	public void setSelfExtList(List selfExtList) {
		this.selfExtList = selfExtList;
	}

	public List getSelfDef() {
		return selfDef;
	}

	public void setSelfDef(List selfDef) {
		this.selfDef = selfDef;
	}

	public List getSelfDefNames() {
		return selfDefNames;
	}

	public void setSelfDefNames(List selfDefNames) {
		this.selfDefNames = selfDefNames;
	}

	/**
	 * Size of the full registered extension list, revoked entries included, so it can be larger
	 * than getSelfDef().size().
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getQueryStatus() {
		return queryStatus;
	}

	public void setQueryStatus(String queryStatus) {
		this.queryStatus = queryStatus;
	}



	public KeyPolicy getEncKeyPolicy() {
		return encKeyPolicy;
	}

	public void setEncKeyPolicy(KeyPolicy encKeyPolicy) {
		this.encKeyPolicy = encKeyPolicy;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	public List getSelfMustSpecify() {
		return selfMustSpecify;
	}

	public void setSelfMustSpecify(List selfMustSpecify) {
		this.selfMustSpecify = selfMustSpecify;
	}

	public boolean[] getSubjectAltName() {
		return subjectAltName;
	}

	public void setSubjectAltName(boolean[] subjectAltName) {
		this.subjectAltName = subjectAltName;
	}

	public boolean[] getSubjectAltNameMustSpecify() {
		return subjectAltNameMustSpecify;
	}

	public void setSubjectAltNameMustSpecify(boolean[] subjectAltNameMustSpecify) {
		this.subjectAltNameMustSpecify = subjectAltNameMustSpecify;
	}

	public SubjectAltNameExtPolicy getSubjectAltNameExtPolicy() {
		return subjectAltNameExtPolicy;
	}

	public void setSubjectAltNameExtPolicy(
			SubjectAltNameExtPolicy subjectAltNameExtPolicy) {
		this.subjectAltNameExtPolicy = subjectAltNameExtPolicy;
	}

	public List getSelfDefPolicy() {
		return selfDefPolicy;
	}

	public void setSelfDefPolicy(List selfDefPolicy) {
		this.selfDefPolicy = selfDefPolicy;
	}

	public String getTransPeriodFlag() {
		return transPeriodFlag;
	}

	public void setTransPeriodFlag(String transPeriodFlag) {
		this.transPeriodFlag = transPeriodFlag;
	}

	public String getUseUpdatePeriod() {
		return useUpdatePeriod;
	}

	public void setUseUpdatePeriod(String useUpdatePeriod) {
	}
	
	public String getCustomTemplate() {
		return customTemplate;
	}

	public void setCustomTemplate(String customTemplate) {
		this.customTemplate = customTemplate;
	}

	public CrlPolicy getCrlPolicy() {
		return crlPolicy;
	}

	public void setCrlPolicy(CrlPolicy crlPolicy) {
		this.crlPolicy = crlPolicy;
	}

	public CASignAlgPolicy getCaSignAlgPolicy() {
		return caSignAlgPolicy;
	}

	public void setCaSignAlgPolicy(CASignAlgPolicy caSignAlgPolicy) {
		this.caSignAlgPolicy = caSignAlgPolicy;
	}

	public String getSigningKeyType() {
		return signingKeyType;
	}

	public void setSigningKeyType(String signingKeyType) {
		this.signingKeyType = signingKeyType;
	}

	public CrlDistValuePolicy getCrlDistValuePolicy() {
		return crlDistValuePolicy;
	}

	public void setCrlDistValuePolicy(CrlDistValuePolicy crlDistValuePolicy) {
		this.crlDistValuePolicy = crlDistValuePolicy;
	}

	public boolean getIsLdapdn() {
		return isLdapdn;
	}

	public void setLdapdn(boolean isLdapdn) {
		this.isLdapdn = isLdapdn;
	}

	public boolean getIsUriLdap() {
		return isUriLdap;
	}

	public void setUriLdap(boolean isUriLdap) {
		this.isUriLdap = isUriLdap;
	}

	public boolean getIsUriHttp() {
		return isUriHttp;
	}

	public void setUriHttp(boolean isUriHttp) {
		this.isUriHttp = isUriHttp;
	}

	public String getUseCdpCrl() {
		return useCdpCrl;
	}

	public void setUseCdpCrl(String useCdpCrl) {
		this.useCdpCrl = useCdpCrl;
	}

	/**
	 * Extended key usages other than the seven fixed constants, in policy order and possibly
	 * repeated.
	 */
	public List<String> getSelfDefKeyUsageList() {
		return selfDefKeyUsageList;
	}

	public void setSelfDefKeyUsageList(List<String> selfDefKeyUsageList) {
		this.selfDefKeyUsageList = selfDefKeyUsageList;
	}

	public Map<String, String> getCASignSubjectMap() {
		return CASignSubjectMap;
	}

	/**
	 * Replaces the static map for every instance; the next getCASignSubjcet call clears and
	 * refills whichever map is installed then.
	 */
	public void setCASignSubjectMap(Map<String, String> signSubjectMap) {
		CASignSubjectMap = signSubjectMap;
	}

	/**
	 * Shared static map of CA id to root key algorithm, filled together with CASignSubjectMap; it
	 * has no setter.
	 */
	public Map<String, String> getCASignCertKeyAlgMap() {
		return CASignCertKeyAlgMap;
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getSigningCertSubject() {
		return signingCertSubject;
	}

	public void setSigningCertSubject(String signingCertSubject) {
		this.signingCertSubject = signingCertSubject;
	}

	public String getCa_Id() {
		return ca_Id;
	}

	public void setCa_Id(String caId) {
		ca_Id = caId;
	}

	public String getSelectCaId() {
		return selectCaId;
	}

	public void setSelectCaId(String selectCaId) {
		this.selectCaId = selectCaId;
	}

	public List<String> getCaSubjectList() {
		return caSubjectList;
	}

	/**
	 * A list set here before doSearch runs keeps its entries, and the search appends the issuer
	 * subjects after them.
	 */
	public void setCaSubjectList(List<String> caSubjectList) {
		this.caSubjectList = caSubjectList;
	}

	public List getKeyTypeList() {
		return keyTypeList;
	}

	public void setKeyTypeList(List keyTypeList) {
		this.keyTypeList = keyTypeList;
	}

	public boolean[] getEncKeyUsageList() {
		return encKeyUsageList;
	}

	public void setEncKeyUsageList(boolean[] encKeyUsageList) {
		this.encKeyUsageList = encKeyUsageList;
	}

	public KeyUsagePolicy getEncKeyUsagePolicy() {
		return encKeyUsagePolicy;
	}

	public void setEncKeyUsagePolicy(KeyUsagePolicy encKeyUsagePolicy) {
		this.encKeyUsagePolicy = encKeyUsagePolicy;
	}

	public KeyUsagePolicy getSingleKeyUsagePolicy() {
		return singleKeyUsagePolicy;
	}

	public void setSingleKeyUsagePolicy(KeyUsagePolicy singleKeyUsagePolicy) {
		this.singleKeyUsagePolicy = singleKeyUsagePolicy;
	}

	/**
	 * All nine slots are meaningful for single-key templates, unlike the seven used by the signing
	 * and encryption arrays.
	 */
	public boolean[] getSingleKeyUsageList() {
		return singleKeyUsageList;
	}

	public void setSingleKeyUsageList(boolean[] singleKeyUsageList) {
		this.singleKeyUsageList = singleKeyUsageList;
	}

	public KeyPolicy getSingleKeyPolicy() {
		return singleKeyPolicy;
	}

	public void setSingleKeyPolicy(KeyPolicy singleKeyPolicy) {
		this.singleKeyPolicy = singleKeyPolicy;
	}


	/**
	 * Not null after detail has loaded a template, because a default SM2Policy is created when the
	 * template lacks one.
	 */
	public SM2Policy getSm2Policy() {
		return sm2Policy;
	}

	public void setSm2Policy(SM2Policy sm2Policy) {
		this.sm2Policy = sm2Policy;
	}

	/**
	 * Not null after detail has loaded a template: the stored policy is used when present,
	 * otherwise a new "basePolicy" instance.
	 */
	public NationalStandardOIDPolicy getNationalStandardOIDPolicy() {
		return nationalStandardOIDPolicy;
	}

	public void setNationalStandardOIDPolicy(
			NationalStandardOIDPolicy nationalStandardOIDPolicy) {
		this.nationalStandardOIDPolicy = nationalStandardOIDPolicy;
	}



}
