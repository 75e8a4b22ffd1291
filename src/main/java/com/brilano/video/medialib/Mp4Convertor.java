/*
 * Converts a source file's video stream to a video file through native code in the libraries
 * loaded in the static block. The short convert overloads fill in the native call's defaults, and
 * progress is asked for only if a callback is set at call time. nativeCallback clamps each
 * progress value and passes it to the Callback.
 */
package com.brilano.video.medialib;

/**
 * Convert video stream of source file to MP4.
 * <p></p>
 * <h3>Usage: </h3> <blockquote><pre>
 *           new Mp4Convertor().convert("sourcePath", "targetPath");
 * </pre></blockquote>
 */
public class Mp4Convertor {
    protected Callback callback;

    static {
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    public Mp4Convertor() {

    }

    public Mp4Convertor(Callback callback) {
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int convert(String srcFile, String destMp4) {
        // Passes imageSize 0, trim start and duration -1, and trimFilter 1 to the native call.
        return convert(srcFile, destMp4, 0, -1, -1, 1, this.callback != null);
    }

    public int convert(String srcFile, String destVideo, double startTime, double duration) {
        return convert(srcFile, destVideo, 0, startTime, duration, 1, this.callback != null);
    }

    public native int convert(String srcFile, String destVideo, int imageSize, double trimStart, double trimDuration, int trimFilter, boolean needCallback);

    public void nativeCallback(double progress) {
        if (this.callback != null) {
            // Written as !(progress < 1) so that NaN, as well as any value of 1 or more, is
            // reported as 1.
            if (!(progress < 1)) {
                progress = 1;
            }
            this.callback.onProcess(progress);
        }
    }

    public interface Callback {
        void onProcess(double progress);
    }
}
