/*
 * Acts as a response listener that checks 200 responses with a non-null body. Error statuses and
 * empty bodies pass untouched.
 */
package com.prirovik.http.interceptors;

import android.util.Log;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.ResponseListener;
import com.prirovik.http.util.AppConfig;
import com.prirovik.http.util.GsonHolder;

/**
 * Fails when a successful response body is still raw bytes, i.e. it was not decoded.
 */
public class BodyChecker implements ResponseListener {
  @Override
  public void onResponse(BaseRequest request, HttpResult response) {
    if (response.getStatusCode() == 200 && response.getBody() != null) {
      if (response.getBody() instanceof byte[]) {
        if (AppConfig.isDebug()) {
          Log.e("ApiLogX", "Body checker: Error");
        }
        // The exception propagates out of onResponse to whatever invoked this listener, so a body
        // that was not decoded stops handling here.
        throw new RuntimeException("Body should not be instance of byte[].");
      } else {
        if (AppConfig.isDebug()) {
          Log.v("ApiLogX", "Body checker: OK");
          // Serializing through the shared Gson shows the decoded object's shape, and only in
          // debug builds.
          Log.v("ApiLogX", "body:\n" + GsonHolder.getGson().toJson((Object) response.getBody()));
        }
      }
    }
  }
}
