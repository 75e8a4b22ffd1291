/*
 * Reads music files from the device's external media store into Audio objects. loadLocalAudios
 * queries the store and drops rows whose file is missing, unreadable, empty or without an
 * extension accepted by isSupportedExtension. It builds a LocalAudio for each remaining row, with
 * an album art content URI.
 */
package com.prirovik.music.loader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.LocalAudio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalAudioLoader {
    
    public LocalAudioLoader() {

    }
    
    public List<Audio> loadLocalAudios(Context context) {
        List<Audio> audioList = null;
        String[] columns = new String[]{MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME};

        // Keeps rows whose IS_MUSIC flag is anything other than 0, passed as a bound argument.
        // Rows come back ordered by TITLE_KEY.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != ?";
        String[] selectionArgs = new String[] {"0"};
        String sortOrder = MediaStore.Audio.Media.TITLE_KEY;

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            cursor = resolver.query(uri, columns, selection, selectionArgs, sortOrder);
            // Returns null for a missing cursor, a cursor with no rows, or any exception. A
            // non-null empty list means rows existed but every one was skipped.
            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            audioList = new ArrayList<>();
            do {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                if (TextUtils.isEmpty(path)) {
                    // Inside a do-while, continue jumps to the moveToNext() check, so a skipped
                    // row still advances the cursor.
                    continue;
                }
                File file = new File(path);
                if (!file.exists() || !file.canRead() || file.length() == 0) {
                    continue;
                }

                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                if (!isSupportedExtension(name)) {
                    continue;
                }

                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                String albumArtist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                // Album art is addressed by appending the album id to the media store's album art
                // URI; album id 42 gives a URI ending in albumart/42.
                String artworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString();

                Audio audio = new LocalAudio(path, title, duration, artworkUri, albumArtist);
                audioList.add(audio);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            return null;
        } finally {
            // Closing in finally releases the cursor on early returns and exceptions too.
            if (cursor != null) {
                cursor.close();
            }
        }
        return audioList;
    }

    /**
     * Takes everything from the last dot onward, lowercased. For example, Song.MP3 gives .mp3 and
     * passes, while notes.txt fails, and track. gives a bare dot that matches nothing. Null, empty
     * or dotless names fail.
     */
    private boolean isSupportedExtension(String name) {
        if (!TextUtils.isEmpty(name)) {
            int end = name.lastIndexOf(".");
            if (end >= 0 && end <= name.length()) {
                String extension = name.substring(end, name.length()).toLowerCase();
                if (!TextUtils.isEmpty(extension) &&
                        (extension.endsWith(".aac") || extension.equals(".mp3") || extension.equals(".mp4") || extension.equals(".m4a"))) {
                    return true;
                }
            }
        }
        return false;
    }
    
}
