/*
 * Holds the properties of one media file: container and audio format, codec, pixel and sample
 * formats, size, frame rate, rotation, sample rate, channel layout and separate audio and video
 * durations. MediaApi.getMediaInfo sets the video format from the file name and then passes the
 * object to native code to fill in; getAudioInfo does the same without setting a format. The
 * derived queries read only these fields. Total duration is the longer of the two stream
 * durations, a stream counts as present when its duration is positive, and support depends on the
 * audio format and video codec.
 */
package com.brilano.video.medialib;

public class MediaInfo
{
    public enum VideoFormat
    {
        MP4, MKV, THREEGP, FLV, AVI, NONE
    }

    public enum AudioFormat
    {
        NONE, MP3, MP3ADU, AAC
    }

    public enum VideoCodec
    {
        UNKNOWN, H264
    }

    public enum PixelFormat
    {
        UNKNOW, YUV420P, YUYV422, YUV422P, NV12, NV21, RGB24
    }

    public enum SampleFormat
    {
        UNKNOW, U8, S16, S32, FLT, U8P, S16P, S32P, FLTP
    }

    public SampleFormat getSampleFormat() {
        return sampleFormat;
    }

    public void setSampleFormat(SampleFormat sampleFormat) {
        this.sampleFormat = sampleFormat;
    }

    private double duration;
    private int height;
    private int width;
    private int fps;
    private int rotate;
    private int sampleRate;
    private int channelLayout;
    /**
     * Enum fields start as null until set, which the support checks below account for differently.
     */
    private VideoFormat videoFormat;
    private VideoCodec videoCodec;
    private AudioFormat audioFormat;
    private PixelFormat pixelFormat;
    private SampleFormat sampleFormat;
    private double audioDuration;
    private double videoDuration;

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * Returns only the value given to setDuration, which is separate from the audio and video
     * durations and from getMediaDuration.
     */
    @Deprecated
    public double getDuration() {
        return duration;
    }

    public double getAudioDuration(){
        return audioDuration;
    }

    public double getVideoDuration(){
        return videoDuration;
    }

    public void setAudioDuration(double audioDuration){
        this.audioDuration = audioDuration;
    }

    /**
     * Writes videoDuration despite the parameter name; the legacy duration field is left
     * unchanged.
     */
    public void setVideoDuration(double duration){
        this.videoDuration = duration;
    }

    public double getMediaDuration(){
        // Takes the larger duration, for example video 10.0 and audio 12.5 give 12.5. When neither
        // is set, the result is 0.0.
        return videoDuration > audioDuration? videoDuration : audioDuration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getSampleRate()
    {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannelLayout() {
        return channelLayout;
    }

    public void setChannelLayout(int channelLayout) {
        this.channelLayout = channelLayout;
    }

    public AudioFormat getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(AudioFormat audioFormat) {
        this.audioFormat = audioFormat;
    }

    public VideoFormat getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(VideoFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public PixelFormat getPixelFormat()
    {
        return pixelFormat;
    }

    public void setPixelFormat(PixelFormat pixelFormat)
    {
        this.pixelFormat = pixelFormat;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public VideoCodec getVideoCodec()
    {
        return videoCodec;
    }

    public void setVideoCodec(VideoCodec videoCodec)
    {
        this.videoCodec = videoCodec;
    }

    public boolean hasVideo(){
        // Based on duration alone, not on codec or size. The default of 0.0 means false until a
        // positive duration is stored.
        return videoDuration > 0.0;
    }

    public boolean hasAudio(){
        return audioDuration > 0.0;
    }

    public boolean isSupportAudio(){
        // A null audio format, the value before any setter runs, counts as unsupported just like
        // NONE.
        if(audioFormat == null || audioFormat == AudioFormat.NONE){
            return false;
        }else{
            return true;
        }
    }

    public boolean isSupportVideo(){
        // Only H264 passes; UNKNOWN and a null codec both return false.
        if(videoCodec != VideoCodec.H264){
            return false;
        }
        return true;
    }
}
