package com.dorbevan.matrix.tile.setting.entity;

import com.dorbevan.commons.model.BaseEntity;

import java.time.LocalDateTime;

/**
 * The type Setting.
 */
public class Setting extends BaseEntity {

    /**
     * Fixed serialization version. Changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 7114921079115490657L;
    /**
     * 主键
     */
    private Long settingId;
    /**
     * 代码
     */
    private String code;
    /**
     * 名称
     */
    private String name;
    /**
     * 值
     */
    private String value;
    /**
     * 类型
     */
    private String type;
    /**
     * 父ID
     */
    private Long parentId;
    /**
     * 自动加载
     */
    private Boolean autoLoad;
    /**
     * 状态
     */
    private String status;
    /**
     * 排序号
     */
    private Integer orderNo;
    /**
     * 描述
     */
    private String description;
    /**
     * 创建时间
     */
    private LocalDateTime gmtCreate;
    /**
     * 修改时间
     */
    private LocalDateTime gmtModify;


    /**
     * Gets setting id.
     *
     * @return the settingId
     */
    public Long getSettingId() {
        return settingId;
    }

    /**
     * Gets code.
     *
     * @return the code
     */
    public String getCode() {
        // The code is the lookup key in the SettingKit cache. A top-level setting with a duplicate
        // code replaces the earlier entry.
        return code;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        // The value is raw text. SettingActuator and SettingKit.getIntValue parse it on demand, so
        // non-numeric text fails only at that point.
        return value;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets parent id.
     *
     * @return the parentId
     */
    public Long getParentId() {
        // A parent id of 0 marks a top-level setting. SettingKit treats any parent id above 0 as a
        // child and walks up from it.
        return parentId;
    }

    /**
     * Gets auto load.
     *
     * @return the autoLoad
     */
    public Boolean getAutoLoad() {
        // SettingKit caches only top-level settings that have autoLoad true and NORMAL status.
        return autoLoad;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Gets order no.
     *
     * @return the orderNo
     */
    public Integer getOrderNo() {
        return orderNo;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets gmt create.
     *
     * @return the gmtCreate
     */
    public LocalDateTime getGmtCreate() {
        return gmtCreate;
    }

    /**
     * Gets gmt modify.
     *
     * @return the gmtModify
     */
    public LocalDateTime getGmtModify() {
        return gmtModify;
    }

    /**
     * Sets setting id.
     *
     * @param settingId the settingId to set
     */
    public void setSettingId(final Long settingId) {
        this.settingId = settingId;
    }

    /**
     * Sets code.
     *
     * @param code the code to set
     */
    public void setCode(final String code) {
        this.code = code;
    }

    /**
     * Sets name.
     *
     * @param name the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets value.
     *
     * @param value the value to set
     */
    public void setValue(final String value) {
        this.value = value;
    }

    /**
     * Sets type.
     *
     * @param type the type to set
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Sets parent id.
     *
     * @param parentId the parentId to set
     */
    public void setParentId(final Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Sets auto load.
     *
     * @param autoLoad the autoLoad to set
     */
    public void setAutoLoad(final Boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Sets status.
     *
     * @param status the status to set
     */
    public void setStatus(final String status) {
        this.status = status;
    }

    /**
     * Sets order no.
     *
     * @param orderNo the orderNo to set
     */
    public void setOrderNo(final Integer orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Sets description.
     *
     * @param description the description to set
     */
    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Sets gmt create.
     *
     * @param gmtCreate the gmtCreate to set
     */
    public void setGmtCreate(final LocalDateTime gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    /**
     * Sets gmt modify.
     *
     * @param gmtModify the gmtModify to set
     */
    public void setGmtModify(final LocalDateTime gmtModify) {
        this.gmtModify = gmtModify;
    }
}
