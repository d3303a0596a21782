/*
 * Validates the form for a new self-defined extension and sends a SelfExtAddRequest through the
 * connector. input() clears name and shows the form. execute() checks name, OID and description
 * and normalises the OID with CheckOID. It returns INPUT on any field error or back-end failure.
 * On success it adds links to add another extension or return to the list. encodeTypeList supplies
 * the encoding choices for the form.
 */
package cn.com.talvevo.pki.web.ca.ctml;

import cn.com.talvevo.pki.ca.ctml.request.SelfExtAddRequest;
import cn.com.talvevo.pki.ca.util.CheckOID;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 添加ctml扩展项
 *
 */
public class SelfExtAddAction extends BaseAction {
	private final static Logger log = LoggerFactory.getLogger(SelfExtAddAction.class);
	
	private static final long serialVersionUID = 1L;

	
	private String name = null;	
	private String oid = null;
	private String encodeType = null;
	private String description = null;
	List encodeTypeList = null;
	
	private String queryStatus = null;
	
	/**
	 * The insertion order here is the order in which the six encodings are offered on the form.
	 */
	public SelfExtAddAction(){
		encodeTypeList = new ArrayList();
		encodeTypeList.add("Printable String");
		encodeTypeList.add("UTF-8 String");
		encodeTypeList.add("User Defined");
		encodeTypeList.add("Integer");
		encodeTypeList.add("Boolean");
		encodeTypeList.add("IA5 String");
	}

	@Override
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// Clears name so the form does not show the name left over from an earlier request.
		name = null ;
		curPath = this.getText("SYSTEMMANGER") + ">>"
				+ this.getText("SELFEXTGET");
		
		String returnString =  super.input();
		// 返回BaseAction的input方法的返回值
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	/**
	 * Expects name and description to have been bound by the request. All field checks run before
	 * the request is sent, so every field error can be shown at once.
	 */
	public String execute(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		curPath = super.getText("SYSTEMMANGER") + ">>"
				+ getText("SELFEXTGET");

		//对传递过的参数进行验证
		 name = name.trim();
		 //判断输入的扩展项名称是否为空
	     if( name==null || name.equals("") ){
	     	addFieldError( name,this.getText("v.name-required") );	    	
	     }else{
	     	// getBytes() uses the platform default charset, so the limit of 128 is in bytes. Under
	     	// UTF-8, for example, 43 Chinese characters take 129 bytes and are rejected.
	     	if(name.getBytes().length>128){//判断输入字符串大小
	     		addFieldError( name, this.getText("NameLongerIsError"));
	     	}else{
				// The first listed character found adds one error and stops the scan, so a name
				// holding several of them still gets a single error.
				String[] ss = new String[] { "~","`","-","_","+","=","{","}",",",".",
						"[","]","@","!","#","$","%","^","&","*","(",")","/",";","?",
						"\"","\\","<",">","|"};
				for (int i = 0; i < ss.length; i++) {
					if (name.indexOf(ss[i]) >= 0) {						
						addFieldError( name,this.getText("v.name-forbiddencode"));
						break;
					}
				}
	     	}
	     }
	     if( oid==null || oid.equals("") ){
		    	addFieldError( oid,this.getText("v.oid-required") );	    	
		     }else{
		    	 // Spaces are removed before validation, so "1. 2. 3" becomes "1.2.3". CheckOID's
		    	 // result then replaces oid, and any exception from it adds oidIsErr.
		    	 oid = oid.replaceAll(" ","");
		    	 try{
		    		 oid = CheckOID.ObjectIdentifier(oid);
		    	 }catch(Exception e){
		    		 log.error("", e);
		    		 addFieldError( oid,this.getText("oidIsErr"));		
		    	 }		    	 	
		     } 
		//判断输入的描述是否超过字数限制
		if(description.getBytes().length>1000){
        	// Like the name check, the limit of 1000 counts bytes in the default charset, not
        	// characters.
        	addFieldError( description, this.getText("DescribeLongerIsError"));
        }		

	    // The request is built before the error check but is sent only when no field or action
	    // errors were added.
	    SelfExtAddRequest selfAddReq = new SelfExtAddRequest();
	    selfAddReq.setName(name.trim());
	    selfAddReq.setOid(oid);
	    selfAddReq.setEncodeType(encodeType);
	    selfAddReq.setDescription(description);
	    
	    if ( hasErrors()){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
	    	return INPUT;
	    }
	    
		try {
			Response response = (Response) connector.doBusiness(selfAddReq);
			// A code of "0" means success. Any other code shows only the back-end message, and
			// errList is filled from the same response.
			if (!response.getErr().equals("0")) {
				addActionError(response.getMsg());
				
				errList = this.getErr(response);
				
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
		} catch (Exception e) {
			log.error("", e);
			addActionError(e.getMessage());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		}

		// The two links let the user add another extension or go back to the extension list.
		setSuccessMsg(this.getText("m.selfExtaddsuccess"));
		otherMsgMap.put(getText("m.addAnotherselfExt"),
				"/SelfExtAddActionInput.action");
		otherMsgMap.put(getText("m.returnlist"), "/SelfExtQueryAction.action");
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ SUCCESS);
	    return SUCCESS;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEncodeType() {
		return encodeType;
	}

	public void setEncodeType(String encodeType) {
		this.encodeType = encodeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public List getEncodeTypeList() {
		return encodeTypeList;
	}

	public void setEncodeTypeList(List encodeTypeList) {
		this.encodeTypeList = encodeTypeList;
	}

	public String getQueryStatus() {
		return queryStatus;
	}

	public void setQueryStatus(String queryStatus) {
		this.queryStatus = queryStatus;
	}
	
}
