package cn.com.talvevo.pki.ra.cert.dao.model;

import java.io.Serializable;

/**
 * 归档证书 (an archived certificate row as the RA's archive query carries it)
 */
public class Certarc implements Serializable {

	/**
	 * Serialized copies stay readable only while this id is unchanged.
	 */
	private static final long serialVersionUID = 1L;

}
