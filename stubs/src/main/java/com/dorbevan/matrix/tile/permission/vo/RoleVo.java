/* Stand-in for the permission tile's role (stubs/), with the permission urls it grants. */
package com.dorbevan.matrix.tile.permission.vo;

import java.util.Set;

import lombok.Data;

@Data
public class RoleVo {

    private Long roleId;

    private String roleCode;

    private Set<String> permRestUrls;
}
