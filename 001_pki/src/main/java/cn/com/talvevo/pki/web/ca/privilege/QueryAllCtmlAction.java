/*
 * Builds the list of certificate templates offered when assigning templates to a privilege
 * administrator. execute sends one query through the connector for templates in the UNUSED, USING
 * and REVOKED states. It then filters the answer by the roleid request field and by template names
 * read from InternalConfig, and puts the survivors in a fresh ctmlList exposed through
 * getCtmlList. On a nonzero error code it records an action error and returns "input" instead of
 * "success". input only sets the breadcrumb path.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.pki.ca.privilege.PrivilegeConstant;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.CtmlAttributePolicy;
import cn.com.talvevo.pki.core.entity.policy.extenpolicy.BaseConstraintsPolicy;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述：查询所有CTML列表
 * <ul>
 * <p><b>属性列表:</b></p> 无
 * <p><b>方法列表:</b></p>
 * <li>{@link #execute()} 查询所有证书类型列表。</li>
 * <li>{@link #input()} 初始化权限管理员证书信息，便于新增</li>
 * <p><b>使用说明:</b></p> 无
 * </ul>
 */
public class QueryAllCtmlAction extends BaseAction {
	
	private final static Logger log = LoggerFactory.getLogger(QueryAllCtmlAction.class);
	
	private String type;
	private int number;
	private List ctmlList = null;
	
	private String roleid;
	@Override
	public String input() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = this.getText("SYSTEMMANGER") + ">>" + this.getText("PRIVILEGEADMINLISTQUERY");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime
				+ " OUTPARAM:String=" + "input");
		return "input";
	}

	public String execute() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = this.getText("SYSTEMMANGER") + ">>" + this.getText("PRIVILEGEADMINLISTQUERY");
		IConnector connector = this.getConnector();
	    CtmlQueryRequest ctmlQueryReq	 = null;
		ctmlQueryReq = new CtmlQueryRequest();
		Response response = null;
		// The list is rebuilt on each execute, so results from an earlier call never carry over.
		ctmlList = new ArrayList();
		/* STATUS 的取值只能是要查询的CTML列表。
		 */
		ctmlQueryReq.setStatus("UNUSED"+"|"+"USING"+"|"+"REVOKED");		
		// An err other than "0" means the query failed: the code and message fill the errMsgFormat
		// text, and getErr gathers the details into errList.
		response = (Response) connector.doBusiness(ctmlQueryReq);	
		if (!response.getErr().equals("0")) {
			String[] errMsg = new String[2];
			errMsg[0] = response.getErr();
			errMsg[1] = response.getMsg();
			addActionError(this.getText("errMsgFormat", errMsg));
			this.errList = this.getErr(response);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:String=" + "input");
			return "input";
		}
		CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;	
		List temp = ctmlQueryRep.getCtmlList();
		// The configured names are read again on each pass; key R70 may hold two RA server
		// template names separated by a semicolon.
		for(Object object : temp){
			Ctml c = (Ctml) object;	
			InternalConfig internalConfig = InternalConfig.getInstance();
			String adminCtmlName = internalConfig.getValue("R13");
			String serverCtmlName = internalConfig.getValue("R14");
			String raAdminCtmlName = internalConfig.getValue("R16");
			String ra502AdminCtmlName = internalConfig.getValue("R83");
			String raServerCtmlName = internalConfig.getValue("R70");
			String raServerCtmlName1 = "";
			// For example "a;b" gives a and b, and "a;a" collapses to a with the second name "". A
			// lone "a" gives a and "", and with "a;b;c" only the first two names are used.
			String[] raServerCtmlNameArray = raServerCtmlName.split(";");
			if(raServerCtmlNameArray.length >=2){
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = raServerCtmlNameArray[1];
				if(raServerCtmlName.equals(raServerCtmlName1)){ //如果两个名称配置的一样则按照一个名称处理
					raServerCtmlName1 = "";
				}
			}else{
				raServerCtmlName = raServerCtmlNameArray[0];
				raServerCtmlName1 = "";
			}

			// Revoked templates are requested from the server but never listed.
			if (c.getStatus().equals("REVOKED")) { //已注销的模板不显示
				continue;
		    } 		    
			// roleid must be set before execute, since its trimmed value picks the branch. The RA
			// server role sees every template except the six configured admin and server names,
			// matched case-sensitively.
			if (roleid.trim().equalsIgnoreCase(PrivilegeConstant.ROLERASERVERID)) {
				if (!c.getName().equals(adminCtmlName)
						&& !c.getName().equals(serverCtmlName)
						&& !c.getName().equals(raAdminCtmlName)
						&& !c.getName().equals(ra502AdminCtmlName)
						&& !c.getName().equals(raServerCtmlName)
		                && !c.getName().equals(raServerCtmlName1)) 
				{
					ctmlList.add(c);
				}
								
			} else {// 如果不是RA管理员，则不能显示RA和RA管理员证书
				// Other roles never see either RA admin template, matched case-insensitively.
				if (c.getName().equalsIgnoreCase(raAdminCtmlName)
						|| c.getName().equalsIgnoreCase(ra502AdminCtmlName)) {					
					continue;
				}				
				// When R73 is "true", a template is kept only if its CtmlAttributePolicy is not
				// double and it has a BaseConstraintsPolicy that marks a CA.
				String isanshen=internalConfig.getValue("R73");
				if(isanshen.equalsIgnoreCase("true")){					 
					CtmlAttributePolicy ctmlAttributePolicy=(CtmlAttributePolicy) c.getPolicy("CtmlAttributePolicy");
					if(ctmlAttributePolicy.isDouble()){
						continue;
					} 
					BaseConstraintsPolicy  baseConstraintsPolicy = (BaseConstraintsPolicy) c.getPolicy("BaseConstraintsPolicy");
					if(baseConstraintsPolicy==null || !baseConstraintsPolicy.isCA()){
						continue;
					}
				}
				// When R22 is "true", the admin and RA server templates are skipped here.
				String useOutsideCA        = internalConfig.getValue("R22");	
				if(useOutsideCA.equalsIgnoreCase("true") && (c.getName().equalsIgnoreCase(adminCtmlName)||c.getName().equalsIgnoreCase(raServerCtmlName)
		                ||c.getName().equalsIgnoreCase(raServerCtmlName1)))
					continue;
				// Otherwise a template is added only if its name differs, case-insensitively, from
				// adminCtmlName and both RA server names.
				if (!c.getName().equalsIgnoreCase(adminCtmlName)
						&&!c.getName().equalsIgnoreCase(raServerCtmlName)
		                &&!c.getName().equalsIgnoreCase(raServerCtmlName1))
				{
					ctmlList.add(c);
				}else{
					ctmlList.remove(c);
				}
			}
		}		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime
				+ " OUTPARAM:String=" + "success");
		return "success";
	}
	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List getCtmlList() {
		return this.ctmlList;
	}

	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}

	public int getNumber() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Pre-increments, so starting from 0 successive reads return 1, 2, 3; each read changes
		// number, and setNumber resets the count.
		int returnint = ++this.number;
		long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:" + endTime
    			+ " OUTPARAM:int=" + returnint);
		return returnint;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}	
}
