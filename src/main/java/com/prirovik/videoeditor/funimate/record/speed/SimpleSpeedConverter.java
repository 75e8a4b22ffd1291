/*
 * Changes the playback speed of a media file without converting it to MP4 first, writing the
 * result beside the source. accelerate and decelerate both go to convert, with mode 1 or 2. The
 * work runs on a new thread, and the outcome returns to the activity's main thread as Handler
 * messages carrying the output path. After cancel, no more messages are sent and queued ones are
 * dropped.
 */
package com.prirovik.videoeditor.funimate.record.speed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prirovik.videoeditor.funimate.record.RecordActivity;
import com.prirovik.videoeditor.funimate.record.d.RecordStateListener;
import com.brilano.video.medialib.MediaAccelerator;
import com.brilano.video.medialib.MediaDecelerator;

import java.io.File;

/**
 * 文件转换
 * 不先转换成MP4，直接对文件变速
 */
public class SimpleSpeedConverter implements SpeedListener {

	private RecordStateListener listener;
	/**
	 * Set by cancel and checked before each message is sent; it is never cleared, so a cancelled
	 * converter stays silent.
	 */
	private boolean cancelled;
	private SimpleConvertHandler handler;

	public SimpleSpeedConverter(RecordActivity activity) {
		listener = activity;
		handler = new SimpleConvertHandler(activity.getMainLooper());
	}

	@Override
	public void accelerate(final String mediaPath, final int rate) {
		convert(mediaPath, rate, 1);
	}

	@Override
	public void decelerate(final String mediaPath, final int rate) {
		convert(mediaPath, rate, 2);
	}

	@Override
	public void cancel() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		cancelled = true;
	}

	public void convert(final String mediaPath, final int rate, final int mode) {
		notifyStart();
		File file = new File(mediaPath);
		if (!file.exists()) {
			notifyFailure();
			return;
		}
		String fileName = file.getName();
		// The name must contain a dot, otherwise substring throws here before any thread starts.
		String parentName = fileName.substring(0, fileName.lastIndexOf("."));
		String extName = fileName.substring(fileName.lastIndexOf("."), fileName.length());
		StringBuffer sb = new StringBuffer();
		// The output name is base_mode_rate plus the original extension, so decelerating
		// "clip.mp4" at rate 2 gives "clip_2_2.mp4".
		sb.append(parentName).append("_").append(mode).append("_").append(rate).append(extName);
		String targetFileName = sb.toString();
		File targetFile = new File(file.getParentFile(), targetFileName);
		// An existing output is deleted, so each call writes a fresh file.
		if (targetFile.exists()) {
			targetFile.delete();
		}
		final String srcPath = file.getAbsolutePath();
		final String destPath = targetFile.getAbsolutePath();

		new Thread() {
			@Override
			public void run() {
				try {
					int status2 = 0;
					// Mode 1 accelerates; any other mode decelerates.
					if (mode == 1) {
						MediaAccelerator mediaAccelerator = new MediaAccelerator();
						status2 = mediaAccelerator.accelerate(srcPath, destPath, rate, true);
					} else {
						MediaDecelerator mediaDecelerator = new MediaDecelerator();
						status2 = mediaDecelerator.decelerate(srcPath, destPath, rate, true);
					}

					if (status2 == 0) {
						notifySuccess(destPath);
					} else {
						notifyFailure();
					}
				} catch (Exception e) {
					notifyFailure();
				}
			}
		}.start();

	}

	private void notifyStart() {
		if (handler != null && !cancelled) {
			handler.sendEmptyMessage(SimpleConvertHandler.MSG_START);
		}
	}

	private void notifySuccess(String destPath) {
		if (handler != null && !cancelled) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("DEST_PATH", destPath);
			msg.what = SimpleConvertHandler.MSG_SUCCESS;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	private void notifyFailure() {
		if (handler != null && !cancelled) {
			handler.sendEmptyMessage(SimpleConvertHandler.MSG_FAILURE);
		}
	}


	private class SimpleConvertHandler extends Handler {

		public final static int MSG_START = 1;
		public final static int MSG_SUCCESS = 2;
		public final static int MSG_FAILURE = 3;

		public SimpleConvertHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The start message is accepted, but nothing is forwarded for it.
			case MSG_START:
				break;
			case MSG_SUCCESS:
				String path = msg.getData().getString("DEST_PATH");
				listener.onFileSaved(path);
				break;
			case MSG_FAILURE:
				listener.onSaveFailed();
				break;
			default:
				break;
			}
		}
	}
}
