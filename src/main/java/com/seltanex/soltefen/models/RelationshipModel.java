/*
 * Holds one relationship between a user and a baby, parsed from JSON by Gson, with helpers that
 * turn its raw fields into display text. Display names use the user's own name when it is set, and
 * otherwise the localized label for the relation key. Equality and hashing both go through
 * getUserId, so two records with users of equal ids count as the same record whatever their other
 * fields hold.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.server.model.AddRelationshipByModel;
import com.seltanex.soltefen.repository.server.model.BasicModel;

public class RelationshipModel extends BasicModel {
	public static final String RELATIONSHIP_MODEL_FAMILY_TYPE = "family";
	public static final String RELATIONSHIP_MODEL_FOLLOWERS_TYPE = "follower";
	public static final String RELATIONSHIP_PATH = "relationships";
	public static final String BABIES_PATH = "babies";

	public long id;
	public long last_access_at;
	public String relation;
	public String remark;
	public boolean family;
	public String permission = "can_upload";
	public User user;

	public boolean type_editable;
	public boolean deletable;
	public boolean editable;
	public Baby baby;
	public int views_count;
	public int uploads_count;
	/**
	 * 红包数
	 */
	public int red_packets_count;
	public AddRelationshipByModel added_by;
	public boolean isChecked ;
	public int defaultRes = R.drawable.avatar_male;
	
	public String getAddBy(){
		if(added_by != null){
			return added_by.display_name;
		}
		return "";
	}

	public String getDisplayName() {
		if(user != null && !TextUtils.isEmpty(user.display_name)) {
			return user.display_name;
		}
		else
			return StringHelper.getRelationVisibleByKey(relation);
	}
	public String getRelation() {
			return StringHelper.getRelationVisibleByKey(relation);
	}

	/**
	 * With a baby, the relation label is placed into the who-of-who template after the baby's
	 * possessive name; without a baby, only the relation label is returned.
	 */
	public String getRelationWithBaby() {
		return baby!=null?
				Global.getString(R.string.timecapsule_who_of_who, StringHelper.getSomebodysStr(baby.getDisplayName()), getRelation())
				: getRelation();
	}
	public String getAvatar() {
		return null != user ? user.getAvatar() : null;
	}
	public String getUserId(){
		return null != user ? String.valueOf(user.id) : null;
	}

	/**
	 * Any exception from Gson is swallowed and the method returns null, so callers must null-check
	 * the result.
	 */
	public static RelationshipModel getRelationshipModelFromStr(String str) {
		Gson mGson = new Gson();
		RelationshipModel ivite= null;
		try {
			ivite = mGson.fromJson(str, RelationshipModel.class);
		} catch (Exception e) {
		}

		return ivite;
	}

	@Override
	public int hashCode() {
		// Records without a user all hash to 0. Otherwise the hash comes from the user id string.
		if(TextUtils.isEmpty(getUserId())){
			return 0;
		}else{
			return getUserId().hashCode();
		}
	}

	@Override
	public boolean equals(Object obj) {
		// A match needs a user on both sides, and then only the id strings are compared, ignoring
		// case.
		if(obj!=null && obj instanceof RelationshipModel)
		{
			if(getUserId() != null && ((RelationshipModel)obj).getUserId() != null
					&& ((RelationshipModel)obj).getUserId().equalsIgnoreCase(this.getUserId()))
			{
				return true;
			}
		}
		return false;
	}
}
