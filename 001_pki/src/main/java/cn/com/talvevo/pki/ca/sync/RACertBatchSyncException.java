/*
 * String code constants. The two service codes are returned by the sync handlers' getErrCode, and
 * RACertSyncHandler raises LOAD_CERT_FAILED when loading a certificate fails.
 */
package cn.com.talvevo.pki.ca.sync;

public class RACertBatchSyncException {
	public static final String RACERTBATCHSYNC_SERVICE = "35";
	public static final String RACERTSYNC_SERVICE = "36";
	public static final String RACERTBATCHSYNC_CONSTRUCT_REQUEST = "00";
	public static final String RACERTBATCHSYNC_DEAL_REQUEST = "08";
	public static final String PARSE_REQUEST_ERR = "0001";
	public static final String UNSUPPORT_REQUEST_DATA = "0002";
	public static final String COUNTBATCHCERTUPDATECERTSIZE_FAILED = "0803";
	public static final String GETBATCHCERTUPDATELIST_FAILED = "0804";
	public static final String LOAD_CERT_FAILED = "0805";
}
