/*
 * Carries the two lists of the RA system-information answer and maps them to and from the flat
 * key/value body of an ICoder. encodeBody writes each Ctml as Base64 text under indexed keys
 * "ctml0", "ctml1" and so on, and stores the total under "count". Each authorized template is
 * written as "ctmlnameN" and "basednN", with the total under "size". decodeBody reads the same
 * keys back and needs both counts to be present and numeric.
 */
package cn.com.talvevo.pki.ca.system.response;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.ca.privilege.dao.model.CertTemplateInfo;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.Ctml;

import java.util.ArrayList;
import java.util.List;

public class RASystemInfoUpdateResponse extends Response {
	
	/**
	 * Constructor of RASystemInfoUpdateResponse.
	 */
   	public RASystemInfoUpdateResponse(){
   	}
	
	/**
	 * Constructor of RASystemInfoUpdateResponse by Object.
 	 * @param  response - Which response to convert
 	 */
	public RASystemInfoUpdateResponse(Object response){
		super.convertObject(response);
	 }
	
	/**
	 * Both lists start empty; the setters replace them outright, and the handler can install a
	 * null authorized list.
	 */
	private List authorizedTemplateList = new ArrayList();
	private List ctmlList = new ArrayList();
	private static final String RASYSTEMINFOUPDATE_CTML =	"ctml";
	private static final String RASYSTEMINFOUPDATE_COUNT =	"count";

	private static final String CTML_CTMLNAME="ctmlname";
	private static final String CTML_BASEDN="basedn";
	private static final String RASYSTEMINFOUPDATE_CTML_COUNT = "size";
	
	protected void decodeBody(ICoder coder) {
		
		ctmlList = new ArrayList();

		String tempval = null;
		// Integer.parseInt throws NumberFormatException if "count" is absent or not numeric, so a
		// body without it cannot be decoded.
		int countt = Integer.parseInt(coder.getBody(this.RASYSTEMINFOUPDATE_COUNT));
		for (int i=0; i<countt; i++) {
			tempval = coder.getBody(this.RASYSTEMINFOUPDATE_CTML + i);			
			Ctml result = new Ctml();
			result.decode(Base64.decode(tempval));
			this.ctmlList.add(result);
		}

		// The existing authorized list instance is cleared and refilled, while ctmlList was
		// replaced with a new list above.
		this.authorizedTemplateList.clear();
		int count = Integer.parseInt(coder.getBody(this.RASYSTEMINFOUPDATE_CTML_COUNT));
		for (int i=0; i<count; i++) {
			CertTemplateInfo tempCtml = new CertTemplateInfo();

			tempval = coder.getBody(this.CTML_CTMLNAME + i);
			tempCtml.setCtmlname(tempval);

			tempval = coder.getBody(this.CTML_BASEDN + i);
			tempCtml.setBasedn(tempval);
			
			this.authorizedTemplateList.add(tempCtml);
		}
	}

	protected void encodeBody(ICoder coder) {
		// 设置ctmlList
		for(int i = 0; i < ctmlList.size(); i++)
		{
			Ctml tempCtml = (Ctml)ctmlList.get(i);
			// The template's binary encoding is stored as Base64 text so it fits the string body;
			// decodeBody reverses this with Base64.decode followed by Ctml.decode.
			String ctmlInfo = new String(Base64.encode(tempCtml.encode()));
			coder.putBody(this.RASYSTEMINFOUPDATE_CTML + i, ctmlInfo);
		}
		// 有几个ctmlList并list中有多少个证书模板
		coder.putBody(this.RASYSTEMINFOUPDATE_COUNT,
				String.valueOf(ctmlList.size()));

		// The null check makes a null list encode as zero entries; two templates give ctmlname0,
		// basedn0, ctmlname1, basedn1 and then size "2".
		for (int i = 0; (this.authorizedTemplateList != null)
				&& (i < this.authorizedTemplateList.size()); i++) {
			CertTemplateInfo tempCtml = (CertTemplateInfo)this.authorizedTemplateList.get(i);

			coder.putBody(this.CTML_CTMLNAME + i, tempCtml.getCtmlname());
			coder.putBody(this.CTML_BASEDN + i, tempCtml.getBasedn());
		}
		
		if(authorizedTemplateList != null){
			coder.putBody(this.RASYSTEMINFOUPDATE_CTML_COUNT,
				String.valueOf(this.authorizedTemplateList.size()));
		}else{
			coder.putBody(RASYSTEMINFOUPDATE_CTML_COUNT, "0");
		}
	}

	/**
	 * @return Returns the authorizedTemplateList.
	 */
	public List getAuthorizedTemplateList() {
		return authorizedTemplateList;
	}

	/**
	 * @param authorizedTemplateList The authorizedTemplateList to set.
	 */
	public void setAuthorizedTemplateList(List authorizedTemplateList) {
		this.authorizedTemplateList = authorizedTemplateList;
	}

	/**
	 * @return Returns the ctmlList.
	 */
	public List getCtmlList() {
		return ctmlList;
	}

	/**
	 * @param ctmlList The ctmlList to set.
	 */
	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}
	
}
