/*
 * Holds one ring as delivered by the server and decides for each carrier whether the ring can be
 * subscribed. canSubRing maps the operator code to the matching validity-date field and treats a
 * non-blank date as permission, and a null or unknown code gives false. type, sub_type and the
 * three dates have getters only, so only deserialization sets them.
 */
package com.xz.ydls.domain.entity;

import com.xz.base.util.StringUtil;
import com.xz.ydls.domain.enums.EnumOperatorType;

import java.io.Serializable;

/**
 * 铃声
 */
public class RingItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String play_url;
	private String author;
	private String description;
	private String create_time;
	/** 本地记录的序号 */
	private String index;
	/** 铃声类型 */
	private int type;
	/** 铃声子类型(单曲/DIY) */
	private int sub_type;
	/** 移动有效期 */
	private String mobile_vdate;
	/** 联通有效期 */
	private String unicom_vdate;
	/** 电信有效期 */
	private String telecom_vdate;

	/**
	 * 该运营商是否可以订购此铃声：有该运营商的有效期即可
	 */
	public boolean canSubRing(Integer operator_type) {
		if (operator_type == null) {
			return false;
		}
		// The Integer is unboxed and compared by number with getValue, so operator_type 2 checks
		// unicom_vdate. Because null was handled just above, this unboxing cannot throw.
		if (operator_type == EnumOperatorType.移动.getValue()) {
			return StringUtil.isNotBlank(mobile_vdate);
		} else if (operator_type == EnumOperatorType.联通.getValue()) {
			return StringUtil.isNotBlank(unicom_vdate);
		} else if (operator_type == EnumOperatorType.电信.getValue()) {
			return StringUtil.isNotBlank(telecom_vdate);
		}
		return false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlay_url() {
		return play_url;
	}

	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public int getSub_type() {
		return sub_type;
	}

	public String getMobile_vdate() {
		return mobile_vdate;
	}

	public String getUnicom_vdate() {
		return unicom_vdate;
	}

	public String getTelecom_vdate() {
		return telecom_vdate;
	}
}
