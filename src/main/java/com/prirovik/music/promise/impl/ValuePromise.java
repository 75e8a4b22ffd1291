/*
 * Constructing a ValuePromise queues an empty message on its own handler. When that message runs,
 * it resolves with the stored value and so passes it to any promise attached through then in the
 * meantime.
 */
package com.prirovik.music.promise.impl;

import android.os.Handler;
import android.os.Message;

import com.prirovik.music.promise.Promise;

import java.lang.ref.WeakReference;

/**
 * resolves with the given value on the next handler message
 */
public class ValuePromise extends BasePromise {

	private final Object value;
	private final Handler handler;


	public ValuePromise(Object value) {
		this.value = value;
        this.handler = new MessageHandler(this);
        // then must be called before this message is handled, or the value resolves with nothing
        // chained.
        handler.sendEmptyMessage(0);
	}


	static class MessageHandler extends Handler {
        /**
         * A weak reference means the queued message does not keep an otherwise unreferenced
         * promise alive.
         */
        private WeakReference<ValuePromise> promiseRef;
        public MessageHandler(ValuePromise promise) {
            promiseRef = new WeakReference<>(promise);
        }

        @Override
        public void handleMessage(Message msg) {
            ValuePromise promise = promiseRef.get();
            if (promise != null) {
                promise.deliver();
            }
        }
     }

	protected void deliver() {
        resolve(this, value);
    }

	@Override
	protected void dispatch(Promise promise, Object value) {
		// never reach here
	}
	
	@Override
	public void cancel() {
		if (isPending()) {
			// Removing the queued message means deliver never runs for this promise.
			handler.removeMessages(0);
			super.cancel();
		}
	}
}
