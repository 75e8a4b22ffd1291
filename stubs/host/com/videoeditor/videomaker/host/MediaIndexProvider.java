// Stand-in for the device's media index (the MediaStore provider, authority "media"): answers
// MediaStore queries from the files under Robolectric's external storage, probed with ffprobe.
// The URI names the media type (content://media/external/<type>/media): audio or video.
package com.videoeditor.videomaker.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Map;

public class MediaIndexProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    return true;
  }

  /**
   * Indexes the files of the URI's media type into a fresh in-memory table, runs the query on it
   * and hands back a copy of the rows. Audio: files with an audio stream and no video stream;
   * video: files with a video stream that lasts.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    String type = uri.getPathSegments().get(1);
    if (!"audio".equals(type) && !"video".equals(type)) {
      return null;
    }
    try (SQLiteDatabase db = SQLiteDatabase.create(null)) {
      db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
          + " title_key TEXT, artist TEXT, album_id INTEGER, duration INTEGER, is_music INTEGER)");
      db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
          + " duration INTEGER, date_added INTEGER)");
      index(db, Environment.getExternalStorageDirectory());
      try (Cursor rows = db.query(type, projection, selection, selectionArgs, null, null, sortOrder)) {
        MatrixCursor result = new MatrixCursor(rows.getColumnNames());
        while (rows.moveToNext()) {
          Object[] row = new Object[rows.getColumnCount()];
          for (int i = 0; i < row.length; i++) {
            row[i] = rows.getString(i);
          }
          result.addRow(row);
        }
        return result;
      }
    }
  }

  private void index(SQLiteDatabase db, File dir) {
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      if (file.isDirectory()) {
        // Apps' own folders (Android/data, Android/obb) stay out of the index, as on Android 10+.
        if (!file.getName().equals("Android")) {
          index(db, file);
        }
        continue;
      }
      Map<String, String> info = DeviceHost.probe(file);
      if (info == null) {
        continue;
      }
      String name = file.getName();
      String title = info.getOrDefault("TAG:title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
      // A picture has a video stream but no duration ("N/A").
      if (info.containsKey("video") && info.get("duration").matches("[0-9.]+")) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", title);
        values.put("duration", (int) (Double.parseDouble(info.get("duration")) * 1000));
        values.put("date_added", file.lastModified() / 1000);
        db.insert("video", null, values);
        continue;
      }
      if (!info.containsKey("audio") || info.containsKey("video")) {
        continue;
      }
      ContentValues values = new ContentValues();
      values.put("_data", file.getAbsolutePath());
      values.put("_display_name", name);
      values.put("title", title);
      values.put("title_key", title.toLowerCase());
      values.put("artist", info.getOrDefault("TAG:artist", "<unknown>"));
      values.put("album_id", 0);
      values.put("duration", (int) (Double.parseDouble(info.get("duration")) * 1000));
      values.put("is_music", 1);
      db.insert("audio", null, values);
    }
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  private long insertedRows;

  /**
   * Rows are read from the files themselves at query time, so an insert only hands back a new
   * row's URI in the table it names.
   */
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Unlike the real media provider, which keeps inserted rows, a later query here never returns
    // this one.
    return ContentUris.withAppendedId(uri, ++insertedRows);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // Nothing is ever deleted here, while the real media provider removes the matching rows and
    // returns their count.
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
