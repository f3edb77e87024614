/* Stand-in for the platform's context (stubs/): the bean named platformContext, holding the live properties. */
package com.dorbevan.matrix.basic.context;

import com.dorbevan.matrix.tile.essential.provider.SettingProvider;

import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

public class PlatformContext {

    private final PlatformProperties platformProperties;

    public PlatformContext(PlatformProperties platformProperties) {
        this.platformProperties = platformProperties;
        PlatformContextHolder.setPlatformContext(this);
    }

    /**
     * With reload, the children of the platform_cfg setting are first written onto the properties: a property by
     * name, else extraProps.
     */
    public PlatformProperties getPlatformProperties(boolean reload) {
        SettingProvider settingProvider = reload ? PlatformContextHolder.getServiceBean(SettingProvider.class) : null;
        if (settingProvider != null) {
            BeanWrapperImpl wrapper = new BeanWrapperImpl(platformProperties);
            for (Map.Entry<String, String> entry : settingProvider.getPlatformProperties().entrySet()) {
                if (wrapper.isWritableProperty(entry.getKey())) {
                    wrapper.setPropertyValue(entry.getKey(), entry.getValue());
                } else {
                    platformProperties.getExtraProps().put(entry.getKey(), entry.getValue());
                }
            }
        }
        return platformProperties;
    }
}
