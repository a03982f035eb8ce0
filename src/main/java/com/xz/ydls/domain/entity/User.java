/*
 * Logged-in user data read from responses such as SetCrbtResp. It has getters only, so only
 * deserialization fills it. A null operator_type makes RingItem.canSubRing return false.
 */
package com.xz.ydls.domain.entity;

import java.io.Serializable;

/**
 * 用户
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mobile;
	private String token;
	/** 运营商类型 */
	private Integer operator_type;
	/** 渠道是否配置了产品 */
	private boolean channel_configed_product;
	/** 渠道子类型(单曲/混合) */
	private int channel_sub_type;

	public String getMobile() {
		return mobile;
	}

	public String getToken() {
		return token;
	}

	public Integer getOperator_type() {
		return operator_type;
	}

	public boolean isChannel_configed_product() {
		return channel_configed_product;
	}

	public int getChannel_sub_type() {
		return channel_sub_type;
	}
}
