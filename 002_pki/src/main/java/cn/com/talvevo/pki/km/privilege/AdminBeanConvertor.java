/*
 * Turns Admin entities into AdminBean view objects; convert2BeanList maps each list element
 * through convert2Bean, which copies the certificate serial and DN, the roles, and the role names
 * in iteration order.
 */
package cn.com.talvevo.pki.km.privilege;

import cn.com.talvevo.pki.km.privilege.dao.model.Admin;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;
import cn.com.talvevo.pki.km.privilege.vo.AdminBean;

import java.util.ArrayList;
import java.util.List;

public class AdminBeanConvertor {

    public static AdminBean convert2Bean(Admin admin) {
        AdminBean adminBean = new AdminBean();
        // Any exception, such as from a null admin or a null role collection, is swallowed, so the
        // bean keeps only the fields set before the failure.
        try {
            adminBean.setCertSn(admin.getCertSN());
            adminBean.setCertDn(admin.getCertDN());
            adminBean.setRoleList(new ArrayList<Role>(admin.getRole()));
            List<String> roleNameList = new ArrayList<String>();
            for (Role role : admin.getRole()) {
                roleNameList.add(role.getRoleName());
            }
            adminBean.setRoleNameList(roleNameList);
        } catch (Exception e) {

        }
        return adminBean;
    }

    public static List<AdminBean> convert2BeanList(List<Admin> adminList) {
        List<AdminBean> adminBeanList = new ArrayList<AdminBean>();
        AdminBean adminBean = null;
        // A null list throws NullPointerException here; an empty list gives an empty result.
        for (Admin admin : adminList) {
            adminBean = convert2Bean(admin);
            adminBeanList.add(adminBean);
        }
        return adminBeanList;
    }
}
