/* Stand-in for the commons library's reflection helper (stubs/), over Spring's bean utilities. */
package com.dorbevan.commons.utils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;

public final class ClassUtils {

    public static PropertyDescriptor getPropertyDescriptor(Class<?> type, String name) {
        return BeanUtils.getPropertyDescriptor(type, name);
    }

    public static Object invokeMethod(Method method, Object target, Object... args) {
        return ReflectionUtils.invokeMethod(method, target, args);
    }
}
