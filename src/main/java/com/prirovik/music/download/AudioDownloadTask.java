/*
 * Fetches one track's audio file with a shared OkHttp client and streams it to disk on OkHttp's
 * callback thread. Every listener call except onStart is posted to the main thread through a
 * handler that drops it once canceled is set. A task is made through Builder, and start enqueues
 * the call. cancel may come from any thread; it stops the call and silences callbacks already
 * queued. The file appears at getSavePath only after the ".part" file is renamed.
 */
package com.prirovik.music.download;

import android.os.Handler;
import android.os.Looper;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.client.AudioStorage;
import com.prirovik.music.client.Md5Util;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a track's audio file into AudioStorage, under the MD5 of its uri. The listener hears
 * start, progress and the outcome on the main thread; nothing after cancel.
 */
public class AudioDownloadTask implements Callback {

    /**
     * One client serves every task, so they all share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final String uri;
    private final String savePath;
    private final DefaultAudioDownloadTask listener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread posts
     * them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call call;
    /**
     * Volatile because cancel runs on the caller's thread, while the read loop and the posted
     * runnables read it on other threads.
     */
    private volatile boolean canceled;

    private AudioDownloadTask(Audio audio, DefaultAudioDownloadTask listener) {
        this.uri = audio.getAudioFile().getUri();
        // The name is the text after the last slash, and the extension keeps its dot. For example,
        // ".../a/song.mp3" gives "song.mp3" and ".mp3", so the file is md5(uri) + ".mp3". A name
        // without a dot gives no extension.
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        this.savePath = new File(AudioStorage.getStorageDir(), Md5Util.md5(uri) + extension).getAbsolutePath();
        this.listener = listener;
    }

    /**
     * Where the file will be once the download succeeds.
     */
    public String getSavePath() {
        return savePath;
    }

    public void start() {
        // onStart is called directly on the caller's thread, not posted, so a listener must be set
        // on the Builder before build.
        listener.onStart();
        call = client.newCall(new Request.Builder().url(uri).build());
        call.enqueue(this);
    }

    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onFailure(Request request, IOException e) {
        finish(false);
    }

    /**
     * Writes to a ".part" file first, so savePath only ever holds a whole file.
     */
    @Override
    public void onResponse(Response response) {
        if (!response.isSuccessful()) {
            try {
                response.body().close();
            } catch (IOException ignored) {
            }
            finish(false);
            return;
        }
        File part = new File(savePath + ".part");
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
            long total = response.body().contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            int n;
            // The cancel check stops the copy at the next buffer. Progress is posted only when the
            // whole percent changes, e.g. 4096 of 409600 bytes gives 1. An unknown length
            // (contentLength -1) keeps the percent at 0.
            while ((n = in.read(buffer)) != -1 && !canceled) {
                out.write(buffer, 0, n);
                done += n;
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(percent);
                        }
                    });
                }
            }
        } catch (IOException e) {
            part.delete();
            finish(false);
            return;
        }
        // Success needs both that no cancel happened and that the part file was renamed to
        // savePath.
        finish(!canceled && part.renameTo(new File(savePath)));
    }

    private void finish(final boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onError();
                }
            }
        });
    }

    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs on the main thread, so a callback queued before
                // cancel is dropped too.
                if (!canceled) {
                    runnable.run();
                }
            }
        });
    }

    public static class Builder {

        private final Audio audio;
        private DefaultAudioDownloadTask listener;

        private Builder(Audio audio) {
            this.audio = audio;
        }

        public static Builder forAudio(Audio audio) {
            return new Builder(audio);
        }

        public Builder setListener(DefaultAudioDownloadTask listener) {
            this.listener = listener;
            return this;
        }

        public AudioDownloadTask build() {
            return new AudioDownloadTask(audio, listener);
        }
    }

    /**
     * Download callbacks; override the ones needed.
     */
    public static class DefaultAudioDownloadTask {

        public void onStart() {
        }

        public void onProgress(int percent) {
        }

        public void onSuccess() {
        }

        public void onError() {
        }
    }
}
