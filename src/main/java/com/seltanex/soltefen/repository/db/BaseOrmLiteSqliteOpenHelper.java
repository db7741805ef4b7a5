/*
 * Adds a thread-safe usage count to the ORMLite open helper, so subclasses can close the database
 * only when the last user releases it. reset zeroes the count, closes the helper and deletes its
 * database file.
 */
package com.seltanex.soltefen.repository.db;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.seltanex.soltefen.app.SolteFenApplication;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
    private final AtomicInteger usageCounter = new AtomicInteger(0);

    public BaseOrmLiteSqliteOpenHelper(String databaseName, int version) {
        super(SolteFenApplication.getInstance(), databaseName, null, version);
    }

    public void addUsageCount(){
        usageCounter.incrementAndGet();
    }

    public void subUsageCount(){
        usageCounter.decrementAndGet();
    }

    public int getUsageCount(){
        return usageCounter.get();
    }

    public void reset() {
        usageCounter.set(0);
        // Closing before deleteDatabase releases the helper's open connection before the file is
        // removed.
        super.close();
        SolteFenApplication.getInstance().deleteDatabase(getDatabaseName());
    }

}
