/* Stand-in for the platform's static access point (stubs/): the platform context, the running Spring contexts and
 * the services in them, the signed-in user and the json and web kits. */
package com.dorbevan.matrix.basic.context;

import com.dorbevan.matrix.tile.user.provider.UserAuthenticationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;

public final class PlatformContextHolder {

    private static final List<ApplicationContext> CONTEXTS = new CopyOnWriteArrayList<>();
    private static final JsonKit JSON_KIT = new JsonKit();
    private static final WebKit WEB_KIT = new WebKit();
    private static PlatformContext platformContext;

    static void setPlatformContext(PlatformContext context) {
        platformContext = context;
    }

    public static PlatformContext getPlatformContext() {
        return platformContext;
    }

    public static PlatformProperties getPlatformProperties() {
        return platformContext.getPlatformProperties(false);
    }

    public static List<ApplicationContext> getContexts() {
        return CONTEXTS;
    }

    /**
     * The first of getServiceBeans, or null when no running context has one.
     */
    public static <T> T getServiceBean(Class<T> type) {
        List<T> beans = getServiceBeans(type);
        return beans.isEmpty() ? null : beans.get(0);
    }

    /**
     * The beans of this type in every running context, in @Order.
     */
    public static <T> List<T> getServiceBeans(Class<T> type) {
        List<T> beans = new ArrayList<>();
        for (ApplicationContext context : CONTEXTS) {
            beans.addAll(context.getBeansOfType(type).values());
        }
        AnnotationAwareOrderComparator.sort(beans);
        return beans;
    }

    public static LoginUser getLoginUser() {
        UserAuthenticationProvider provider = getServiceBean(UserAuthenticationProvider.class);
        return provider == null ? null : provider.getLoginUser();
    }

    public static JsonKit getJsonKit() {
        return JSON_KIT;
    }

    public static WebKit getWebKit() {
        return WEB_KIT;
    }
}
