package com.prirovik.videoeditor.funimate.database;

import android.database.sqlite.SQLiteDatabase;

import com.b.a.a.a.a_2;
import com.b.a.h.c_2;
import com.b.a.i.f;
import com.facebook.ads.R;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.brilano.videoeditor.MainApplication;

import java.sql.SQLException;

public class DatabaseHelper extends a_2 {
    /**
     * The database name is the caller's string, and the schema version passed up is 1.
     */
    protected DatabaseHelper(String databaseName) {
        super(MainApplication.getInstance(), databaseName, null, 1, R.drawable.abc_btn_switch_to_on_mtrl_00012);
    }

    /**
     * Builds a new helper on every call; the lock only serialises construction.
     */
    public synchronized static DatabaseHelper create(String userId) {
        return new DatabaseHelper(userId);
    }

    @Override
    public void a(SQLiteDatabase db, c_2 source) {
        try {
            f.a(source, MyVideo.VideoRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(SQLiteDatabase database, c_2 source, int oldVersion, int newVersion) {
        SchemaMigration.migrateRange(database, source, oldVersion, newVersion);
    }
}
