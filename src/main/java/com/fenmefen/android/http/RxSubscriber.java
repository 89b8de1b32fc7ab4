/*
 * Adapts an RxJava Subscriber so subclasses only implement onSubNext and onSubError.
 */
package com.fenmefen.android.http;

import rx.Subscriber;

public abstract class RxSubscriber<T> extends Subscriber<T> {
	public RxSubscriber() {
		super();
	}

	@Override
	public void onError(Throwable e) {
		onSubError(e);
	}

	@Override
	public void onNext(T t) {
		onSubNext(t);
	}

	/**
	 * Completion does nothing here, so subclasses get no end-of-stream signal.
	 */
	@Override
	public void onCompleted() {
	}

	public abstract void onSubError(Throwable e);

	public abstract void onSubNext(T t);
}
