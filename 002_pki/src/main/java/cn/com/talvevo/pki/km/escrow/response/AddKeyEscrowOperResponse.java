/*
 * Reply to an add-operator request; declares nothing beyond Response.
 */
package cn.com.talvevo.pki.km.escrow.response;

import cn.com.talvevo.pki.core.Response;

public class AddKeyEscrowOperResponse extends Response {

}
