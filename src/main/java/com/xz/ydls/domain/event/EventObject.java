/*
 * Generic EventBus payload. BizService picks its action from the target string and reads the ring
 * from data when data is a PlayerEventData.
 */
package com.xz.ydls.domain.event;

/**
 * EventBus事件：目标名称和数据
 */
public class EventObject<T> {
	private String target;
	private T data;

	public EventObject(String target, T data) {
		this.target = target;
		this.data = data;
	}

	public String getTarget() {
		return target;
	}

	public T getData() {
		return data;
	}
}
