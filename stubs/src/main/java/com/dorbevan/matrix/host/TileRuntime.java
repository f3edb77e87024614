/* Host stand-in (stubs/): the platform's part in running tiles. One platform Spring context holds the platform beans;
 * each tile gets a child context of its own, made from the tile activator's package, with its schema.sql run first. */
package com.dorbevan.matrix.host;

import com.dorbevan.matrix.basic.context.PlatformContextHolder;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

public final class TileRuntime {

    private static AnnotationConfigApplicationContext platform;

    public static synchronized ApplicationContext platform() {
        if (platform == null) {
            platform = new AnnotationConfigApplicationContext(PlatformConfig.class);
            PlatformContextHolder.getContexts().add(platform);
        }
        return platform;
    }

    public static ConfigurableApplicationContext startTile(Class<?> activatorClass) {
        ApplicationContext parent = platform();
        ClassPathResource schema = new ClassPathResource("schema.sql", activatorClass);
        if (schema.exists()) {
            new ResourceDatabasePopulator(schema).execute(parent.getBean(DataSource.class));
        }
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.setParent(parent);
        context.setClassLoader(activatorClass.getClassLoader());
        context.register(TileConfig.class);
        context.scan(activatorClass.getPackageName());
        context.refresh();
        PlatformContextHolder.getContexts().add(context);
        return context;
    }

    public static void stopTile(ConfigurableApplicationContext context) {
        PlatformContextHolder.getContexts().remove(context);
        context.close();
    }
}
