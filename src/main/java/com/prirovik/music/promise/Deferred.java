/*
 * One step of a promise chain. A subclass implements onResolved, and whatever it later passes to
 * resolve is posted on the Handler and forwarded to the next promise. cancel removes any pending
 * post and calls onCancel once, and after that resolve does nothing. DeferredPromise sets promise
 * and next when it is constructed.
 */
package com.prirovik.music.promise;

import android.os.Handler;
import android.util.Log;

import com.prirovik.music.promise.impl.BasePromise;

public abstract class Deferred<T> {


	private BasePromise promise;
	private Promise next;
	private boolean cancelled;
	/**
	 * new Handler() binds to the Looper of the constructing thread, so resolution runs on that
	 * thread.
	 */
	private Handler handler = new Handler();
	private Runnable resolveRunnable;
	private Runnable rejectRunnable;

    protected Deferred() { }
    
	public abstract void onResolved(T result);
	
	public void onError(Throwable t) { }


	public synchronized void cancel() {
		if (!cancelled) {
			cancelled = true;
			if (resolveRunnable != null) {
				handler.removeCallbacks(resolveRunnable);
				resolveRunnable = null;
			}
			if (rejectRunnable != null) {
				handler.removeCallbacks(rejectRunnable);
				rejectRunnable = null;
			}
			onCancel();
		}
	}
	
	protected void onCancel() {
	}

	// Posts the result to the next promise on the handler's thread.
	protected synchronized void resolve(final Object result) {
		if (!cancelled) {
			// A second resolve before the first post has run is logged and dropped.
			if (resolveRunnable != null || rejectRunnable != null) {
				Log.e("promise", "error: resolve: resolvedRunnable or rejectRunnable should be null.");
				return;
			}
			resolveRunnable = new Runnable() {
				@Override
				public void run() {
					// Cleared before forwarding, so a later resolve passes the check above.
					resolveRunnable = null;
					next.resolve(promise, result);
				}
			};
			handler.post(resolveRunnable);
		}
	}
	
	public void setNext(Promise next) {
		this.next = next;
	}

	public void setPromise(BasePromise promise) {
		this.promise = promise;
	}
}
