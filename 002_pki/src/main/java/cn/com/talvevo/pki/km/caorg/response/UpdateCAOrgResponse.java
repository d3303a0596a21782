/*
 * Response returned after updating a CA organisation; it carries no fields.
 */
package cn.com.talvevo.pki.km.caorg.response;

import cn.com.talvevo.pki.core.Response;

public class UpdateCAOrgResponse extends Response {
}
