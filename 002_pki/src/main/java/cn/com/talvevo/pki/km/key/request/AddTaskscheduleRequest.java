/*
 * Request of type ADDTASKSCHEDULE that carries the settings of a key pre-generation template: its
 * id, the key algorithm and size, a maximum count, and a start and end time given as text. Callers
 * fill it through the setters and read it back through the getters. It holds state only, and each
 * setter overwrites one field without checking it.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;

/** 
 *@ClassName		AddTaskscheduleRequest.java 
 *@Description		预生成密钥模板定义的请求
 */
public class AddTaskscheduleRequest extends Request{
	//密钥算法编码
	public static final String TAG_KEYALG = "keyAlg";
	// 密钥长度
	public static final String TAG_KEYSIZE = "keySize";
	// 开始时间
	public static final String TAG_STARTTIME = "startTime";
	// 结束时间
	public static final String TAG_ENDTIME = "endTime";
	// 最大数量
	public static final String TAG_MAXCNT = "maxCnt";
	/**
	 *<p> 模板名称
	 */
	private String id;
	/**
	 *<p> 密钥算法标识
	 */
	private String keyAlg;
	/**
	 *<p> 密钥长度
	 */
	private int keySize;
	/**
	 *<p> 最大数量
	 */
	private Long maxCnt;
	/**
	 *<p> 开始时间
	 */
	private String startTime;
	/**
	 *<p> 结束时间
	 */
	private String endTime;
	
	/**
	 * The type code is set once here, so every instance starts out as ADDTASKSCHEDULE.
	 */
	public AddTaskscheduleRequest() {
		super();
		this.setReqType("ADDTASKSCHEDULE");
	}
	public String getID() {
		return id;
	}
	public void setID(String Id) {
		this.id = Id;
	}
	public String getKeyAlg() {
		return keyAlg;
	}
	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}
	/**
	 * keySize is a primitive int, so an unset size reads as 0, while an unset maxCnt reads as
	 * null.
	 */
	public int getKeySize() {
		return keySize;
	}
	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}
	public Long getMaxCnt() {
		return maxCnt;
	}
	public void setMaxCnt(Long maxCnt) {
		this.maxCnt = maxCnt;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	@Override
	public String toString() {
		return "AddTaskscheduleRequest [endTime=" + endTime + ", id=" + id
				+ ", keyAlg=" + keyAlg + ", keySize=" + keySize + ", maxCnt="
				+ maxCnt + ", startTime=" + startTime + "]";
	}

}
