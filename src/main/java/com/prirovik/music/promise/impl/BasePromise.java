/*
 * Links promises together. then creates a DeferredPromise for the deferred, records it as chained,
 * and registers this promise as its child. Resolving this promise passes the value to the chained
 * promise's dispatch, and cancelling walks through children.
 */
package com.prirovik.music.promise.impl;

import com.prirovik.music.promise.Deferred;
import com.prirovik.music.promise.Promise;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePromise extends Promise {
	
	protected List<BasePromise> children;
	protected BasePromise chained;
	protected abstract void dispatch(Promise promise, Object value);

	protected BasePromise getChained() {
		return chained;
	}

	protected BasePromise() {
		children = new ArrayList<BasePromise>();
	}
	
	@Override
	public Promise then(Deferred deferred) {
		DeferredPromise promise = new DeferredPromise(deferred);
		// Only one chained promise is kept, so a second then replaces the first.
		chained =  promise;
		promise.addChild(this);
		return promise;
	}
	
	@Override
	public void cancel() {
		for (BasePromise promise : children) {
			promise.cancel();
		}
	}

	@Override
	public void resolve(Promise promise, Object value) {
		super.resolve(promise, value);
		if (getChained() != null) {
			getChained().dispatch(this, value);
		}
	}

	protected void addChild(BasePromise promise) {
		children.add(promise);
	}
	
}
