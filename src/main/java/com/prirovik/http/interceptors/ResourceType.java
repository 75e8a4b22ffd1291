/*
 * Lists resource kinds as response listeners, each constant carrying its own onResponse override.
 * Every override shown has an empty body, so registering any constant leaves the request and
 * response unchanged.
 */
package com.prirovik.http.interceptors;

import com.prirovik.http.BaseRequest;
import com.prirovik.http.HttpResult;
import com.prirovik.http.ResponseListener;

/**
 * As enum constants, each listener is a singleton and can be compared with ==.
 */
public enum ResourceType implements ResponseListener {
  VEME {
    @Override
    public void onResponse(BaseRequest request, HttpResult response) {

    }
  },
  VIDEO {
    @Override
    public void onResponse(BaseRequest request, HttpResult response) {

    }
  },
  VIDEO_PAGE_LIST {
    @Override
    public void onResponse(BaseRequest request, HttpResult response) {

    }
  },
  AUDIO_LIST {
    @Override
    public void onResponse(BaseRequest request, HttpResult response) {

    }
  },
  AUDIO {
    @Override
    public void onResponse(BaseRequest request, HttpResult response) {

    }
  },
  AUDIO_PAGE_LIST {
    @Override
    public void onResponse(BaseRequest request, HttpResult response) {

    }
  },
  AUDIO_CATEGORY_PAGE_LIST {
    @Override
    public void onResponse(BaseRequest request, HttpResult response) {

    }
  }
}
