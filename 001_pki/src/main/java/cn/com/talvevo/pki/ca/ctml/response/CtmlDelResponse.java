/*
 * Adds nothing to Response beyond its own type and a no-argument constructor.
 */
package cn.com.talvevo.pki.ca.ctml.response;

import cn.com.talvevo.pki.core.Response;

public class CtmlDelResponse extends Response {
	public CtmlDelResponse() {
	}
}
