/*
 * Bundle activator that, on bundle stop, empties the static dictionary cache held in DictKit.
 */
package com.dorbevan.matrix.tile.dict;

import com.dorbevan.matrix.tile.dict.kit.DictKit;
import com.dorbevan.matrix.tile.essential.bridge.AbstractBundleActivator;

import org.osgi.framework.BundleContext;
import org.springframework.context.ApplicationContext;

/**
 * The type Dict activator.
 */
public class DictActivator extends AbstractBundleActivator {

    @Override
    protected void stop(BundleContext context, ApplicationContext applicationContext) throws Exception {
        // Clearing also resets the loaded flag, so the next lookup reloads the tree from
        // DictService.
        DictKit.clear();
    }

}
