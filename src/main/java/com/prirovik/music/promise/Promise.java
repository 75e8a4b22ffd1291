/*
 * Promise state starts as Pending and moves once to Resolved or Rejected. resolve and reject throw
 * RuntimeException if it has already left Pending.
 */
package com.prirovik.music.promise;

import com.prirovik.music.promise.impl.ValuePromise;

public abstract class Promise {
	
	private State state = State.Pending;
	
	protected enum State {Pending, Resolved, Rejected}
	
	/**
	 * The chain starts from a plain value that resolves on a later handler message.
	 */
	public static Promise of(Object value) {
		return new ValuePromise(value);
	}
	
	public boolean isPending() {
		return state == State.Pending;
	}

	protected Promise() { }
	
	public void resolve(Promise promise, Object value) {
		if (state != State.Pending) {
			throw new RuntimeException();
		}
		state = State.Resolved;
	}
	
	public void reject(Throwable t) {
		if (state != State.Pending) {
			throw new RuntimeException();
		}
		state = State.Rejected;
	}
	
	public abstract Promise then( Deferred deferred);
	
	public abstract void cancel();

}
