// Stand-in for the outside database backup agent's client (cn.com.talvevo.pki.dbc.request): the
// command to delete the backup files of a backup id.
package cn.com.talvevo.pki.dbc.request;

public class DelBackFileRequest extends DBRequest {
}
