/* Stand-in for the essential tile's setting type (stubs/). */
package com.dorbevan.matrix.tile.essential.provider;

import java.util.List;
import java.util.Map;

public interface ISetting {

    String getCode();

    String getValue();

    List<? extends ISetting> getChildren();

    Map<String, ? extends ISetting> getChildMap();
}
