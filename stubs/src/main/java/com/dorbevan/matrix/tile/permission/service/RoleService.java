/* Stand-in for the permission tile's role service (stubs/): the roles of matrix-users.json. */
package com.dorbevan.matrix.tile.permission.service;

import com.dorbevan.matrix.tile.permission.vo.RoleVo;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class RoleService {

    private final List<RoleVo> roles;

    public RoleService(List<RoleVo> roles) {
        this.roles = roles;
    }

    public List<RoleVo> findRolesByCodes(String... codes) {
        List<String> wanted = Arrays.asList(codes);
        return roles.stream().filter(role -> wanted.contains(role.getRoleCode())).collect(Collectors.toList());
    }

    List<RoleVo> findRolesByIds(Collection<Long> ids) {
        return roles.stream().filter(role -> ids.contains(role.getRoleId())).collect(Collectors.toList());
    }
}
