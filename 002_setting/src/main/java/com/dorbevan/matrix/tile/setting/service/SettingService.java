package com.dorbevan.matrix.tile.setting.service;

import com.dorbevan.commons.model.Page;
import com.dorbevan.matrix.basic.context.LoginUser;
import com.dorbevan.matrix.tile.essential.provider.TreeNode;
import com.dorbevan.matrix.tile.setting.vo.SettingVo;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Settings form a tree linked by parentId, and a parentId of 0 means a top-level item. The setting
 * event listener relies on get(Long) to load the parent and check its code. Methods taking codes
 * as varargs pass them on unchanged.
 */
public interface SettingService {

    /**
     * 查询
     *
     * @return
     */
    List<SettingVo> queryList(SettingVo settingVo);

    /**
     * 根据编码获取子设置项
     *
     * @param code
     * @return
     */
    List<SettingVo> getChildrenByCode(String... code);

    /**
     * 更新子设置
     *
     * @param parentId
     * @param code
     * @param value
     * @param loginUser
     */
    void updateChildren(Long parentId, String[] code, String[] value, LoginUser loginUser);


    /**
     * 更新设置
     *
     * @param loginUser
     * @param value
     * @param codes
     */
    void update(LoginUser loginUser, String value, String... codes);

    /**
     * 查询总数
     *
     * @param settingVo
     * @return
     */
    long queryCount(SettingVo settingVo);

    /**
     * 查询分页树列表
     *
     * @param settingVo
     * @return
     */
    Page<SettingVo> queryPageListForTree(SettingVo settingVo);

    /**
     * 查询树列表
     *
     * @param parentId
     * @return
     */
    List<TreeNode> queryListForTree(Long parentId);

    /**
     * 拖拽更新
     *
     * @param id
     * @param targetNodeId
     * @param moveType
     * @param loginUser
     */
    void updateMenuDragDrop(Long id, Long targetNodeId, String moveType, LoginUser loginUser);

    /**
     * 根据id获取设置项
     *
     * @param id
     * @return
     */
    SettingVo get(Long id);

    /**
     * 根据编码获取设置项
     *
     * @param code
     * @return
     */
    SettingVo getByCode(String... code);

    /**
     * 根据编码获取子设置项
     *
     * @param parentId
     * @return
     */
    SettingVo getChildByCode(Long parentId, String code);

    /**
     * 根据编码获取所有子设置项值，不包括自己
     *
     * @param code
     * @return
     */
    List<String> getChildValues(String... code);

    /**
     * 递归查询获取setting对象
     *
     * @param parent
     */
    void loadRecursionChildren(SettingVo parent);

    /**
     * 加载子项
     *
     * @param settings
     */
    void loadRecursionChildren(List<SettingVo> settings);


    /**
     * 新增
     *
     * @param settingVo
     * @param loginUser
     * @return
     */
    Long add(SettingVo settingVo, LoginUser loginUser);

    /**
     * 删除
     *
     * @param id
     */
    void delete(Long id, LoginUser loginUser);

    /**
     * 删除
     *
     * @param ids
     * @param loginUser
     */
    void delete(Long[] ids, LoginUser loginUser);

    /**
     * 更新
     *
     * @param settingVo
     * @param loginUser
     */
    void update(SettingVo settingVo, LoginUser loginUser);

    /**
     * 根据id批量获取设置项
     *
     * @param ids
     * @return
     */
    List<SettingVo> getSettings(Long[] ids);

    /**
     * 导入
     *
     * @param file
     * @param loginUser
     */
    void importSettings(MultipartFile file, LoginUser loginUser);
}
