/*
 * Stores BabyCalendar rows through the shared offline ORMLite helper as a lazily created
 * singleton. Every call fetches a helper, does one Dao operation and closes the helper in finally,
 * printing and swallowing any failure.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.seltanex.soltefen.models.BabyCalendar;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;

import java.util.List;

public class CalendarDBA
{
	private static final class HolderClass
	{
		private static final CalendarDBA INSTANCE = new CalendarDBA();
	}

	public static CalendarDBA getInstance()
	{
		return HolderClass.INSTANCE;
	}

	private CalendarDBA()
	{
	}

	/**
	 * Returns true only when createOrUpdate finished without throwing.
	 */
	public boolean addCalendar(BabyCalendar bc)
	{
		boolean b = false;

		OfflineDataCacheHelperOrm db = null;

		try
		{
			db = OfflineDataCacheHelperOrm.getHelper();
			db.getCalendarDao().createOrUpdate(bc);
			b = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{

			if (null != db) {
				db.close();
			}
		}

		return b;
	}

	/**
	 * Returns only rows whose state column equals wait_for_upload, or null if the query failed.
	 */
	public List<BabyCalendar> getAllWaitForUploadBabyCalendar()
	{
		List<BabyCalendar> calendars = null;

		OfflineDataCacheHelperOrm db = null;
		try
		{
			db = OfflineDataCacheHelperOrm.getHelper();

			Dao<BabyCalendar, String> calendarDao = db.getCalendarDao();
			QueryBuilder<BabyCalendar, String> queryBuilder = calendarDao.queryBuilder();
			queryBuilder.where().eq("state", "wait_for_upload");

			calendars = calendarDao.query(queryBuilder.prepare());

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != db) {
				db.close();
			}
		}

		return calendars;
	}

	public void deleteAllData()
	{
		OfflineDataCacheHelperOrm db = null;
		try
		{
			db = OfflineDataCacheHelperOrm.getHelper();
			// Clears the calendar table outright with a raw statement; any failure is only
			// printed.
			db.getCalendarDao().executeRawNoArgs("DELETE FROM calendar;");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != db) {
				db.close();
			}
		}

	}
}
