/*
 * Registered as an OSGi GeneralActuator, it answers three names: setting, settingBoolean and
 * settingInt. For each, it fetches a value from SettingProvider by code or code path and returns
 * it as a string, a boolean or an int.
 */
package com.dorbevan.matrix.tile.setting.kit;

import com.dorbevan.matrix.osgi.runtime.OsgiService;
import com.dorbevan.matrix.tile.essential.annotation.AutoReference;
import com.dorbevan.matrix.tile.essential.common.GeneralActuator;
import com.dorbevan.matrix.tile.essential.provider.SettingProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

/**
 * 系统配置参数执行器
 */
@Component
@OsgiService(GeneralActuator.class)
public class SettingActuator implements GeneralActuator {

    private static final String SETTING = "setting";
    private static final String SETTING_BOOLEAN = "settingBoolean";
    private static final String SETTING_INT = "settingInt";

    private final Set<String> names = new HashSet<>();

    @AutoReference
    private SettingProvider settingProvider;


    public SettingActuator() {
        names.add(SETTING);
        names.add(SETTING_BOOLEAN);
        names.add(SETTING_INT);
    }

    @Override
    public boolean support(final String name) {
        return names.contains(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object execute(final String name, final Object args) {

        String value;
        // A single String is looked up as one code. Any other argument is cast to a list of codes
        // that forms a path, such as ["mail", "host"].
        if (args instanceof String) {
            value = settingProvider.getStrVal((String) args);
        } else {
            final List<String> params = (List<String>) args;
            value = settingProvider.getStrVal(params.toArray(new String[0]));
        }

        switch (name) {
            case SETTING: {
                return value;
            }
            case SETTING_BOOLEAN: {
                // parseBoolean yields true only for "true" in any letter case. Null or any other
                // text yields false.
                return Boolean.parseBoolean(value);
            }
            case SETTING_INT: {
                // parseInt throws NumberFormatException when the value is null or not numeric.
                return Integer.parseInt(value);
            }
            default: {
                // Reached only for a name outside the three above, in which case the raw string is
                // returned.
                return value;
            }
        }
    }
}
