/*
 * Base for server responses: a success flag and a message, read only through getters.
 */
package com.xz.base.model.net.resp;

/**
 * 服务端响应基类
 */
public class BaseResp {
	/** 请求是否成功 */
	private boolean flag;
	/** 提示信息 */
	private String msg;

	public boolean isFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}
}
