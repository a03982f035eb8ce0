package com.xz.ydls.ui.fragment;

/**
 * 我的界面(此处只用其类名作为刷新事件的目标)
 */
public abstract class FragUser extends BaseFrag {
}
