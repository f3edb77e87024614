/*
 * Serves a page that edits the children of one setting, looked up by that setting's code, and
 * saves the edits. The GET handler loads the children and passes their parent id to the view. The
 * form then PUTs to the parent-id URL and sends aloneCode as a plain request parameter. The save
 * handler uses aloneCode only to redirect back to the GET page.
 */
package com.dorbevan.matrix.tile.setting.controller;

import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.mvc.ErrorRoute;
import com.dorbevan.matrix.tile.essential.bridge.BaseWorkbenchController;
import com.dorbevan.matrix.tile.setting.service.SettingService;
import com.dorbevan.matrix.tile.setting.vo.SettingVo;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.mvc.support.RedirectAttributesModelMap;

@Controller
@RequestMapping("wb")
public class AloneSettingController extends BaseWorkbenchController {

    private SettingService settingService;

    public AloneSettingController(SettingService settingService) {
        this.settingService = settingService;
    }

    @GetMapping({"settings/{aloneCode}/values", "settings/{aloneCode}/values.getpage"})
    public String settingPage(@PathVariable final String aloneCode, final Model model) {
        final List<SettingVo> settingVos = settingService.getChildrenByCode(aloneCode);
        model.addAttribute("aloneCode", aloneCode);
        model.addAttribute("settings", settingVos);
        if (CollectionUtils.isNotEmpty(settingVos)) {
            // The parent id is read from the first child only. If the list is null or empty, no
            // parentId attribute is added.
            model.addAttribute("parentId", settingVos.iterator().next().getParentId());
        }
        return "settings/alone-setting";
    }

    @PutMapping({"settings/{parentId}/values", "settings/{parentId}/values.json"})
    @ErrorRoute("settings/alone-setting")
    public String update(@PathVariable final Long parentId, final String aloneCode, final String[] code, final String[] value, final RedirectAttributesModelMap redirectAttributes) {

        final LoginUser loginUser = PlatformContextHolder.getLoginUser();
        // Codes and values arrive as two separate request arrays, and the service matches them up
        // under the given parent.
        settingService.updateChildren(parentId, code, value, loginUser);
        addSuccessMsg(redirectAttributes, "保存成功");
        // The success message is carried across the redirect. For example, aloneCode mail
        // redirects to /wb/settings/mail/values.
        return String.format("redirect:/wb/settings/%s/values", aloneCode);
    }
}
