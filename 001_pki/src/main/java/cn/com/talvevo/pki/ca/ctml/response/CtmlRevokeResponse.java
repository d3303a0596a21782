/*
 * Response subclass with only a no-argument constructor and no fields of its own.
 */
package cn.com.talvevo.pki.ca.ctml.response;

import cn.com.talvevo.pki.core.Response;

public class CtmlRevokeResponse extends Response {
	public CtmlRevokeResponse() {
	}
}
