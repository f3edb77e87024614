/* Stand-in for the platform's bundle helper (stubs/): finds a bean in the running tile loaded by a class loader. */
package com.dorbevan.matrix.tile.essential.bridge;

import com.dorbevan.matrix.basic.context.PlatformContextHolder;

import org.springframework.context.ApplicationContext;

public final class BundleUtils {

    public static <T> T getBean(ClassLoader classLoader, Class<T> type) {
        for (ApplicationContext context : PlatformContextHolder.getContexts()) {
            T bean = context.getClassLoader() == classLoader ? context.getBeanProvider(type).getIfAvailable() : null;
            if (bean != null) {
                return bean;
            }
        }
        throw new IllegalStateException("no running tile has a " + type.getName());
    }
}
