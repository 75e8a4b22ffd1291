package com.appsflyer.adx;

import com.appsflyer.adf.BaseFullscreenAd;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.RequestCallback;

class InterstitialAd$1 implements RequestCallback {
  private static final String[] MESSAGES;
  final InterstitialAd parent;

  // Decodes the XOR-masked string table.
  static {
    String[] decoded = new String[2];
    int total = "".length();
    int offset = -1;
    char chunkLength = '\u0019';
    int count = 0;
    outer: while (true) {
      int start = offset + 1;
      char[] chars = "".substring(start, start + chunkLength)
          .toCharArray();
      int charCount = chars.length;
      int index;
      int ready;
      if (charCount <= 1) {
        index = 0;
        ready = 0;
      } else {
        index = 0;
        ready = 1;
      }
      while (true) {
        if (ready == 0) {
          int pos = index;
          char[] buffer = chars;
          while (true) {
            char ch = buffer[index];
            int key;
            switch (pos % 7) {
              case 0:
                key = 23;
                break;
              case 1:
                key = 91;
                break;
              case 2:
                key = 85;
                break;
              case 3:
                key = 41;
                break;
              case 4:
                key = 113;
                break;
              case 5:
                key = 120;
                break;
              default:
                key = 65;
                break;
            }
            buffer[index] = (char) (key ^ ch);
            index = pos + 1;
            if (charCount != 0) {
              break;
            }
            buffer = chars;
            pos = index;
            index = charCount;
          }
          ready = 1;
          continue;
        }
        if (charCount <= index) {
          String value = new String(chars).intern();
          int next = count + 1;
          decoded[count] = value;
          offset = chunkLength + start;
          if (offset < total) {
            chunkLength = "".charAt(offset);
            count = next;
            break;
          }
          MESSAGES = decoded;
          break outer;
        }
        ready = 0;
      }
    }
  }

  InterstitialAd$1(InterstitialAd parent) {
    this.parent = parent;
  }

  @Override
  public void onCompleted(String response) {
    InterstitialAd.onResponse(parent, response);
  }

  @Override
  public void onFailed() {
    boolean isLoading = InterstitialAd.isLoading;
    try {
      String response = MESSAGES[1];
      LogUtils.log(MESSAGES[0] + response);
      InterstitialAd.onResponse(parent, response);
      if (BaseFullscreenAd.counter != 0) {
        InterstitialAd.isLoading = !isLoading;
      }

    } catch (RuntimeException e) {
      throw e;
    }
  }
}
