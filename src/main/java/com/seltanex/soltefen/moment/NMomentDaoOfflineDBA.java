/*
 * Reads and writes NMoment rows in the "moments" table through the ORMLite DAO that
 * OfflineDataCacheHelperOrm supplies. Every method gets its helper from getDB: methods with a dba
 * parameter use the caller's helper when it is non-null and close only one they opened themselves,
 * while methods without that parameter open and close their own helper in finally. Most errors are
 * caught, printed or ignored, and come back as false, null, 0 or -1 instead of being thrown. When
 * notifyDB is set, addOrUpdateMoment and deleteMomentById post a MomentDBEvent on the default
 * EventBus, with code 0 for created, 2 for updated and 1 for deleted. Queries usually require
 * active = true, many also require l_hidden != true, and the event lookups also match the local
 * event id that EventUUIDMappingHelper maps from the given one.
 */
package com.seltanex.soltefen.moment;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.MomentDBEvent;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.helper.EventUUIDMappingHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 关于OfflineDataCacheHelperOrm：
 * 		为了开发方便，此函数可以传数据库引用（dba）进来，不传则自己建立(getDB)。
 * 		最后自己建立的记得关闭(close)。传进来的由外面统一销毁。
 * 函数命名方式：
 * 		getXXX()：查询，返回查询数据
 * 		deleteXXX()：删除，返回删除是否成功
 */
final class NMomentDaoOfflineDBA implements IMomentDBAPI {

	protected NMomentDaoOfflineDBA() {
	}
	/**
	 * Returns the caller's helper unchanged, or a fresh one from getHelper when dba is null.
	 * Callers decide whether to close it by testing dba == null, so a helper passed in is never
	 * closed here.
	 */
	private OfflineDataCacheHelperOrm getDB(OfflineDataCacheHelperOrm dba) {
		if(dba == null)
			return OfflineDataCacheHelperOrm.getHelper();
		else
			return dba;
	}

	/**
	 * Saves one moment by primary id and keeps on-disk cache paths from the stored row. It first
	 * normalises server fields and fills local_res_path by client_id. It then copies local paths
	 * from the existing row, clears the beauty caches when the edit changed, and finally runs
	 * createOrUpdate. Returns true only when a row was created or updated; a null status or any
	 * exception gives false.
	 */
	@Override
	public boolean addOrUpdateMoment(OfflineDataCacheHelperOrm dba, NMoment moment, boolean notifyDB) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(dba);
			dao = helper.getNMomentDao();

			// 兼容后台返回的字段
			if(moment.lnglat != null) {
				// Copies the nested lnglat pair into the flat latitude and longitude fields before
				// the row is written.
				moment.latitude = moment.lnglat.lat;
				moment.longitude = moment.lnglat.lng;
			}

			// 兼容后台返回的字段Video为空的情况
			if(moment.isVideo() && !moment.isBeautyNMoment() && TextUtils.isEmpty(moment.video_path) && !TextUtils.isEmpty(moment.original_video_path)) {
				moment.video_path = moment.original_video_path;
			}
			// A row may have been saved under a client_id before it had a server id. When the
			// incoming moment lacks a local path, it takes the path from any row with the same
			// client_id. queryRaw returns string columns, and getFirstResult gives null when no
			// row matches.
			if(moment.client_id != null && moment.local_res_path == null) {
				String[] result = dao.queryRaw("SELECT local_res_path FROM moments WHERE client_id = ?", moment.client_id).getFirstResult();
				if (result != null && result.length > 0) {
					moment.local_res_path = result[0];
				}
			}

			// Each local cache path is carried over only when the incoming value is empty and the
			// stored file still exists on disk, so a stale path is not revived. For example, an
			// incoming l_beauty_video of "" with a stored path whose file exists keeps the stored
			// path.
			NMoment findMoment = dao.queryForId(moment.id);
			if (findMoment != null) {
				if(TextUtils.isEmpty(moment.local_res_path) && FileUtils.isFileExists(findMoment.local_res_path)) {
					moment.local_res_path = findMoment.local_res_path;
				}
				if(TextUtils.isEmpty(moment.l_original_video_thumb) && FileUtils.isFileExists(findMoment.l_original_video_thumb)) {
					moment.l_original_video_thumb = findMoment.l_original_video_thumb;
				}
				if(TextUtils.isEmpty(moment.l_beauty_picture) && FileUtils.isFileExists(findMoment.l_beauty_picture)) {
					moment.l_beauty_picture = findMoment.l_beauty_picture;
				}
				if(TextUtils.isEmpty(moment.l_beauty_video) && FileUtils.isFileExists(findMoment.l_beauty_video)) {
					moment.l_beauty_video = findMoment.l_beauty_video;
				}
				// A changed beauty_picture means the cached local beauty files belong to an older
				// edit. Both are cleared here, which overrides anything restored just above. An
				// incoming null beauty_picture also counts as changed when the stored one is
				// non-null.
				if(findMoment.beauty_picture != null && !findMoment.beauty_picture.equals(moment.beauty_picture)) {
					moment.l_beauty_picture = null;
					moment.l_beauty_video = null;
				}
			}

			// createOrUpdate inserts when no row has this id and updates otherwise. The returned
			// status picks the event code below.
			Dao.CreateOrUpdateStatus status = dao.createOrUpdate(moment);
			if (status != null && notifyDB) {
				if (status.isUpdated()) {
					EventBus.getDefault().post(new MomentDBEvent(2, moment));
				} else if (status.isCreated()) {
					EventBus.getDefault().post(new MomentDBEvent(0, moment));
				}
			}
			if(status != null && (status.isCreated() || status.isUpdated()))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes only a helper that getDB opened here; a helper passed in by the caller stays
			// open for the caller to close.
			if (dba == null && helper != null) {
				helper.close();
			}
		}
		return false;
	}

	/**
	 * Points local_res_path at filePath and resets orientation to 0, so the replaced file is shown
	 * unrotated. The id given is first matched against the id column. Only when no row changed is
	 * the same value tried as a client_id. Returns true when either update touched a row.
	 */
	public boolean replacePicturePath(String momentId, String filePath) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET local_res_path = ?, orientation = 0 WHERE id = ?", filePath, momentId);

			 if(effect < 1) {
			 	//尝试client id
				 effect = dao.updateRaw("UPDATE moments SET local_res_path = ?, orientation = 0 WHERE client_id = ?", filePath, momentId);
			 }
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Writes the like flag and like count for one moment id. updateRaw takes string arguments, so
	 * the boolean becomes "1" or "0" and the count becomes its decimal text. Returns false when no
	 * row has that id.
	 */
	public boolean updateLikesState(OfflineDataCacheHelperOrm dba, String momentId, boolean isLike, int likesCount) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(dba);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET isLike = ?, likes_count = ? WHERE id = ?", isLike?"1":"0", likesCount+"", momentId);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(dba == null && helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Sets comments_count for one moment id, passing the count as text. Uses the caller's helper
	 * when one is given.
	 */
	public boolean updateCmtState(OfflineDataCacheHelperOrm dba, String momentId, int count) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(dba);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET comments_count = ? WHERE id = ?", count+"", momentId);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(dba == null && helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Records parentId in l_original_moment_id. Unlike the other single-column updates, this one
	 * matches on client_id, not id.
	 */
	public boolean saveParentId(String clientId, String parentId) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 effect = dao.updateRaw("UPDATE moments SET l_original_moment_id = ? WHERE client_id = ?", parentId, clientId);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Sets the remote beauty_picture for one moment id. The local l_beauty_picture cache is left
	 * as it is.
	 */
	public boolean updateBeautyPhotoPath(String momentId, String filePath) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET beauty_picture = ? WHERE id = ?", filePath, momentId);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Sets the remote beauty_video_path for one moment id. The local l_beauty_video is updated
	 * separately by updateLocalBeautyVideoPath.
	 */
	public boolean updateBeautyVideoPath(String momentId, String videoPath) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET beauty_video_path = ? WHERE id = ?", videoPath, momentId);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Sets the local l_beauty_video path for one moment id. True only when a row with that id
	 * exists.
	 */
	public boolean updateLocalBeautyVideoPath(String momentId, String videoPath) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET l_beauty_video = ? WHERE id = ?", videoPath, momentId);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Clears every beauty column, both remote and local, together with edits_str, in one
	 * statement. The moment then carries no edit data at all.
	 */
	public boolean restoreBeauty(String momentId) {
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			Dao<NMoment, String> dao = helper.getNMomentDao();
			int effect = 0;
			effect = dao.updateRaw("UPDATE moments SET beauty_video_path = ?, beauty_picture = ?, l_beauty_video = ?, l_beauty_picture = ?, edits_str = ? WHERE id = ?", null, null, null, null, null, momentId);
			return effect > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (helper != null) {
				helper.close();
			}
		}
		return false;
	}

	/**
	 * Replaces video_path for one moment id. Returns false when the id matches no row.
	 */
	public boolean updateVideoPath(String momentId, String filePath) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET video_path = ? WHERE id = ?", filePath, momentId);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Writes filePath into the picture column for one moment id.
	 */
	public boolean updateOriginalPath(String momentId, String filePath) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET picture = ? WHERE id = ?", filePath, momentId);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Sets only the privacy column. The overload below also rewrites visible_for_ids_str.
	 */
	@Override
	public boolean updatePrivacyState(String id, String privacy) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET privacy = ? WHERE id = ?", privacy, id);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Takes the privacy value and the visible-ids string from the bean and writes both in one
	 * statement, so the two columns cannot disagree after a successful call.
	 */
	public boolean updatePrivacyState(String id, PigUploadPermissionActivity.EnterBean bean) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET privacy = ?, visible_for_ids_str = ? WHERE id = ?", bean.getPrivacy(), bean.getVisible4Ids(), id);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Stores the taken time as the decimal text of gmt. This column also sets the order of most
	 * event queries below.
	 */
	public boolean updateTakenAtGMT(String id, long gmt) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET taken_at_gmt = ? WHERE id = ?", gmt + "", id);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Stores star as "1" or "0". getEventsCoverByEventId sorts on this column, so starred moments
	 * come first among cover candidates.
	 */
	@Override
	public boolean updateStarState(String id, boolean star) {
		 OfflineDataCacheHelperOrm helper = null;
		 try {
			 helper =  getDB(null);
			 Dao<NMoment, String> dao = helper.getNMomentDao();
			 int effect = 0;
			 //尝试moment id
			 effect = dao.updateRaw("UPDATE moments SET star = ? WHERE id = ?", star?"1":"0", id);
			 return effect > 0;
		 }catch (Exception e){
			 e.printStackTrace();
		 }finally {
			 if(helper != null) {
				 helper.close();
			 }
		 }
		 return false;
	}

	/**
	 * Resolves the row with getMomentById, passing id as momentId. That lookup also matches
	 * client_id, but only among active rows. It then deletes by the resolved primary id. If no
	 * active row matches, dbMoment stays null and dereferencing it throws inside the try, so the
	 * method returns false. When notifyDB is set, the event is posted whatever the outcome,
	 * carrying the resolved moment or null.
	 */
	@Override
	public boolean deleteMomentById(OfflineDataCacheHelperOrm dba, String id, boolean notifyDB) {
		Dao<NMoment, String> dao;
		NMoment dbMoment = null;
		OfflineDataCacheHelperOrm helper = null;
		int effect = 0;
		try {
			helper = getDB(dba);
			dao = helper.getNMomentDao();
			dbMoment = getMomentById(dba, id, null, null);
			effect = dao.deleteById(dbMoment.id);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(dba == null && helper != null)
				helper.close();
		}
		if (notifyDB) {
			EventBus.getDefault().post(new MomentDBEvent(1, dbMoment));
		}
		return effect > 0;
	}
	/**
	 * Reads event_id for one moment id with a raw query. Returns null when no row matches or a
	 * SQLException occurs; other exceptions are not caught here.
	 */
	public String getEventIdByMomentId(String momentId) {
		Dao<NMoment, String> dao = null;
		OfflineDataCacheHelperOrm helper = null;
		String dbMoment = null;
		try {
			// connect to the database
			helper = getDB(null);
			dao = helper.getNMomentDao();
			String[] arr = dao.queryRaw("SELECT event_id FROM moments WHERE id = ?",momentId).getFirstResult();
			if (arr != null && arr.length > 0)
				dbMoment = arr[0];

		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (helper != null)
				helper.close();
		}
		return dbMoment;
	}
	/**
	 * Maps a client UUID to the server id. A value that fails StringHelper.isUUID is returned
	 * unchanged without opening the database. A UUID returns the id of the row with that
	 * client_id, or null when there is none or anything is thrown. The finally block still runs on
	 * the early return, with helper still null.
	 */
	public String getMomentIdByClientId(String clientId) {
		Dao<NMoment, String> dao = null;
		OfflineDataCacheHelperOrm helper = null;
		try {
			if(!StringHelper.isUUID(clientId)){
				return clientId;
			}
			helper = getDB(null);
			dao = helper.getNMomentDao();
			String[] arr = dao.queryRaw("SELECT id FROM moments WHERE client_id = ?", clientId).getFirstResult();
			if (arr != null && arr.length > 0){
				clientId = arr[0];
			}else{
				clientId = null;
			}
		} catch ( Throwable e) {
			e.printStackTrace();
			clientId = null;
		} finally {
			if (helper != null)
				helper.close();
		}
		return clientId;
	}

	/**
	 * Deletes every row with the given event_id, whatever its active state. An event with no rows
	 * gives false, the same result as an error.
	 */
	@Override
	public boolean deleteAllMomentByEventId(OfflineDataCacheHelperOrm dba, String eventId) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		int effect = 0;
		try {
			helper = getDB(dba);
			dao = helper.getNMomentDao();
			effect = dao.executeRaw("DELETE FROM moments WHERE event_id = ?" ,eventId);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(dba == null && helper != null)
				helper.close();
		}
		if (effect > 0) {
			return true;
		}
		return false;
	}
	/**
	 * 清除local_res_path
	 */
	public boolean removeLocalPath(String momentId) {

		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		int effect = 0;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();
			effect = dao.updateRaw("UPDATE moments SET local_res_path = ? WHERE id = ?" , null, momentId);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(helper != null)
				helper.close();
		}
		if (effect > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes every row whose baby_id matches, built with ORMLite's DeleteBuilder. Returns true
	 * only when at least one row was removed.
	 */
	@Override
	public boolean deleteAllMomentByBabyId(long babyId) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		int effect = 0;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();
			DeleteBuilder<NMoment, String> delBuilder = dao.deleteBuilder();
			delBuilder.where().eq("baby_id", babyId);
			effect = delBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(helper != null)
				helper.close();
		}
		if (effect > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Empties the whole moments table. It returns false when the table was already empty, as well
	 * as on error.
	 */
	@Override
	public boolean deleteAllData() {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		int effect = 0;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();
			effect = dao.executeRawNoArgs("DELETE FROM moments;");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(helper != null)
				helper.close();
		}
		if (effect > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Deletes all rows with isLocal = 1, whatever their state or owner.
	 */
	public boolean deleteAllWait4UploadMoment() {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		int effect = 0;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();
			effect = dao.executeRawNoArgs("DELETE FROM moments WHERE isLocal = 1;");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if(helper != null)
				helper.close();
		}
		if (effect > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Checks for at least one active moment in the event with exactly the given privacy. It loads
	 * the matching rows and tests whether the list is empty.
	 */
	@Override
	public boolean hasSpecifiedPrivacyTypeMoment(String eventId, String privacy) {
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			Dao<NMoment, String> dao = helper.getNMomentDao();
			QueryBuilder<NMoment, String> searchQuery = dao.queryBuilder();
			searchQuery.where().eq("event_id", eventId).and().eq("active",true).and().eq("privacy", privacy);
			PreparedQuery<NMoment> query = searchQuery.prepare();
			return !dao.query(query).isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return false;
	}

	/**
	 * Checks for an active local moment in the event. When eventId passes StringHelper.isUUID, or
	 * no mapped id exists, only eventId is matched; otherwise rows under either id count.
	 * where.and(where, clause) combines the two most recent clauses on ORMLite's clause stack, so
	 * the OR pair is grouped and ANDed with the earlier conditions.
	 */
	@Override
	public boolean hasUnUploadMoment(String eventId) {
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			Dao<NMoment, String> dao = helper.getNMomentDao();
			QueryBuilder<NMoment, String> searchQuery = dao.queryBuilder();
			Where where = searchQuery.where();
			where.eq("active",true).and().eq("isLocal", true);
			String eventId2 = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
			if(StringHelper.isUUID(eventId) || TextUtils.isEmpty(eventId2))
				where.and(where, where.eq("event_id", eventId));
			else
				where.and(where, where.eq("event_id", eventId).or().eq("event_id", eventId2));

			PreparedQuery<NMoment> query = searchQuery.prepare();
			return !dao.query(query).isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return false;
	}

	/**
	 * Reports whether this user already has an active local moment for the same baby and the same
	 * local_res_path. Callers can use it to spot a repeated pending upload of one file.
	 */
	public boolean hasSameUnuploadMoment(long babyId,String userId,String localResPath) {
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			Dao<NMoment, String> dao = helper.getNMomentDao();
			QueryBuilder<NMoment, String> searchQuery = dao.queryBuilder();
			Where where = searchQuery.where();
			where.eq("active",true)
					.and().eq("isLocal", true)
					.and().eq("baby_id", babyId)
					.and().eq("user_id", userId)
					.and().eq("local_res_path",localResPath);

			PreparedQuery<NMoment> query = searchQuery.prepare();
			return !dao.query(query).isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return false;
	}

	/**
	 * Returns the earliest active match by taken_at_gmt, or null. With both ids given, a row
	 * matches on id = momentId or client_id = clientId. With only one given, that value is tried
	 * against both columns, so a client UUID passed as momentId still finds the row. With neither
	 * given, only active and the optional privacy filter apply, so the earliest active moment of
	 * any event is returned.
	 */
	@Override
	public NMoment getMomentById(OfflineDataCacheHelperOrm dba, String momentId, String clientId, String privacyOrAll) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(dba);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where where = query.where().eq("active", true);
			//可能先有client_id后有id
			if (!TextUtils.isEmpty(momentId) && !TextUtils.isEmpty(clientId)){
				where.and(where, where.eq("id", momentId).or().eq("client_id", clientId));
			}
			else {
				if (!TextUtils.isEmpty(momentId))
					where.and(where, where.eq("id", momentId).or().eq("client_id", momentId));

				if (!TextUtils.isEmpty(clientId))
					where.and(where, where.eq("client_id", clientId).or().eq("id", clientId));
			}

			if (!TextUtils.isEmpty(privacyOrAll)) {
				where.and().eq("privacy", privacyOrAll);
			}

			query.orderBy("taken_at_gmt", true);
			return query.queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(dba == null && helper != null)
				helper.close();
		}
		return null;
	}
	/**
	 * Always returns null; no query is made.
	 */
	@Override
	public NMoment getLaunchMoment() {
		return null;
	}
	/**
	 * Returns the newest active "picture" moment for the baby by taken_at_gmt. A userId of 0 or
	 * less drops the user filter, so any uploader counts.
	 */
	@Override
	public NMoment getLastPictureMomentByBabyId(long babyId,long userId) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			query.orderBy("taken_at_gmt", false);
			Where<NMoment, String> where = query.where();
			where.eq("baby_id", babyId).and().eq("active", true)
			.and().eq("type", "picture");
			if(userId > 0)
				where.and().eq("user_id", userId);
			return dao.queryForFirst(where.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * Returns the current user's uploaded active moments created after now minus hours, newest
	 * first. The multiplier is a long, so the product cannot overflow int; for example, 24 hours
	 * gives 86,400,000 ms. Errors return null without printing.
	 */
	@Override
	public List<NMoment> getUploadedMomentsWithinHours(int hours) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			query.orderBy("created_at", false);
			where.eq("isLocal", false).and()
					.eq("active", true)
					.and().eq("user_id", UserProvider.getUserId())
					.and().gt("created_at", new Date(System.currentTimeMillis() - hours * 3600000L));

			return dao.query(query.prepare());
		} catch (Exception e) {
			// failures yield null
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * Takes the 30 newest uploaded active moments of the baby by taken_at_gmt and returns the
	 * relation that appears most often. For example, relations A, A and B count as A:2 and B:1, so
	 * A is returned. Ties are decided by HashMap iteration order, because only a strictly greater
	 * count replaces the current pick. An empty list returns null, and a null relation is counted
	 * as its own key.
	 */
	@Override
	public String getPrimeUploaderByBabyId(long babyId) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			query.orderBy("taken_at_gmt", false).limit(30L);
			where.eq("isLocal", false).and()
					.eq("active", true)
					.and().eq("baby_id", babyId);

			List<NMoment> moments = dao.query(query.prepare());
			if(moments == null) {
				return null;
			}
			else {
				// count moments per relation and pick the most frequent one
				HashMap<String, Integer> rls = new HashMap<>(30);
				for(NMoment m : moments) {
					if(rls.containsKey(m.relation))
						rls.put(m.relation, rls.get(m.relation) + 1);
					else
						rls.put(m.relation, 1);
				}

				String rl = null;
				int maxCount = 0;
				for(String k : rls.keySet()) {
					if(rls.get(k) > maxCount) {
						maxCount = rls.get(k);
						rl = k;
					}
				}
				return rl;
			}

		} catch (Exception e) {
			// failures yield null
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * Returns the current user's active local moments whose state is "wait_for_upload". They are
	 * ordered by duration ascending, so the shortest come first.
	 */
	@Override
	public List<NMoment> getAllUnUploadedMoments() {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			where.eq("isLocal", true).and()
					.eq("active", true)
					.and().eq("state", "wait_for_upload").and().eq("user_id", UserProvider.getUserId());
			query.orderBy("duration", true);

			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * Returns the current user's active local moments for one baby, whatever their upload state,
	 * newest created first.
	 */
	@Override
	public List<NMoment> getAllUnUploadedMomentsByBabyId(long babyId) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			where.eq("active", true).and().eq("baby_id", babyId)
					.and().eq("isLocal", true).and().eq("user_id", UserProvider.getUserId());
			query.orderBy("created_at", false);

			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * The mapped local event id is looked up only when eventId fails StringHelper.isUUID. Hidden
	 * rows are excluded, and the event_id OR pair is grouped as in hasUnUploadMoment.
	 */
	public List<NMoment> getAllUnUploadedMomentsByEventId(String eventId) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			String eventId2 = null;
			if(!StringHelper.isUUID(eventId)) {
				eventId2 = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
			}
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			where.eq("active", true).and().ne("l_hidden", true)
					.and().eq("isLocal", true).and().eq("user_id", UserProvider.getUserId());
			if (TextUtils.isEmpty(eventId2))
				where.and(where, where.eq("event_id", eventId));
			else
				where.and(where, where.eq("event_id", eventId).or().eq("event_id", eventId2));
			query.orderBy("created_at", false);

			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * Returns every active moment of the baby, hidden ones included, in whatever order the
	 * database returns them.
	 */
	@Override
	public List<NMoment> getAllMomentsByBabyId(long babyId) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			where.eq("active", true).and().eq("baby_id", babyId);

			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * Counts active, non-hidden moments whose event_id is any of the given values, using SQL IN. A
	 * null or empty argument list returns 0 without touching the database.
	 */
	@Override
	public long getMomentCountByEventId(Object ... eventIds) {
		if(eventIds == null || eventIds.length < 1)
			return 0;

		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			Dao<NMoment, String> eventDao = helper.getNMomentDao();
			QueryBuilder<NMoment, String> momentQueryBuilder = eventDao.queryBuilder();
			Where momentW = momentQueryBuilder.where();
			momentW.eq("active", true).and().ne("l_hidden", true);
			momentW.and(momentW, momentW.in("event_id", eventIds));

			return momentQueryBuilder.countOf();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (helper != null)
				helper.close();
		}
		return 0;
	}

	/**
	 * A babyId below 1 returns -1, which keeps it apart from a real count of 0. A database error
	 * also returns 0.
	 */
	@Override
	public long getMomentCountByBabyId(long babyId) {
		if(babyId < 1) {
			return -1;
		}

		OfflineDataCacheHelperOrm helper = null;
		long result = 0;
		try {
			helper = getDB(null);
			Dao<NMoment, String> eventDao = helper.getNMomentDao();
			QueryBuilder<NMoment, String> momentQueryBuilder = eventDao.queryBuilder();
			Where momentW = momentQueryBuilder.where();
			momentW.eq("active", true).and().eq("baby_id", babyId);
			result = momentQueryBuilder.countOf();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (helper != null)
				helper.close();
		}
		return result;
	}

	/**
	 * Parses comments_count from the raw string result. A null or non-numeric value makes
	 * Integer.valueOf throw, and the method then returns 0, as it does when the id is missing.
	 */
	public int getCmtCountWithMomentId(String momentId) {
		OfflineDataCacheHelperOrm helper = null;
		int effect = 0;
		try {
			helper = getDB(null);
			Dao<NMoment, String> dao = helper.getNMomentDao();
			String[] result = dao
					.queryRaw("SELECT comments_count FROM moments WHERE id = ?", momentId).getFirstResult();
			if (result != null && result.length > 0) {
				effect = Integer.valueOf(result[0]);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (helper != null)
				helper.close();
		}
		return effect;
	}

	/**
	 * Returns the event's active, non-hidden moments, also matching the mapped local event id when
	 * one exists. A non-null isLocalOrAll filters on isLocal equal to its negation: true selects
	 * rows with isLocal false, and false selects rows with isLocal true. descOrAsce is passed as
	 * ORMLite's ascending flag, so true sorts oldest first.
	 */
	@Override
	public List<NMoment> getMomentsByEventId(OfflineDataCacheHelperOrm dba, String eventId, String privacyOrAll, Boolean isLocalOrAll, boolean descOrAsce) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(dba);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where where = query.where();
			String eventId2 = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
			where.eq("active", true).and().ne("l_hidden", true);
			if(TextUtils.isEmpty(eventId2))
				where.and(where, where.eq("event_id", eventId));
			else
				where.and(where, where.eq("event_id", eventId).or().eq("event_id", eventId2));

			if (!TextUtils.isEmpty(privacyOrAll)) {
				where.and().eq("privacy", privacyOrAll);
			}
			if (isLocalOrAll != null) {
				where.and().eq("isLocal", !isLocalOrAll);
			}

			query.orderBy("taken_at_gmt", descOrAsce);

			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba == null && helper != null)
				helper.close();
		}
		return null;
	}
	/**
	 * Applies the same filters as getMomentsByEventId but always sorts newest first by
	 * taken_at_gmt. It returns at most count rows.
	 */
	public List<NMoment> getMomentsByEventIdWithCount(OfflineDataCacheHelperOrm dba, String eventId,
			String privacyOrAll, Boolean isLocalOrAll, long count) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(dba);
			dao = helper.getNMomentDao();
			
			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where where = query.where();
			String eventId2 = EventUUIDMappingHelper.getInstance().getLocalEventId(eventId);
			where.eq("active", true).and().ne("l_hidden", true);
			if(TextUtils.isEmpty(eventId2))
				where.and(where, where.eq("event_id", eventId));
			else
				where.and(where, where.eq("event_id", eventId).or().eq("event_id", eventId2));

			if (!TextUtils.isEmpty(privacyOrAll)) {
				where.and().eq("privacy", privacyOrAll);
			}
			if (isLocalOrAll != null) {
				where.and().eq("isLocal", !isLocalOrAll);
			}
			
			query.orderBy("taken_at_gmt", false);
			query.limit(count);
			
			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba == null && helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * Picks up to three active, non-hidden moments as the event's cover. The caller supplies
	 * eventId2 instead of getting it from the mapping helper. Sorting is by star, then type, then
	 * taken_at_gmt, each descending.
	 */
	@Override
	public List<NMoment> getEventsCoverByEventId(OfflineDataCacheHelperOrm dba, String eventId, String eventId2, String privacyOrAll) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(dba);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			if(TextUtils.isEmpty(eventId2))
				where.eq("event_id", eventId);
			else
				where.eq("event_id", eventId).or().eq("event_id", eventId2);

			if (!TextUtils.isEmpty(privacyOrAll)) {
				where.and().eq("privacy", privacyOrAll);
			}

			where.and().eq("active", true).and().ne("l_hidden", true);
			query.orderBy("star", false);
			query.orderBy("type", false);
			query.orderBy("taken_at_gmt", false);
			query.limit(3L);

			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dba == null && helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * Returns up to count active moments of the baby, newest created_at first.
	 */
	public List<NMoment> getNewestMomentsByBabyId(long babyId,long count) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			where.eq("active", true).and().eq("baby_id", babyId);
			query.orderBy("created_at", false).limit(count);

			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}

	/**
	 * Returns the baby's active moments created at or before maxCreate_at, read as epoch
	 * milliseconds, newest first. An empty createrID skips the user filter.
	 */
	public List<NMoment> getNewestMomentsByBabyIdAndDate(long babyId, long maxCreate_at, String createrID) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			where.eq("active", true).and().eq("baby_id", babyId)
			.and().le("created_at", new Date(maxCreate_at));
			if(!TextUtils.isEmpty(createrID)) {
				where.and().eq("user_id",  createrID);
			}
			query.orderBy("created_at", false);

			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}
	/**
	 * Returns hidden rows whose parentId matches, newest created first. Unlike most queries here,
	 * it applies no active filter.
	 */
	public List<NMoment> getHiddenMomentByOPath(String parentId) {
		Dao<NMoment, String> dao;
		OfflineDataCacheHelperOrm helper = null;
		try {
			helper = getDB(null);
			dao = helper.getNMomentDao();

			QueryBuilder<NMoment, String> query = dao.queryBuilder();
			Where<NMoment, String> where = query.where();
			where.eq("l_hidden", true)
					.and().eq("parentId", parentId);
			query.orderBy("created_at", false);

			return dao.query(query.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(helper != null)
				helper.close();
		}
		return null;
	}
}
