package cn.com.talvevo.pki.km.privilege.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改密钥管理员
 *
 */
public class UpdateAdminRequest extends Request {

    /**
     * 证书序列号标记
     */
    public final static String TAG_CERTSN = "certSn";

    /**
     * 证书dn标记
     */
    public final static String TAG_CERTDN = "certDn";
    
    /**
     * 角色类型列表标记
     */
    public final static String TAG_ROLETYPE = "roleType";

    /**
     * 证书序列号
     */
    private String certSn = null;

    /**
     * 证书DN
     */
    private String certDn = null;
    
    /**
     * 角色类型列表
     */
    private List<String> roleTypeList = null;
    
    /**
     * Routes this request to the update-administrator handler.
     */
    public UpdateAdminRequest() {
        super();
        super.setReqType("ADMINUPDATE");
    }

    /**
     * As in AddAdminRequest, only one roleType value is read per decode, and it is appended, so
     * repeated decodes accumulate entries.
     */
    protected void decodeBody(ICoder coder) {
		this.certSn = coder.getBody(TAG_CERTSN);
		this.certDn = coder.getBody(TAG_CERTDN);
		
		// 取出角色类型列表
	    String strRoleType = coder.getBody(TAG_ROLETYPE);
	    if (roleTypeList == null) {
	        roleTypeList = new ArrayList<String>();
	    }
	    roleTypeList.add(strRoleType);
	}

    /**
     * The serial number and the DN are encoded, and each role type in the list is written under
     * roleType.
     */
    protected void encodeBody(ICoder coder) {
        coder.putBody(TAG_CERTSN, this.certSn);
		coder.putBody(TAG_CERTDN, this.certDn);
        if (roleTypeList != null) {
            for (String roleType : roleTypeList) {
                coder.putBody(TAG_ROLETYPE, roleType);
            }
        }
	}

    /**
     * 获取证书序列号
     * 
     * @return 证书序列号
     */
    public String getCertSn() {
        return certSn;
    }

    /**
     * 设置证书序列号
     * 
     * @param certSn 证书序列号
     */
    public void setCertSn(String certSn) {
        this.certSn = certSn;
    }

    /**
     * 获取证书DN
     * 
     * @return 证书DN
     */
    public String getCertDn() {
        return certDn;
    }

    /**
     * 设置证书DN
     * 
     * @param certDn 证书DN
     */
    public void setCertDn(String certDn) {
        this.certDn = certDn;
    }

    /**
     * @return Returns the roleTypeList.
     */
    public List<String> getRoleTypeList() {
        return roleTypeList;
    }

    /**
     * @param roleTypeList The roleTypeList to set.
     */
    public void setRoleTypeList(List<String> roleTypeList) {
        this.roleTypeList = roleTypeList;
    }
}
