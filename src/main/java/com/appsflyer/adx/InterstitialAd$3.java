package com.appsflyer.adx;

import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;
import com.appsflyer.adx.utils.UtilsX;

import java.util.Map;

class InterstitialAd$3 implements Runnable {
  private static final String[] STRINGS;
  final InterstitialAd parent;

  // Decodes the XOR-masked string table.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String source = "";
    int total = "".length();
    char chunkLength = '\r';
    int offset = -1;
    outer: while (true) {
      int start = offset + 1;
      String chunk = source.substring(start, start + chunkLength);
      int phase = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int ready;
        if (charCount <= 1) {
          ready = 0;
        } else {
          ready = 1;
        }
        while (true) {
          if (ready != 0) {
            if (charCount <= index) {
              String value = new String(chars).intern();
              int next;
              int end;
              switch (phase) {
                case 0:
                  next = count + 1;
                  decoded[count] = value;
                  end = start + chunkLength;
                  if (end < total) {
                    chunkLength = source.charAt(end);
                    break;
                  }
                  STRINGS = decoded;
                  break outer;
                default:
                  next = count + 1;
                  decoded[count] = value;
                  offset = start + chunkLength;
                  if (offset < total) {
                    chunkLength = source.charAt(offset);
                    count = next;
                    continue outer;
                  }
                  source = "";
                  total = "".length();
                  chunkLength = '\r';
                  end = -1;
                  break;
              }
              start = end + 1;
              chunk = source.substring(start, start + chunkLength);
              count = next;
              phase = 0;
              break;
            }
            ready = 0;
            continue;
          }
          int pos = index;
          char[] buffer = chars;
          while (true) {
            char ch = buffer[index];
            int key;
            switch (pos % 7) {
              case 0:
                key = 92;
                break;
              case 1:
                key = 76;
                break;
              case 2:
                key = 105;
                break;
              case 3:
                key = 59;
                break;
              case 4:
                key = 33;
                break;
              case 5:
                key = 13;
                break;
              default:
                key = 45;
                break;
            }
            buffer[index] = (char) (key ^ ch);
            index = pos + 1;
            if (charCount != 0) {
              ready = 1;
              break;
            }
            buffer = chars;
            pos = index;
            index = charCount;
          }
        }
      }
    }
  }

  InterstitialAd$3(InterstitialAd parent) {
    this.parent = parent;
  }

  @Override
  public void run() {
    boolean isLoading = InterstitialAd.isLoading;
    try {
      try {
        Prefs preferences = new Prefs(InterstitialAd.getActivity(parent));
        Map<String, String> params;
        if (!isLoading && preferences.contains(STRINGS[3] + InterstitialAd.getAdId(parent))) {
          InterstitialAd.getCallback(parent)
              .onCompleted(preferences.getString(STRINGS[0] + InterstitialAd.getAdId(parent), ""));
          return;
        }
        params = InterstitialAd.getDeviceInfo(parent).creatDeviceInfoParams();
        String[] keys = STRINGS;
        params.put(keys[4], keys[2]);
        params.put(keys[1], InterstitialAd.getAdId(parent));
        NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params, InterstitialAd.getCallback(parent));
      } catch (Exception e) {
        LogUtils.log(e);
      }
    } catch (Exception e) {
      LogUtils.log(e);
    }
  }
}
