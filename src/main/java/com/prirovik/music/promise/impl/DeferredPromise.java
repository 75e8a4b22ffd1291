/*
 * Runs a Deferred when the previous promise resolves. An exception from onResolved rejects this
 * promise, which calls onError and passes the rejection to the chained promise.
 */
package com.prirovik.music.promise.impl;

import com.prirovik.music.promise.Deferred;
import com.prirovik.music.promise.Promise;

public class DeferredPromise extends BasePromise {

	private final Deferred deferred;

	public DeferredPromise(Deferred deferred) {
		this.deferred = deferred;
		// Wires the deferred so its resolve feeds back into this promise.
		deferred.setPromise(this);
		deferred.setNext(this);
	}

	@Override
	public void cancel() {
		// Cancelling acts only while pending.
		if (isPending()) {
			deferred.cancel();
			super.cancel();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void dispatch(Promise promise, Object value) {
		try {
			deferred.onResolved(value);
		}
		catch (Throwable t) {
			reject(t);
		}
	}

	@Override
	public void reject(Throwable t) {
		super.reject(t);
		deferred.onError(t);
		if (getChained() != null) {
			getChained().reject(t);
		}
	}

}
