/* Stand-in for the permission tile's permission service (stubs/): permission urls through roles. */
package com.dorbevan.matrix.tile.permission.service;

import com.dorbevan.matrix.tile.permission.vo.RoleVo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserPermService {

    private final RoleService roleService;

    private final UserRoleService userRoleService;

    public UserPermService(RoleService roleService, UserRoleService userRoleService) {
        this.roleService = roleService;
        this.userRoleService = userRoleService;
    }

    public Set<String> findUserPermRestUrls(Long userId) {
        return urls(userRoleService.findUserRoles(userId));
    }

    public Set<String> findRolePermRestUrls(Long... roleIds) {
        return urls(roleService.findRolesByIds(Arrays.asList(roleIds)));
    }

    private static Set<String> urls(List<RoleVo> roles) {
        Set<String> urls = new HashSet<>();
        roles.forEach(role -> urls.addAll(role.getPermRestUrls()));
        return urls;
    }
}
