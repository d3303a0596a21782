/*
 * Holds the result of syncing a certificate: a status, an array of statuses, a certificate serial
 * number, a doubleSn value, a signServer value and a list of certificate entities. The values are
 * filled through setters, or copied from another response object by the base convertObject, and
 * read back through getters. All the fields except the list start as null.
 */
package cn.com.talvevo.pki.ca.sync.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.ArrayList;
import java.util.List;

public class RACertSyncResponse extends Response {

	private String certStatus = null;
	private String[] certStatusArr = null;
	/**
	 * Starts as an empty list, so getCertEntityList returns a non-null list unless a caller sets
	 * null.
	 */
	private List certEntityList = new ArrayList();
	private String certSn = null;
	private String doubleSn = null;
	private String signServer = null;
	/**
	 * 证书同步中证书实体对象
	 */
	private static final String CERTENTITY_CERTSN = "certSn";
	private static final String CERTENTITY_CERTENTITY = "certEntity";
	private static final String CERTENTITY_COUNT = "count";
	private static final String CERTENTITY_DOUBLESN = "doubleSn";
	private static final String CERTENTITY_SIGNSERVER = "signServer";

	/**
	 * Hands the given object to the inherited convertObject, which fills this response from it.
	 */
	public RACertSyncResponse(Object response) {
		super.convertObject(response);
	}

	public RACertSyncResponse() {

	}

	protected void decodeBody(ICoder coder) {

	}

	protected void encodeBody(ICoder coder) {

	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public String[] getCertStatusArr() {
		return certStatusArr;
	}

	public void setCertStatusArr(String[] certStatusArr) {
		this.certStatusArr = certStatusArr;
	}

	/**
	 * Returns the held list itself rather than a copy, so changes made through it show up in this
	 * response.
	 */
	public List getCertEntityList() {
		return certEntityList;
	}

	/**
	 * Replaces the list reference; a null passed here is kept as null.
	 */
	public void setCertEntityList(List certEntityList) {
		this.certEntityList = certEntityList;
	}

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public String getDoubleSn() {
		return doubleSn;
	}

	public void setDoubleSn(String doubleSn) {
		this.doubleSn = doubleSn;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	/**
	 * Lists every field except certStatusArr.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RACertSyncResponse [");
		builder.append("certEntityList=").append(certEntityList).append(", ");
		builder.append("certSn=").append(certSn).append(", ");
		builder.append("certStatus=").append(certStatus).append(", ");
		builder.append("doubleSn=").append(doubleSn).append(", ");
		builder.append("signServer=").append(signServer).append("]");
		return builder.toString();
	}
}
