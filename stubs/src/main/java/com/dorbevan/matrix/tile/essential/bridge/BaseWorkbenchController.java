/* Stand-in for the platform's workbench controller base (stubs/): model helpers for the views. */
package com.dorbevan.matrix.tile.essential.bridge;

import java.beans.PropertyDescriptor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.ui.Model;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

public abstract class BaseWorkbenchController {

    /**
     * The message goes under successMsg; across a redirect, as a flash attribute.
     */
    protected void addSuccessMsg(Model model, String msg) {
        if (model instanceof RedirectAttributes) {
            ((RedirectAttributes) model).addFlashAttribute("successMsg", msg);
        } else {
            model.addAttribute("successMsg", msg);
        }
    }

    /**
     * Each readable property of the bean becomes a model attribute of the same name.
     */
    protected void addProperties(Model model, Object bean) {
        BeanWrapperImpl wrapper = new BeanWrapperImpl(bean);
        for (PropertyDescriptor pd : wrapper.getPropertyDescriptors()) {
            Object value = pd.getReadMethod() == null ? null : wrapper.getPropertyValue(pd.getName());
            if (value != null && !"class".equals(pd.getName())) {
                model.addAttribute(pd.getName(), value);
            }
        }
    }

    /**
     * The constants of each enum go under its simple name: SettingType under settingType.
     */
    protected void addEnums(Model model, Class<?>... enumClasses) {
        for (Class<?> enumClass : enumClasses) {
            model.addAttribute(StringUtils.uncapitalize(enumClass.getSimpleName()), enumClass.getEnumConstants());
        }
    }
}
