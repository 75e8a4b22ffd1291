/*
 * Parses the Link header into rel-to-URL pairs and merges them into the response headers. For a
 * 200 body implementing PageLinks, it also copies the prev and next links onto that body.
 */
package com.prirovik.http.interceptors;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.ResponseListener;
import com.prirovik.http.paging.PageLinks;
import com.prirovik.http.util.LinkHeaderUtil;

import java.util.Map;

public class LinkHeaderParser implements ResponseListener {
  @Override
  public void onResponse(BaseRequest request, HttpResult response) {
    // Non-deliverable responses are skipped entirely.
    if (!response.isDeliverable()) return;

    final String linksString = response.getHeaderOrDefault("Link", "");
    final Map<String, String> pageLinks = LinkHeaderUtil.parseLinks(linksString);
    // Each key returned by parseLinks becomes a header name.
    response.getHeaders().putAll(pageLinks);

    // A missing rel sets null on the body, since Map.get returns null.
    if (response.getStatusCode() == 200 && response.getBody() instanceof PageLinks) {
      ((PageLinks) response.getBody()).setPrev(pageLinks.get("prev"));
      ((PageLinks) response.getBody()).setNext(pageLinks.get("next"));
    }
  }
}
