package cn.com.talvevo.pki.km.privilege.request;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增密钥管理员接口对调用API的封装
 *
 */
public class AddAdminRequest extends Request {
    
	/**
	 * 证书信息标记
	 */
	public final static String TAG_CERTENTITY = "certEntity";

    /**
     * 角色类型标记
     */
    public final static String TAG_ROLETYPE = "roleType";
    
    /**
     * 证书信息
     */
    private byte[] certEntity = null;
    
    /**
     * 角色类型列表
     */
    private List<String> roleTypeList = null;

    /**
     * The request type string is what routes this request to the add-administrator handler, so it
     * must stay "ADMINADD".
     */
    public AddAdminRequest() {
        super();
        super.setReqType("ADMINADD");
    }
    
    /**
     * Only one roleType value is read per decode, and it is appended to the existing list rather
     * than replacing it. Decoding the same instance twice therefore leaves two entries.
     */
    protected void decodeBody(ICoder coder) {
		// 取出base编码的证书
		String b64Str = coder.getBody(TAG_CERTENTITY);
		// base64解码
	    this.certEntity = Base64.decode(b64Str.getBytes());
	    
	    // 取出角色类型列表
	    String strRoleType = coder.getBody(TAG_ROLETYPE);
	    // The list is created lazily because the field starts as null.
	    if (roleTypeList == null) {
	        roleTypeList = new ArrayList<String>();
	    }
	    roleTypeList.add(strRoleType);
	}

    /**
     * The certificate is written as Base64 text under certEntity, and each role type in the list
     * is written under roleType.
     */
    protected void encodeBody(ICoder coder) {
		// base64编码证书
		String b64Str = new String(Base64.encode(this.certEntity));
        coder.putBody(TAG_CERTENTITY, b64Str);
        if (roleTypeList != null) {
            for (String roleType : roleTypeList) {
                coder.putBody(TAG_ROLETYPE, roleType);
            }
        }
		
	}

    /**
     * 获取证书信息
     *
     * @return 证书信息
     */
    public byte[] getCertEntity() {
        return certEntity;
    }
    
    /**
     * 设置待新增的管理员证书
     *
     * @param byteCertEntity 待新增的管理员证书
     */
    public void setCertEntity(byte[] byteCertEntity) {
        this.certEntity = byteCertEntity;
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
