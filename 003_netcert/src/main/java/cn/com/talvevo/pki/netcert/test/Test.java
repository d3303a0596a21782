/*
 * Prints three SM3 digests as a manual check: one of hex-decoded bytes, and two of UTF-16LE text
 * built from sample identity fields.
 */
package cn.com.talvevo.pki.netcert.test;

import cn.com.talvevo.pki.netcert.main.StringSm3Util;

public class Test {

	public static void main(String[] args) throws Exception {
		String idno="000000200001010000";
		String name="张三";
		String cardDate="2000010120200101";
		// Fields are joined with no separator, so the digest depends on their exact order and
		// content.
		String str_info4=idno+name+cardDate;
		String subject=idno+name;
	    String dnHex="00014A4C010E0B0E000000000003778A";
	    String sm3_dn=StringSm3Util.hexStrToSm3(dnHex);
	    
	    String sm3_2info=StringSm3Util.strToSm3UTF16LE(subject);
		String sm3_4info=StringSm3Util.strToSm3UTF16LE(str_info4);
		
		System.out.println("++++++++++++++++++++++++++++++++++++++++++");
		System.out.println(sm3_dn);
		System.out.println(sm3_2info);
		System.out.println(sm3_4info);
	}

}
