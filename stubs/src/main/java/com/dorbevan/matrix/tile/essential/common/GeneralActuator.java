/* Stand-in for the essential tile's named function type (stubs/). */
package com.dorbevan.matrix.tile.essential.common;

public interface GeneralActuator {

    boolean support(String name);

    Object execute(String name, Object args);
}
