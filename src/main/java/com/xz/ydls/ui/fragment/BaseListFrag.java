package com.xz.ydls.ui.fragment;

/**
 * 列表Fragment基类
 */
public abstract class BaseListFrag extends BaseFrag {
}
