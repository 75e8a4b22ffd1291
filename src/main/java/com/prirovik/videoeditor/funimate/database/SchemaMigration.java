/*
 * Upgrades a database schema one step at a time. migrateRange loops until the target version. Each
 * migrate call picks the first constant, in declaration order, whose needsMigration accepts the
 * current version. It then runs that constant's applyStep and moves to that constant's version.
 */
package com.prirovik.videoeditor.funimate.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;

enum  SchemaMigration {
    MigrationLegacy(1) {
        @Override
        protected boolean needsMigration(int from) {
            return from < version;
        }

        @Override
        protected void applyStep(SQLiteDatabase database, ConnectionSource source, int from) {

        }
    },
    Migration2(2) {
        @Override
        protected boolean needsMigration(int from) {
            return from < version;
        }

        @Override
        protected void applyStep(SQLiteDatabase database, ConnectionSource source, int from) {

        }
    },
    Migration3(3) {
        @Override
        protected boolean needsMigration(int from) {
            return from < version;
        }

        @Override
        protected void applyStep(SQLiteDatabase database, ConnectionSource source, int from) {

        }
    },
    Migration4(4) {
        @Override
        protected boolean needsMigration(int from) {
            return from < version;
        }

        @Override
        protected void applyStep(SQLiteDatabase database, ConnectionSource source, int from) {

        }
    },
    ;
    protected final int version;
    SchemaMigration(int version) {
        this.version = version;
    }
    /**
     * Default rule accepts only the directly preceding version; every constant here overrides it
     * with from < version, so the lowest constant above the old version is chosen.
     */
    protected boolean needsMigration(int oldVersion) {
        return oldVersion == version - 1;
    }
    protected abstract void applyStep(SQLiteDatabase database, ConnectionSource source, int oldVersion);

    /**
     * Example: from version 2, MigrationLegacy (2 < 1) and Migration2 (2 < 2) are skipped, and
     * Migration3 is applied, returning 3. With no match the old version comes back unchanged.
     */
    public static int migrate(SQLiteDatabase database, ConnectionSource source, int oldVersion) {
        int newVersion = oldVersion;
        SchemaMigration step = null;
        for (SchemaMigration schemaMigration : SchemaMigration.values()) {
            if (schemaMigration.needsMigration(oldVersion)) {
                step = schemaMigration;
                break;
            }
        }
        if (step != null) {
            step.applyStep(database, source, oldVersion);
            newVersion = step.version;
        }
        return newVersion;
    }

    /**
     * Example: 1 to 4 applies Migration2, Migration3 and Migration4 in turn, each migrate call
     * advancing by one.
     */
    public static void migrateRange(SQLiteDatabase database, ConnectionSource source, int originalOldVersion, int newVersion) {
        int oldVersion = originalOldVersion;
        while (oldVersion < newVersion) {
            oldVersion = migrate(database, source, oldVersion);
        }
    }
}
