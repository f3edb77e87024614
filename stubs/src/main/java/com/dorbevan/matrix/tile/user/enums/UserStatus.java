/* Stand-in for the user tile's user status (stubs/). */
package com.dorbevan.matrix.tile.user.enums;

import com.dorbevan.matrix.basic.context.BaseEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UserStatus implements BaseEnum {

    NORMAL("1", "正常"), DISABLE("0", "禁用");

    private final String code;

    private final String desc;

    public static boolean isDisable(String code) {
        return DISABLE.code.equals(code);
    }
}
