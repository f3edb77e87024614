/*
 * Exposes cached settings to other modules as an OSGi SettingProvider, reading them through
 * SettingKit by a code path. Every typed getter funnels through getOrDefaultVal, which returns the
 * caller's default when the setting is absent or blank, then converts the result to the requested
 * type.
 */
package com.dorbevan.matrix.tile.setting.provider;

import com.dorbevan.matrix.osgi.runtime.OsgiService;
import com.dorbevan.matrix.tile.essential.provider.ISetting;
import com.dorbevan.matrix.tile.essential.provider.SettingProvider;
import com.dorbevan.matrix.tile.setting.kit.SettingKit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@OsgiService(SettingProvider.class)
public class SettingProviderImpl implements SettingProvider {

    @Override
    public Object getOrDefaultVal(Object defaultVal, String... code) {
        // Blank counts as missing: a value of "  " yields defaultVal just as an absent setting
        // does.
        ISetting iSetting = SettingKit.getSetting(code);
        if (iSetting == null || StringUtils.isBlank(iSetting.getValue())) {
            return defaultVal;
        }

        return iSetting.getValue();
    }

    @Override
    public boolean getBooleanVal(String... code) {
        return getOrDefaultBooleanVal(false, code);
    }

    @Override
    public boolean getOrDefaultBooleanVal(boolean defaultVal, String... code) {
        Object val = getOrDefaultVal(defaultVal, code);
        // The default comes back as a Boolean and is returned as is; a stored string is parsed by
        // BooleanUtils.toBoolean, so "yes" or "ON" give true and "abc" gives false.
        return val instanceof Boolean ? (Boolean) val : BooleanUtils.toBoolean(val.toString());
    }

    @Override
    public int getIntVal(String... code) {
        return getOrDefaultIntVal(0, code);
    }

    @Override
    public int getOrDefaultIntVal(int defaultVal, String... code) {
        Object val = getOrDefaultVal(defaultVal, code);
        // Stored strings are parsed by Integer.valueOf, so "42" gives 42, while text such as "4.2"
        // throws NumberFormatException rather than falling back to the default.
        return (val instanceof Integer ? (int) val : Integer.valueOf(val.toString()));
    }

    @Override
    public float getFloatVal(String... code) {
        // The int literal 0 widens to a default of 0.0f.
        return getOrDefaultFloatVal(0, code);
    }

    @Override
    public float getOrDefaultFloatVal(float defaultVal, String... code) {
        Object val = getOrDefaultVal(defaultVal, code);
        return (val instanceof Float ? (float) val : Float.valueOf(val.toString()));
    }

    @Override
    public String getStrVal(String... code) {
        return getOrDefaultStrVal("", code);
    }

    @Override
    public String getOrDefaultStrVal(String defaultVal, String... code) {
        return (String) getOrDefaultVal(defaultVal, code);
    }

    @Override
    public List<String> getChildValues(String... code) {
        Collection<String> values = SettingKit.getChildrenValues(code);
        // Copies the kit's collection into a new list for the caller.
        return new ArrayList<>(values);
    }

    @Override
    public List<? extends ISetting> getChildren(String... code) {
        return SettingKit.getChildren(code);
    }

    @Override
    public Map<String, String> getPlatformProperties() {
        return SettingKit.getPlatformSimplexSettings();
    }
}
