package com.prirovik.videoeditor.funimate.record.processor;

import android.os.Handler;

import com.prirovik.videoeditor.funimate.api.beans.MyVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs added processors one at a time on a single background thread, feeding each result to the
 * next; results reach the outer listener through a Handler on the thread that built the chain.
 */
public class ProcessorChain extends VideoProcessor implements ProcessorListener {
    private List<VideoProcessor> processors = new ArrayList<>();
    private Handler handler = new Handler();
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Each processor is consumed once; processors run in the order added.
     */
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
    public void process(final MyVideo video, final String outputPath) {
        super.process(video, outputPath);
        runNext(video, outputPath);
    }

    @Override
    public void onResult(VideoProcessor processor, Exception error, MyVideo video, String outputPath) {
        if (error == null) {
            // The list is empty only after the last processor finished, so the chain's own result
            // is then reported.
            if (processors.size() == 0) {
                notifyResult(null, video, outputPath);
            } else {
                if (!cancelled.get()) {
                    runNext(video, outputPath);
                }
            }
        } else {
            notifyResult(error, video, outputPath);
        }
    }

    private void runNext(final MyVideo video, final String outputPath) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (!cancelled.get()) {
                    try {
                        // Removing from the list makes the chain single use.
                        processors.remove(0).process(video, outputPath);
                    } catch (Exception e) {
                        notifyResult(e, video, outputPath);
                    }
                }
            }
        });
    }

    @Override
    protected void notifyResult(final Exception error, final MyVideo video, final String outputPath) {
        executor.shutdown();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the handler thread so nothing is delivered after cancel().
                if (!cancelled.get()) {
                    ProcessorChain.super.notifyResult(error, video, outputPath);
                }
            }
        });
    }
}
