/*
 * Inflates gzip-encoded 200 response bodies in place, so later decoders see the decompressed bytes
 * instead of compressed ones.
 */
package com.prirovik.http.interceptors;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.ResponseListener;
import com.prirovik.http.util.GzipUtil;

public class GzipDecoder implements ResponseListener {
  @Override
  public void onResponse(BaseRequest request, HttpResult response) {
    // The encoding is compared case-insensitively. A missing header defaults to empty and skips
    // decompression.
    if (response.getStatusCode() == 200
      && response.getHeaderOrDefault("Content-Encoding", "").equalsIgnoreCase("gzip")) {
      // A null body stops decompression here.
      if (response.getBody() == null) return;
      final byte[] bytes = GzipUtil.decompress(response.getBody());
      response.setBody(bytes);
    }
  }
}
