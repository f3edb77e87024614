/*
 * Reacts to setting events by refreshing the SettingKit cache and, for child settings of the
 * "platform_cfg" parent, copying the value into the shared PlatformProperties. The constructor
 * fills the accepted event codes, support() matches incoming events against them, and execute()
 * then runs on the event's SettingVo source.
 */
package com.dorbevan.matrix.tile.setting.listener;

import com.dorbevan.commons.utils.ClassUtils;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.context.PlatformProperties;
import com.dorbevan.matrix.basic.event.GlobalEvent;
import com.dorbevan.matrix.basic.event.PlatformEventListener;
import com.dorbevan.matrix.tile.essential.enums.EventEnum;
import com.dorbevan.matrix.tile.setting.kit.SettingKit;
import com.dorbevan.matrix.tile.setting.service.SettingService;
import com.dorbevan.matrix.tile.setting.vo.SettingVo;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(Integer.MAX_VALUE - 490000)
public class SettingEventListener implements PlatformEventListener {

    private final SettingService settingService;

    /**
     * Only filled in the constructor; holds the tile event codes built from the SETTING event
     * name.
     */
    private final Set<String> eventCodes = new HashSet<>();

    public SettingEventListener(SettingService settingService) {
        this.settingService = settingService;

        eventCodes.add(GlobalEvent.resolveTileEventCode(EventEnum.SETTING.name(), "210"));
        eventCodes.add(GlobalEvent.resolveTileEventCode(EventEnum.SETTING.name(), "211"));
        eventCodes.add(GlobalEvent.resolveTileEventCode(EventEnum.SETTING.name(), "212"));
    }

    @Override
    public boolean support(GlobalEvent globalEvent) {
        return eventCodes.contains(globalEvent.getEventCode());
    }

    @Override
    public void execute(GlobalEvent globalEvent) {
        // support() only admits the setting event codes, whose source is read here as a SettingVo.
        final SettingVo settingVo = (SettingVo) globalEvent.getSource();
        // Only an explicit false skips the event; a null autoLoad still refreshes the cache but
        // fails the isTrue check below, so it never reaches PlatformProperties.
        if (BooleanUtils.isFalse(settingVo.getAutoLoad())) {
            return;
        }

        SettingKit.refresh(settingVo);

        //获取父级
        Long parentId = settingVo.getParentId();
        // With parent id 0 there is no parent to look up, so handling ends after the refresh.
        if (parentId == 0L) {
            return;
        }
        SettingVo parentSetting = this.settingService.get(parentId);

        if (StringUtils.equals(parentSetting.getCode(), "platform_cfg") && BooleanUtils.isTrue(settingVo.getAutoLoad())) {
            // The setting code is used as a PlatformProperties property name: with a setter the
            // value is written through it, and a property without a setter is left unchanged.
            PropertyDescriptor propertyDescriptor = ClassUtils.getPropertyDescriptor(PlatformProperties.class, settingVo.getCode());
            if (propertyDescriptor != null) {
                final Method writeMethod = propertyDescriptor.getWriteMethod();
                if (writeMethod != null) {
                    PlatformProperties platformProperties = PlatformContextHolder.getPlatformProperties();
                    ClassUtils.invokeMethod(writeMethod, platformProperties, settingVo.getValue());
                }
            } else {
                // Codes matching no property go into the extra-props map, keyed by code.
                final PlatformProperties platformProperties = PlatformContextHolder.getPlatformProperties();
                platformProperties.getExtraProps().put(settingVo.getCode(), settingVo.getValue());
            }
        }
    }
}
