/*
 * Offers add, update, delete and find calls for image tags as a lazily created singleton, but none
 * of them touches any storage. The add and delete calls return true, the find call returns null,
 * and the update call and deleteAllData do nothing.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;

import java.util.List;

public class ImageTagDaoOfflineDBA {

	private static final class HolderClass
	{
		private static final ImageTagDaoOfflineDBA INSTANCE = new ImageTagDaoOfflineDBA();
	}

	public static ImageTagDaoOfflineDBA getInstance()
	{
		return HolderClass.INSTANCE;
	}

	private ImageTagDaoOfflineDBA() {

	}

	public boolean addData(TagDetailEntity entity) {
		return true;
	}

	public void updateData(long id, TagEntity entity) {

	}

	public boolean deleteDate( String id) {
		return true;
	}

	public void deleteAllData(){

	}

	public List<TagDetailEntity> findDataById(long id, TagEntity entity){
		return null;
	}

}
