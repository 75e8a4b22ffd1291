/*
 * Ormlite SQLite helper tied to the application instance, schema version 1 and a raw ormlite
 * config resource. onCreate builds the videos table from MyVideo.VideoRecord, and onUpgrade passes
 * version changes to SchemaMigration.migrateRange. create() builds a new helper on each call.
 */
package com.prirovik.videoeditor.funimate.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.videoeditor.videomaker.R;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.brilano.videoeditor.MainApplication;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    protected DatabaseHelper(String databaseName) {
        super(MainApplication.getInstance(), databaseName, null, 1, R.raw.ormlite_config);
    }

    public synchronized static DatabaseHelper create(String databaseName) {
        return new DatabaseHelper(databaseName);
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource source) {
        try {
            TableUtils.createTable(source, MyVideo.VideoRecord.class);
        } catch (SQLException e) {
            // A failed table creation is printed, not rethrown, so the database still opens
            // without the table.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion, int newVersion) {
        SchemaMigration.migrateRange(database, source, oldVersion, newVersion);
    }
}
