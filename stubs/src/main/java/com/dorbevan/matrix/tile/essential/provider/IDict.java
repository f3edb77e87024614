/* Stand-in for the essential tile's dictionary entry type (stubs/). */
package com.dorbevan.matrix.tile.essential.provider;

import java.util.List;

public interface IDict {

    String getDicKey();

    String getDicValue();

    Long getParentId();

    List<IDict> getChildren();
}
