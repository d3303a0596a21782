// Stand-in for the outside database backup agent's client (cn.com.talvevo.pki.dbc.request): the
// command to back up the named databases under a backup id.
package cn.com.talvevo.pki.dbc.request;

public class DBBackupRequest extends DBRequest {
}
