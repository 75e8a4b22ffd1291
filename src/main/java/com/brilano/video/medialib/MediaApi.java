/*
 * Wraps native media routines behind Java methods: probing, frame extraction, merging, splitting,
 * speed changes, transcoding, GIF re-encoding and frame-by-frame writing. Both native libraries
 * are loaded when the class initialises. Several private natives take this instance as their
 * callback argument. Public methods such as saveFrameToPath, onMergeProgress,
 * splitProgressCallback, mergeSuccess and transcodeSucess pass a report to whichever listener
 * field is set, and do nothing when it is null. Set the destination folder and listeners before
 * the native call that reports through them, because extractVideoStep and getVideoThumb store
 * their argument on the instance first and it stays there for later calls.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;

public class MediaApi {
    private static final String TAG = "MediaApi";
    /**
     * Running counter for auto-named frames when no thumb name is set; shared by every
     * saveFrameToPath call on this instance.
     */
    private int imageIndex = 0;
    /**
     * Set by getVideoThumb and left in place afterwards; while non-empty, every saved frame goes
     * to this one path instead of an indexed name.
     */
    private String mThumbName;
    private String destDir;
    MediaOperationCallback mCallback;
    private OnFrameSavedListener onFrameSavedListener;
    private ExtractFrameCallback extractFrameCallback;
    private MergeCallback mergeCallback;
    private SplitProgressCallback splitProgressCallback;

    /**
     * Strategy values passed as the fourth argument of mergeVideoEx; the no-strategy mergeVideo
     * overload uses MERGE_STRATEGY_AUDIO_CIRCULATION.
     */
    public static final int MERGE_STRATEGY_ADJUST           = 0;
    public static final int MERGE_STRATEGY_AUDIO_CIRCULATION= 1;


    static {
        // Runs once, when the class is first initialised; if either library cannot be loaded, an
        // UnsatisfiedLinkError is thrown at that point instead of at a later native call.
        System.loadLibrary("zenffmpeg");
        System.loadLibrary("mediaapi");
    }

    public void setMergeCallback(MergeCallback mergeCallback){
        this.mergeCallback = mergeCallback;
    }
    public void setSplitProgressCallback(SplitProgressCallback splitProgressCallback) {
        this.splitProgressCallback = splitProgressCallback;
    }

    private native int getMediaInfo(MediaInfo mediaInfo, String filename);
    public native double getMediaDuration(String filename);

    private native int getAudioInfo(MediaInfo mediaInfo, String filename);
    private native int extractVideoFrame(MediaApi callback, String inputfile, double pos);
    private native int mergeVideo(MediaApi callback, String inputfile1, String inputfile2, String outputfile);

    public native int mergeVideoEx(String in1, String in2, String outputfile, int strategy, double seconds);
    /**
     * Same as the native form with seconds fixed at 0.0.
     */
    public int mergeVideoEx(String in1, String in2, String outputfile, int strategy){
        return mergeVideoEx(in1, in2, outputfile, strategy, 0.0);
    }

    public native int fullFrameExtractor(String input, String output);
    public native int videoAdjusting(String input, String output, int speed, int fps);
    public native int videoSpliteEx(String input, String output, double begin, double duration, int audio_fade);
    public native int videoSpeedy(String input, String output, double speed);
    public native int openOutputVideo(String input);
    public native void writeFrame(byte[] buf, int size);
    public native void releaseRecorder();
    public native int toMP4(String input,String output,double duration);
    /**
     * Same as the native form with duration fixed at -1.0.
     */
    public int toMP4(String input, String output){
        return toMP4(input, output, -1.0);
    }
    public native int gifReEncode(String input, String output);
    private native int getVideoThumb(MediaApi callback, String filename);
    private native int transcode(MediaApi callback, String filename, String output);
    private native int processVideo(MediaApi callback, String filename, String srt, String output);
    private native void terminationTranscode(MediaApi callback);
    private native int splitMedia(MediaApi callback, String input, String output, double start, double duration);

    public MediaApi() {
    }

    public MediaApi(MediaOperationCallback callback) {
        this.mCallback = callback;
    }

    public interface MediaOperationCallback {
        void transcodeSuccess();

        void transcodeError();

        void mergeSuccess();

        void mergeError();

        void getVideoThumbError();

        void getVideoThumbSuccess(String filename);

        void crash(Exception e);
    }

    public interface ExtractFrameListener {
        void extractSuccess();

        void extractError();
    }

    public interface MergeCallback {
        void onMergeProgress(double curt, double total);
    }
    public interface SplitProgressCallback {
        void onSplit(double percentage);
    }

    public void setOnFrameSavedListener(OnFrameSavedListener onFrameSavedListener) {
        this.onFrameSavedListener = onFrameSavedListener;
    }

    public void setDestDir(String destDir) {
        this.destDir = destDir;
    }

    public int transCodeFile(String filename, String output) {
        return transcode(this, filename, output);
    }

    public void mergeSuccess() {
        if (mCallback != null)
            mCallback.mergeSuccess();
    }

    public void transcodeSucess() {
        Log.d(TAG, "transcode video file success");
        if (mCallback != null)
            mCallback.transcodeSuccess();
    }

    public void onMergeProgress(double current, double total){
        if(mergeCallback != null){
            mergeCallback.onMergeProgress(current, total);
        }
    }

    /**
     * Saves one decoded frame as a JPEG. With no thumb name set, frames go to the folder given to
     * setDestDir with a running index, for example 0.jpg, then 1.jpg. The index is never reset on
     * this instance. Success is reported only once the file is written; a failure goes to crash.
     */
    public void saveFrameToPath(Bitmap bm, int rotate) {
        Log.d(TAG, "thumb rotate angle:" + rotate);
        String filePath = mThumbName;
        if (TextUtils.isEmpty(mThumbName)) {
            // If destDir was never set, string concatenation gives a path such as "null/0.jpg".
            filePath = destDir + "/" + (imageIndex++) + ".jpg";
        }
        // Only angles that are not whole turns rotate: 90 and -90 rotate, while 0, 360 and -720
        // keep the original bitmap.
        if (rotate % 360 != 0) {
            bm = createRotatedBitmap(bm, rotate);
        }
        if (onFrameSavedListener != null) {
            // The listener's returned bitmap is what gets written. Because compress runs inside
            // the try, a null return surfaces as an exception routed to crash.
            bm = onFrameSavedListener.onFrameSaved(filePath, bm);
        }
        BufferedOutputStream bos = null;
        try {
            File fimg = new File(filePath);
            fimg.createNewFile();
            FileOutputStream fos = new FileOutputStream(fimg);
            bos = new BufferedOutputStream(fos, 8192);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null)
                mCallback.crash(e);
            return;
        } finally {
            // Closing the buffered stream also closes the FileOutputStream it wraps; this runs on
            // both the success and failure paths.
            closeSilently(bos);
        }
        if (mCallback != null)
            mCallback.getVideoThumbSuccess(filePath);
    }

    /**
     * Frame overload used by extraction: forwards each frame to the callback stored by
     * extractVideoStep and writes nothing to disk.
     */
    public void saveFrameToPath(Bitmap bm, int step, int width, int height) {
        if (extractFrameCallback != null) {
            extractFrameCallback.onExtractedFrame(bm, step, width, height);
        }
    }

    public void splitProgressCallback(double percentage){
        if(splitProgressCallback != null){
            splitProgressCallback.onSplit(percentage);
        }
    }

    /**
     * Rotates around the origin with filtering; Bitmap.createBitmap sizes the result to the
     * rotated bounds, so 90 degrees swaps width and height.
     */
    protected Bitmap createRotatedBitmap(Bitmap source, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public void merge(String file1, String file2, String output) {
        // Both inputs must exist before native code runs; the output path is not checked. A
        // missing input reports mergeError without calling mergeVideo.
        if (!new File(file1).exists() || !new File(file2).exists()) {
            if (mCallback != null)
                mCallback.mergeError();
            return;
        }
        int ret = mergeVideo(this, file1, file2, output);
        // Only a negative result is reported here; no success callback is sent from this method.
        if (ret < 0) {
            if (mCallback != null)
                mCallback.mergeError();
        }
    }

    /**
     * Despite the name, this calls mergeVideoEx with the audio-circulation strategy and 0.0
     * seconds, not the private callback-based mergeVideo.
     */
    public int mergeVideo(String file1, String file2, String output){
        return mergeVideoEx(file1, file2, output, MERGE_STRATEGY_AUDIO_CIRCULATION, 0.0);
    }

    public void getVideoThumb(String filename, String thumbName) {
        // Stored before the native call so that saveFrameToPath writes to this name; it is never
        // cleared.
        mThumbName = thumbName;
        int ret = getVideoThumb(this, filename);
        if (ret < 0) {
            if (mCallback != null)
                mCallback.getVideoThumbError();
        }
    }

    public boolean transCodeWatermarkSync(String filename, String srt, String output) {
        // Only an exact 0 counts as success here, whereas transcodeWatermark treats any
        // non-negative result as success. For example, a result of 1 gives false here but
        // transcodeSuccess there.
        return processVideo(this, filename, srt, output) == 0;
    }

    public void transcodeWatermark(String filename, String srt, String output) {
        int ret = processVideo(this, filename, srt, output);
        if (ret < 0) {
            Log.d(TAG, "transcode for wartermark error");
            if (mCallback != null)
                mCallback.transcodeError();
        } else {
            if (mCallback != null)
                mCallback.transcodeSuccess();
        }
    }

    public void terminationTranscode() {
        terminationTranscode(this);
    }

    public MediaInfo getMediaInfo(String filename) {
        MediaInfo info = new MediaInfo();
        // Case-sensitive suffix match on the raw name with no dot required: "clip.MP4" gives NONE
        // and "foomp4" gives MP4.
        if (filename.endsWith("mp4")) {
            info.setVideoFormat(MediaInfo.VideoFormat.MP4);
        } else if (filename.endsWith("avi")) {
            info.setVideoFormat(MediaInfo.VideoFormat.AVI);
        } else if (filename.endsWith("mkv")) {
            info.setVideoFormat(MediaInfo.VideoFormat.MKV);
        } else if (filename.endsWith("flv")) {
            info.setVideoFormat(MediaInfo.VideoFormat.FLV);
        } else if (filename.endsWith("3gp")) {
            info.setVideoFormat(MediaInfo.VideoFormat.THREEGP);
        } else {
            info.setVideoFormat(MediaInfo.VideoFormat.NONE);
        }
        // A negative native result discards the partly filled object and returns null.
        int ret = getMediaInfo(info, filename);
        if (ret < 0)
            return null;
        return info;
    }

    public MediaInfo getAudioInfo(String filename) {
        MediaInfo info = new MediaInfo();
        int ret = getAudioInfo(info, filename);
        if (ret < 0)
            return null;
        return info;
    }

    public void extractVideoStep(String filename, double pos, ExtractFrameCallback callback) {
        // The callback stays stored after this call, so later frame reports on this instance still
        // reach it; the native return value is dropped.
        this.extractFrameCallback = callback;
        extractVideoFrame(this, filename, pos);
    }

    public interface OnFrameSavedListener {
        Bitmap onFrameSaved(String filePath, Bitmap bitmap);
    }

    public interface ExtractFrameCallback {
        void onExtractedFrame(Bitmap bitmap, int step, int width, int height);
    }

    public int splitVideo(String filename, String output, double start, double duration){
        return splitMedia(this, filename, output, start, duration);
    }

    public static void closeSilently(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
