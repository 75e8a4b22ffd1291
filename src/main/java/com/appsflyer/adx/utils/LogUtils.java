/*
 * Routes debug messages to android.util.Log and forwards tracking calls by reflection to static
 * methods. The class and method names come from a ten-entry string table built in the static
 * initializer. Every log method checks DEBUG first, and the initializer sets DEBUG to false, so
 * logging stays off until a caller sets it. The tracking methods ignore DEBUG, look up their
 * target on each call, and print any failure instead of throwing it.
 */
package com.appsflyer.adx.utils;

import android.util.Log;

import java.util.Map;

public class LogUtils {


    /**
     * In flowMode 0, a null or empty msg is replaced by entry 9 under tag entry 4. In any other
     * mode msg is logged twice: once as the tag with entry 9 as the text, and once as the text
     * under tag entry 4.
     */
    public static void log(String msg) {
        int flowMode = UtilsX.flowMode;
        if (DEBUG) {
            if (flowMode == 0) {
                if (msg != null && !msg.isEmpty()) {
                    Log.d(encodedStrings[4], msg);
                } else {
                    Log.d(encodedStrings[4], encodedStrings[9]);
                }
            } else {
                Log.d(msg, encodedStrings[9]);
                Log.d(encodedStrings[4], msg);
            }
        }
    }

    /**
     * The caller's tag is used as is; only a null or empty msg is swapped for entry 9.
     */
    public static void log(String msg, String tag) {
        if (DEBUG) {
            if (msg == null || msg.isEmpty()) {
                Log.d(tag, encodedStrings[9]);
            } else {
                Log.d(tag, msg);
            }
        }
    }


    public static boolean DEBUG;
    /**
     * Not read anywhere in this class.
     */
    public static int logLevel;

    public static void log(Exception e) {
        if (DEBUG) {
            if (e == null) {
                Log.e(encodedStrings[4], encodedStrings[9]);
            } else {
                // Logs at error level with the throwable's message and its stack trace.
                Log.e(encodedStrings[4], e.getMessage(), e);
            }
        }

    }

    public static void log(Exception e, String tag) {
        if (DEBUG) {
            if (e == null) {
                // A null exception under a caller's tag is logged at debug level, not error level.
                Log.d(tag, encodedStrings[9]);
            } else {
                Log.e(tag, e.getMessage(), e);
            }
        }

    }

    public static void logError(Exception e) {
        if (DEBUG) {
            if (e == null) {
                // Unlike log(Exception), a null exception here uses entries 7 and 1 as the tag and
                // text.
                Log.d(encodedStrings[7], encodedStrings[1]);
            } else {
                Log.e(encodedStrings[4], e.getMessage(), e);
            }
        }

    }

    public static void tracking(String eventName, Map<String, String> eventValues) {
        try {
            // The target is looked up again on every call, and it must be static because invoke
            // gets null as the instance.
            Class.forName(encodedStrings[3]).getMethod(encodedStrings[5], String.class, java.util.Map.class)
                    .invoke(null, eventName, eventValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void tracking(String eventName, Map<String, String> eventValues, boolean report) {
        try {
            // Uses class entry 0, not the entry 3 that the two-argument overload uses; report is
            // boxed for invoke.
            Class.forName(encodedStrings[0]).getMethod(encodedStrings[6], String.class, java.util.Map.class, boolean.class)
                    .invoke(null, eventName, eventValues, report);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void trackError(String method, String error, Throwable t) {
        try {
            Class.forName(encodedStrings[0]).getMethod(encodedStrings[2], String.class, String.class, java.lang.Throwable.class).invoke(null, method, error, t);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void stopTracking(String error) {
        try {
            Class.forName(encodedStrings[0]).getMethod(encodedStrings[8], String.class).invoke(null, error);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String[] encodedStrings;

    // Decodes the string table: length-prefixed chunks, each char XORed with a 7-byte key.
    static {
        String[] strArr = new String[10];
        int i = 0;
        String str = "";
        int strLen = ""
                .length();
        // This is the first chunk's length. Each later length is the char just after the previous
        // chunk.
        char chunkLength = '\u001e';
        int index = -1;
        boolean secondPart = false;
        while (true) {
            int start = index + 1;
            char[] charArray = str.substring(start, start + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                // The key repeats every 7 chars and restarts at each chunk; for example, pos 8
                // gives 8 % 7 = 1, so key 112.
                switch (pos % 7) {
                    case 0:
                        key = 53;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 80;
                        break;
                    case 4:
                        key = 40;
                        break;
                    case 5:
                        key = 127;
                        break;
                    default:
                        key = 37;
                        break;
                }
                charArray[pos] = (char) (key ^ charArray[pos]);
                pos++;
            } while (pos < charArray.length);
            strArr[i] = new String(charArray).intern();
            i++;
            index = start + chunkLength;
            // At the end of the first source, the loop switches to the second with a first chunk
            // length of 13 ('\r'). At the end of the second, it stops.
            if (index < strLen) {
                chunkLength = str.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            str = "";
            strLen = ""
                    .length();
            chunkLength = '\r';
            index = -1;
        }
        encodedStrings = strArr;
        DEBUG = false;
    }


}
