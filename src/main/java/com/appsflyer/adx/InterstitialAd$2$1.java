package com.appsflyer.adx;

import java.util.Comparator;

import org.json.JSONObject;

class InterstitialAd$2$1 implements Comparator {
  private static final String[] KEYS;
  final InterstitialAd$2 parent;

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

  InterstitialAd$2$1(InterstitialAd$2 parent) {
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
