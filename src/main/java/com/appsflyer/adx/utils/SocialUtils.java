/*
 * Starts an activity for an Intent carrying the given text as an extra. The Intent's action, MIME
 * type and extra key all come from three strings that the static initializer rebuilds.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.content.Intent;

public class SocialUtils
{
    private static final String[] intentParts;
    
    public static void share(final Context context, final String s) {
        final Intent intent = new Intent(SocialUtils.intentParts[0]);
        // FLAG_ACTIVITY_NEW_TASK lets share be called with a context that is not an Activity, such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(SocialUtils.intentParts[1]);
        intent.putExtra(SocialUtils.intentParts[2], s);
        // startActivity throws ActivityNotFoundException when no app handles the intent, and
        // nothing catches it here.
        context.startActivity(intent);
    }
    
    static {
        // decodes length-prefixed, XOR-encoded chunks
        final String[] parts = new String[3];
        final String source = "";
        final int length = source.length();
        int offset = -1;
        // The first chunk is always 26 long. Each later length is read from the character right
        // after the previous chunk, and that character is skipped before the next chunk starts.
        char chunkLength = '\u001a';
        int count = 0;
        while (true) {
            final int start = offset + 1;
            final char[] charArray = source.substring(start, start + chunkLength).toCharArray();
            int j = 0;
            do {
                final int key;
                // Position-modulo-7 XOR that restarts at 0 for each chunk. The parts array holds
                // exactly three chunks.
                switch (j % 7) {
                    case 0: {
                        key = 9;
                        break;
                    }
                    case 1: {
                        key = 70;
                        break;
                    }
                    case 2: {
                        key = 7;
                        break;
                    }
                    case 3: {
                        key = 11;
                        break;
                    }
                    case 4: {
                        key = 114;
                        break;
                    }
                    case 5: {
                        key = 14;
                        break;
                    }
                    default: {
                        key = 62;
                        break;
                    }
                }
                charArray[j] = (char)(key ^ charArray[j]);
                ++j;
            } while (j < charArray.length);
            parts[count++] = new String(charArray).intern();
            offset = chunkLength + start;
            if (offset >= length) {
                break;
            }
            chunkLength = source.charAt(offset);
        }
        intentParts = parts;
    }
}
