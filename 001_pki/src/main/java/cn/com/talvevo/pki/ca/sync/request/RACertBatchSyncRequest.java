/*
 * Carries a request for one batch of certificate sync records, identified by a start number, a
 * batch number and a batch-sync flag. encodeBody and decodeBody first let the base Request handle
 * its own part. They then write and read these three values as string body entries under fixed
 * keys, so the two methods must use the same key names.
 */
package cn.com.talvevo.pki.ca.sync.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class RACertBatchSyncRequest extends Request {

	/**
	 * startNo and batchNo default to 0, and isBatchSync defaults to "0", until a setter or
	 * decodeBody replaces them.
	 */
	private int startNo = 0;
	private int batchNo = 0;
	private String isBatchSync = "0";
	private String certStatus;
	
	private static final String RACERTBATCHSYNC_STARTNO = "startNo";
	private static final String RACERTBATCHSYNC_BATCHNO = "batchNo";
	private static final String RACERTBATCHSYNC_ISBATCHSYNC = "isBatchSync";
	
	public RACertBatchSyncRequest() {
		super.setReqType("RACERTBATCHSYNC");		
	}

	/**
	 * Runs the no-argument constructor first so the request type is set, then passes the bytes to
	 * the inherited decode.
	 */
	public RACertBatchSyncRequest(byte[] data) {
		this();
		this.decode(data);
	}	
	
	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		// Integer.valueOf throws NumberFormatException when the entry is missing or not a decimal
		// number, so both numeric keys must be present in the body.
		this.startNo = Integer.valueOf(coder.getBody(RACERTBATCHSYNC_STARTNO)).intValue();
		this.batchNo = Integer.valueOf(coder.getBody(RACERTBATCHSYNC_BATCHNO)).intValue();
		this.isBatchSync = coder.getBody(RACERTBATCHSYNC_ISBATCHSYNC);
	}

	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		// Numbers are written as decimal strings, the form decodeBody parses back; for example,
		// startNo 100 goes out as "100".
		coder.putBody(RACERTBATCHSYNC_STARTNO, String.valueOf(this.startNo));
		coder.putBody(RACERTBATCHSYNC_BATCHNO, String.valueOf(this.batchNo));
		coder.putBody(RACERTBATCHSYNC_ISBATCHSYNC, this.isBatchSync);		
	}

	public int getStartNo() {
		return this.startNo;
	}
	
	public void setStartNo(int startNo) {
		this.startNo = startNo;
	}

	public String getIsBatchSync() {
		return this.isBatchSync;
	}
	
	public void setIsBatchSync(String isBatchSync) {
		this.isBatchSync = isBatchSync;
	}
	
	public int getBatchNo() {
		return this.batchNo;
	}
	
	public void setBatchNo(int batchNo) {
		this.batchNo = batchNo;
	}	

    public String getCertStatus() {
        return certStatus;
    }

    public void setCertStatus(String certStatus) {
        this.certStatus = certStatus;
    }

    public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RACertBatchSyncRequest [");
		builder.append("batchNo=").append(batchNo).append(", ");
		builder.append("certStatus=").append(certStatus).append(", ");
		builder.append("isBatchSync=").append(isBatchSync).append(", ");
		builder.append("startNo=").append(startNo).append("]");
		return builder.toString();
	}
}
