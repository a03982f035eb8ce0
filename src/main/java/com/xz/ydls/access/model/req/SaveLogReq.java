/*
 * Carries the two integer codes that BizInterfaceImpl.saveLog sends as the type and
 * other_operate_type form fields, and either one is left out when null.
 */
package com.xz.ydls.access.model.req;

/**
 * 保存日志请求
 */
public class SaveLogReq {
	/** 日志类型,见EnumLogType */
	private Integer type;
	/** 其它操作类型,见EnumOtherOperateType */
	private Integer other_operate_type;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getOther_operate_type() {
		return other_operate_type;
	}

	public void setOther_operate_type(Integer other_operate_type) {
		this.other_operate_type = other_operate_type;
	}
}
