/* Host stand-in (stubs/): what the platform adds to every tile's context: transactions and @AutoReference fields. */
package com.dorbevan.matrix.host;

import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.tile.essential.annotation.AutoReference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.util.ReflectionUtils;

@Configuration
@EnableTransactionManagement
public class TileConfig {

    /**
     * An @AutoReference field gets a reference that calls the service of its type in the running tiles, so the tile
     * that offers it may start later.
     */
    @Bean
    public static BeanPostProcessor autoReferenceProcessor() {
        return new BeanPostProcessor() {
            @Override
            public Object postProcessBeforeInitialization(Object bean, String beanName) {
                ReflectionUtils.doWithFields(bean.getClass(), field -> {
                    Class<?> type = field.getType();
                    Object reference = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                        Object service = PlatformContextHolder.getServiceBean(type);
                        if (service == null) {
                            throw new IllegalStateException(type.getName() + " is not running");
                        }
                        try {
                            return method.invoke(service, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
                    ReflectionUtils.makeAccessible(field);
                    ReflectionUtils.setField(field, bean, reference);
                }, field -> field.isAnnotationPresent(AutoReference.class));
                return bean;
            }
        };
    }
}
