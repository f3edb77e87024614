/* Host stand-in (stubs/): the platform program's part and no more. Loads each tile's jar (target/*.jar of the tile
 * folders given) in a class loader of its own, starts its Bundle-Activator, and serves the tiles' controllers on
 * localhost through Spring MVC behind the shiroFilter bean; on shutdown it stops the activators in reverse order. */
package com.dorbevan.matrix.host;

import com.dorbevan.matrix.basic.context.PlatformContextHolder;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.jar.JarFile;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.MultipartConfigElement;
import javax.servlet.SessionTrackingMode;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.osgi.framework.BundleActivator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;
import org.springframework.web.filter.FormContentFilter;
import org.springframework.web.filter.HiddenHttpMethodFilter;
import org.springframework.web.servlet.DispatcherServlet;

public final class Host {

    private static final Logger log = LoggerFactory.getLogger(Host.class);

    private final Server server;

    private final List<BundleActivator> activators;

    private Host(Server server, List<BundleActivator> activators) {
        this.server = server;
        this.activators = activators;
    }

    /**
     * Arguments: the tile folders. System properties: matrix.port (8080), matrix.db (file:./target/matrix-db).
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("matrix.db", System.getProperty("matrix.db", "file:./target/matrix-db"));
        List<BundleActivator> activators = new ArrayList<>();
        for (String tileDir : args) {
            activators.add(load(new File(tileDir, "target")));
        }
        Host host = start(Integer.getInteger("matrix.port", 8080), activators);
        Runtime.getRuntime().addShutdownHook(new Thread(host::stop));
        host.server.join();
    }

    private static BundleActivator load(File targetDir) throws Exception {
        File[] jars = targetDir.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null || jars.length == 0) {
            throw new IllegalStateException("no tile jar in " + targetDir + ": build first");
        }
        String activator;
        try (JarFile jar = new JarFile(jars[0])) {
            activator = jar.getManifest().getMainAttributes().getValue("Bundle-Activator");
        }
        // Each tile gets a plain URLClassLoader over one jar, with the host's loader as its
        // parent, and only Bundle-Activator is read from the manifest; an OSGi framework would
        // also resolve the bundle's Import-Package and Export-Package headers.
        ClassLoader loader = new URLClassLoader(new URL[]{jars[0].toURI().toURL()}, Host.class.getClassLoader());
        return (BundleActivator) loader.loadClass(activator).getDeclaredConstructor().newInstance();
    }

    /**
     * Starts the activators in order, then serves on 127.0.0.1 at the port (0: any free one).
     */
    public static Host start(int port, List<BundleActivator> activators) throws Exception {
        for (BundleActivator activator : activators) {
            // Each activator gets a null BundleContext here, and the same in stop, while an OSGi
            // framework hands every bundle activator that bundle's own context.
            activator.start(null);
            // The platform_cfg settings reach the platform properties before the next tile reads them.
            PlatformContextHolder.getPlatformContext().getPlatformProperties(true);
            log.info("started tile {}", activator.getClass().getName());
        }
        AnnotationConfigWebApplicationContext web = new AnnotationConfigWebApplicationContext();
        web.setParent(TileRuntime.platform());
        web.register(WebConfig.class);
        ServletHolder servlet = new ServletHolder(new DispatcherServlet(web));
        servlet.getRegistration().setMultipartConfig(new MultipartConfigElement(""));
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.getSessionHandler().setSessionTrackingModes(EnumSet.of(SessionTrackingMode.COOKIE));
        handler.addServlet(servlet, "/");
        List<Filter> filters = new ArrayList<>(List.of(new CharacterEncodingFilter("UTF-8", true),
                new HiddenHttpMethodFilter(), new FormContentFilter()));
        for (ApplicationContext context : PlatformContextHolder.getContexts()) {
            if (context.containsLocalBean("shiroFilter")) {
                filters.add(context.getBean("shiroFilter", Filter.class));
            }
        }
        filters.forEach(filter -> handler.addFilter(new FilterHolder(filter), "/*", EnumSet.of(DispatcherType.REQUEST)));
        Server server = new Server(new InetSocketAddress("127.0.0.1", port));
        server.setHandler(handler);
        server.start();
        log.info("serving on http://127.0.0.1:{}/", server.getURI().getPort());
        return new Host(server, activators);
    }

    public int getPort() {
        return server.getURI().getPort();
    }

    /**
     * Stops serving, then stops the activators in reverse order, which runs their stop hooks.
     */
    public void stop() {
        try {
            server.stop();
        } catch (Exception e) {
            log.warn("stopping the server failed", e);
        }
        List<BundleActivator> reversed = new ArrayList<>(activators);
        Collections.reverse(reversed);
        for (BundleActivator activator : reversed) {
            try {
                activator.stop(null);
                log.info("stopped tile {}", activator.getClass().getName());
            } catch (Exception e) {
                log.warn("stopping {} failed", activator.getClass().getName(), e);
            }
        }
    }
}
