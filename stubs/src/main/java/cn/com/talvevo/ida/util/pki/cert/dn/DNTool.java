// Stand-in for the outside crypto toolkit's DN helper: DNConvert parses a DN and writes it back in
// the form the toolkit's certificates give their subjects ("CN=..,O=..,C=..", no spaces).
package cn.com.talvevo.ida.util.pki.cert.dn;

import cn.com.talvevo.ida.util.pki.BCSupport;
import cn.com.talvevo.ida.util.pki.PKIException;

public class DNTool {

	public String DNConvert(String dn) throws PKIException {
		return BCSupport.toDNString(BCSupport.toX500Name(dn));
	}
}
