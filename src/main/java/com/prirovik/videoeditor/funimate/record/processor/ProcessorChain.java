/*
 * Runs its VideoProcessors one at a time on a single background thread, handing each step's output
 * video and audio path to the next. add makes the chain every processor's listener, so a step's
 * success schedules the next step, while the last success or the first error ends the chain. That
 * outcome is posted through a Handler built on the thread that created the chain. It reaches the
 * chain's own listener only if cancel has not been called.
 */
package com.prirovik.videoeditor.funimate.record.processor;

import android.os.Handler;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProcessorChain extends VideoProcessor implements ProcessorListener {
    private List<VideoProcessor> processors = new ArrayList<>();
    private Handler handler = new Handler();
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public ProcessorChain add(VideoProcessor processor) {
        processors.add(processor);
        processor.setListener(this);
        return this;
    }

    public void cancel() {
        cancelled.set(true);
        executor.shutdown();
    }

    @Override
    public void process(final MyVideo video, final String audioPath) {
        super.process(video, audioPath);
        runNext(video, audioPath);
    }

    @Override
    public void onResult(VideoProcessor processor, Exception error, MyVideo video, String audioPath) {
        if (error == null) {
            // An empty list here means the step that just finished was the last one.
            if (processors.size() == 0) {
                notifyResult(null, video, audioPath);
            } else {
                if (!cancelled.get()) {
                    runNext(video, audioPath);
                }
            }
        } else {
            notifyResult(error, video, audioPath);
        }
    }

    private void runNext(final MyVideo video, final String audioPath) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!cancelled.get()) {
                    try {
                        // Each step is taken off the list before it runs; on an empty chain
                        // remove(0) throws and that exception is reported as the error.
                        processors.remove(0).process(video, audioPath);
                    } catch (Exception e) {
                        notifyResult(e, video, audioPath);
                    }
                }
            }
        });
    }

    @Override
    protected void notifyResult(final Exception error, final MyVideo video, final String audioPath) {
        // Any final result stops the executor from accepting further steps.
        executor.shutdown();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled.get()) {
                    ProcessorChain.super.notifyResult(error, video, audioPath);
                }
            }
        });
    }
}
