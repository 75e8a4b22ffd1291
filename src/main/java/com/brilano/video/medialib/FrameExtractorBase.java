/*
 * Holds the media path, callback and frame counter for frame extraction; each extract overload
 * resets frameIndex to 0 and hands the call to the subclass's doExtract.
 */
package com.brilano.video.medialib;

public abstract class  FrameExtractorBase {
    String mediaPath;
    FrameExtractor.OnFrameExtractingCallback callback;
    long frameIndex;

    protected FrameExtractorBase(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * The subclass skips the callback while it is null, so setting it after extraction starts only
     * affects later frames.
     */
    public void setCallback(FrameExtractor.OnFrameExtractingCallback callback) {
        this.callback = callback;
    }

    public void extract() {
        frameIndex = 0;
        // Omitted arguments become -1 for start and duration and 0 for mode.
        doExtract(mediaPath, -1, -1, 0);
    }

    public void extract(int mode) {
        frameIndex = 0;
        doExtract(mediaPath, -1.0, -1.0, mode);
    }

    public void extract(double ss, double duration) {
        frameIndex = 0;
        doExtract(mediaPath, ss, duration, 0);
    }

    public void extract(double ss, double duration, int mode) {
        frameIndex = 0;
        doExtract(mediaPath, ss, duration, mode);
    }

    public abstract void doExtract(String mediaPath, double ss, double duration, int mode);
}
