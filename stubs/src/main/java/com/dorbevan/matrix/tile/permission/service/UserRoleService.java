/* Stand-in for the permission tile's user-role service (stubs/): the role ids of each user, seeded from
 * matrix-users.json. */
package com.dorbevan.matrix.tile.permission.service;

import com.dorbevan.matrix.tile.permission.vo.RoleVo;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserRoleService {

    private final Map<Long, Set<Long>> userRoles;

    private final RoleService roleService;

    public UserRoleService(Map<Long, Set<Long>> userRoles, RoleService roleService) {
        this.userRoles = userRoles;
        this.roleService = roleService;
    }

    public List<RoleVo> findUserRoles(Long userId) {
        return roleService.findRolesByIds(userRoles.getOrDefault(userId, new HashSet<>()));
    }
}
