/* Stand-in for the essential tile's dictionary status (stubs/). */
package com.dorbevan.matrix.tile.essential.provider;

import com.dorbevan.matrix.basic.context.BaseEnum;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DictStatus implements BaseEnum {

    NORMAL("1", "正常"), DISABLE("0", "停用");

    private final String code;

    private final String desc;
}
