package com.dorbevan.matrix.tile.dict.controller;

import com.dorbevan.commons.model.Page;
import com.dorbevan.matrix.basic.context.Result;
import com.dorbevan.matrix.basic.mvc.ErrorRoute;
import com.dorbevan.matrix.tile.dict.service.DictService;
import com.dorbevan.matrix.tile.dict.view.DictErrorRouteHandler;
import com.dorbevan.matrix.tile.dict.vo.DictVo;
import com.dorbevan.matrix.tile.essential.bridge.BaseWorkbenchController;
import com.dorbevan.matrix.tile.essential.bridge.MvcResult;
import com.dorbevan.matrix.tile.essential.provider.DictStatus;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The type Dict controller.
 */
@Controller
@RequestMapping("wb")
public class DictController extends BaseWorkbenchController {

    @Autowired
    private DictService dictService;

    /**
     * List page string.
     *
     * @return the string
     */
    @GetMapping({"dicts", "dicts.getpage"})
    public String listPage() {

        // Only the view name is returned; the table rows come from the dicts.json request.
        return "dicts/dicts";
    }

    /**
     * List result.
     *
     * @param dict  the dict
     * @return the result
     */
    @GetMapping(value = {"dicts.json"})
    @ResponseBody
    public Result<Map<String, Object>> list(DictVo dict) {

        // The DictVo bound from request parameters acts as the filter and paging criteria.
        Page<DictVo> page = dictService.queryPageList(dict);
        // Wraps the page in the map layout the data-table view reads.
        return MvcResult.dataTableResult(page);
    }

    /**
     * Get string.
     *
     * @param dictId the dict id
     * @param model  the model
     * @return the string
     */
    @GetMapping({"dicts/{dictId}", "dicts/{dictId}.json"})
    public String get(@PathVariable Long dictId, Model model) {

        // Both the plain and the .json path render the same view, with the entry under "dict".
        DictVo dictVo = dictService.get(dictId);
        model.addAttribute("dict", dictVo);
        return "dicts/dicts-view";
    }

    /**
     * Add page string.
     *
     * @param dict  the dict
     * @param model the model
     * @return the string
     */
    @GetMapping({"dicts.postpage", "dicts.postjson"})
    public String addPage(DictVo dict, Model model) {

        // Carries the requested parent into the form so the new entry is created under it; null
        // when no parentId parameter was sent.
        model.addAttribute("parentId", dict.getParentId());
        // Status choices come from every DictStatus constant.
        model.addAttribute("defStatus", DictStatus.values());
        return "dicts/dicts-postpage";
    }

    /**
     * Add string.
     *
     * @param dict  the dict
     * @param model the model
     * @return the string
     */
    @PostMapping(value = {"dicts", "dicts.json"})
    @ErrorRoute(value = "dicts/dicts-postpage", errorRouteDataHandler = DictErrorRouteHandler.class)
    public String add(DictVo dict, Model model) {

        // On failure, the @ErrorRoute above names dicts-postpage and DictErrorRouteHandler.
        dictService.insert(dict);
        addSuccessMsg(model, "添加成功");
        return "matrix/common/frame-form-success";
    }


    /**
     * Update page string.
     *
     * @param dictId the dict id
     * @param model  the model
     * @return the string
     */
    @GetMapping({"dicts/{dictId}.putpage", "dicts/{dictId}.putjson"})
    public String updatePage(@PathVariable Long dictId, Model model) {

        DictVo dictVo = dictService.get(dictId);
        // The status choices are added the same way as on the add page, so both forms offer the
        // same options.
        model.addAttribute("defStatus", DictStatus.values());
        addProperties(model, dictVo);
        return "dicts/dicts-putpage";
    }

    /**
     * Update string.
     *
     * @param dict  the dict
     * @param model the model
     * @return the string
     */
    @PutMapping({"dicts/{dictId}", "dicts/{dictId}.json"})
    @ErrorRoute(value = "dicts/dicts-putpage", errorRouteDataHandler = DictErrorRouteHandler.class)
    public String update(DictVo dict, Model model) {

        // dictId reaches the service only through the bound DictVo, which Spring fills from the
        // path variable as well as from parameters.
        dictService.update(dict);
        addSuccessMsg(model, "修改成功");
        return "matrix/common/frame-form-success";
    }

    /**
     * Delete result.
     *
     * @param dictId the dict ids
     * @return the result
     */
    @DeleteMapping("dicts/{dictId}.json")
    @ResponseBody
    public Result delete(@PathVariable Long[] dictId) {

        dictService.delete(dictId);
        return Result.successMsgResult("删除成功");
    }

}
