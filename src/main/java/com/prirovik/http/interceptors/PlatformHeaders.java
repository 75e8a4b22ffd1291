/*
 * Stamps each request it handles with the OS name and release, the app client id and an entity-set
 * marker through chained addHeader calls. The response is not read.
 */
package com.prirovik.http.interceptors;

import android.os.Build;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.ResponseListener;
import com.prirovik.http.util.AppConfig;

public class PlatformHeaders implements ResponseListener {

  @Override
  public void onResponse(BaseRequest request, HttpResult response) {
    // Added to every request regardless of response; X-App-Version carries the client id.
    request.addHeader("X-Platform", "Android")
        .addHeader("X-Platform-Version", Build.VERSION.RELEASE)
        .addHeader("X-App-Version", AppConfig.getClientId())
        .addHeader("X-Accept-entity-Set", "V1");
  }
}
