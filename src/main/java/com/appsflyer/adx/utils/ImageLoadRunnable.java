package com.appsflyer.adx.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

// Sets a bitmap on an image view; posted to the main thread's handler.
class ImageLoadRunnable implements Runnable {
    final Handler handler;
    final ImageView imageView;
    final Bitmap bitmap;

    ImageLoadRunnable(Handler handler, ImageView imageView, Bitmap bitmap) {
        this.handler = handler;
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        imageView.setImageBitmap(bitmap);
    }
}
