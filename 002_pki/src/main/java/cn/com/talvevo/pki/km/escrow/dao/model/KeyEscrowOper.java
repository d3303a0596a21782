/*
 * Serializable data holder for one key escrow operator. It stores the certificate serial number,
 * the subject DN, the raw certificate bytes, a free-text remark and a signServer value. Each is
 * exposed through plain getters and setters with no validation.
 */
package cn.com.talvevo.pki.km.escrow.dao.model;

import java.io.Serializable;

////密钥托管操作员
public class KeyEscrowOper implements Serializable
{
	/**
	 * A fixed value keeps already-serialized instances readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 6928533955883090965L;
	private String            certSN;

	private String            certDN;

	/**
	 * The array is stored and returned by reference, so a caller that modifies it changes this
	 * object's state.
	 */
	private byte[]            certEntity;
	
	private String            remark;
	
	private String			  signServer;

	public String getCertSN()
	{
		return certSN;
	}
	
	public void setCertSN(String certSN)
	{
		this.certSN = certSN;
	}
	
	public String getCertDN()
	{
		return certDN;
	}
	
	public void setCertDN(String certDN)
	{
		this.certDN = certDN;
	}
	
	public byte[] getCertEntity()
	{
		return certEntity;
	}
	
	public void setCertEntity(byte[] certEntity)
	{
		this.certEntity = certEntity;
	}

	public String getRemark()
	{
		return remark;
	}
	
	public void setRemark(String remark)
	{
		this.remark = remark;
	}
	
	/**   
	 * @return signServer  
	 */
	
	public String getSignServer()
	{
		return signServer;
	}
	
	/**
	 * @param signServer the signServer to set
	 */
	public void setSignServer(String signServer)
	{
		this.signServer = signServer;
	}
	
}
