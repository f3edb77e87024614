/* Stand-in for the essential tile's setting type (stubs/): SYSTEM settings are for the admin alone. */
package com.dorbevan.matrix.tile.essential.provider;

import com.dorbevan.matrix.basic.context.BaseEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SettingType implements BaseEnum {

    SYSTEM("1", "系统参数"), BUSINESS("2", "业务参数");

    private final String code;

    private final String desc;

    public static SettingType resolveOfCode(String code) {
        for (SettingType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
