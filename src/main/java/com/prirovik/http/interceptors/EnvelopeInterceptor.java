/*
 * Picks a JSON target type for each 200 response that has a body, then hands decoding to a fresh
 * JsonDecoder. The entity-type header value selects EntityAes or EntityRsa. Any other value,
 * including a missing header, falls through to the fallback.
 */
package com.prirovik.http.interceptors;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.ResponseListener;
import com.prirovik.http.beans.EntityAes;
import com.prirovik.http.beans.EntityRsa;

/**
 * Decodes the response body as an envelope type picked by the entity-type header,
 * or as the fallback type when the header names no envelope.
 */
public class EnvelopeInterceptor implements ResponseListener {
  private Class fallbackClass;
  private TypeToken fallbackType;

  public <T> EnvelopeInterceptor(TypeToken<T> fallbackType) {
    this.fallbackType = fallbackType;
  }

  @Override
  public void onResponse(BaseRequest request, HttpResult response) {
    if (response.getStatusCode() == 200 && response.getBody() != null) {
      String entityType = response.getHeader("entity-type");
      Class type = null;
      // TextUtils.equals accepts null, so a missing header simply matches neither branch.
      if (TextUtils.equals(entityType, "vnd.mideo.envelope/aes")) {
        type = EntityAes.class;
      } else if (TextUtils.equals(entityType, "vnd.mideo.envelope/request-session")) {
        type = EntityRsa.class;
      }

      if (type != null) {
        // JsonDecoder also requires a JSON Content-Type, so a matching entity-type with another
        // content type leaves the body as it was.
        new JsonDecoder(type).onResponse(request, response);
      } else {
        // fallbackClass is checked before fallbackType.
        JsonDecoder jsonDecoder = fallbackClass != null ?
            new JsonDecoder(fallbackClass):
            new JsonDecoder(fallbackType);
        jsonDecoder.onResponse(request, response);
      }
    }
  }
}
