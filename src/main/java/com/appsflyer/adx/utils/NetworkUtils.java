package com.appsflyer.adx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtils {
    public static final String AD_DISPLAY;
    public static final String AD_CLICK;
    public static final String AD_FAIL_LOAD;
    public static final String AD_REQUEST;
    public static final String AD_CLOSE;
    private static EncryptionUtils encryptionUtils;
    private static final String[] strings;

    static {
        // Decodes the packed, XOR-masked string table: each chunk is prefixed by its length.
        String[] table = new String[32];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\n';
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
                        key = 6;
                        break;
                    case 1:
                        key = 53;
                        break;
                    case 2:
                        key = 9;
                        break;
                    case 3:
                        key = 17;
                        break;
                    case 4:
                        key = 107;
                        break;
                    case 5:
                        key = 91;
                        break;
                    default:
                        key = 122;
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
            chunkLength = '\u0007';
            offset = -1;
        }
        strings = table;
        AD_DISPLAY = strings[30];
        AD_CLICK = strings[15];
        AD_FAIL_LOAD = strings[13];
        AD_REQUEST = strings[3];
        AD_CLOSE = strings[8];
        encryptionUtils = new EncryptionUtils();
    }

    private static String buildEncryptedQuery(Map<String, String> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if(first) {
                first = false;
            } else {
                builder.append("");
            }

            builder.append(URLEncoder.encode(entry.getKey(), strings[10]));
            builder.append("");
            builder.append(URLEncoder.encode(entry.getValue(), strings[14]));
        }

        try {
            if(builder.length() == 0) {
                return "";
            }
        } catch (Exception e) {
            throw e;
        }

        return strings[20] + URLEncoder.encode(encryptionUtils.encrypt(builder.toString()), strings[14]);
    }

    public static Bitmap getBitmapFromUrl(String url, Bitmap bitmap) {
        try (InputStream stream = (new URL(url)).openStream()) {
            bitmap = BitmapFactory.decodeStream(stream);
            return bitmap;
        } catch (Exception e) {
            return bitmap;
        }
    }

    public static String getContentString(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setReadTimeout(5000);
            connection.addRequestProperty(strings[12], strings[22]);
            connection.addRequestProperty(strings[9], strings[6]);
            connection.addRequestProperty(strings[16], strings[28]);
            int responseCode = connection.getResponseCode();
            boolean redirect = responseCode != HttpURLConnection.HTTP_OK
                    && (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || responseCode == HttpURLConnection.HTTP_SEE_OTHER);

            if(redirect) {
                String redirectUrl = connection.getHeaderField(strings[26]);
                String forwardedHeader = connection.getHeaderField(strings[0]);
                connection = (HttpURLConnection)(new URL(redirectUrl)).openConnection();
                connection.setRequestProperty(strings[18], forwardedHeader);
                connection.addRequestProperty(strings[27], strings[23]);
                connection.addRequestProperty(strings[29], strings[4]);
                connection.addRequestProperty(strings[25], strings[5]);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer buffer = new StringBuffer();

            while(true) {
                String line = reader.readLine();
                if(null == line) {
                    break;
                }

                try {
                    buffer.append(line);
                } catch (Exception e) {
                    throw e;
                }
            }

            reader.close();
            return buffer.toString();
        } catch (Exception e) {
            LogUtils.log(e);
            return "";
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(strings[31])).getActiveNetworkInfo();
        if(networkInfo != null) {
            boolean connected;
            try {
                connected = networkInfo.isConnectedOrConnecting();
            } catch (RuntimeException e) {
                try {
                    throw e;
                } catch (RuntimeException e1) {
                    throw e1;
                }
            }

            if(connected) {
                return true;
            }
        }

        return false;
    }

    public static void loadImageToImageView(ImageView imageView, String url, Bitmap bitmap) {
        Handler handler = new Handler();
        new ImageLoadRunnable(handler, imageView, bitmap);
        (new Thread(new DownloadRunnable(url, handler, imageView))).start();
    }

    public static void logAdRequest(Context context, String adId, String adSource, String eventType) {
        new Thread(new AdRequestLogTask(context, eventType, adId, adSource)).start();
    }

    public static String postEncryptedContent(String url, Map<String, String> params) {
        String response = "";

        try {
            if(params == null) {
                params = new HashMap<>();
            }

            String query = buildEncryptedQuery(params);
            LogUtils.log(query);
            HttpsURLConnection connection = (HttpsURLConnection)(new URL(url)).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod(strings[1]);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, strings[14]));
            writer.write(query);
            writer.flush();
            writer.close();
            outputStream.close();
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                while(true) {
                    String line = reader.readLine();
                    if(null == line) {
                        break;
                    }

                    response = response + line;
                }

                response = new String(encryptionUtils.decrypt(response));
            }

            LogUtils.log(strings[24] + params.get(strings[19]) + strings[17] + response);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(e);
        }

        return response;
    }

    public static void postEncryptedContent(String url, Map<String, String> params, RequestCallback callback) {
        int flag = UtilsX.controlFlag;
        String response = "";

        try {
            if(flag == 0) {
                if(params == null) {
                    params = new HashMap<>();
                }
            }

            String query = buildEncryptedQuery(params);
            HttpsURLConnection connection = (HttpsURLConnection)(new URL(url)).openConnection();
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            connection.setRequestMethod(strings[21]);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, strings[14]));
            writer.write(query);
            writer.flush();
            writer.close();
            outputStream.close();
            int responseCode = connection.getResponseCode();
            if(flag == 0) {
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    response = "";

                    while(true) {
                        String line = reader.readLine();
                        if(null == line) {
                            break;
                        }

                        response = response + line;
                    }

                    response = new String(encryptionUtils.decrypt(response));
                }

                LogUtils.log(strings[2] + params.get(strings[11]) + strings[7] + response);
            }

            if(flag == 0 && callback == null) {
                return;
            }

            callback.onCompleted(response);
        } catch (Exception e) {
            e.printStackTrace();

            if(flag != 0 || callback != null) {
                callback.onFailed();
            }
        }
    }
}
