/*
 * Answers an RA's request to refresh its certificate-template information by sending one
 * system-info request through the connector and turning the reply into a list of CTMLItem objects.
 * The reply must report success and hold at least one template, and none of its templates may be
 * double-certificate templates. Otherwise the method stops with an error response. Each accepted
 * template is turned into an item holding its basic data, key, validity and update settings, the
 * root CA expiry, its authorized base DNs, custom extensions (one extra connector query per
 * extension) and standard extensions. The single raCTMLUpdateResponse object carries the error
 * code, message and result on every exit path.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.ida.ca.ctml.service.request.RACTMLUpdateRequest;
import cn.com.talvevo.ida.ca.ctml.service.response.CTMLItem;
import cn.com.talvevo.ida.ca.ctml.service.response.RACTMLUpdateResponse;
import cn.com.talvevo.ida.ca.ctml.x509v3.extension.StandardExtension;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.ctml.request.SelfExtQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.SelfExtQueryResponse;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.ca.system.request.RASystemInfoUpdateRequest;
import cn.com.talvevo.pki.ca.system.response.RASystemInfoUpdateResponse;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.IPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CertUpdatePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeyPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.KeySpecPolicy;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.ValidatePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.ICRegNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.IdentifyCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.InsuranceNumPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.OrganCodePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyConstraintsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.PolicyMappingsPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SelfDefPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.SubjectAltNameExtPolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.TaxationNumPolicy;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.toolkit.IConnector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Has no fields, so one instance can serve calls that share no state; everything lives in locals
 * of doService.
 */
public class RASystemInfoUpdate implements IRA502Service {
	/**
	 * Returns the RACTMLUpdateResponse built below, never null. Every failure after the connector
	 * call becomes an error code and message in that object instead of an exception; only
	 * exceptions from the first try are turned into detail entries.
	 */
	@Override
	public Response doService(Request request, IConnector connector)throws IDAException {
		// The one response object filled and returned on every path, success or error.
		RACTMLUpdateResponse raCTMLUpdateResponse = new RACTMLUpdateResponse();
        // Stays null when doBusiness throws or its result fails the cast, because the assignment
        // never completes; the catch below tests for this.
        cn.com.talvevo.pki.core.Response response =null;
        byte[] responseBytes=null;
        try {
        	// Only the constructor runs and the object is discarded, so any exception it throws
        	// lands in the catch before anything is sent through the connector.
        	new RACTMLUpdateRequest(request);
            //步骤1:生成请求类
        	RASystemInfoUpdateRequest raSystemInfoUpdateRequest = new RASystemInfoUpdateRequest();
            
            //步骤2:放入连接器，并得到响应
    		response = (cn.com.talvevo.pki.core.Response)connector.doBusiness(raSystemInfoUpdateRequest);
        } catch (Exception ex) {
            //构造响应
            if (response != null) {
                // Reached only when the connector call itself returned before the failure;
                // otherwise the response keeps no error code and carries only the detail added
                // below.
                String[] errMsg = new String[2];
                errMsg[0] = response.getErr();
                errMsg[1] = response.getMsg();
                raCTMLUpdateResponse.setErr(errMsg[0]);
                raCTMLUpdateResponse.setMsg(errMsg[1]);
            }
            // An IDAException contributes its recorded history as detail; any other exception is
            // attached whole.
            if(ex instanceof IDAException){
            	IDAException idaEx = (IDAException)ex;
            	raCTMLUpdateResponse.appendDetail(idaEx.getHistory());
            }else{
            	raCTMLUpdateResponse.appendDetail(ex);
            }
            return raCTMLUpdateResponse;
        }
        //如果不成功则返回错误响应
        if (!response.getErr().equals("0")) {
        	//构造响应
        	String[] errMsg = new String[2];
            // Any code other than "0" is treated as failure and passed through unchanged with its
            // message, with no detail added.
            errMsg[0] = response.getErr();
            errMsg[1] = response.getMsg();
            raCTMLUpdateResponse.setErr(errMsg[0]);
            raCTMLUpdateResponse.setMsg(errMsg[1]);
            return raCTMLUpdateResponse;
        }
        //取得异常信息管理器，然后初始化相应响应
        ExceptionManager em = ExceptionManager.getInstance();
        // Any runtime failure in the conversion below, for example a template lacking a KeyPolicy,
        // ends in the catch at the bottom of the method.
        try{
        	// Assumes the connector answers this request type with this response subtype; a
        	// different type throws ClassCastException into the bottom catch.
        	RASystemInfoUpdateResponse raSystemInfoUpdateResponse = (RASystemInfoUpdateResponse)response;
        	Vector results = new Vector();
        	// toArray takes a snapshot, so this installs an empty result array that every early
        	// return carries, even after items have been added to results. The filled list
        	// replaces it only on the success path at the end.
        	raCTMLUpdateResponse.setResult(results.toArray());
        	//判断是否有模板
        	if(raSystemInfoUpdateResponse==null||raSystemInfoUpdateResponse.getCtmlList()==null||raSystemInfoUpdateResponse.getCtmlList().size()<=0){
        		//无模板，报错
        		raCTMLUpdateResponse.setErr(ErrorCodeConstant.UPDATE_CTML_ERROR);
                // Null response, null list and empty list are all reported the same way, with the
                // description looked up by error code through ExceptionManager.
                raCTMLUpdateResponse.setMsg(em.getErrDesc(ErrorCodeConstant.UPDATE_CTML_ERROR));
        		return raCTMLUpdateResponse;
        	}
        	
            // Accumulates the names of double-certificate templates; it stays empty when there are
            // none.
            String ctmlname = "";
            //收集双证书模板名称
            for(int m=0; m<raSystemInfoUpdateResponse.getCtmlList().size(); m++){
		         // The fresh Ctml is replaced at once by the list element; only the list element
		         // is used.
		         Ctml isdoublectml = new Ctml();
             	isdoublectml = (Ctml)raSystemInfoUpdateResponse.getCtmlList().get(m);
             	// The policy is looked up by its string key; a template without it counts as not
             	// double. Names are joined with "、", so templates A and B give "A、B".
             	CtmlAttributePolicy ctmlAttributePolicy = (CtmlAttributePolicy) isdoublectml.getPolicy("CtmlAttributePolicy");
             	if(ctmlAttributePolicy!=null && ctmlAttributePolicy.isDouble()){
             		//撤消双证书权限
             		if("".equals(ctmlname)) ctmlname = isdoublectml.getName();
             		else ctmlname += "、" + isdoublectml.getName();
             	}
            }
            
            // A single double template rejects the whole update, and the message tells the
            // operator which grants to revoke, e.g. "...,取消双证书模板：A、B的授权".
            if(!"".equals(ctmlname) && ctmlname != null){
            	raCTMLUpdateResponse.setErr(ErrorCodeConstant.UPDATE_DOUIBLECTML_NOTSUPPORT_ERROR);
                raCTMLUpdateResponse.setMsg(em.getErrDesc(ErrorCodeConstant.UPDATE_DOUIBLECTML_NOTSUPPORT_ERROR) + ",取消双证书模板：" + ctmlname + "的授权");
                return raCTMLUpdateResponse;
            }
            
            //处理R16和R83配置的模板
        	boolean isDealR16AndR83Ctml = false;
	        // The template manager is taken from the application context under the bean name
	        // "ctmlBizz" and is used only for the R83 lookup.
	        ICtmlManager ctmlBizz = (ICtmlManager)CAApplicationContext.getInstance().getBean("ctmlBizz");
        	InternalConfig internalConfig = InternalConfig.getInstance();
        	// Both values come from internal configuration. With R16="T1" and R83="T2" the flag
        	// becomes true, T2 is fetched and appended and T1 is skipped below; with both "T1" the
        	// list is used as returned.
        	String ctmlName83 = internalConfig.getValue("R83");
            String ctmlName16 = internalConfig.getValue("R16");
            if(!ctmlName83.equals(ctmlName16)){
        		isDealR16AndR83Ctml = true;
        	}
            //当R16和R83不相同的时候，从manager中获取R83模板并加入列表
        	if(isDealR16AndR83Ctml){
            		// Added to the response's own list, so the loop below sees it as the last
            		// element; the R83 template is fetched by name from the manager, not from the
            		// reply.
            		Ctml ctml = ctmlBizz.getCtmlByName(ctmlName83);
            		raSystemInfoUpdateResponse.getCtmlList().add(ctml);
        	}
            
            //根据模板信息拼出字符串用于返回page
            for(int k=0; k<raSystemInfoUpdateResponse.getCtmlList().size(); k++){
             	// Both objects are fresh for each index; the Ctml is replaced by the list element,
             	// and the CTMLItem is added to results only when the template is not skipped.
             	Ctml ctml = new Ctml();
             	CTMLItem ctmliteam = new CTMLItem();
             	ctml = (Ctml)raSystemInfoUpdateResponse.getCtmlList().get(k);
             	//R16和R83不相同的时候跳过R16模板
             	if(!isDealR16AndR83Ctml || !ctml.getName().equals(ctmlName16)){
	             	//设置模板的各种信息
	             	ctmliteam.setId(ctml.getId());
	             	// The basic fields are copied one to one; nothing is validated here.
	             	ctmliteam.setName(ctml.getName());
	             	ctmliteam.setType(ctml.getType());
	             	ctmliteam.setStatus(ctml.getStatus());
	             	ctmliteam.setDescription(ctml.getDescription());
	             	//设置密钥对象
	             	KeyPolicy keyPolicy = (KeyPolicy)ctml.getPolicy("KeyPolicy");
	             	// KeyPolicy, KeySpecPolicy, ValidatePolicy and CertUpdatePolicy are cast and
	             	// used without null checks, so a template lacking any of them aborts the whole
	             	// reply through the bottom catch.
	             	ctmliteam.setKeyGenLocation(keyPolicy.getKeyGenPlace());
	             	ctmliteam.setKeysize(keyPolicy.getKeyLength());
	             	ctmliteam.setKeytype(keyPolicy.getKeyType());
	             	//设置算法
	             	KeySpecPolicy keySpecPolicy = (KeySpecPolicy)ctml.getPolicy("KeySpecPolicy");
	             	// The key spec is sent as its string form.
	             	ctmliteam.setKeySpec(String.valueOf(keySpecPolicy.getKeySpec()));
	             	//设置有效期信息
	             	ValidatePolicy validatePolicy = (ValidatePolicy)ctml.getPolicy("ValidatePolicy");
	             	ctmliteam.setDefaultValidate(validatePolicy.getDefValidate());
	             	ctmliteam.setMaxValidate(validatePolicy.getMaxValidate());
	             	//设置证书更新信息，过渡期限及是否替换旧证书
	             	CertUpdatePolicy certUpdatePolicy = (CertUpdatePolicy)ctml.getPolicy("CertUpdatePolicy");
	             	// The transition period and the replace flag are sent as strings, the flag as
	             	// "true" or "false".
	             	ctmliteam.setUpdateTransPeriod(String.valueOf(certUpdatePolicy.getTransPeriod()));
	             	ctmliteam.setUpdateReplace(String.valueOf(certUpdatePolicy.isReplace()));
	             	//取得CA证书的失效日期
	             	RootCertConfig rootCertConfig = RootCertConfig.getInstance();
	                // The root CA certificate's notAfter is the same for every item; it is read
	                // again on each pass but gives the same value.
	                X509Cert rootCert = rootCertConfig.getRootCert();
	                Date rootCertNotAfterDate = rootCert.getNotAfter();
	                // The pattern gives a 17-digit string from year down to milliseconds in the
	                // JVM's default time zone, so year, month, day and time can be cut out by
	                // position.
	                SimpleDateFormat rootNotAfter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	             	//将此字符串返回到页面的xml，在页面区分这几个信息
	             	ctmliteam.setNotafterDate(rootNotAfter.format(rootCertNotAfterDate));
	             	//取得RA机构管理的BaseDN
	             	Vector baseDN = new Vector();
	             	// Holds the base DN of the current match; reset for each template.
	             	String Strbasedn = "";
	             	// The authorized list comes from the same reply; null or empty leaves the base
	             	// DN vector empty without error.
	             	List<CertTemplateInfo> certTempInfo = raSystemInfoUpdateResponse.getAuthorizedTemplateList();
	             	if(certTempInfo != null && certTempInfo.size() > 0){
						for(int i = 0;i<certTempInfo.size();i++){
							CertTemplateInfo certTemplateInfo = certTempInfo.get(i);
				    	   // Every authorized entry whose template name equals this template's
				    	   // name adds its base DN, so two matching entries give two DNs and no
				    	   // match gives an empty vector.
				    	   if(certTemplateInfo.getCtmlname().equals(ctml.getName())){
				    		   	Strbasedn = certTemplateInfo.getBasedn();
						    	// Null, empty and the literal text "null" are all rejected, and
						    	// the whole update stops with the base-DN error instead of
						    	// skipping the entry.
						    	if(Strbasedn == null || Strbasedn.equals("") || "null".equals(Strbasedn)){
					            	raCTMLUpdateResponse.setErr(ErrorCodeConstant.UPDATE_CTML_BASEDNNULL_ERROR); 
					            	raCTMLUpdateResponse.setMsg(em.getErrDesc(ErrorCodeConstant.UPDATE_CTML_BASEDNNULL_ERROR));
					                return raCTMLUpdateResponse;
					            }
				    	    	// Entries are added in the order of the authorized list.
				    	    	baseDN.add(Strbasedn);
				    	   }
						}
	            	}
	             	//将此对象放入返回的vector中用于返回给前台
	             	ctmliteam.setBaseDN(baseDN);
	             	
	             	//设置自定义扩展
	             	Vector selfExtention = new Vector();
	             	 // Every custom-extension policy of the template is cast to SelfDefPolicy.
	             	 IPolicy[] selfPolicys = ctml.getSelfExtenPolicy();
	                 for(int i=0; i < selfPolicys.length; i++){
	                	 SelfDefPolicy selfDefPolicy = (SelfDefPolicy)selfPolicys[i];
	                	 Vector selfVector = new Vector();
	                	 //得到自定义扩展的详细信息
	                	 SelfExtQueryRequest selfExtQueryRequest = new SelfExtQueryRequest();
	                	 // The extension is looked up by name, costing one connector round trip
	                	 // per custom extension per template.
	                	 selfExtQueryRequest.setName(selfDefPolicy.getName());
	                	 try {
								// The same connector as the main request is used; any exception
								// from it falls into the catch below and is reported as a missing
								// custom extension.
								cn.com.talvevo.pki.core.Response response2 = (cn.com.talvevo.pki.core.Response)connector.doBusiness(selfExtQueryRequest);
						        //如果不成功则返回错误响应
				 				if (!"0".equals(response2.getErr())) {
				 					// A non-"0" code is passed through with its message, and the
				 					// returned Error is converted to an exception for detail; this
				 					// return is inside the try, so the catch below does not
				 					// overwrite it.
				 					raCTMLUpdateResponse.setErr(response2.getErr());
					            	raCTMLUpdateResponse.setMsg(response2.getMsg());
									IDAException ida = cn.com.talvevo.pki.core.Error.toException(response2.getError());
					            	raCTMLUpdateResponse.appendDetail(ida);
					            	return raCTMLUpdateResponse;
								}
				 				// The cast assumes the connector answers SelfExtQueryRequest with
				 				// SelfExtQueryResponse; otherwise the catch below reports a
				 				// missing extension.
				 				SelfExtQueryResponse selfExtQueryResponse = (SelfExtQueryResponse)response2;
				 				
								//判断列表信息
					            List<SelfExtInfo> selfExtList = selfExtQueryResponse.getSelfExtList();
					            //表示列表中没有数据
					            if(selfExtList==null){
					                 // Only a null list is caught here; an empty list reaches
					                 // get(0), throws, and the catch reports the same error code
					                 // with the exception as detail.
					                 raCTMLUpdateResponse.setErr(ErrorCodeConstant.UPDATE_CTML_SELFNOTEXIST_ERROR);
					                 raCTMLUpdateResponse.setMsg(em.getErrDesc(ErrorCodeConstant.UPDATE_CTML_SELFNOTEXIST_ERROR));
						             return raCTMLUpdateResponse;
					            }
					            //设置名称
					            selfVector.add(selfDefPolicy.getName());
					            //设置OID
					            selfVector.add(selfDefPolicy.getOID());
					            //设置编码类型
					            selfVector.add(selfExtList.get(0).getSelfextEncodetype());
					            //设置状态
					            selfVector.add(selfExtList.get(0).getSelfextStatus());
					            //设置是否允许空
					            if(selfDefPolicy.getMustSpecify().equalsIgnoreCase("MUST")){
		                             selfVector.add("NEED");
		                        }else{
		                        	 selfVector.add("ALLOW");
		                        }
					            //设置描述
					            selfVector.add(selfExtList.get(0).getSelfextDescription());
					            // One six-entry vector per custom extension, in the order of the
					            // template's self-extension policies.
					            selfExtention.add(selfVector);
				            }catch(Exception ex){
			                     // Covers connector failures, failed casts and empty lookup lists
			                     // alike, all reported as a missing custom extension with the
			                     // exception attached.
			                     raCTMLUpdateResponse.setErr(ErrorCodeConstant.UPDATE_CTML_SELFNOTEXIST_ERROR);
				                 raCTMLUpdateResponse.setMsg(em.getErrDesc(ErrorCodeConstant.UPDATE_CTML_SELFNOTEXIST_ERROR));
				            	 raCTMLUpdateResponse.appendDetail(ex);
				            	 return raCTMLUpdateResponse;
			                 }
	             	 }
	             	 // A template without custom extensions gets an empty vector.
	             	 ctmliteam.setExtention(selfExtention);       	
	             	 //设置标准扩展
	             	Vector extention = new Vector();
	             	// The variable is reassigned to a new object before each add, so every vector
	             	// entry is distinct.
	             	StandardExtension standardExtension = null;
	             	//SAN
	                SubjectAltNameExtPolicy subjectAltNameExtPolicy = (SubjectAltNameExtPolicy)ctml
	                    .getPolicy("SubjectAltNameExtPolicy");
	            	// Emits up to six entries, in the fixed order otherName, email, ip, dnName,
	            	// uriName, dnsName, each only when the policy allows that id type. All of them
	            	// carry the X.509 subjectAltName OID 2.5.29.17.
	            	if(subjectAltNameExtPolicy!=null){
	            		//otherName
	            		if(subjectAltNameExtPolicy.hasIdType("otherName")){
	            			standardExtension = new StandardExtension();
		                    if(subjectAltNameExtPolicy.isMustSpecify("otherName")){
		                    	// NEED or ALLOW follows the policy's must-specify flag for that id
		                    	// type; the same rule holds for every standard entry below.
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
		                    standardExtension.setChildName("otherName");
							// The encoding comes from CTMLConstant.standardExtAndEncodeType, keyed
							// as child name, "@", parent name; the key must match the child and
							// parent names set here.
							standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
											.get("otherName@SubjectAltNameExt"));
							standardExtension.setParentName("SubjectAltNameExt");
							standardExtension.setParentOID("2.5.29.17");
	        	          extention.add(standardExtension);
	            		}
	                    //email
	            		if(subjectAltNameExtPolicy.hasIdType("email")){
	            			standardExtension = new StandardExtension();
		                    if(subjectAltNameExtPolicy.isMustSpecify("email")){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
		                    standardExtension.setChildName("email");
							standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
											.get("email@SubjectAltNameExt"));
							standardExtension.setParentName("SubjectAltNameExt");
							standardExtension.setParentOID("2.5.29.17");
    			          	extention.add(standardExtension);
	            		}
	            		//ip
	            		if(subjectAltNameExtPolicy.hasIdType("ipAddress")){
	            			standardExtension = new StandardExtension();
	        	            // The policy calls this id type "ipAddress", but the child name and
	        	            // the encoding key use "ip".
	        	            standardExtension.setChildName("ip");
	        	            if(subjectAltNameExtPolicy.isMustSpecify("ipAddress")){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
	        	            standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
								.get("ip@SubjectAltNameExt"));
	    					standardExtension.setParentName("SubjectAltNameExt");
	    					standardExtension.setParentOID("2.5.29.17");
		        	          extention.add(standardExtension);
	            		}
	            		//dnName
	            		if(subjectAltNameExtPolicy.hasIdType("dnName")){
	            			standardExtension = new StandardExtension();
		                    if(subjectAltNameExtPolicy.isMustSpecify("dnName")){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
		                    standardExtension.setChildName("dnName");
							standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType.get("dnName@SubjectAltNameExt"));
							standardExtension.setParentName("SubjectAltNameExt");
							standardExtension.setParentOID("2.5.29.17");
		        	          extention.add(standardExtension);
	            		}
	            		//uriName
	            		if(subjectAltNameExtPolicy.hasIdType("uriName")){
	            			standardExtension = new StandardExtension();
		                    if(subjectAltNameExtPolicy.isMustSpecify("uriName")){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
		                    standardExtension.setChildName("uriName");
							standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
											.get("uriName@SubjectAltNameExt"));
							standardExtension.setParentName("SubjectAltNameExt");
							standardExtension.setParentOID("2.5.29.17");
		        	          extention.add(standardExtension);
	            		}
	            		//dnsName
	            		if(subjectAltNameExtPolicy.hasIdType("dnsName")){
	            			standardExtension = new StandardExtension();
		                    if(subjectAltNameExtPolicy.isMustSpecify("dnsName")){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
		                    standardExtension.setChildName("dnsName");
							standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
											.get("dnsName@SubjectAltNameExt"));
							standardExtension.setParentName("SubjectAltNameExt");
							standardExtension.setParentOID("2.5.29.17");
		        	          extention.add(standardExtension);
	            		}
	                   }
	            	//身份识别码
	             	IdentifyCodePolicy identifyCodePolicy = (IdentifyCodePolicy)ctml
                        .getPolicy("IdentifyCodePolicy");
	             	// Up to three entries for the parent IdentifyCode, in the order resident card,
	             	// military officer card, passport. Child names end in "Number" while policy id
	             	// types do not.
	             	if(identifyCodePolicy!=null){
	             		//居民身份证号
	             		if(identifyCodePolicy.hasIdType("ResidenterCard")){
	             			standardExtension = new StandardExtension();
		                    if(identifyCodePolicy.isMustSpecify("ResidenterCard")){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
		                    standardExtension.setChildName("residenterCardNumber");
							standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
											.get("residenterCardNumber@IdentifyCode"));
							standardExtension.setParentName("IdentifyCode");
							// The three identity entries share this parent OID; the four
							// single-value policies below each use their own OID.
							standardExtension.setParentOID("1.2.86.11.7.1");
		        	          extention.add(standardExtension);
	             		}
	             		//军官证号
	             		if(identifyCodePolicy.hasIdType("MilitaryOfficerCard")){
	             			standardExtension = new StandardExtension();
		                    if(identifyCodePolicy.isMustSpecify("MilitaryOfficerCard")){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
		                    standardExtension.setChildName("militaryOfficerCardNumber");
							standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
											.get("militaryOfficerCardNumber@IdentifyCode"));
							standardExtension.setParentName("IdentifyCode");
							standardExtension.setParentOID("1.2.86.11.7.1");
		        	          extention.add(standardExtension);
	             		}
	             		//护照
	             		if(identifyCodePolicy.hasIdType("Passport")){
	             			standardExtension = new StandardExtension();
		                    if(identifyCodePolicy.isMustSpecify("Passport")){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
		                    standardExtension.setChildName("passportNumber");
							standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
											.get("passportNumber@IdentifyCode"));
							standardExtension.setParentName("IdentifyCode");
							standardExtension.setParentOID("1.2.86.11.7.1");
		        	          extention.add(standardExtension);
	             		}
	             	}
	             	 //保险号
	             	InsuranceNumPolicy insuranceNumPolicy = (InsuranceNumPolicy)ctml
                        .getPolicy("InsuranceNumPolicy");
	             	if(insuranceNumPolicy!=null){
	             		// Exactly one entry when the policy is present; this policy exposes its
	             		// flag through getMustSpecify rather than isMustSpecify.
	             		standardExtension = new StandardExtension();
	                    if(insuranceNumPolicy.getMustSpecify()){
	                    	standardExtension.setAllowNull("NEED");
	        	          }else {
	        	        	  standardExtension.setAllowNull("ALLOW");
	        	          }
	                    standardExtension.setChildName("InsuranceNumber");
						standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType.get("InsuranceNumber@InsuranceNumber"));
						standardExtension.setParentName("InsuranceNumber");
						standardExtension.setParentOID("1.2.86.11.7.2");
	          	        	extention.add(standardExtension);
	             	}
	             	 //组织机构代码
	             	OrganCodePolicy organCodePolicy = (OrganCodePolicy)ctml
                        .getPolicy("OrganCodePolicy");
	             	if(organCodePolicy!=null){
	             		// Exactly one entry when present; child and parent share the name
	             		// OrganizationCode, matching the lookup key.
	             		standardExtension = new StandardExtension();
	                     if(organCodePolicy.isMustSpecify()){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
	                     standardExtension.setChildName("OrganizationCode");
						standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
										.get("OrganizationCode@OrganizationCode"));
						standardExtension.setParentName("OrganizationCode");
						standardExtension.setParentOID("1.2.86.11.7.3");
		                 	extention.add(standardExtension);
	             	}
	             	//工商注册码
	             	ICRegNumPolicy iCRegNumPolicy = (ICRegNumPolicy)ctml
                        .getPolicy("ICRegNumPolicy");
	             	if(iCRegNumPolicy!=null){
	             		// Exactly one entry when present, with the same child and parent naming as
	             		// the encoding key.
	             		standardExtension = new StandardExtension();
	                     if(iCRegNumPolicy.isMustSpecify()){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
	                     standardExtension.setChildName("ICRegistrationNumber");
						standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
												.get("ICRegistrationNumber@ICRegistrationNumber"));
						standardExtension.setParentName("ICRegistrationNumber");
						standardExtension.setParentOID("1.2.86.11.7.4");
		                 	extention.add(standardExtension);
	             	}
	             	//税务登记号
	             	TaxationNumPolicy taxationNumPolicy = (TaxationNumPolicy)ctml
                        .getPolicy("TaxationNumPolicy");
	             	if(taxationNumPolicy!=null){
	             		// Exactly one entry when present, with the same child and parent naming as
	             		// the encoding key.
	             		standardExtension = new StandardExtension();
	                     if(taxationNumPolicy.isMustSpecify()){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
	                     standardExtension.setChildName("TaxationNumber");
						standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
												.get("TaxationNumber@TaxationNumber"));
						standardExtension.setParentName("TaxationNumber");
						standardExtension.setParentOID("1.2.86.11.7.5");
	                 	extention.add(standardExtension);
	             	}
	             	//策略约束扩展域
	             	 PolicyConstraintsPolicy policyConstraintsPolicy = (PolicyConstraintsPolicy)ctml
	                    .getPolicy("PolicyConstraintsPolicy");
	                if(policyConstraintsPolicy!=null){
	                	standardExtension = new StandardExtension();
	                    if(policyConstraintsPolicy.isMustSpecify()){
	                    	standardExtension.setAllowNull("NEED");
	        	          }else {
	        	        	  standardExtension.setAllowNull("ALLOW");
	        	          }
	                    standardExtension.setChildName("requireExplicitPolicy");
						standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
										.get("requireExplicitPolicy@PolicyConstrants"));
						standardExtension.setParentName("PolicyConstrants");
						standardExtension.setParentOID("2.5.29.36");
	        	          extention.add(standardExtension);
	        	          //inhibitPolicyMapping
	        	          standardExtension = new StandardExtension();
	                    if(policyConstraintsPolicy.isMustSpecify()){
	                    	standardExtension.setAllowNull("NEED");
	        	          }else {
	        	        	  standardExtension.setAllowNull("ALLOW");
	        	          }
	                    standardExtension.setChildName("inhibitPolicyMapping");
						standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
										.get("inhibitPolicyMapping@PolicyConstrants"));
						standardExtension.setParentName("PolicyConstrants");
						standardExtension.setParentOID("2.5.29.36");
	        	          extention.add(standardExtension);
	            	}
	                 //策略映射
	             	PolicyMappingsPolicy policyMappinsPolicy = (PolicyMappingsPolicy)ctml
	                    .getPolicy("PolicyMappingsPolicy");
	            	if(policyMappinsPolicy!=null){
	            		standardExtension = new StandardExtension();
	                     if(policyMappinsPolicy.isMustSpecify()){
		                    	standardExtension.setAllowNull("NEED");
		        	          }else {
		        	        	  standardExtension.setAllowNull("ALLOW");
		        	          }
	                     standardExtension.setChildName("issuerDomainPolicy");
						standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
										.get("issuerDomainPolicy@PolicyMappings"));
						standardExtension.setParentName("PolicyMappings");
						standardExtension.setParentOID("2.5.29.33");
	                 	extention.add(standardExtension);
	                 	//subjectDomainPolicy
	    	             standardExtension = new StandardExtension();
		                     if(policyMappinsPolicy.isMustSpecify()){
			                    	standardExtension.setAllowNull("NEED");
			        	          }else {
			        	        	  standardExtension.setAllowNull("ALLOW");
			        	          }
		                     standardExtension.setChildName("subjectDomainPolicy");
							standardExtension.setChildEncode((String) CTMLConstant.standardExtAndEncodeType
											.get("subjectDomainPolicy@PolicyMappings"));
							standardExtension.setParentName("PolicyMappings");
							standardExtension.setParentOID("2.5.29.33");
		                 	extention.add(standardExtension);
	            	}
	                 //将结果设置到返回值中
	        	 	ctmliteam.setStandardExtention(extention);	
	        	 	//将要返回的xml数据放入vector
	        	 	results.add(ctmliteam);
             	}
            }
            //设置返回结果列表
            raCTMLUpdateResponse.setResult(results.toArray());
            //设置返回信息
            raCTMLUpdateResponse.setErr("0");
            // Only this path sets "0"; the code and message follow the success convention checked
            // on the connector reply above.
            raCTMLUpdateResponse.setMsg("success");
            return raCTMLUpdateResponse;
        }catch(Exception ex){
    		// The exception only goes to standard output, and the response is returned as it
    		// stands. This handler sets no error code itself, and the result is still the empty
    		// array installed at the start.
    		System.out.println(ex);
    		return raCTMLUpdateResponse;
    	}
    }
}
