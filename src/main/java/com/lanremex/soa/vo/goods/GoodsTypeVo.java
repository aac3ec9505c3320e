package com.lanremex.soa.vo.goods;

import java.io.Serializable;

/**
 * Every property is a String or a wrapper type, and no setter checks its input, so an unset field
 * reads back as null rather than zero or empty.
 */
public class GoodsTypeVo implements Serializable {
	/**
	 * Java serialization compares this fixed value when reading an instance back, so keep it
	 * unchanged while older serialized data must stay readable. Incompatible field changes still
	 * break reading that data.
	 */
	private static final long serialVersionUID = -6478034753238967136L;
	
    private String _id;
	/**
	 * Under JavaBeans naming the pair get_id/set_id exposes a property called "_id". Renaming
	 * these methods renames that property for any introspection-based mapper or serializer.
	 */
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}

	/**
     * 所属公司主键，To表：cm_base_info字段：_id
     */
    private String companyId;

    /**
     * 扩展字段
     */
    private String extField;

    /**
     * 操作日期
     */
    private String opDate;

    /**
     * 创建人员，To表：sc_user字段：_id
     */
    private String opUserId;

    /**
     * 父级类型主键，To表：gd_goods_type字段：_id
     */
    private String parentId;

    /**
     * 父类型名称
     */
    private String parentName;
    
    /**
     * 类型的路径编码
     */
    private String parentPatId;
    
    /**
     * 类型完整路径名称
     */
    private String parentPatName;
    
    /**
     * 预览图Id，To表：ef_img_info字段：_id
     */
    private String picId;
    
    /**
     * 预览图的路径FilePath
     */
    private String picPath;

    /**
     * 拼音码
     */
    private String pinyin;

    /**
     * 状态
     */
    private Byte status;

    /**
     * 分类名称
     */
    private String name;

    /**
     * 编码
     */
    private Long number;

    /**
     * 排序
     */
    private Integer sortCode;

    /**
     * 是否有效
     */
    private Byte isValid;

    /**
     * 创建时间
     */
    private Long createTime;
    
    
    /**
     * 类型级别
     */
    private Byte ranks;

    /**
     * 是否末级
     */
    private Byte isLast;

    /**
     * 版本号
     */
    private Long lastVer;

    /**
     * 获取所属公司主键，To表：cm_base_info字段：_id
     *
     * @return company_id - 所属公司主键，To表：cm_base_info字段：_id
     */
    public String getCompanyId() {
        return companyId;
    }

    /**
     * 设置所属公司主键，To表：cm_base_info字段：_id
     *
     * @param companyId 所属公司主键，To表：cm_base_info字段：_id
     */
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * 获取扩展字段
     *
     * @return ext_field - 扩展字段
     */
    public String getExtField() {
        return extField;
    }

    /**
     * 设置扩展字段
     *
     * @param extField 扩展字段
     */
    public void setExtField(String extField) {
        this.extField = extField;
    }

  

    /**
     * 获取创建人员，To表：sc_user字段：_id
     *
     * @return op_user_id - 创建人员，To表：sc_user字段：_id
     */
    public String getOpUserId() {
        return opUserId;
    }

    /**
     * 设置创建人员，To表：sc_user字段：_id
     *
     * @param opUserId 创建人员，To表：sc_user字段：_id
     */
    public void setOpUserId(String opUserId) {
        this.opUserId = opUserId;
    }

    /**
     * 获取父级类型主键，To表：gd_goods_type字段：_id
     *
     * @return parent_id - 父级类型主键，To表：gd_goods_type字段：_id
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * 设置父级类型主键，To表：gd_goods_type字段：_id
     *
     * @param parentId 父级类型主键，To表：gd_goods_type字段：_id
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * 状态
     *
     * @return status
     */
    public Byte getStatus() {
        // status, isValid, ranks and isLast are Byte, so assigning an unset value to a primitive
        // byte throws NullPointerException on unboxing. Check for null first.
        return status;
    }

    /**
     * 状态
     *
     * @param status 状态
     */
    public void setStatus(Byte status) {
        this.status = status;
    }

    /**
     * 获取分类名称
     *
     * @return name - 分类名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置分类名称
     *
     * @param name 分类名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取编码
     *
     * @return number - 编码
     */
    public Long getNumber() {
        // number, sortCode, createTime and lastVer are boxed too, and unbox to long or int with
        // the same null hazard.
        return number;
    }

    /**
     * 设置编码
     *
     * @param number 编码
     */
    public void setNumber(Long number) {
        this.number = number;
    }

    /**
     * 获取排序
     *
     * @return sort_code - 排序
     */
    public Integer getSortCode() {
        return sortCode;
    }

    /**
     * 设置排序
     *
     * @param sortCode 排序
     */
    public void setSortCode(Integer sortCode) {
        this.sortCode = sortCode;
    }

    /**
     * @return op_date
     */
    public String getOpDate() {
        return opDate;
    }

    /**
     * @param opDate 操作日期
     */
    public void setOpDate(String opDate) {
        this.opDate = opDate;
    }

    /**
     * 获取拼音码
     *
     * @return pinyin - 拼音码
     */
    public String getPinyin() {
        return pinyin;
    }

    /**
     * 设置拼音码
     *
     * @param pinyin 拼音码
     */
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * 获取是否有效
     *
     * @return is_valid - 是否有效
     */
    public Byte getIsValid() {
        return isValid;
    }

    /**
     * 设置是否有效
     *
     * @param isValid 是否有效
     */
    public void setIsValid(Byte isValid) {
        this.isValid = isValid;
    }

    /**
     * 获取创建时间
     *
     * @return create_time - 创建时间
     */
    public Long getCreateTime() {
        return createTime;
    }

    /**
     * 设置创建时间
     *
     * @param createTime 创建时间
     */
    public void setCreateTime(Long createTime) {
        // createTime is a Long while opDate is a String, so the two cannot be compared or copied
        // into each other without a conversion.
        this.createTime = createTime;
    }

    /**
     * 获取预览图Id，To表：ef_img_info字段：_id
     *
     * @return pic_id - 预览图Id，To表：ef_img_info字段：_id
     */
    public String getPicId() {
        return picId;
    }

    /**
     * 设置预览图Id，To表：ef_img_info字段：_id
     *
     * @param picId 预览图Id，To表：ef_img_info字段：_id
     */
    public void setPicId(String picId) {
        this.picId = picId;
    }

    /**
     * 获取类型级别
     *
     * @return ranks - 类型级别
     */
    public Byte getRanks() {
        return ranks;
    }

    /**
     * 设置类型级别
     *
     * @param ranks 类型级别
     */
    public void setRanks(Byte ranks) {
        this.ranks = ranks;
    }

    /**
     * 获取是否末级
     *
     * @return is_last - 是否末级
     */
    public Byte getIsLast() {
        return isLast;
    }

    /**
     * 设置是否末级
     *
     * @param isLast 是否末级
     */
    public void setIsLast(Byte isLast) {
        this.isLast = isLast;
    }

    /**
     * 获取版本号
     *
     * @return last_ver - 版本号
     */
    public Long getLastVer() {
        return lastVer;
    }

    /**
     * 设置版本号
     *
     * @param lastVer 版本号
     */
    public void setLastVer(Long lastVer) {
        this.lastVer = lastVer;
    }
	/**
	 * parentName and parentPatName are stored apart from parentId and parentPatId. Setting an id
	 * here never updates the matching name, so callers must keep each pair consistent themselves.
	 */
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getParentPatId() {
		return parentPatId;
	}
	public void setParentPatId(String parentPatId) {
		this.parentPatId = parentPatId;
	}
	public String getParentPatName() {
		return parentPatName;
	}
	public void setParentPatName(String parentPatName) {
		this.parentPatName = parentPatName;
	}
	
	
}
