package com.appsflyer.adx;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.adf.BaseFullscreenAd;
import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.RequestCallback;

import java.lang.reflect.InvocationTargetException;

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
    this.callback = new InterstitialAd$1(this);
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
    (new Thread(new InterstitialAd$3(this))).start();
  }

  private void processResponse(String response) {
    this.activity.runOnUiThread(new InterstitialAd$2(this, response));
  }
}
