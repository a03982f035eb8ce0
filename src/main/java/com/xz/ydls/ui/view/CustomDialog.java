/*
 * Minimal show and hide contract that concrete dialogs implement.
 */
package com.xz.ydls.ui.view;

/**
 * 自定义对话框基类
 */
public abstract class CustomDialog {

	public abstract void show();

	public abstract void hide();
}
