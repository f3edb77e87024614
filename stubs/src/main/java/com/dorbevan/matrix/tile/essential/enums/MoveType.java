/* Stand-in for the essential tile's tree drop kinds (stubs/): before, after or inside the target node. */
package com.dorbevan.matrix.tile.essential.enums;

public enum MoveType {
    PREV, NEXT, INNER;

    public static MoveType resolveIgnoreCase(String name) {
        for (MoveType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("未知的移动方式:" + name);
    }
}
