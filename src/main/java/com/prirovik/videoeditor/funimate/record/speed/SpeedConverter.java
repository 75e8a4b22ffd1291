/*
 * Changes the speed of a media file in two steps: it converts the file to MP4 in a temporary file,
 * then accelerates or decelerates that into the final file beside the source. A finished output
 * with the same name is reused and reported at once. The conversion runs on a new thread. Start,
 * success and failure reach the activity's callbacks as messages handled on its main thread,
 * unless cancel has been called.
 */
package com.prirovik.videoeditor.funimate.record.speed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirovik.videoeditor.funimate.record.RecordActivity;
import com.prirovik.videoeditor.funimate.record.d.RecordCallback;
import com.brilano.video.medialib.MediaAccelerator;
import com.brilano.video.medialib.MediaApi;
import com.brilano.video.medialib.MediaDecelerator;

import java.io.File;

/**
 * 文件转换
 * mp3为了做变速，会转换成MP4
 * 变速时候需要进行音乐文件转换
 */
public class SpeedConverter implements SpeedControl {

	private RecordCallback listener;
	/**
	 * Once set by cancel it is never reset, so every later notification is suppressed.
	 */
	private boolean cancelled;
	private ConvertHandler handler;

	public SpeedConverter(RecordActivity activity) {
		this.listener = activity;
		handler = new ConvertHandler(activity.getMainLooper());
		cancelled = false;
	}

	@Override
	public void accelerate(final String mediaPath, final int rate) {
		convert(mediaPath, rate, 1);
	}

	@Override
	public void decelerate(final String mediaPath, final int rate) {
		convert(mediaPath, rate, 2);
	}

	private void convert(final String mediaPath, final int rate, final int mode) {
		notifyStart();
		File file = new File(mediaPath);
		if (!file.exists()) {
			notifyFailure();
			return;
		}
		String fileName = file.getName();
		String parentName = fileName.substring(0, fileName.lastIndexOf("."));
		StringBuffer sb = new StringBuffer();
		// Accelerating "song.mp3" at rate 3 targets "song_1_3.mp4"; a name without a dot makes
		// substring throw before this point.
		sb.append(parentName).append("_").append(mode).append("_").append(rate).append(".mp4");
		final String targetFileName = sb.toString();
		final File targetFile = new File(file.getParentFile(), targetFileName);
		// An existing target counts as already converted, so its path is reported without any new
		// work.
		if (targetFile.exists()) {
			notifySuccess(targetFile.getAbsolutePath());
		} else {
			StringBuffer tempSB = new StringBuffer(parentName).append("_").append("TEMP").append("_");
			sb.append(mode).append("_");
			// The temp name carries only the rate, as in "song_TEMP_3.mp4", so a stale temp file
			// is removed before use.
			String tempFileName = tempSB.append(rate).append(".mp4").toString();
			final File tempFile = new File(file.getParentFile(), tempFileName);
			if (tempFile.exists()) {
				tempFile.delete();
			}

			final String srcPath = file.getAbsolutePath();
			final String destPath = targetFile.getAbsolutePath();
			final String tempPath = tempFile.getAbsolutePath();
			new Thread() {
				@Override
				public void run() {
					try {
						MediaApi mediaApi = new MediaApi();
						// The first step writes an MP4 copy of the source to the temp path; if it
						// fails, the speed step is skipped.
						int status1 = mediaApi.toMP4(srcPath, tempPath);
						if (status1 == 0) {
							int status2 = 0;
							if (mode == 1) {
								MediaAccelerator mediaAccelerator = new MediaAccelerator();
								status2 = mediaAccelerator.accelerate(tempPath, destPath, rate, false);
							} else {
								MediaDecelerator mediaDecelerator = new MediaDecelerator();
								status2 = mediaDecelerator.decelerate(tempPath, destPath, rate, false);
							}

							if (status2 == 0) {
								notifySuccess(destPath);
							} else {
								// A partly written target would later pass for a finished result.
								targetFile.delete();
								notifyFailure();
							}
						} else {
							notifyFailure();
						}
						// The temp file is removed after both the success and failure paths, but
						// not when an exception is thrown.
						new File(tempPath).delete();
					} catch (Exception e) {
						// Removes any partial output so a later call won't take it for a finished
						// result.
						targetFile.delete();
						notifyFailure();
					}
				}
			}.start();
		}

	}

	private void notifyStart() {
		if (handler != null && !cancelled) {
			handler.sendEmptyMessage(ConvertHandler.MSG_START);
		}
	}

	private void notifySuccess(String destPath) {
		if (handler != null && !cancelled) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("DEST_PATH", destPath);
			msg.what = ConvertHandler.MSG_SUCCESS;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private void notifyFailure() {
		if (handler != null && !cancelled) {
			handler.sendEmptyMessage(ConvertHandler.MSG_FAILURE);
		}
	}

	@Override
	public void cancel() {
		// Dropping queued messages and the handler means results still in progress are never
		// delivered.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		cancelled = true;
	}

	private class ConvertHandler extends Handler {

		public final static int MSG_START = 1;
		public final static int MSG_SUCCESS = 2;
		public final static int MSG_FAILURE = 3;

		public ConvertHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START:
				listener.onConvertStarted();
				break;
			case MSG_SUCCESS:
				String path = msg.getData().getString("DEST_PATH");
				listener.onConverted(path);
				break;
			case MSG_FAILURE:
				listener.onConvertFailed();
				break;
			default:
				break;
			}
		}
	}
}
