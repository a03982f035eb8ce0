package com.xz.ydls.domain.event;

/**
 * 刷新界面事件数据
 */
public class RefreshEventData {
}
