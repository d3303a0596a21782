/*
 * Keeps one mutable signing-key settings object per external CA type key in a static map, and
 * getInstance creates each one lazily. The rest is plain field access, with the two int fields
 * reading 0 until they are set.
 */
package cn.com.talvevo.pki.ca.config.addCAtempBeans;

import java.util.HashMap;
import java.util.Map;

/**
 *@Title:CA密钥库配置文件实体Bean
 */
public class ExtCAKeyStoreConfigTempBean {
	private String extCaSigningDevice;
	private String extSigningSubject;
	private int extCaSigningKeyID;
	private String extSigningKeyType;
	private String extCaSigningAlg;
	private int extSigningKeySize;

	/**
	 * Entries are added only in getInstance and never removed, so a bean lives as long as the
	 * class.
	 */
	private static Map<String,ExtCAKeyStoreConfigTempBean> beans= new HashMap<String,ExtCAKeyStoreConfigTempBean> ();
	/**
	 * The constructor is private, so beans come only from getInstance and stay one per key.
	 */
	private ExtCAKeyStoreConfigTempBean() {		
	}
	public static ExtCAKeyStoreConfigTempBean getInstance(String extCaType) {
		if(beans.get(extCaType)==null){
			synchronized(ExtCAKeyStoreConfigTempBean.class) {
				// The rechecked get under the class lock means that two threads which both saw no
				// entry still put only one bean for the key.
				if( beans.get(extCaType)==null){
					ExtCAKeyStoreConfigTempBean bean = new ExtCAKeyStoreConfigTempBean();
					beans.put(extCaType, bean);			
				}
			}

		}
		// Reads the map again so that the creating path and the existing-entry path both return
		// the stored object.
		return beans.get(extCaType);
	}

	public String getExtCaSigningDevice() {
		return extCaSigningDevice;
	}

	public void setExtCaSigningDevice(String extCaSigningDevice) {
		this.extCaSigningDevice = extCaSigningDevice;
	}

	public String getExtSigningSubject() {
		return extSigningSubject;
	}

	public void setExtSigningSubject(String extSigningSubject) {
		this.extSigningSubject = extSigningSubject;
	}

	public int getExtCaSigningKeyID() {
		return extCaSigningKeyID;
	}

	public void setExtCaSigningKeyID(int extCaSigningKeyID) {
		this.extCaSigningKeyID = extCaSigningKeyID;
	}

	public String getExtSigningKeyType() {
		return extSigningKeyType;
	}

	public void setExtSigningKeyType(String extSigningKeyType) {
		this.extSigningKeyType = extSigningKeyType;
	}

	public String getExtCaSigningAlg() {
		return extCaSigningAlg;
	}

	public void setExtCaSigningAlg(String extCaSigningAlg) {
		this.extCaSigningAlg = extCaSigningAlg;
	}

	public int getExtSigningKeySize() {
		return extSigningKeySize;
	}

	public void setExtSigningKeySize(int extSigningKeySize) {
		this.extSigningKeySize = extSigningKeySize;
	}
}
