/*
 * Reads and clears MapMoment rows in the offline ORMLite cache, building on BaseDBA by supplying
 * the shared helper and the map moment Dao. Both getAllMapMoments queries open their own helper,
 * return only active moments sorted newest first by taken_at_gmt, and close the helper afterwards.
 * On failure they print the error and return an empty list.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.seltanex.soltefen.models.MapMoment;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;

import java.util.ArrayList;
import java.util.List;

public class MapMomentOfflineDBA extends BaseDBA<MapMoment, String, OfflineDataCacheHelperOrm> {
	
	private static final class HolderClass
	{
		private static final MapMomentOfflineDBA INSTANCE = new MapMomentOfflineDBA();
	}

	public static MapMomentOfflineDBA getInstance()
	{
		return HolderClass.INSTANCE;
	}

	private MapMomentOfflineDBA() {

		super();
	}
	
	@Override
	public OfflineDataCacheHelperOrm getOrm() {
		return OfflineDataCacheHelperOrm.getHelper();
	}

	@Override
	public Dao<MapMoment, String> getDao(OfflineDataCacheHelperOrm dbHelper) throws Exception {
		return dbHelper.getMapMomentDao();
	}
	
	/**
	 * Same choice as BaseDBA's getDBHelper: a null argument means a fresh helper is taken, and the
	 * caller must close it.
	 */
	private OfflineDataCacheHelperOrm getDB(OfflineDataCacheHelperOrm dbHelper) {

		return dbHelper == null ? OfflineDataCacheHelperOrm.getHelper() : dbHelper;
	}
	
	public boolean deleteAllData() {

		// True only when at least one row was deleted, so an already empty table and a failed
		// delete both give false.
		return deleteAllData("map_moments") > 0;
	}
	
	public List<MapMoment> getAllMapMoments(List<String> babyIds) {

		List<MapMoment> ret = new ArrayList<>();

		OfflineDataCacheHelperOrm db = null;
		try {

			db = getDB(null);
			Dao<MapMoment, String> dao = db.getMapMomentDao();

			QueryBuilder<MapMoment, String> queryBuilder = dao.queryBuilder();
			
			queryBuilder.where().eq("active", true).and().in("baby_id", babyIds);
			queryBuilder.orderBy("taken_at_gmt", false);

			ret = dao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

		return ret;
	}

	/**
	 * Single-baby variant of the list query; the id is compared with eq instead of in.
	 */
	public List<MapMoment> getAllMapMoments(long babyId) {

		List<MapMoment> ret = new ArrayList<>();

		OfflineDataCacheHelperOrm db = null;
		try {

			db = getDB(null);
			Dao<MapMoment, String> dao = db.getMapMomentDao();

			QueryBuilder<MapMoment, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("active", true).and().eq("baby_id", babyId);
			queryBuilder.orderBy("taken_at_gmt", false);

			ret = dao.query(queryBuilder.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

		return ret;
	}
}
