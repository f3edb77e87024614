/*
 * Carries one configuration setting between storage, the cache and JSON import/export, and exposes
 * it through ISetting as a code, value and optional children. Children are either null (not
 * loaded) or a list. getChildMap rebuilds a code-keyed view from that list on every call, so it
 * always matches the current list. JsonIgnore keeps that derived map out of JSON, so only the
 * children list is written. SettingServiceTest exports a chosen subset of these properties and
 * imports them back.
 */
package com.dorbevan.matrix.tile.setting.vo;

import com.dorbevan.commons.model.BaseModel;
import com.dorbevan.matrix.tile.essential.provider.ISetting;
import com.dorbevan.matrix.tile.essential.provider.SettingType;
import com.dorbevan.matrix.tile.setting.enums.SettingStatus;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A setting with its type and status as enums and, once loaded, its children; the cached and exported form of
 * Setting.
 */
public class SettingVo extends BaseModel implements ISetting {

    /**
     * Fixed so serialised instances stay compatible when the class is recompiled.
     */
    private static final long serialVersionUID = 3871615120486052380L;

    /**
     * Database id, null until the setting is added; SettingService.add returns it.
     */
    private Long settingId;
    /**
     * Unique among siblings only. A path of codes from a root, such as svc_tree, branch, leaf,
     * identifies one setting.
     */
    private String code;
    private String name;
    /**
     * Held as text; typed reads such as getIntVal parse it, and a blank value makes
     * getOrDefaultIntVal return the caller's default.
     */
    private String value;
    /**
     * SYSTEM settings may be changed by admin only.
     */
    private SettingType type;
    /**
     * 0 for a top-level setting.
     */
    private Long parentId;
    /**
     * The tests set it to true on every setting they add.
     */
    private Boolean autoLoad;
    private SettingStatus status;
    private Integer orderNo;
    private String description;
    private LocalDateTime gmtCreate;
    private LocalDateTime gmtModify;
    /**
     * Filled by SettingService.loadRecursionChildren, and by an imported file.
     */
    private List<SettingVo> children;

    public Long getSettingId() {
        return settingId;
    }

    @Override
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    public SettingType getType() {
        return type;
    }

    public Long getParentId() {
        return parentId;
    }

    public Boolean getAutoLoad() {
        return autoLoad;
    }

    public SettingStatus getStatus() {
        return status;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    public String getDescription() {
        return description;
    }

    public LocalDateTime getGmtCreate() {
        return gmtCreate;
    }

    public LocalDateTime getGmtModify() {
        return gmtModify;
    }

    @Override
    public List<SettingVo> getChildren() {
        return children;
    }

    /**
     * The children by code, for path lookups; null when the children were not loaded.
     */
    @Override
    @JsonIgnore
    public Map<String, SettingVo> getChildMap() {
        // Null rather than an empty map, so callers can tell unloaded children apart from a
        // setting that has none.
        if (children == null) {
            return null;
        }
        // LinkedHashMap keeps the list order. If two children share a code, the later one replaces
        // the earlier one in the map.
        Map<String, SettingVo> childMap = new LinkedHashMap<>();
        for (SettingVo child : children) {
            childMap.put(child.getCode(), child);
        }
        return childMap;
    }

    public void setSettingId(final Long settingId) {
        this.settingId = settingId;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void setType(final SettingType type) {
        this.type = type;
    }

    public void setParentId(final Long parentId) {
        this.parentId = parentId;
    }

    public void setAutoLoad(final Boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setStatus(final SettingStatus status) {
        this.status = status;
    }

    public void setOrderNo(final Integer orderNo) {
        this.orderNo = orderNo;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setGmtCreate(final LocalDateTime gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public void setGmtModify(final LocalDateTime gmtModify) {
        this.gmtModify = gmtModify;
    }

    public void setChildren(final List<SettingVo> children) {
        this.children = children;
    }
}
