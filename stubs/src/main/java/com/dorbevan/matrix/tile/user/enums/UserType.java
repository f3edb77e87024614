/* Stand-in for the user tile's user type (stubs/). */
package com.dorbevan.matrix.tile.user.enums;

import com.dorbevan.matrix.basic.context.BaseEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UserType implements BaseEnum {

    ADMIN("1", "管理员"), MEMBER("2", "会员");

    private final String code;

    private final String desc;
}
