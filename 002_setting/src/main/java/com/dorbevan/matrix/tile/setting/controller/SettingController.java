/*
 * Backs the workbench screens that maintain the setting tree. Page handlers return view names and
 * fill the model. JSON handlers call SettingService, passing the current login user on every
 * write, and wrap the outcome in Result. The table, the tree and drag-and-drop all address
 * settings through tree node or parent ids. Export writes the chosen settings, with nested
 * children, as a filtered JSON file that the import handler hands back to the service.
 */
package com.dorbevan.matrix.tile.setting.controller;

import com.dorbevan.commons.model.Page;
import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.basic.context.PlatformContextHolder;
import com.dorbevan.matrix.basic.context.Result;
import com.dorbevan.matrix.basic.mvc.JsonFilterModel;
import com.dorbevan.matrix.tile.essential.bridge.BaseWorkbenchController;
import com.dorbevan.matrix.tile.essential.bridge.MvcResult;
import com.dorbevan.matrix.tile.essential.provider.SettingType;
import com.dorbevan.matrix.tile.essential.provider.TreeNode;
import com.dorbevan.matrix.tile.setting.enums.SettingStatus;
import com.dorbevan.matrix.tile.setting.service.SettingService;
import com.dorbevan.matrix.tile.setting.vo.SettingVo;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * The type Setting controller.
 */
@Controller
@RequestMapping("wb")
public class SettingController extends BaseWorkbenchController {

    private final SettingService settingService;

    public SettingController(final SettingService settingService) {
        this.settingService = settingService;
    }

    @GetMapping({"settings", "settings.page"})
    public String listPage() {
        return "settings/settings";
    }

    @GetMapping("settings.json")
    @ResponseBody
    public Result<Map<String, Object>> list(final Long treeNodeId, final SettingVo settingVo) {
        // The selected tree node id replaces any parentId bound from the request before the paged
        // query runs. A null id is passed on as null.
        settingVo.setParentId(treeNodeId);
        final Page<SettingVo> page = settingService.queryPageListForTree(settingVo);
        return MvcResult.dataTableResult(page);
    }

    @GetMapping({"settings/{settingId}", "settings/{settingId}.json"})
    public String get(@PathVariable final Long settingId, final Model model) {
        final SettingVo settingVo = settingService.get(settingId);
        model.addAttribute("setting", settingVo);
        return "settings/settings-view";
    }

    @GetMapping({"settings/add.page", "settings/add.json"})
    public String addPage(final Long treeNodeId, final Model model) {
        model.addAttribute("parentId", treeNodeId);
        // The add and update forms both receive the type and status enum classes, so the choices
        // they offer come from the same source.
        addEnums(model, SettingType.class, SettingStatus.class);
        return "settings/setting-add";
    }

    @PostMapping("settings.json")
    @ResponseBody
    public Result<String> add(final SettingVo settingVo) {
        final LoginUser loginUser = PlatformContextHolder.getLoginUser();
        settingService.add(settingVo, loginUser);
        return Result.successMsgResult("添加成功");
    }

    @GetMapping({"settings/update/{settingId}.page", "settings/update/{settingId}.json"})
    public String updatePage(@PathVariable final Long settingId, final Model model) {
        final SettingVo settingVo = settingService.get(settingId);
        addProperties(model, settingVo);
        addEnums(model, SettingType.class, SettingStatus.class);
        return "settings/setting-update";
    }

    @PutMapping("settings/{settingId}.json")
    @ResponseBody
    public Result<String> update(final SettingVo settingVo) {
        final LoginUser loginUser = PlatformContextHolder.getLoginUser();
        settingService.update(settingVo, loginUser);
        return Result.successMsgResult("修改成功");
    }

    @DeleteMapping("settings/{settingId}.json")
    @ResponseBody
    public Result<String> delete(@PathVariable final Long[] settingId) {
        final LoginUser loginUser = PlatformContextHolder.getLoginUser();
        settingService.delete(settingId, loginUser);
        return Result.successMsgResult("删除成功");
    }

    @GetMapping("settings/export/{settingId}")
    public ResponseEntity<byte[]> export(@PathVariable final Long[] settingId) {

        // Uses the same array binding as delete, so several settings can be exported into one
        // file.
        final List<SettingVo> settings = settingService.getSettings(settingId);
        final JsonFilterModel jsonFilterModel = new JsonFilterModel();
        // Only these fields are written for each SettingVo, including the nested children.
        // settingId and parentId are not in the list.
        jsonFilterModel.addTypeInclude(SettingVo.class, "code", "name", "value", "type", "status", "autoLoad",
                "orderNo", "description", "children");
        final String json = PlatformContextHolder.getJsonKit().toJson(settings, jsonFilterModel);
        final HttpHeaders headers = new HttpHeaders();
        // The file name is URL-encoded before it goes into the Content-Disposition header. The
        // body is the JSON text encoded as UTF-8 bytes.
        headers.setContentDispositionFormData("attachment", PlatformContextHolder.getWebKit().urlEncode("settings.json"));
        return ResponseEntity.ok().headers(headers).contentType(MediaType.APPLICATION_OCTET_STREAM).body(json.getBytes(StandardCharsets.UTF_8));
    }

    @GetMapping("settings/import")
    public String importPage() {
        return "settings/setting-import";
    }

    @PostMapping("settings/import.json")
    @ResponseBody
    public Result<Void> importSettings(final MultipartFile file) {
        final LoginUser loginUser = PlatformContextHolder.getLoginUser();
        // The uploaded file is handed to the service unread, and the service parses it and stores
        // the settings under the login user.
        settingService.importSettings(file, loginUser);
        return Result.successMsgResult("导入成功");
    }

    /*-----------树形--------*/

    /**
     * Setting tree nodes.
     *
     * @param id the id
     * @return the tree nodes
     */
    @RequestMapping("setting/tree/list.json")
    @ResponseBody
    public Result<List<TreeNode>> settingTree(final Long id) {
        // The id is the node whose children are requested. The list is returned as it comes from
        // the service.
        final List<TreeNode> treeNodeList = settingService.queryListForTree(id);
        return Result.successResult(treeNodeList);
    }

    /**
     * Setting tree drag drop.
     *
     * @param id           the id
     * @param targetNodeId the target node id
     * @param moveType     the move type
     * @return the result
     */
    @PostMapping("setting/tree/drag.json")
    @ResponseBody
    public Result<String> settingTreeDrag(final Long id, final Long targetNodeId, final String moveType) {
        final LoginUser loginUser = PlatformContextHolder.getLoginUser();
        // The dragged node, the target node and the move type are passed on unchanged. The service
        // repositions the node and records the login user.
        settingService.updateMenuDragDrop(id, targetNodeId, moveType, loginUser);
        return Result.successResult("调整成功");
    }
}
