/* Stand-in for the essential tile's event families (stubs/). */
package com.dorbevan.matrix.tile.essential.enums;

public enum EventEnum {
    SETTING
}
