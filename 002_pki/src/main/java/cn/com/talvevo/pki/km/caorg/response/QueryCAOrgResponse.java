/*
 * Carries a list of CA organisation records, each with its own list of key-info records, and turns
 * them into flat string entries on an ICoder and back. Each entry name is a fixed prefix plus the
 * record index, such as "caid0", and key-info entries also add the key index. encodeBody writes
 * the count entries that decodeBody later reads to know how many records to rebuild. Certificate
 * bytes travel as Base64 text in both directions.
 */
package cn.com.talvevo.pki.km.caorg.response;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;
import cn.com.talvevo.pki.km.caorg.vo.CaorgBean;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryCAOrgResponse extends Response {
	private static final Logger log = LoggerFactory
					.getLogger(QueryCAOrgResponse.class);
	/**
	 * Per-record entry prefixes; the record index is appended at each use, so record 3's status is
	 * stored under "status3".
	 */
	private String XML_CAID = "caid";
	private String XML_CASN = "caSN";
	private String XML_COMMDN = "commDN";
	private String XML_COMMSN = "commSN";
	private String XML_CACERTENTITY = "cacertEntity";
	private String XML_COMMCERTENTITY = "commcertEntity";
	private String XML_DESC = "description";
	private String XML_STATUS = "status";	
	private String XML_CAALIAS = "caAlias";
	private String XML_ISSUSER = "issuser";
	private String XML_SIGNSERVER = "signserver";
	private String XML_CAKEYRECOVER = "caKeyRecover";
	

	/**
	 * Count entry names: "caorgSize" holds the number of records, and "caKeyinfoSize" plus a
	 * record index holds that record's key-info count.
	 */
	private final static String XML_CAORGSIZE = "caorgSize";
	private final static String XML_CAKEYINFOSIZE = "caKeyinfoSize";
	/**
	 * Per-key prefixes, used with both indexes, as in "keytype0_1" for record 0, key 1.
	 */
	private String XML_KEYTYPE = "keytype";
	private String XML_KEYSIZE = "keysize";
	private String XML_MAXCOUNT = "maxcount";
	private String XML_USECOUNT = "usecount";
	private String XML_KEYSIGNSERVER = "keysignserver";

	/**
	 * Stays null when a decoded count is zero, so callers of getCaorgBeans must handle null as
	 * well as a list.
	 */
	private List<CaorgBean> caorgBeans = null;

	public QueryCAOrgResponse(Object response) {
		super.convertObject(response);
	}

	public QueryCAOrgResponse() {

	}

	@Override
	protected void decodeBody(ICoder coder) {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "ICoder coder=" + coder + "");

		// A missing or non-numeric count entry makes parseInt throw NumberFormatException. A count
		// of zero returns at once, leaving caorgBeans null and skipping the closing time log.
		int caorgLength = Integer.parseInt(coder.getBody(XML_CAORGSIZE));
		int caKeyinfoLength;
		if (caorgLength == 0) {
			return;
		}
		caorgBeans = new ArrayList<CaorgBean>();

		for (int i = 0; i < caorgLength; i++) {
			CaorgBean caorgBean = new CaorgBean();

			caorgBean.setCaid(coder.getBody(XML_CAID + i));
			caorgBean.setCacertsn(coder.getBody(XML_CASN + i));
			caorgBean.setCertdn(coder.getBody(XML_COMMDN + i));
			caorgBean.setCertsn(coder.getBody(XML_COMMSN + i));
			caorgBean.setSignServer(coder.getBody(XML_SIGNSERVER + i));
			// The certificate entries must be present, because getBytes is called on the text
			// before it is Base64-decoded into the bean's byte array.
			String b64Str1 = coder.getBody(XML_CACERTENTITY + i);
			caorgBean.setCacertentity(Base64.decode(b64Str1.getBytes()));
			String b64Str2 = coder.getBody(XML_COMMCERTENTITY + i);
			caorgBean.setCertentity(Base64.decode(b64Str2.getBytes()));
			caorgBean.setRemark(coder.getBody(XML_DESC + i));
			caorgBean.setStatus(coder.getBody(XML_STATUS + i));
			caorgBean.setCaalias(coder.getBody(XML_CAALIAS + i));
			caorgBean.setCertissuer(coder.getBody(XML_ISSUSER + i));
			caorgBean.setCakeyrecover(coder.getBody(XML_CAKEYRECOVER + i));
			List<CakeyinfoBean> cakeyinfoBeans = new ArrayList<CakeyinfoBean>();
			// Each record has its own key count, read before its key entries; a zero count still
			// gives the bean an empty list, not null.
			caKeyinfoLength = Integer.parseInt(coder.getBody(XML_CAKEYINFOSIZE
					+ i));
			for (int j = 0; j < caKeyinfoLength; j++) {
				CakeyinfoBean cakeyinfoBean = new CakeyinfoBean();
				// Key-info keys join both indexes with "_", so CA 1 key 12 ("keysize1_12") and CA
				// 11 key 2 ("keysize11_2") stay apart.
				cakeyinfoBean.setKeysize(Integer.parseInt(coder
						.getBody(XML_KEYSIZE + i + "_" + j)));
				cakeyinfoBean.setKeytype(coder.getBody(XML_KEYTYPE + i + "_" + j));
				cakeyinfoBean.setMaxcount(Long.parseLong(coder.getBody(
						XML_MAXCOUNT + i + "_" + j)));
				cakeyinfoBean.setUsedcount(Long.parseLong(coder.getBody(
						XML_USECOUNT + i + "_" + j)));
				cakeyinfoBean.setSignServer(coder.getBody(XML_KEYSIGNSERVER + i
						+ "_" + j));
				cakeyinfoBeans.add(cakeyinfoBean);
			}
			caorgBean.setCakeyinfoBeans(cakeyinfoBeans);
			caorgBeans.add(caorgBean);
		}

		// Holds the elapsed time in milliseconds, not a clock time.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + (endTime) + " ");
	}

	@Override
	protected void encodeBody(ICoder coder) {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "ICoder coder=" + coder + "");

		// caorgBeans must be non-null here; an empty list writes "0", which decodeBody turns back
		// into a null list.
		coder.putBody(XML_CAORGSIZE, String.valueOf(caorgBeans.size()));
		for (int i = 0; i < caorgBeans.size(); i++) {
			CaorgBean caorgBean = caorgBeans.get(i);
			coder.putBody(XML_CAID + i, caorgBean.getCaid());
			coder.putBody(XML_SIGNSERVER + i, caorgBean.getSignServer());
			coder.putBody(XML_CASN + i, caorgBean.getCacertsn());
			coder.putBody(XML_COMMDN + i, caorgBean.getCertdn());
			coder.putBody(XML_COMMSN + i, caorgBean.getCertsn());
			
			// Both certificate byte arrays must be set, since each is Base64-encoded to text
			// before being stored.
			String b64Str1 = new String(Base64.encode(caorgBean
					.getCacertentity()));
			coder.putBody(XML_CACERTENTITY + i, b64Str1);
			String b64Str2 = new String(Base64.encode(caorgBean.getCertentity()));
			coder.putBody(XML_COMMCERTENTITY + i, b64Str2);
			
			coder.putBody(XML_DESC + i, caorgBean.getRemark());
			coder.putBody(XML_STATUS + i, caorgBean.getStatus());
			coder.putBody(XML_CAALIAS + i, caorgBean.getCaalias());
			coder.putBody(XML_ISSUSER + i, caorgBean.getCertissuer());
			coder.putBody(XML_CAKEYRECOVER + i, caorgBean.getCakeyrecover());
			List<CakeyinfoBean> cakeyinfoBeans = caorgBean.getCakeyinfoBeans();
			// j counts the keys as they are written, so the count stored afterwards always matches
			// the key entries decodeBody will read.
			int j = 0;
			for (CakeyinfoBean cakeyinfoBean : cakeyinfoBeans) {
				coder.putBody(XML_KEYTYPE + i + "_" + j, cakeyinfoBean.getKeytype());
				coder.putBody(XML_KEYSIZE + i + "_" + j, Integer
						.toString(cakeyinfoBean.getKeysize()));
				// maxcount and usedcount are Long objects and are unboxed here, so both must be
				// set on every key bean.
				coder.putBody(XML_MAXCOUNT + i + "_" + j, Long
						.toString(cakeyinfoBean.getMaxcount()));
				coder.putBody(XML_USECOUNT + i + "_" + j, Long
						.toString(cakeyinfoBean.getUsedcount()));
				coder.putBody(XML_KEYSIGNSERVER + i + "_" + j, cakeyinfoBean
						.getSignServer());
				j++;
			}
			// Written after the loop, once the count is known. For example, a record 1 with two
			// keys produces "keytype1_0", "keytype1_1" and "caKeyinfoSize1" = "2".
			coder.putBody(XML_CAKEYINFOSIZE + i, String.valueOf(j));
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + (endTime) + " ");
	}

	/**
	 * Returns the held list itself, so changes made through it also change what encodeBody writes.
	 */
	public List<CaorgBean> getCaorgBeans() {
		return caorgBeans;
	}

	public void setCaorgBeans(List<CaorgBean> caorgBeans) {
		this.caorgBeans = caorgBeans;
	}
}
