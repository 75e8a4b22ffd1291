/*
 * Static logging wrapper around android.util.Log that shares one configured tag and a mute flag.
 * Each method checks isMuted first and writes nothing while muted, which holds by default until
 * configure is called with false. Tags are built as "slogger/<configured tag>/<per-call tag>", and
 * calls without their own tag use "nullTag".
 */
package com.prirovik.zenutilis;

import android.util.Log;

public class SLogger {

    private static String tag;
    // Messages are only written while this flag is false.
    private static boolean muted = true;

    /**
     * Pass a non-null tag whenever muted is false, because buildTag calls length() on it and would
     * throw NullPointerException.
     */
    public static void configure(String tag, boolean muted) {
        SLogger.tag = tag;
        SLogger.muted = muted;
    }

    /**
     * Tag becomes "slogger/<configured tag>/<tag>". Output happens only when isMuted() is false.
     */
    public static void logInfoWithTag(String tag,String msg){
        if(!isMuted()){
            Log.i(buildTag(tag),msg);
        }
    }


    public static void logVerbose(String msg) {
        if(!isMuted()){
            Log.v(buildTag(null), msg);
        }
    }

    /**
     * Formatting happens only after the mute check, so muted calls skip the cost of String.format.
     */
    public static void logVerboseFormat(String msg,Object...args) {
        if(!isMuted()){
            String fmt = String.format(msg,args);
            Log.v(buildTag(null), fmt);
        }
    }

    public static void logDebug(String msg) {
        if(!isMuted()){
            Log.d(buildTag(null), msg);
        }
    }

    public static void logInfo(String msg) {
        if(!isMuted()){
            Log.i(buildTag(null), msg);
        }
    }

    public static void logInfoFormat(String msg,Object...args) {
        if(!isMuted()){
            String fmt = String.format(msg,args);
            Log.i(buildTag(null), fmt);
        }
    }

    public static void logError(String msg) {
        if(!isMuted()){
            Log.e(buildTag(null), msg);
        }
    }

    public static void logErrorFormat(String msg,Object...args) {
        if(!isMuted()){
            String fmt = String.format(msg,args);
            Log.e(buildTag(null), fmt);
        }
    }

    public static boolean isMuted() {
        return muted;
    }

    private static String buildTag(String tag) {
        String prefix = "slogger/";
        // The capacity adds 32 characters of slack for the per-call tag; the builder grows if that
        // tag is longer.
        StringBuilder builder = new StringBuilder(prefix.length()+SLogger.tag.length()+32);
        builder.append(prefix);
        builder.append(SLogger.tag).append("/");
        builder.append(tag == null?"nullTag":tag);
        return builder.toString();
    }
}
