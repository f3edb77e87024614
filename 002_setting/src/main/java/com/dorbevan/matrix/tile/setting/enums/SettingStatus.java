/*
 * Defines the two states a setting can be in, each with a stored code and a display description.
 */
package com.dorbevan.matrix.tile.setting.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorbevan.matrix.basic.context.BaseEnum;

/**
 * 状态
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum SettingStatus implements BaseEnum {

    NORMAL("1", "正常"), HIDE("2", "隐藏");

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Reads the OBJECT shape back by its code, so exported settings import again.
     */
    @JsonCreator
    public static SettingStatus ofCode(@JsonProperty("code") final String code) {
        // Reads back the object shape by matching its code. For example, "2" gives HIDE. A null or
        // unknown code returns null instead of throwing.
        for (SettingStatus status : values()) {
            if (status.code.equals(code)) {
                return status;
            }
        }
        return null;
    }

    SettingStatus(final String code, final String desc) {
        this.code = code;
        this.desc = desc;
    }
}
