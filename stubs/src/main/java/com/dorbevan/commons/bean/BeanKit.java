/* Stand-in for the commons library's bean copier (stubs/): same-named properties, a BaseEnum to and from its code. */
package com.dorbevan.commons.bean;

import com.dorbevan.commons.model.Page;
import com.dorbevan.matrix.basic.context.BaseEnum;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public final class BeanKit {

    public static <T> T copyProperties(T target, Object src) {
        if (src == null) {
            return target;
        }
        BeanWrapper from = new BeanWrapperImpl(src);
        BeanWrapper to = new BeanWrapperImpl(target);
        for (PropertyDescriptor pd : to.getPropertyDescriptors()) {
            String name = pd.getName();
            if (pd.getWriteMethod() == null || !from.isReadableProperty(name)) {
                continue;
            }
            Object value = from.getPropertyValue(name);
            Class<?> type = pd.getPropertyType();
            if (value instanceof BaseEnum && type == String.class) {
                value = ((BaseEnum) value).getCode();
            } else if (value instanceof String && type.isEnum() && BaseEnum.class.isAssignableFrom(type)) {
                value = ofCode(type, (String) value);
            }
            if (value != null ? type.isInstance(value) || type.isPrimitive() : !type.isPrimitive()) {
                to.setPropertyValue(name, value);
            }
        }
        return target;
    }

    public static <T> List<T> copyProperties(Class<T> type, List<?> sources) {
        List<T> list = new ArrayList<>();
        for (Object src : sources) {
            list.add(copyProperties(BeanUtils.instantiateClass(type), src));
        }
        return list;
    }

    public static <T> Page<T> copyPage(Class<T> type, Page<?> page) {
        return new Page<>(copyProperties(type, page.getList()), page.getPagination());
    }

    private static Object ofCode(Class<?> enumType, String code) {
        for (Object constant : enumType.getEnumConstants()) {
            if (((BaseEnum) constant).getCode().equals(code)) {
                return constant;
            }
        }
        return null;
    }
}
