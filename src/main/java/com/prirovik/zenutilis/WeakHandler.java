/*
 * Handler that holds its listener only through a WeakReference, so pending messages do not keep
 * the listener reachable. Once the listener is collected, incoming messages are dropped.
 */
package com.prirovik.zenutilis;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T extends WeakHandler.MessageListener> extends Handler {

    private WeakReference<T> listenerRef;

    /**
     * No Looper is passed, so the handler binds to the looper of the constructing thread.
     */
    public WeakHandler(T listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message m) {
        WeakHandler.MessageListener listener = this.listenerRef.get();
        if(listener != null) {
            listener.onMessage(m);
        }

    }

    public interface MessageListener {
        void onMessage(Message message);
    }


}
