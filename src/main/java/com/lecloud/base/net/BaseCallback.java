/*
 * Delivers a request's outcome: onSuccess gets the parsed answer and onFail gets the PlayError.
 */
package com.lecloud.base.net;

import com.lecloud.entity.event.PlayError;

/**
 * Told on the main thread of what a request gave: its parsed answer, or its failure.
 */
public interface BaseCallback<T> {
	void onSuccess(T data);

	void onFail(PlayError error);
}
