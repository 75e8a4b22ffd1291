package com.appsflyer.adx.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

// Downloads the image at url off the main thread, then hands it to the handler to show.
class DownloadRunnable implements Runnable {
    final String url;
    final Handler handler;
    final ImageView imageView;

    DownloadRunnable(String url, Handler handler, ImageView imageView) {
        this.url = url;
        this.handler = handler;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Bitmap bitmap = NetworkUtils.getBitmapFromUrl(url, null);
        if (bitmap != null) {
            handler.post(new ImageLoadRunnable(handler, imageView, bitmap));
        }
    }
}
