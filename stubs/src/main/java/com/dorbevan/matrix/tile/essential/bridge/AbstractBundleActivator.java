/* Stand-in for the platform's tile activator base (stubs/): start makes the tile's Spring context, stop runs the
 * tile's hook and closes it. No OSGi framework runs here: the host hands in no BundleContext. */
package com.dorbevan.matrix.tile.essential.bridge;

import com.dorbevan.matrix.host.TileRuntime;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

public abstract class AbstractBundleActivator implements BundleActivator {

    private ConfigurableApplicationContext applicationContext;

    @Override
    public void start(BundleContext context) {
        applicationContext = TileRuntime.startTile(getClass());
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        try {
            stop(context, applicationContext);
        } finally {
            TileRuntime.stopTile(applicationContext);
        }
    }

    /**
     * The tile's own stop hook, run while its context is still open.
     */
    protected abstract void stop(BundleContext context, ApplicationContext applicationContext) throws Exception;
}
