/* Stand-in for the essential tile's settings service type (stubs/). */
package com.dorbevan.matrix.tile.essential.provider;

import java.util.List;
import java.util.Map;

public interface SettingProvider {

    Object getOrDefaultVal(Object defaultVal, String... code);

    boolean getBooleanVal(String... code);

    boolean getOrDefaultBooleanVal(boolean defaultVal, String... code);

    int getIntVal(String... code);

    int getOrDefaultIntVal(int defaultVal, String... code);

    float getFloatVal(String... code);

    float getOrDefaultFloatVal(float defaultVal, String... code);

    String getStrVal(String... code);

    String getOrDefaultStrVal(String defaultVal, String... code);

    List<String> getChildValues(String... code);

    List<? extends ISetting> getChildren(String... code);

    Map<String, String> getPlatformProperties();
}
