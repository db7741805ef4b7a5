/*
 * Opens the app's SQLite database "thai.db" at schema version 3 through OrmLite and provides DAOs
 * for the scan-file and collection tables. Each DAO is created on first access and then cached in
 * its field. close clears both fields, so the next access after close creates them again.
 */
package com.belvitro.db

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.belvitro.THAI
import com.belvitro.db.entities.THAI_CollectionEntity
import com.belvitro.db.entities.THAI_ScanFile
import java.sql.SQLException

class THAI_DB : OrmLiteSqliteOpenHelper(THAI.getContext(), "thai.db", null, 3) {
    var scanFileDAO: Dao<THAI_ScanFile, Int>? = null
        get() {
            if (field == null) {
                field = getDao(THAI_ScanFile::class.java)
            }
            return field
        }
    @get:Throws(SQLException::class)
    var collectionDAO: Dao<THAI_CollectionEntity, Int>? = null
        get() {
            if (field == null) {
                field = getDao(THAI_CollectionEntity::class.java)
            }
            return field
        }

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        TableUtils.createTableIfNotExists(connectionSource, THAI_ScanFile::class.java)
        TableUtils.createTableIfNotExists(connectionSource, THAI_CollectionEntity::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // Any version change drops both tables and recreates them empty, ignoring errors from
        // tables that are missing, so all stored rows are lost.
        TableUtils.dropTable<THAI_ScanFile, Any>(connectionSource, THAI_ScanFile::class.java, true)
        TableUtils.dropTable<THAI_CollectionEntity, Any>(connectionSource, THAI_CollectionEntity::class.java, true)
        onCreate(database, connectionSource)
    }

    fun delete() {
        THAI.getContext().deleteDatabase(databaseName)
    }

    override fun close() {
        super.close()
        // Cleared after super.close so the getters build new DAOs on the next access.
        collectionDAO = null
        scanFileDAO = null
    }
}
