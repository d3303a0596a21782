/*
 * Reply to a delete-operator request; declares nothing beyond Response.
 */
package cn.com.talvevo.pki.km.escrow.response;

import cn.com.talvevo.pki.core.Response;

public class DelKeyEscrowOperResponse extends Response{

}
