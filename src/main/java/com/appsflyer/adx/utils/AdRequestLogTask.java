package com.appsflyer.adx.utils;

import android.content.Context;

import java.util.Map;

final class AdRequestLogTask implements Runnable {
    private static final String[] keys;
    final Context context;
    final String eventType;
    final String adId;
    final String adSource;

    static {
        // Decodes the packed, XOR-masked string table: each chunk is prefixed by its length.
        String[] table = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u0004';
        int offset = -1;
        boolean secondPart = false;
        while (true) {
            int start = offset + 1;
            char[] chars = packed.substring(start, start + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 77;
                        break;
                    case 1:
                        key = 88;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 89;
                        break;
                    case 4:
                        key = 11;
                        break;
                    case 5:
                        key = 28;
                        break;
                    default:
                        key = 6;
                        break;
                }
                chars[index] = (char) (key ^ chars[index]);
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            offset = start + chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0006';
            offset = -1;
        }
        keys = table;
    }

    AdRequestLogTask(Context context, String eventType, String adId, String adSource) {
        this.context = context;
        this.eventType = eventType;
        this.adId = adId;
        this.adSource = adSource;
    }

    @Override
    public void run() {
        try {
            Map<String, String> params = new DeviceInfoUtils(context).creatDeviceInfoParams();
            params.put(keys[3], keys[2]);
            params.put(keys[0], eventType);
            params.put(keys[4], adId);
            params.put(keys[1], adSource);
            NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(), params);
        } catch (Exception e) {
            LogUtils.log(e);
        }
    }
}
