/*
 * Splits and checks distinguished-name strings. getValuesMap walks the string once and cuts it at
 * commas that are not escaped and are followed directly by a known attribute name and '='. It
 * trims each key and value, and getValues, getFormatedName and validate all read that map in
 * insertion order. getCN instead parses through BouncyCastle's X509Name, and replaceSysCharacter
 * is a standalone character substitution.
 */
package cn.com.talvevo.pki.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class X509NameParser {
	
	private static final Logger log = LoggerFactory.getLogger(X509NameParser.class);
	
	/**
	 * Returns the first CN value BouncyCastle finds, or the whole subject unchanged when it has no
	 * CN attribute.
	 */
	public static String getCN(String subject){
		org.bouncycastle.asn1.x509.X509Name x509Name = new org.bouncycastle.asn1.x509.X509Name(subject);
		Vector values = x509Name.getValues(org.bouncycastle.asn1.x509.X509Name.CN);
		String cn = null;
		if(values.size() > 0){
			cn = (String)values.get(0);
		}else{
			cn = subject;
		}
		return cn;
	}

	/**
	 * 解析DN字符串，返回的Map中key为DN项的名称，value为该项的值
	 * （这里，就是DN部分等号前面, 后面的值）
	 */
	public static Map<String, String> getValuesMap(String subject) {
		StringBuffer strBuf = new StringBuffer() ;
		String header = null ;
		String value = null ;
		Map<String, String> dnMap = new LinkedHashMap<String, String>();
		int count = 0 ;
		for (int i=0 ; i<subject.length(); i++) {
			// An escape pair is copied whole and its second character skipped, so "\," never ends
			// an item; count holds how many pairs ran back to back, and a backslash as the very
			// last character makes charAt(i + 1) throw.
			if(subject.charAt(i) == '\\'){
				strBuf.append(subject.charAt(i)) ;
				strBuf.append(subject.charAt(i + 1)) ;
				i++ ;
				count ++ ;
			}else {
				// An item ends at the last character, or at a comma that follows an even run of
				// escape pairs (after one escaped backslash it does not) and whose rest starts
				// with a known name and '='. Spaces are not skipped, so "CN=a, O=b" stays one item
				// with value "a, O=b".
				if((subject.charAt(i) == ',' && count % 2 == 0 && isSplit(subject, i)) || i == subject.length()-1){
					if(subject.charAt(i) != ',') strBuf.append(subject.charAt(i)) ;
					String item = strBuf.toString().trim() ;
					int index = item.indexOf("=") ;
					// One item without '=' discards everything parsed so far and yields an empty
					// map.
					if(index == -1){
						return new LinkedHashMap<String, String>() ;
					}else {
						header = item.substring(0, index).trim() ;
						value = item.substring(index + 1).trim() ;
						// A repeated key overwrites the earlier value but keeps its first
						// position, so "OU=a,O=b,OU=c" gives {OU=c, O=b}.
						dnMap.put(header, value) ;
					}
					strBuf = new StringBuffer() ;
				}else{
					strBuf.append(subject.charAt(i)) ;
				}
				count = 0 ;
			}
		}
		// If the subject ends inside an escape pair, the last item is still in strBuf here and is
		// not added.
		return dnMap ;
	}
	
	/**
	 * Each of \ / : * ? " < > | ; becomes '_', e.g. "a/b:c" becomes "a_b_c".
	 */
	public static String replaceSysCharacter(String str) {
        str = str.replace('\\', '_');
        str = str.replace('/', '_');
        str = str.replace(':', '_');
        str = str.replace('*', '_');
        str = str.replace('?', '_');
        str = str.replace('"', '_');
        str = str.replace('<', '_');
        str = str.replace('>', '_');
        str = str.replace('|', '_');
        str = str.replace(';', '_');
        return str;
    }
	
	/**
	 * Compares case-insensitively against the text right after index; the '=' suffix stops a short
	 * name such as "C" or "S" matching the start of "CN=" or "SN=".
	 */
	public static boolean isSplit(String subject, int index) {
		String temp = subject.substring(index + 1, subject.length()).toUpperCase() ;
		String[] DNTITLE = {"C", "O", "OU", "T", "CN", "SN", "L", "ST", "E", "DC", "UID", "GIVENNAME", "G", "SERIALNUMBER", "S"} ;
		for(int i=0; i<DNTITLE.length; i++){
			if(temp.startsWith(DNTITLE[i]+"=")) return true ;
		}
		return false ;
	}
	
	/**
	 * An empty map gives true; otherwise each value must be non-blank, and outside quotes ',' or
	 * '"' may only follow an odd run of backslashes, which in turn may only be followed by those
	 * two, so "a\,b" passes while "a\+b" and "a,b" fail.
	 */
	public static boolean validate(final String subject) {
		long beginTime = System.currentTimeMillis() ;
        log.debug("BEGIN INPARAM:String subject=" + subject);
		Map<String, String> dnItems= getValuesMap(subject) ;
		Iterator<String> it = dnItems.keySet().iterator() ;
		while(it.hasNext()){
			String key = it.next() ;
			String value = dnItems.get(key) ;
			if(value.trim().equals("")) return false ;
			// A fully quoted value is accepted as is, and the items after it are still checked.
			if(value.startsWith("\"") && value.endsWith("\"")) continue ;
			char[] valueChars = value.toCharArray() ;
			int count = 0 ;
			for(int i=0; i<valueChars.length; i++){
				char tmp = valueChars[i] ; 
				if(tmp == '\\') {
					count ++ ;
				}else {
					if(count%2 > 0 && tmp != ',' && tmp != '"') return false ;
					if(count%2 == 0 && (tmp == ',' || tmp == '"')) return false ;
					count = 0 ;
				}
			}
		}
        long endTime = System.currentTimeMillis() - beginTime;
        log.debug("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
		return true ;
	}
	
	/**
	 * Rebuilds the DN as key=value items joined by bare commas, so "cn = a ,o=b" becomes
	 * "cn=a,o=b".
	 */
	public static String getFormatedName(final String subject) {
		Vector values = getValues(subject) ;
		StringBuffer strBuffer = new StringBuffer() ;
		for(int i=0; i<values.size(); i++){
			strBuffer.append(values.get(i)) ;
			if(i < values.size()-1) strBuffer.append(",") ;
		}
		return strBuffer.toString() ;
	}
	
	public static Vector getValues(final String subject){
		Vector dnList = new Vector() ;
		Map<String, String> dnItems= getValuesMap(subject) ;
		Iterator<String> it = dnItems.keySet().iterator() ;
		while(it.hasNext()){
			String key = it.next() ;
			String value = dnItems.get(key) ;
			dnList.add(key + "=" + value) ;
		}
		return dnList ;
	}
	
	public static void main(String[] args) {
		// "0" is not a known name, so the comma before it does not split and cn keeps everything
		// up to ",c=cn"; validate then meets that unescaped comma and prints false.
		String dn = "cn=\u7395,0=jit,c=cn" ;
		String fdn = getFormatedName(dn) ;
		System.out.println(fdn) ;
		boolean f = validate(fdn) ;
		System.out.println(f) ;
	}

}
