/*
 * Turns a raw byte body into an object with the shared Gson instance, using the Class or TypeToken
 * target given at construction. Only 200 responses with a non-null body and a Content-Type
 * containing application/json are changed.
 */
package com.prirovik.http.interceptors;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.ResponseListener;
import com.prirovik.http.util.GsonHolder;

import java.util.Locale;

public class JsonDecoder implements ResponseListener {
  private Class targetClass;
  private TypeToken typeToken;

  public <T> JsonDecoder(Class<T> targetClass) {
    this.targetClass = targetClass;
  }

  public JsonDecoder(TypeToken typeToken) {
    this.typeToken = typeToken;
  }

  @Override
  public void onResponse(BaseRequest request, HttpResult response) {
    if (response.getStatusCode() == 200 && response.getBody() != null) {
      String contentType = response.getHeaderOrDefault("Content-Type", "").toLowerCase(Locale.ENGLISH);
      if (!TextUtils.isEmpty(contentType) && contentType.contains("application/json".toLowerCase(Locale.ENGLISH))) {
        // The cast assumes earlier stages left raw bytes; any other body type throws
        // ClassCastException here.
        final byte[] bytes = (byte[]) response.getBody();
        if (bytes.length == 0) {
          // An empty body becomes null and never reaches Gson.
          response.setBody(null);
        } else {
          try {
            String json = new String(bytes, "UTF-8");
            final Gson gson = GsonHolder.getGson();
            // targetClass wins when set; if neither target is set, the body stays as bytes.
            if (targetClass != null) {
              response.setBody(gson.fromJson(json, targetClass));
            } else if (typeToken != null) {
              response.setBody(gson.fromJson(json, typeToken.getType()));
            }
          } catch (Exception e) {
            // The body is cleared before rethrowing, so a parse failure leaves null rather than
            // raw bytes.
            response.setBody(null);
            throw new RuntimeException(e);
          }
        }
      }
    }
  }
}
