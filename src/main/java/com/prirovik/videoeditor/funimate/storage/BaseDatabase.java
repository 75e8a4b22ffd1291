/*
 * Opens the videoMake.db helper, exposes its VideoRecord DAO and runs DatabaseTask work inside a
 * SQLite transaction. getInstance hands out the VideoMakeDatabase singleton, whose creation calls
 * init; until init has run, the helper and DAO fields are null.
 */
package com.prirovik.videoeditor.funimate.storage;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.prirovik.events.Bus;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.database.DatabaseHelper;
import com.prirovik.zenutilis.SLogger;
import com.prirovik.zenutilis.errors.ErrorReporter;
import com.brilano.videoeditor.MainApplication;

public class BaseDatabase {
  public static VideoMakeDatabase getInstance() {
    return VideoMakeDatabase.ensureInstance(MainApplication.getInstance());
  }

  private static int count = 0;
  private DatabaseHelper database;
  private RuntimeExceptionDao<MyVideo.VideoRecord, String> recordDao;
  private String dbName;

  protected BaseDatabase() {
  }

  protected void init() {
    Bus.subscribe(this);
    openDatabase("videoMake.db");
  }

  private void openDatabase(String db) {
    this.dbName = db;
    SLogger.logVerboseFormat("db name is %d, %s", 1, db);
    this.database = DatabaseHelper.create(db);
    //record
    this.recordDao = this.database.getRuntimeExceptionDao(MyVideo.VideoRecord.class);
  }

  public RuntimeExceptionDao<MyVideo.VideoRecord, String> getRecordDao() {
    return recordDao;
  }

  /**
   * init registered this object with Bus, and each task handed here goes straight to
   * runInTransaction.
   */
  public void onEventBackgroundThread(DatabaseTask task) {
    runInTransaction(task);
  }

  public void runInTransaction(DatabaseTask task) {
    try {
      SQLiteDatabase db = this.database.getWritableDatabase();
      db.beginTransaction();
      try {
        task.execute(BaseDatabase.this);
        // Reached only if execute did not throw; its boolean result is not consulted.
        db.setTransactionSuccessful();
      } finally {
        // Without setTransactionSuccessful, endTransaction rolls the task's writes back.
        db.endTransaction();
      }
    } catch (Exception e) {
      // Exceptions from the task or from getWritableDatabase are reported and not rethrown, so the
      // caller gets no signal of failure.
      ErrorReporter.report(e);
    }
  }
}
