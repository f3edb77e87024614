/*
 * Handles the shutdown of the settings bundle. On stop it empties the static SettingKit cache and
 * resets its init flag, so the next lookup reloads the settings from the service.
 */
package com.dorbevan.matrix.tile.setting;

import com.dorbevan.matrix.tile.essential.bridge.AbstractBundleActivator;
import com.dorbevan.matrix.tile.setting.kit.SettingKit;

import org.osgi.framework.BundleContext;
import org.springframework.context.ApplicationContext;

public class SettingActivator extends AbstractBundleActivator {

    @Override
    protected void stop(BundleContext bundleContext, ApplicationContext ctx) throws Exception {
        SettingKit.clear();
    }
}
