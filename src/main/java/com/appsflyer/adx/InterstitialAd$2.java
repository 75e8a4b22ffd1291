package com.appsflyer.adx;

import com.appsflyer.adf.BaseFullscreenAd;
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class InterstitialAd$2 implements Runnable {
  private static final String[] STRINGS;
  final InterstitialAd parent;
  final String response;

  // Decodes the XOR-masked string table.
  static {
    String[] decoded = new String[6];
    int count = 0;
    String source = "";
    int total = "".length();
    char chunkLength = '\u0017';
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
                  chunkLength = '\u0004';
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
                key = 34;
                break;
              case 1:
                key = 63;
                break;
              case 2:
                key = 90;
                break;
              case 3:
                key = 67;
                break;
              case 4:
                key = 38;
                break;
              case 5:
                key = 57;
                break;
              default:
                key = 74;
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

  InterstitialAd$2(InterstitialAd parent, String response) {
    this.parent = parent;
    this.response = response;
  }

  @Override
  public void run() {
    BaseFullscreenAd interstitialAd = null;
    boolean isLoading = InterstitialAd.isLoading;
    try {
      LogUtils.log(STRINGS[0] + response);
      JSONObject jsonResponse = new JSONObject(response);
      boolean hasPayload = jsonResponse.has(STRINGS[3]);
      if (isLoading || hasPayload) {
        if (!isLoading) {
          hasPayload = (jsonResponse.getInt(STRINGS[5]) != 0);
        }

        if (hasPayload == false) {
          if (!isLoading && parent.loadListener == null) {
            return;
          }

          parent.loadListener.onNoAd();
          return;
        }
      }

      JSONArray payload = jsonResponse.getJSONArray(STRINGS[2]);
      JSONArray sortedArray = JSONUtils.sort(payload, new InterstitialAd$2$1(this));

      // The first ad created is the one shown; every later ad is attached to the previous one as its waterfall listener.
      BaseFullscreenAd lastAd = null;
      for (int i = 0; i < sortedArray.length(); i++) {
        try {
          JSONObject adObject = (JSONObject) sortedArray.get(i);
          String type = adObject.getString(STRINGS[4]);
          String adKey = adObject.getString(STRINGS[1]);
          if (isLoading) {
            break;
          }

          if (interstitialAd == null) {
            interstitialAd = InterstitialAd.createAd(parent, type, adKey, InterstitialAd.getAdId(parent));
          } else if (lastAd == null) {
            lastAd = InterstitialAd.createAd(parent, type, adKey, InterstitialAd.getAdId(parent));
            if (lastAd != null) {
              interstitialAd.setWaterFallAdListener(new InterstitialAd$2$2(this, lastAd));
            }
          } else {
            BaseFullscreenAd adInstance = InterstitialAd.createAd(parent, type, adKey, InterstitialAd.getAdId(parent));
            if (adInstance != null) {
              lastAd.setWaterFallAdListener(new InterstitialAd$2$3(this, adInstance));
              lastAd = adInstance;
            }
          }
        } catch (Exception e) {
          LogUtils.log(e);
        }
      }

      // Only an ad that could be created is reported; an empty list or none created is no ad.
      if (interstitialAd == null) {
        if (parent.loadListener != null) {
          parent.loadListener.onNoAd();
        }
        return;
      }

      if (isLoading || parent.loadListener != null) {
        parent.loadListener.onAd();
      }

      interstitialAd.showAd();
    } catch (Exception e) {
      LogUtils.logError(e);
    }
  }
}
