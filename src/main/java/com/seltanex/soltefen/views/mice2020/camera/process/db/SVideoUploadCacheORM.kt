/*
 * Singleton SQLite helper for svideo_upload_cache.db that keeps SVideoParameterBean rows keyed by
 * video path. The DAO is created on first use and reused afterwards. Raising the version makes
 * onUpgrade drop the table and recreate it, so all cached rows are lost. SQL errors during create
 * or upgrade are swallowed.
 */
package com.seltanex.soltefen.views.mice2020.camera.process.db

import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.seltanex.soltefen.repository.db.BaseOrmLiteSqliteOpenHelper
import com.seltanex.soltefen.views.mice2020.camera.process.beans.SVideoParameterBean
import java.sql.SQLException
import velvenor.freedom.os.io.FileUtils

/**
 * 记录上传中的视频参数
 */
object SVideoUploadCacheORM : BaseOrmLiteSqliteOpenHelper("svideo_upload_cache.db", 1) {
    var dao: Dao<SVideoParameterBean, String>? = null

    @Throws(SQLException::class)
    fun getDAO(): Dao<SVideoParameterBean, String>? {
        if (dao == null) dao = getDao(SVideoParameterBean::class.java)
        return dao
    }

    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        try {
            TableUtils.createTable(connectionSource, SVideoParameterBean::class.java)
        } catch (e: SQLException) {
        }
    }

    override fun onUpgrade(db: SQLiteDatabase?, connectionSource: ConnectionSource?, oldVersion: Int, newVersion: Int) {
        try {
            TableUtils.dropTable<SVideoParameterBean, Any>(connectionSource, SVideoParameterBean::class.java, true)
            onCreate(db, connectionSource)
        } catch (e: SQLException) {
        }
    }

    /**
     * A null or empty id returns null without querying; otherwise this returns the row, or null if
     * none matches.
     */
    fun getTaskById(id: String?): SVideoParameterBean? = if (TextUtils.isEmpty(id)) null else getDAO()?.queryForId(id)

    fun deleteAll() {
        // The table name here must match tableName on SVideoParameterBean.
        getDAO()?.executeRawNoArgs("DELETE FROM SvideoParameter ;")
    }

    internal fun save(bean: SVideoParameterBean) {
        // Nothing is stored if the video file is not on disk; otherwise createOrUpdate inserts, or
        // replaces the row with the same video_path.
        if (!FileUtils.isFileExists(bean.video_path)) return
        getDAO()?.createOrUpdate(bean)
    }
}
