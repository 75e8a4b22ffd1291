package com.appsflyer.adx;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.adf.BaseFullscreenAd;
import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.Prefs;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;

import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterstitialAd {
  public static boolean isLoading;
  private static final String CONTEXT_ERROR_MESSAGE;
  private Activity activity;
  private String adId;
  private RequestCallback callback;
  private DeviceInfoUtils deviceInfo;
  protected OnAdListener adListener;
  protected OnLoadListener loadListener;

  // Decodes the XOR-masked message.
  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    if (length <= 1 || length > index) {
      do {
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
              key = 34;
              break;
            case 2:
              key = 51;
              break;
            case 3:
              key = 54;
              break;
            case 4:
              key = 46;
              break;
            case 5:
              key = 86;
              break;
            default:
              key = 124;
              break;
          }
          buffer[index] = (char) (key ^ ch);
          index = pos + 1;
          if (length != 0) {
            break;
          }
          buffer = chars;
          pos = index;
          index = length;
        }
      } while (length > index);
    }
    CONTEXT_ERROR_MESSAGE = new String(chars).intern();
  }

  public InterstitialAd(final Context context, final String adId) {
    boolean loading = isLoading;
    if (!loading) {
      boolean isActivity;
      try {
        isActivity = context instanceof Activity;
      } catch (RuntimeException e) {
        throw e;
      }

      if (!isActivity) {
        throw new RuntimeException(CONTEXT_ERROR_MESSAGE);
      }
    }

    this.activity = (Activity) context;
    this.adId = adId;
    this.deviceInfo = new DeviceInfoUtils(context);
    this.callback = new ResponseCallback(this);
    if (loading) {
      BaseFullscreenAd.counter++;
      throw new RuntimeException(CONTEXT_ERROR_MESSAGE);
    }
  }

  static BaseFullscreenAd createAd(InterstitialAd ad, String className, String adKey, String adUnitId)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException,
      ClassNotFoundException {
    return ad.instantiateAd(className, adKey, adUnitId);
  }

  private BaseFullscreenAd instantiateAd(String className, String adKey, String adUnitId)
      throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException,
      ClassNotFoundException {
    BaseFullscreenAd ad = null;
    Class adClass;
    try {
      adClass = Class.forName(className, false, InterstitialAd.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      return ad;
    }
    adClass = adClass.asSubclass(BaseFullscreenAd.class);
    ad = (BaseFullscreenAd) adClass.getConstructor(Activity.class, String.class, String.class, OnAdListener.class)
        .newInstance(activity, adKey, adUnitId, this.adListener);
    return ad;
  }

  static String getAdId(InterstitialAd ad) {
    return ad.adId;
  }

  static void onResponse(InterstitialAd ad, String response) {
    ad.processResponse(response);
  }

  static Activity getActivity(InterstitialAd ad) {
    return ad.activity;
  }

  static RequestCallback getCallback(InterstitialAd ad) {
    return ad.callback;
  }

  static DeviceInfoUtils getDeviceInfo(InterstitialAd ad) {
    return ad.deviceInfo;
  }

  public void setAdListener(OnAdListener adListener) {
    this.adListener = adListener;
  }

  public void setOnLoadListener(OnLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  public void showAd() {
    (new Thread(new RequestTask(this))).start();
  }

  private void processResponse(String response) {
    this.activity.runOnUiThread(new ResponseHandler(this, response));
  }

  static class ResponseCallback implements RequestCallback {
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

    ResponseCallback(InterstitialAd parent) {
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

  static class ResponseHandler implements Runnable {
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

    ResponseHandler(InterstitialAd parent, String response) {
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
        JSONArray sortedArray = JSONUtils.sort(payload, new AdComparator(this));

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
                interstitialAd.setWaterFallAdListener(new ShowNextOnError(this, lastAd));
              }
            } else {
              BaseFullscreenAd adInstance = InterstitialAd.createAd(parent, type, adKey, InterstitialAd.getAdId(parent));
              if (adInstance != null) {
                lastAd.setWaterFallAdListener(new ShowNextOnError(this, adInstance));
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

  static class AdComparator implements Comparator {
    private static final String[] KEYS;
    final ResponseHandler parent;

    // Decodes the XOR-masked string table.
    static {
      String[] decoded = new String[2];
      int total = "".length();
      int offset = -1;
      char chunkLength = '\b';
      int count = 0;
      outer: while (true) {
        int start = offset + 1;
        char[] chars = "".substring(start, start + chunkLength).toCharArray();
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
                  key = 16;
                  break;
                case 1:
                  key = 83;
                  break;
                case 2:
                  key = 72;
                  break;
                case 3:
                  key = 5;
                  break;
                case 4:
                  key = 63;
                  break;
                case 5:
                  key = 73;
                  break;
                default:
                  key = 23;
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
            KEYS = decoded;
            break outer;
          }
          ready = 0;
        }
      }
    }

    AdComparator(ResponseHandler parent) {
      this.parent = parent;
    }

    @Override
    public int compare(Object o1, Object o2) {
      JSONObject firstJson = (JSONObject) o1;
      JSONObject secondJson = (JSONObject) o2;
      String[] keys = KEYS;
      return secondJson.optInt(keys[0], 0) - firstJson.optInt(keys[1], 0);
    }
  }

  static class ShowNextOnError implements OnAdListener {
    final ResponseHandler parent;
    final BaseFullscreenAd next;

    ShowNextOnError(ResponseHandler parent, BaseFullscreenAd next) {
      this.parent = parent;
      this.next = next;
    }

    @Override
    public void onError() {
      next.showAd();
    }
  }

  static class RequestTask implements Runnable {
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

    RequestTask(InterstitialAd parent) {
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
}
