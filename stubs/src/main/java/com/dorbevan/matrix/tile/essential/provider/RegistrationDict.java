/* Stand-in for the essential tile's dictionary entry that a tile registers (stubs/). */
package com.dorbevan.matrix.tile.essential.provider;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
public class RegistrationDict implements IDict {

    private final String dicKey;

    private final String dicValue;

    private final Boolean autoLoad;

    @Setter
    private Long parentId;

    private final List<IDict> children;

    public RegistrationDict(String dicKey, String dicValue, boolean autoLoad, IDict... children) {
        this.dicKey = dicKey;
        this.dicValue = dicValue;
        this.autoLoad = autoLoad;
        this.children = Arrays.asList(children);
    }
}
