// Stand-in for the outside database backup agent's client (cn.com.talvevo.pki.dbc.request): the
// command to restore the named databases from a backup id.
package cn.com.talvevo.pki.dbc.request;

public class DBRecoverRequest extends DBRequest {
}
