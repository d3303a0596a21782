/*
 * Carries the filters and grouping choices for a statistics query over stored keys: a key
 * algorithm and size filter, a start/end time window, grouping flags for algorithm and size, and a
 * grouping time type. decodeBody parses each tag from the coder's body into typed fields, and
 * encodeBody writes them back as strings. Only whereKeyAlgo and whereKeySize may be absent; every
 * other field must be present on decode and set before encode.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticStoredKeyRequest extends Request{
	private static final Logger log = LoggerFactory.getLogger(StatisticStoredKeyRequest.class);
	/**
	 * All fields start null, so a freshly built request cannot be encoded until the five required
	 * fields are set.
	 */
	private String whereKeyAlgo = null;
	private Integer whereKeySize = null;
	private Long whereStartTime = null;
	private Long whereEndTime = null;
	private Boolean groupKeyAlgo = null;
	private Boolean groupKeySize = null;
	private Long groupTimeType = null;

	public StatisticStoredKeyRequest() {
		// Sets the request type string held by the base Request.
		super.setReqType("STATISTICSTOREDKEY");
	}

	@Override
	protected void decodeBody(ICoder coder) {
		long currentTimeMillis=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"ICoder coder="+coder);
		this.whereKeyAlgo = coder.getBody("whereKeyAlgo");
		String whereKeySizeStr = coder.getBody("whereKeySize");
		// Unlike the other numbers, key size tolerates a missing or empty tag, both giving null.
		// "2048" gives 2048, while non-numeric text still throws NumberFormatException.
		this.whereKeySize = (whereKeySizeStr == null || whereKeySizeStr.isEmpty()) ? null : Integer.valueOf(whereKeySizeStr);
		// Long.parseLong throws NumberFormatException on a missing (null) or non-numeric tag, so
		// both time bounds and groupTimeType are required.
		this.whereStartTime = Long.parseLong(coder.getBody("whereStartTime"));
		this.whereEndTime = Long.parseLong(coder.getBody("whereEndTime"));
		// Boolean.valueOf never throws. Only "true", in any letter case, gives true; a missing tag
		// or any other text, such as "yes", gives false.
		this.groupKeyAlgo = Boolean.valueOf(coder.getBody("groupKeyAlgo"));
		this.groupKeySize = Boolean.valueOf(coder.getBody("groupKeySize"));
		this.groupTimeType = Long.parseLong(coder.getBody("groupTimeType"));

		long totalTime=System.currentTimeMillis()-currentTimeMillis;
		log.info("END TOTALTIME:"+totalTime+" ");
	}

	@Override
	protected void encodeBody(ICoder coder) {
		long currentTimeMillis=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"ICoder coder="+coder);
		coder.putBody("whereKeyAlgo", this.whereKeyAlgo);
		coder.putBody("whereKeySize", this.whereKeySize == null ? null : this.whereKeySize.toString());
		// These calls dereference the fields, so any of the five left null throws
		// NullPointerException here.
		coder.putBody("whereStartTime", this.whereStartTime.toString());
		coder.putBody("whereEndTime", this.whereEndTime.toString());
		coder.putBody("groupKeyAlgo", this.groupKeyAlgo.toString());
		coder.putBody("groupKeySize", this.groupKeySize.toString());
		coder.putBody("groupTimeType", this.groupTimeType.toString());

		long totalTime=System.currentTimeMillis()-currentTimeMillis;
		log.info("END TOTALTIME:"+totalTime+" ");
	}

	/**
	 * @return groupKeyAlgo
	 */
	public Boolean isGroupKeyAlgo() {
		// Returns the boxed value, so it is null until set or decoded.
		return groupKeyAlgo;
	}

	/**
	 * 设置
	 * 
	 * @param groupKeyAlgo
	 */
	public void setGroupKeyAlgo(Boolean groupKeyAlgo) {
		this.groupKeyAlgo = groupKeyAlgo;
	}

	/**
	 * @return groupKeySize
	 */
	public Boolean isGroupKeySize() {
		return groupKeySize;
	}

	/**
	 * 设置
	 * 
	 * @param groupKeySize
	 */
	public void setGroupKeySize(Boolean groupKeySize) {
		this.groupKeySize = groupKeySize;
	}

	/**
	 * @return groupTimeType
	 */
	public Long getGroupTimeType() {
		return groupTimeType;
	}

	/**
	 * 设置
	 * 
	 * @param groupTimeType
	 */
	public void setGroupTimeType(Long groupTimeType) {
		this.groupTimeType = groupTimeType;
	}

	/**
	 * @return whereEndTime
	 */
	public Long getWhereEndTime() {
		return whereEndTime;
	}

	/**
	 * 设置
	 * 
	 * @param whereEndTime
	 */
	public void setWhereEndTime(Long whereEndTime) {
		this.whereEndTime = whereEndTime;
	}

	/**
	 * @return whereKeyAlgo
	 */
	public String getWhereKeyAlgo() {
		return whereKeyAlgo;
	}

	/**
	 * 设置
	 * 
	 * @param whereKeyAlgo
	 */
	public void setWhereKeyAlgo(String whereKeyAlgo) {
		this.whereKeyAlgo = whereKeyAlgo;
	}

	/**
	 * @return whereKeySize
	 */
	public Integer getWhereKeySize() {
		return whereKeySize;
	}

	/**
	 * 设置
	 * 
	 * @param whereKeySize
	 */
	public void setWhereKeySize(Integer whereKeySize) {
		this.whereKeySize = whereKeySize;
	}

	/**
	 * @return whereStartTime
	 */
	public Long getWhereStartTime() {
		return whereStartTime;
	}

	/**
	 * 设置
	 * 
	 * @param whereStartTime
	 */
	public void setWhereStartTime(Long whereStartTime) {
		this.whereStartTime = whereStartTime;
	}

}
