/*
 * When the request declares a JSON Content-Type, serializes the request tag to UTF-8 JSON bytes,
 * replaces the tag with them and sets Content-Length to their count.
 */
package com.prirovik.http.interceptors;

import android.text.TextUtils;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.ResponseListener;
import com.prirovik.http.util.GsonHolder;

import java.util.Locale;

public class JsonEncoder implements ResponseListener {

  @Override
  public void onResponse(BaseRequest request, HttpResult response) {
    try {
      // A null tag means there is no body to encode.
      if (request.getTag() == null) return;
      String contentType = request.getHeader("Content-Type");
      if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase(Locale.ENGLISH).contains("application/json".toLowerCase(Locale.ENGLISH))) {
        byte[] data = GsonHolder.getGson().toJson((Object) request.getTag()).getBytes("UTF-8");
        request.setTag(data);
        request.addHeader("Content-Length", String.valueOf(data.length));
      }
    } catch (Exception e) {
      // Wraps checked failures, such as the charset lookup, as unchecked because onResponse
      // declares none.
      throw new RuntimeException(e);
    }
  }
}
