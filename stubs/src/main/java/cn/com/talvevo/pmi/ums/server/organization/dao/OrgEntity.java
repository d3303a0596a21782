// Stand-in for the outside PMI user-management server (cn.com.talvevo.pmi.ums): the organisation
// type the RA admin bean names.
package cn.com.talvevo.pmi.ums.server.organization.dao;

import java.io.Serializable;

public class OrgEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
