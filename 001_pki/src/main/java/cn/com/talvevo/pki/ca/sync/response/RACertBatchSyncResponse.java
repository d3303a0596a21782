/*
 * Response carrying a batch of certificate records plus a separate count. encodeBody flattens each
 * CertInfo in the list into body entries whose keys end in the element's index, then writes the
 * list size and the count. decodeBody reads the count and size, then rebuilds one CertInfo per
 * index from the same keys. Any field added on one side needs the same key name on the other.
 */
package cn.com.talvevo.pki.ca.sync.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.util.ArrayList;
import java.util.List;

public class RACertBatchSyncResponse extends Response {

	/**
	 * Raw list expected to hold CertInfo objects; encodeBody casts each element, so any other type
	 * fails there with ClassCastException.
	 */
	private List certBatchSyncList = new ArrayList();

	/**
	 * Sent under "count", separate from the list length, which is sent under "size".
	 */
	private int batchCount;

	private static final String List_SIZE = "size";

	private static final String COUNT = "count";

	public RACertBatchSyncResponse(Object response) {
		super.convertObject(response);
	}

	public RACertBatchSyncResponse() {

	}

	protected void decodeBody(ICoder coder) {
		// parseInt throws NumberFormatException if the count or size entry is missing or not
		// numeric, so a body lacking either cannot be decoded.
		this.batchCount = Integer.parseInt(coder.getBody(COUNT));

		this.certBatchSyncList = new ArrayList();
		int count = Integer.parseInt(coder.getBody(List_SIZE));

		// For a size of 2, the loop reads certSN0, authCode0 and so on, then certSN1 and the rest,
		// matching the keys encodeBody wrote for indexes 0 and 1.
		for (int i = 0; i < count; i++) {
			CertInfo certInfo = new CertInfo();
			certInfo.setCertSN(coder.getBody("certSN" + i));
			certInfo.setAuthCode(coder.getBody("authCode" + i));
			certInfo.setSubject(coder.getBody("subject" + i));
			certInfo.setCtmlName(coder.getBody("ctmlName" + i));
			certInfo.setApplicant(coder.getBody("applicant" + i));
			certInfo.setCertStatus(coder.getBody("certStatus" + i));
			// The numeric fields are required for every element: a missing validity, notBefore,
			// notAfter, cdpid or createTime entry stops decoding with NumberFormatException.
			certInfo.setValidity(Integer.parseInt(coder.getBody("validity" + i)));
			certInfo.setNotBefore(Long.parseLong(coder.getBody("notBefore" + i)));
			certInfo.setNotAfter(Long.parseLong(coder.getBody("notAfter" + i)));
			certInfo.setCdpid(Long.parseLong(coder.getBody("cdpid" + i)));
			certInfo.setCreateTime(Long.parseLong(coder.getBody("createTime" + i)));

			// The revocation fields are optional. encodeBody omits blank ones, so a null or blank
			// value here leaves the CertInfo field unset.
			String revokeReason = coder.getBody("revokeReason" + i);
			if (revokeReason != null && !revokeReason.trim().equals("")) {
				certInfo.setRevokeReason(revokeReason);
			}

			String revokeDesc = coder.getBody("revokeDesc" + i);
			if (revokeDesc != null && !revokeDesc.trim().equals("")) {
				certInfo.setRevokeDesc(revokeDesc);
			}

			this.certBatchSyncList.add(certInfo);
		}

	}

	protected void encodeBody(ICoder coder) {
		int count = 0;
		while (this.certBatchSyncList != null && count < this.certBatchSyncList.size()) {
			CertInfo certInfo = (CertInfo) this.certBatchSyncList.get(count);

			coder.putBody("certSN" + count, certInfo.getCertSN());
			coder.putBody("authCode" + count, certInfo.getAuthCode());
			coder.putBody("subject" + count, certInfo.getSubject());
			coder.putBody("ctmlName" + count, certInfo.getCtmlName());
			coder.putBody("applicant" + count, certInfo.getApplicant());
			coder.putBody("certStatus" + count, certInfo.getCertStatus());
			coder.putBody("validity" + count, Integer.toString(certInfo.getValidity()));
			coder.putBody("notBefore" + count, Long.toString(certInfo.getNotBefore()));
			coder.putBody("notAfter" + count, Long.toString(certInfo.getNotAfter()));
			coder.putBody("createTime" + count, Long.toString(certInfo.getCreateTime()));
			coder.putBody("cdpid" + count, Long.toString(certInfo.getCdpid()));

			if (certInfo.getRevokeReason() != null && !certInfo.getRevokeReason().trim().equals("")) {
				coder.putBody("revokeReason" + count, certInfo.getRevokeReason());
			}

			if (certInfo.getRevokeDesc() != null && !certInfo.getRevokeDesc().trim().equals("")) {
				coder.putBody("revokeDesc" + count, certInfo.getRevokeDesc());
			}

			count++;
		}

		// A null list is sent with size "0", which decodeBody reads back as an empty list.
		if (this.certBatchSyncList != null) {
			coder.putBody(List_SIZE, String.valueOf(this.certBatchSyncList.size()));
		} else {
			coder.putBody(List_SIZE, "0");
		}

		coder.putBody(COUNT, String.valueOf(this.batchCount));

	}

	/**
	 * Returns the held list itself, so elements a caller adds through it are what encodeBody
	 * sends.
	 */
	public List getCertBatchSyncList() {
		return certBatchSyncList;
	}

	public void setCertBatchSyncList(List certBatchSyncList) {
		this.certBatchSyncList = certBatchSyncList;
	}

	public int getBatchCount() {
		return batchCount;
	}

	public void setBatchCount(int batchCount) {
		this.batchCount = batchCount;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RACertBatchSyncResponse [");
		builder.append("batchCount=").append(this.batchCount).append(", ");
		builder.append("certBatchSyncList=").append(this.certBatchSyncList).append("]");
		return builder.toString();
	}

}
