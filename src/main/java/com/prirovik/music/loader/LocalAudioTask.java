/*
 * Loads the device's local music as a single page through the paged presenter interface. loadPage
 * starts a promise chain that queries LocalAudioLoader on a new thread and passes the resulting
 * list, which may be null, to onLoadFinished. cancelLoading cancels that chain.
 */
package com.prirovik.music.loader;

import android.content.Context;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.promise.Deferred;
import com.prirovik.music.promise.Promise;

import java.util.List;

public class LocalAudioTask extends AudioBaseRequest {
    private Context context;
    private LocalAudioLoader localAudioLoader;
    /**
     * Holds the load in flight; it is null before the first load and after cancelling.
     */
    private Promise task;

    public LocalAudioTask(Context context) {
        this.context = context;
        this.localAudioLoader = new LocalAudioLoader();
    }

    @Override
    public void loadPage() {
        loadAudios();
    }

    @Override
    public void cancelLoading() {
        // Cancels the base class state first and then the pending chain. Clearing the reference
        // makes a second cancel do nothing.
        super.cancelLoading();
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
    private void loadAudios() {
        task = Promise.of(null)
                .then(new Deferred() {
                    @Override
                    public void onResolved(Object obj) {
                        // Query the media store off the main thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // resolve hands the loaded list, or null on failure, to the next
                                // Deferred in the chain.
                                resolve(localAudioLoader.loadLocalAudios(context));
                            }
                        }).start();
                    }
                })
                .then(new Deferred<List<Audio>>() {
                    @Override
                    public void onResolved(List<Audio> list) {
                        // markNoMore runs before onLoadFinished, unlike SearchRequest, which
                        // calls it afterwards.
                        markNoMore();
                        onLoadFinished(list);
                    }
                });
    }

}
