/*
 * Carries the ring for a player event. The no-arg constructor leaves it null, and BizService.play
 * then stops instead of playing.
 */
package com.xz.ydls.domain.event;

import com.xz.ydls.domain.entity.RingItem;

/**
 * 播放器事件数据
 */
public class PlayerEventData {
	private RingItem ringItem;

	public PlayerEventData() {
	}

	public PlayerEventData(RingItem ringItem) {
		this.ringItem = ringItem;
	}

	public RingItem getRingItem() {
		return ringItem;
	}
}
