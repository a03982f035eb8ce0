/*
 * Generic callback that carries a type value and an array of parameters.
 */
package com.xz.base.core.ui.listeners;

/**
 * 通用回调
 */
public interface OnCallBackListener<T, P> {
	void onCallBack(T type, P[] params);
}
