/*
 * Plain SQLite helper that creates the diary draft queue table when it is built with the draft
 * type. Any version upgrade runs the same creation path, which drops the table and builds it again
 * empty, so queued drafts do not survive a version change.
 */
package com.seltanex.soltefen.repository.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DiaryDraftOrm extends SQLiteOpenHelper {
    public static final int DB_DIARY_DRAFT_VERSION = 2;
    public static final String DB_NAME_DIARY_DRAFT = "diaryDraftDB.db";
    private final int dbType;
    public static final int DB_TYPE_DIARY_DRAFT = 2;

    public static final String BOOLEAN_YES = "Y";
    public static final String BOOLEAN_NO = "N";

    public DiaryDraftOrm(Context context, String name, int version, int dbType) {
        super(context, name, null, version);
        this.dbType = dbType;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the draft type builds the table; any other dbType leaves a new or upgraded database
        // untouched.
        if (dbType == DB_TYPE_DIARY_DRAFT)
            initDiaryDraftDB(db);
    }

    private void initDiaryDraftDB(SQLiteDatabase db) {
        // Dropping first lets onUpgrade reuse this method as a wipe-and-rebuild rather than
        // failing on an existing table.
        db.execSQL("DROP TABLE IF EXISTS diary_draft_queue");
        db.execSQL("CREATE TABLE [diary_draft_queue] (" +
                "[_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                "[taken_at] INTEGER," +
                "[baby_id] INTEGER," +
                "[content] TEXT," +
                "[is_uploaded] CHAR(1) NOT NULL," +
                "[is_private] CHAR(1) NOT NULL," +
                "[share_to] VARCHAR(70) NOT NULL," +
                "[user_id] INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
