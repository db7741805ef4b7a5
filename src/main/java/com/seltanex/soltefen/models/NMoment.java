/*
 * Holds one baby moment (a picture, video, audio, text or rich-text post) that is both an ORMLite
 * row in the "moments" table and a Gson-mapped server model. Several fields come in pairs: a
 * string column that is saved (tag_str, fields_str, edits_str, visible_for_ids_str) and a parsed
 * object (tags, fields, edits, visible_for_ids). init() and the tag methods write the string side
 * from the parsed side, and the getters parse the string side lazily when the object is null.
 * Media getters build a display path by trying an existing local file first, then a beauty
 * variant, then a server URL built through the service or resource helpers. Tag methods change the
 * local list at once for moments whose id is a UUID. Otherwise they call the tag service, change
 * the list only after it answers, and save through NMomentFactory.
 */
package com.seltanex.soltefen.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.moment.upload.impl.UploadFileInterface;
import com.seltanex.soltefen.repository.db.dba.NMomentUploadedDaoOfflineDBA;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.BasicModel;
import com.seltanex.soltefen.repository.server.model.CapsuleServerModel;
import com.seltanex.soltefen.uploader.beans.THUploadFileTask;
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.NewFamilyTagEvent;
import com.seltanex.soltefen.views.milestone.event.NewHeightTagEvent;
import com.seltanex.soltefen.views.milestone.event.NewWeightTagEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.THToast;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Identity is the server id when present, otherwise client_id (see getSelectedId). The id column
 * is the table's primary key, so createSimpleMoment puts the same UUID in id and client_id to give
 * a local moment a key.
 */
@DatabaseTable(tableName ="moments")
public class NMoment extends BasicModel implements Cloneable, Comparable<NMoment>, UploadFileInterface{

	@DatabaseField
	@Deprecated
	public String from;
	
	/**
	 * A value of zero or less counts as unset: setDateToMoment() then uses the current baby
	 * instead.
	 */
	@DatabaseField(index=true)
	public long baby_id;

	@DatabaseField
	public String event_id;
	
	@DatabaseField
	public long user_id;
	
	/**
	 * Also returned by getParentMomentId for the upload interface.
	 */
	@DatabaseField
	public String parentId;

	@DatabaseField
	public String relation;
	
	@DatabaseField
	public boolean baby_avatar;
	
	public String address;
	
	@DatabaseField
	public String original_id;

	@DatabaseField
	@Deprecated
	public boolean teacher_upload;		//教师上传
	
	public List<IMember> uploaders;
	
	public boolean error_video;
	
	public boolean isErrorVideoUploading;
	
	public List<NMoment> childMoments;
	
	@DatabaseField
	public boolean isModify;			//是否已经有修改
	
	public boolean hasEditedSeparated;	//是否进行过照片单独排序
	public boolean hasEditPrivacy;		//是否进行了隐私设置
	
	@DatabaseField
	@Deprecated
	public boolean isNeedSync;			//是否需要重新上传
	
	/**
	 * Receives the result of the tag add, modify and remove methods. For local-only changes it is
	 * called at once; otherwise it is called on the main thread after the server answers.
	 */
	public interface onTagResultListener{
		void onSuccessed();
		void onFailed();
	}
	/**
	 * Compared against "picture", "video", "audio", "text" and "rich_text". The
	 * isVideo/isAudio/isPicture/isText checks call type.equals, so type must not be null when they
	 * run.
	 */
	@DatabaseField
	public String type = "picture";
	
	@DatabaseField
	public String content;				//string	moment 描述，不能超过255字符
	
	@DatabaseField
	public long taken_at_gmt;			//拍摄时间（毫秒）
	
	@DatabaseField
	public int months;					//整型	月龄
	
	@DatabaseField
	public int days;					//整型	日龄

	/**
	 * Holds one of the PRIVACY_ constants. The deprecated string setter maps an empty value to
	 * PRIVACY_PUBLIC.
	 */
	@DatabaseField
	private String privacy = PRIVACY_PUBLIC;
	public static final String PRIVACY_PUBLIC	 = "public";
	public static final String PRIVACY_PRIVATE	 = "private";
	public static final String PRIVACY_MYSELF	 = "myself";
	public static final String PRIVACY_PARENTS	 = "parents";
	public static final String PRIVACY_CUSTOM	 = "custom";
	public static final String PRIVACY_NULL_SELECTED = "null";

	/**
	 * Comma-separated saved form of visible_for_ids. init() writes it, and
	 * getCustomPrivacyMemberIds splits it back into a list.
	 */
	@DatabaseField
	public String visible_for_ids_str;
	//自定义隐私时，隐私可见的成员
	public List<String> visible_for_ids;

	@DatabaseField
	public boolean active=true;
	
	@DatabaseField
	public String service;
	
	@DatabaseField
	public String source;
	
	/**
	 * init() turns "wait_for_upload" into null. isUploadDone counts a null or empty state as done,
	 * and isFailed counts it as not failed.
	 */
	@DatabaseField
	public String state = "wait_for_upload";
	
	/**
	 * Server key of the original picture. The URL getters resolve it, and getRealPicture returns
	 * it raw.
	 */
	@DatabaseField
	private String picture;
	
	public String fodder_ids;
	
	/**
	 * Size in bytes. The 1024*1024 threshold decides the "!hd" suffix and whether server pictures
	 * are requested at a width.
	 */
	@DatabaseField
	public long picture_file_size;		//照片大小
	
	@DatabaseField
	public int picture_width;			//整型	照片宽
	
	@DatabaseField
	public int picture_height;			//整型	照片高
	
	@DatabaseField
	public String video_path;			//string	视频地址
	
	@DatabaseField
	public String audio_path;			//音频地址
	
	public static final int MAX_DESCRIPTION_LENGTH = 255;
	
	/**
	 * Local file of the original picture or video. getPicture(int) returns it when no URL could be
	 * built.
	 */
	@DatabaseField
	public String local_res_path;		//string	本地地址

	@DatabaseField
	public String local_res_path_2;

	@DatabaseField
	public String format;				//string	文件格式
	
	/**
	 * Duration in seconds: getVideoTimeFormat multiplies it by 1000, and createByMediaEntity
	 * divides milliseconds by 1000 to fill it.
	 */
	@DatabaseField
	public long duration;				//整型	视频长度
	
	@DatabaseField
	public int comments_count;			//整型	评论数量
	
	@DatabaseField
	public int likes_count;				//	整型	点赞数量
	
	@DatabaseField
	public Date created_at;				//数据创建时间
	
	@DatabaseField
	public Date updated_at;				//数据更新时间
	
	public Date remove_date;
	
	@DatabaseField
	public String event_caption;
	
	@DatabaseField
	public int orientation;				//整型	图片方向
	
	/**
	 * When true, getPicture looks at local files first, and getVideoPath asks the offline upload
	 * table for a local path.
	 */
	@DatabaseField
	public boolean isLocal;				//mark from local database

	/**
	 * Nullable. isLike() maps null to false.
	 */
	@SerializedName("like")
	@DatabaseField
	public Boolean isLike;
	
	@DatabaseField
	public Boolean star;
	
	@DatabaseField
	public boolean l_hidden;			//	Boolean	是否隐藏
	
	@DatabaseField(id = true)
	public String id;
	
	@DatabaseField
	public String client_id;

	@Deprecated
	public String getParentId() {
		return parentId;
	}
	@Deprecated
	public NMoment setParentId(String parentId) {
		this.parentId = parentId;
		return this;
	}

	//服务器扩展数据（TimeCapsule）
	@DatabaseField
	public String fields_str;
	@DatabaseField
	public String fields_version;	//Time capsule version
	public CapsuleServerModel fields;
	//end of Time capsule

	@DatabaseField
	public int red_likes_count;			//	整型	实心点赞数量

	@DatabaseField
	public boolean red_like;


	@DatabaseField
	public boolean isSharedMoment;

	public int draftId;
	
	@DatabaseField
	public boolean cover;
	//show moment dot time
	public String dotTime;
	
	private Boolean isUploadMarked;
	/**
	 * Cache filled by getVideoTimeFormat and copied by change().
	 */
	private String videoTimeFormat;
	public boolean isForceCreate;

	@DatabaseField
	public String original_video_path;

	/*ADD TAG ENTITY CODE START*/
	@DatabaseField
	public String tag_str;
	@SerializedName("tagging_records")
	public List<TagEntity> tags;
	/**
	 * Tags waiting to be sent with an upload, keyed by tag_name, so adding a second tag with the
	 * same name replaces the first.
	 */
	private Map<String, TagEntity> needAddTags;
	/*ADD TAG ENTITY CODE END*/
	
	@DatabaseField
	public String domain;

	/* GPS Code START */
	@DatabaseField
	public double latitude;			//纬度
	@DatabaseField
	public double longitude;		//经度
	public Lnglat lnglat;
	/* GPS Code END */

	@DatabaseField
	public String edits_str;
	public ShortVideoEditMeta edits;

	@DatabaseField
	public String info4svideo;

	/* Beauty */
	@DatabaseField
	public String beauty_video_path;
	
	@DatabaseField
	public String beauty_picture;
	
	@DatabaseField
	public int beauty_picture_width;
	
	@DatabaseField
	public int beauty_picture_height;
	
	@DatabaseField
	public String l_beauty_picture;
	
	@DatabaseField
	public String l_beauty_video;
	
	@DatabaseField
    public String l_original_video_thumb;

	public boolean l_isFakeMoment;

	public NMoment() {

	}
	/**
	 * The only place l_isFakeMoment is set.
	 */
	public NMoment(boolean isFake) {
		l_isFakeMoment = isFake;
	}

	/**
	 * id and client_id are copied first so that getSelectedId matches in change(), which then
	 * copies the rest.
	 */
	public NMoment(NMoment moment) {
		id = moment.id;
		client_id = moment.client_id;
		change(moment);
	}
	
	public void change(NMoment moment) {
		// Copies only when both moments resolve to the same id. A null argument is ignored, and
		// the argument must have a non-null id or client_id. Lists and parsed objects (childMoments, tags,
		// visible_for_ids, fields, edits) are shared, not copied. Fields such as source, address,
		// draftId, info4svideo, l_original_video_thumb and l_isFakeMoment are left untouched.
		if (moment == null || !moment.getSelectedId().equals(getSelectedId())) {
			return;
		}
		
		this.baby_id = moment.baby_id;
		this.event_id = moment.event_id;
		this.user_id = moment.user_id;
		this.relation = moment.relation;
		this.baby_avatar = moment.baby_avatar;
		this.isModify = moment.isModify;
		this.isNeedSync = moment.isNeedSync;
		this.original_id = moment.original_id;
		this.error_video = moment.error_video;
		this.isErrorVideoUploading = moment.isErrorVideoUploading;

		this.childMoments = moment.childMoments;
		this.parentId = moment.parentId;
		this.type = moment.type;
		this.content = moment.content;
		this.taken_at_gmt = moment.taken_at_gmt;
		this.months = moment.months;
		this.days = moment.days;
		this.privacy = moment.privacy;
		this.visible_for_ids_str = moment.visible_for_ids_str;
		this.visible_for_ids = moment.visible_for_ids;
		this.active = moment.active;
		this.service = moment.service;
		this.state = moment.state;
		this.picture = moment.picture;
		
		this.picture_file_size = moment.picture_file_size;
		this.picture_width = moment.picture_width;
		this.picture_height = moment.picture_height;
		this.video_path = moment.video_path;
		this.audio_path = moment.audio_path;
		this.local_res_path = moment.local_res_path;
		this.local_res_path_2 = moment.local_res_path_2;
		this.format = moment.format;
		this.duration = moment.duration;
		this.videoTimeFormat = moment.videoTimeFormat;
		this.comments_count = moment.comments_count;
		this.likes_count = moment.likes_count;
		this.created_at = moment.created_at;
		this.updated_at = moment.updated_at;
		this.orientation = moment.orientation;
		this.isLocal = moment.isLocal;
		
		this.isLike = moment.isLike;
		this.star = moment.star;
		
		this.client_id = moment.client_id;

		this.fields_str = moment.fields_str;
		this.fields_version = moment.fields_version;
		this.fields = moment.fields;

		this.red_likes_count = moment.red_likes_count;
		this.red_like = moment.red_like;

		this.isSharedMoment = moment.isSharedMoment;

		this.cover = moment.cover;
		this.dotTime = moment.dotTime;
		
		this.isUploadMarked = moment.isUploadMarked;
		this.isForceCreate = moment.isForceCreate;

		this.fodder_ids = moment.fodder_ids;
		this.tag_str = moment.tag_str;
		this.original_video_path = moment.original_video_path;
		this.tags = moment.tags;
		this.latitude = moment.latitude;
		this.longitude = moment.longitude;
		this.lnglat = moment.lnglat;
		this.event_caption = moment.event_caption;

		this.domain = moment.domain;

		this.edits_str = moment.edits_str;
		this.edits = moment.edits;

		this.l_hidden = moment.l_hidden;

		this.beauty_video_path = moment.beauty_video_path;
		this.beauty_picture = moment.beauty_picture;
		this.beauty_picture_width = moment.beauty_picture_width;
        this.beauty_picture_height = moment.beauty_picture_height;
        this.l_beauty_picture = moment.l_beauty_picture;
        this.l_beauty_video = moment.l_beauty_video;

	}
	@Override
	public NMoment clone() throws CloneNotSupportedException {
		return (NMoment)super.clone();
	}
	
	@Override
	public void setService(String service) {
		this.service = service;
	}
	
	/**
	 * Example: id "" and client_id "abc" give "abc". change() relies on this to decide whether two
	 * moments are the same.
	 */
	public String getSelectedId() {
		if(TextUtils.isEmpty(id)) {
			//获取moment的主要标识，用于查询
			return client_id;
		}
		return id;
	}
	
	/**
	 * Caches the result on first call. Example: duration 75 passes 75000 ms to DateHelper. A
	 * "--:--" result for a duration of zero or less is cached too, so a later setDduration does
	 * not refresh it.
	 */
	public String getVideoTimeFormat() {
		if(TextUtils.isEmpty(videoTimeFormat)) {
			if(duration > 0)
				videoTimeFormat = DateHelper.getDurationFromMill(duration*1000);
			else videoTimeFormat = "--:--";
		}
		return videoTimeFormat;
	}
	
	@Override
	public String getParentMomentId() {
		return parentId;
	}

	@Deprecated
	public NMoment setPrivacy(String privacy) {
		this.privacy = TextUtils.isEmpty(privacy) ? PRIVACY_PUBLIC : privacy;
		return this;
	}

	/**
	 * A null bean leaves both privacy and visible_for_ids_str unchanged. Otherwise both are
	 * replaced by the bean's values.
	 */
	public NMoment setPrivacy(PigUploadPermissionActivity.EnterBean bean) {
		if (bean == null) {
			return this;
		}
		this.privacy = bean != null ? bean.getPrivacy() : PRIVACY_PUBLIC;
		this.visible_for_ids_str = bean != null ? bean.getVisible4Ids() : null;
		return this;
	}
	/**
	 * Example: "12,34" gives a new mutable list ["12","34"]. String.split drops trailing empty
	 * parts, so "12,34," gives the same list. An empty or null string gives null.
	 */
	public List<String> getCustomPrivacyMemberIds(){
		if(!TextUtils.isEmpty(visible_for_ids_str))
		{
			List<String> result = new ArrayList<>();
			result.addAll(Arrays.asList(visible_for_ids_str.split(",")));
			return result;
		}
		
		return null;
		
	}

	public NMoment setContent(String content) {
		this.content = content;
		return this;
	}
	
	@Override
	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPrivacy() {
		return privacy;
	}

	/**
	 * Falls back to the currently selected baby when baby_id is not set.
	 */
	public void setDateToMoment() {
		if (baby_id > 0) {
			setDateToMoment(baby_id);
		} else {
			setDateToMoment(BabyProvider.getInstance().getCurrentBabyId());
		}
	}

	/**
	 * Computes months and days of age at taken_at_gmt. It prefers the current baby object when its
	 * id matches, and otherwise looks the baby up. If no baby is found, months and days keep their
	 * old values.
	 */
	public void setDateToMoment(long babyId) { // 设置月和天
		int[] MD = null;
		if (BabyProvider.getInstance().getCurrentBaby() != null
				&& BabyProvider.getInstance().getCurrentBaby().id == babyId) {
			MD = DateHelper.getMD(
					BabyProvider.getInstance().getCurrentBaby().getBirthday(),
					new Date(taken_at_gmt));
		} else {
			Baby tempBaby = BabyProvider.getInstance().getBabyById(babyId);
			if (tempBaby != null) {
				MD = DateHelper.getMD(tempBaby.getBirthday(), new Date(
						taken_at_gmt));
			}
		}
		if (MD != null) {
			months = MD[0];
			days = MD[1];
		}
	}

	/**
	 * Recomputes age using baby_id exactly as it is, with no current-baby fallback, so baby_id
	 * should be set before calling this.
	 */
	public void setTaken_at_gmt(long taken_at_gmt) {
		this.taken_at_gmt = taken_at_gmt;
		setDateToMoment(baby_id);
	}
	
	/**
	 * Normalizes a moment loaded from the server or the database. The seconds-to-milliseconds step
	 * comes before the age calculation so that the age uses milliseconds. Example: 1_600_000_000
	 * becomes 1_600_000_000_000.
	 */
	@Override
	public void init() {
		if("wait_for_upload".equalsIgnoreCase(state))
			state = null;
		
		if(taken_at_gmt < 10_000_000_000l)//如果小于真实毫秒值，那么服务器返回的是秒值。需要转成毫秒
			taken_at_gmt = taken_at_gmt*1000;
		
		if (baby_id > 0 && taken_at_gmt > 0) {
			setDateToMoment(baby_id);
		}
		
		// Run before tag_str is rebuilt so that fields and fields_str are in step for rich-text
		// moments.
		if("rich_text".equals(type)) {
			initRichText();
		}

		// tag_str is rebuilt only from tags, so calling init() while tags is null clears any
		// stored tag_str to "".
		if(tags != null && tags.size() > 0)
			tag_str = Global.getGson().toJson(tags);
		else
			tag_str = "";
		
		// Example: ["7","9"] becomes "7,9". An empty list leaves the stored string as it was.
		if (visible_for_ids != null) {
			StringBuffer sbuf = new StringBuffer();
			for (String item : visible_for_ids) {
				sbuf.append(item);
				sbuf.append(",");
			}
			if (sbuf.length() > 0) {
				visible_for_ids_str = sbuf.substring(0, sbuf.length()-1);
			}
		}
	}

	/**
	 * Handles three cases. With fields missing, it parses fields_str. With fields present but no
	 * string, it serializes fields and then parses the result back so fields matches the stored
	 * form. With both present, it does nothing.
	 */
	public void initRichText() {
		if(fields == null) {
			if(!TextUtils.isEmpty(fields_str)) {
				//从数据库获取的field_str需先解析
				fields = TimeCapsuleFactory.parseStringToCapsuleServerModel(fields_str);
				fields_version = fields.version;
			}
		} else if(TextUtils.isEmpty(fields_str)) {
			fields_version = fields.version;
			if(fields.moments != null) {
				String temp = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(fields);
				fields_str = temp;
				fields = TimeCapsuleFactory.parseStringToCapsuleServerModel(fields_str);
			}
		}
	}
	
	/**
	 * Call after editing fields: it rewrites the stored JSON and the plain-text content. fields
	 * must not be null.
	 */
	public void resetRichText() {
		fields_str = TimeCapsuleFactory.parseCapsuleServerModelForTimeCapsule(fields);
		content = getRichTextContent(fields.moments);
	}
	
	/**
	 * Joins the text items, each preceded by a newline, and then strips leading newlines. Example:
	 * text "A", a picture, then text "B" give "\nA\nB", which becomes "A\nB". Non-text items add
	 * nothing.
	 */
	public String getRichTextContent(List<RichMetaDataModel> list) {
		if(list == null || list.size() < 1)
			return null;
		
		StringBuffer buffer = new StringBuffer();
		for(RichMetaDataModel item:list) {
			if(item.isText()) {
				buffer.append('\n');
				buffer.append(item.content);
			}
		}

		while(buffer.length() > 0 && buffer.charAt(0) == '\n') {
			buffer.delete(0, 1);
		}

		return buffer.toString();
	}
	/**
	 * Builds a one-line preview. Newlines in text become spaces, and each picture, video or audio
	 * item adds a marker surrounded by spaces. Adjacent markers therefore leave double spaces,
	 * which the final replace turns into single spaces. fields must not be null.
	 */
	public String getRichTextSummary() {
		if(fields.moments == null || fields.moments.size() < 1)
			return null;

		StringBuffer buffer = new StringBuffer();
		for(RichMetaDataModel item:fields.moments) {
			if(item.isText()) {
				buffer.append(item.content.replace("\n"," "));
			} else if(item.isPicture()) {
				buffer.append(" \ud83c\udfde ");
			} else if(item.isVideo()) {
				buffer.append(" \ud83c\udfac ");
			} else if(item.isAudio()) {
				buffer.append(" \ud83c\udf99 ");
			}
		}
		return buffer.toString().replace("  "," ");
	}

	@Override
	public int compareTo(NMoment m) {
		// Orders by capture time; equal capture times compare as 0.
		return Long.compare(taken_at_gmt, m.taken_at_gmt);
	}

	@Deprecated
	public boolean isPrivate() {
		return privacy.equals(PRIVACY_PRIVATE);
	}

	@Override
	public boolean isVideo() {
		return type.equals("video");
	}

	/**
	 * Decides by the MIME type of the resolved picture path, for example "image/gif".
	 */
	public boolean isGif() {
		String mimeType = FileUtils.getMimeType(getPicture());
		return mimeType != null && mimeType.endsWith("gif");
	}
	
	@Override
	public boolean isAudio() {
		return type.equals("audio");
	}

	@Override
	public boolean isPicture() {
		return type.equals("picture");
	}
	
	/**
	 * A video whose duration is under one second, such as 0.
	 */
	public boolean isFakePicture() {
		return isVideo() && duration < 1;
	}

	@Override
	public boolean isRichText() {
		return "rich_text".equals(type);
	}

	@Override
	public boolean isText() {
		return type.equals("text");
	}

	public boolean isDiary() {
		return isText() || isRichText();
	}

	/**
	 * Because && binds tighter than ||, this reads: a diary whose relation matches the team
	 * string, or a diary whose user_id is 0, with a null relation, of rich-text type and whose
	 * content contains the fixed marker phrase. content must be non-null for the second form.
	 */
	public boolean isDiaryGuide() {
		return isDiary() && (Global.getString(R.string.soltefen_team).equalsIgnoreCase(relation) || user_id == 0
				&& relation == null && isRichText() && content.contains("时光小屋能将"));
	}

	/**
	 * The same test as isDiaryGuide without the diary check.
	 */
	public boolean isSoltefenAdminPost() {
		return Global.getString(R.string.soltefen_team).equalsIgnoreCase(relation) || user_id == 0
				&& relation == null && isRichText() && content.contains("时光小屋能将");
	}
	
	@Override
	public String getEventId() {
		return event_id;
	}
	
	@Override
	public long getDduration() {
		return duration;
	}
	@Override
	public void setDduration(long value) {
		duration = value;
	}
	
	@Override
	public int getOrientation() {
		return orientation;
	}
	@Override
	public int setOrientation(int value) {
		orientation = value;
		return value;
	}
	
	@Override
	public void setVideoPath(String str) {
		video_path = str;
	}
	
	@Override
	public long getBabyId() {
		return baby_id;
	}
	
	@Override
	public long getTaken_at_gmt() {
		return taken_at_gmt;
	}
	
	@Override
	public Date getCreated_at() {
		return created_at;
	}
	
	@Override
	public void setAudioPath(String str) {
		audio_path = str;
	}
	
	@Override
	public String getAudioPath() {
		return Global.getTHResourceUrl(audio_path);
	}
	
	/**
	 * Tries a beauty video first, then an existing local_res_path file, then, for local moments,
	 * the offline table's path for this id. Last it tries the resource URL of video_path, falling
	 * back to original_video_path when video_path is empty.
	 */
	@Deprecated
	@Override
	public String getVideoPath() {
		if (isBeautyNMoment()){
			return getBeautyVideo();
		}
		if (FileUtils.isFileExists(local_res_path)) {
			return local_res_path;
		} else if(isLocal()) {
			return NMomentUploadedDaoOfflineDBA.getInstance().getLocalPathForServerId(id);
		}
		return Global.getTHResourceUrl(TextUtils.isEmpty(video_path) && !TextUtils.isEmpty(original_video_path) ? original_video_path : video_path);
	}
	
	@Override
	public boolean isHidden() {
		return l_hidden;
	}
	
	@Override
	public boolean isLocal() {
		return isLocal;
	}
	
	@Override
	public String getState() {
		return state;
	}
	
	@Override
	public synchronized void setState(String state) {
		this.state = state;
	}
	
	/**
	 * True for "uploaded" in any case, or for a null or empty state. Moments whose state init()
	 * has cleared therefore count as done.
	 */
	@Override
	public boolean isUploadDone() {
		return "uploaded".equalsIgnoreCase(state) || TextUtils.isEmpty(state);
	}
	
	/**
	 * True for any non-empty state other than "wait_for_upload", "ready" (in any case) or
	 * "uploaded".
	 */
	@Override
	public boolean isFailed() {
		return !"wait_for_upload".equals(getState()) && !"ready".equalsIgnoreCase(getState())
				&& !"uploaded".equals(getState()) && !TextUtils.isEmpty(getState());
	}
	
	@Override
	public String getLocalResPath() {
		return FileUtils.getDirectFilePathWithQ(local_res_path);
	}
	
	@Override
	public String getAndroidQPath() {
		return FileUtils.getFitFilePath(local_res_path);
	}

	public boolean isErrorVideo() {
		return error_video;
	}
	
	@Override
	@Deprecated
	public String getRealPicture() {
		return picture;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getClientId() {
		return client_id;
	}
	
	/**
	 * For local moments it first tries an existing beauty file, then the original local file. Next
	 * it tries getBeautyPhoto, which is non-null when a beauty file exists or beauty_picture is
	 * set. Only after these does it build a server URL for the picture.
	 */
	@Deprecated
	@Override
	public String getPicture(int width) {
		if (isLocal) {
			if (FileUtils.isFileExists(getBeautyPhotoLocal())){
				return getBeautyPhotoLocal();
			}else if (FileUtils.isFileExists(getOriginalPhotoLocal())){
				return getOriginalPhotoLocal();
			}
		}

		if (getBeautyPhoto() != null){
			return getBeautyPhoto();
		}
		String str = "";
		// Example: 512_000 bytes is requested unscaled (width 0), while 2_000_000 bytes uses the
		// given width. A size of exactly 1_048_576 goes to the scaled branch.
		if(picture_file_size < 1024*1024) {//小于1M

			if (!TextUtils.isEmpty(service))
				str = ImageLoaderHelper.getPictureWithService(service, getServerPicUrl(), 0);
			else {
				str = Global.getTHResourceUrl(getServerPicUrl());
				// When picture is an absolute http URL but the resolved string is neither local
				// nor http, the host of picture is put in front so the result keeps a host.
				if (picture != null && !THUploadFileTask.isLocalPath(str) && !str.startsWith("http") && picture.startsWith("http")) {
					str = Uri.parse(picture).getHost() +str;
				}

			}
		} else {
			str = ImageLoaderHelper.getPictureWithService(service, getServerPicUrl(), width);
		}

		return TextUtils.isEmpty(str) ? local_res_path : str;
	}
	
	@Deprecated
	@Override
	public String getPicture() {
		if (isLocal) {
			if (FileUtils.isFileExists(getBeautyPhotoLocal())){
				return getBeautyPhotoLocal();
			}else if (FileUtils.isFileExists(getOriginalPhotoLocal())){
				return getOriginalPhotoLocal();
			}
		}

		if (getBeautyPhoto() != null){
			return getBeautyPhoto();
		}
		return !TextUtils.isEmpty(service) ? ImageLoaderHelper.getPictureWithService(service, getServerPicUrl(), 0)
				: Global.getTHResourceUrl(getServerPicUrl());
	}
	
	/**
	 * The beauty key is preferred whenever it is set.
	 */
	@Deprecated
	private String getServerPicUrl() {
		return TextUtils.isEmpty(beauty_picture) ? picture : beauty_picture;
	}
	
	public boolean isStar() {
		return star == null ? false : star;
	}
	
	public boolean isLike() {
		return isLike == null ? false : isLike;
	}
	
	/**
	 * Uses client_id when id is empty, in line with getSelectedId. It requires id or client_id to
	 * be non-null.
	 */
	@Override
	public int hashCode() {
		if(TextUtils.isEmpty(id))
			return client_id.hashCode();
		else
			return id.hashCode();
	}
	/**
	 * Two moments with a server id are equal when their ids match. With an empty id, the decision
	 * goes to BasicModel.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null
				|| !(o instanceof NMoment))
			return false;

		if(TextUtils.isEmpty(id))
			return super.equals(o);
		else
			return id.equals(((NMoment)o).id);
	}
	
	public boolean isUserManager() {
		IMember member = MemberProvider.getInstance().getMemberByBabyId(baby_id);
		return member != null && member.isAdmin();
	}
	
	public boolean isUploader() {
		return user_id == UserProvider.getUserId();
	}
	
	/**
	 * True for an admin member of this moment's baby or for the user who uploaded it.
	 */
	public boolean canEditByUser() {
		return isUserManager() || isUploader();
	}
	
	public boolean isCreateByMyself() {
		return user_id == UserProvider.getUserId();
	}
	
	/**
	 * Returns "" when the baby is not found.
	 */
	@Deprecated
	public String getLaunchImageContent() {
		Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
		if(baby != null) {
			return Global.getString(R.string.prompt_lanch_content, StringHelper.getRelationVisibleByKey(relation), baby.getDisplayName(), DateHelper.ymddayFromMD(months, days));
		}
		return "";
	}
	
	/*ADD TAG ENTITY CODE START*/
	//检测moment是否已经存在此标签
	public boolean hasTag(TagEntity tag) {
		if(tag == null || tag.tag_id == null) {
			return false;
		} else if(getTags() == null || getTags().isEmpty()) {
			return false;
		} else if(getTags().contains(tag)) {
			/*
			 * Tips:contains方法是以equals()方法作为依据 
			 */
			return true;
		}
		for(TagEntity item:getTags()) {
			if(tag.tag_id.equalsIgnoreCase(item.tag_id))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the live list, so any change made through it must be followed by rewriting tag_str,
	 * as addTag and removeTag do.
	 */
	public List<TagEntity> getTags() {
		if(tags == null && !TextUtils.isEmpty(tag_str)) {
			Type listType = new TypeToken<List<TagEntity>>(){}.getType();
			tags = Global.getGson().fromJson(tag_str, listType);
		}
		return tags;
	}

	public boolean hasTags() {
		List<TagEntity> list = getTags();
		return list != null && !list.isEmpty();
	}

	/**
	 * Each tag is classified by the first test it meets: height, then weight, then family. Each
	 * event is posted at most once no matter how many tags match. Height and weight also raise
	 * their GlobalData flags.
	 */
	public void checkHasHeightOrWeightTagTips() {
		List<TagEntity> list = getTags();
		boolean hasHeight = false;
		boolean hasWeight = false;
		boolean hasFamily = false;
		if(list != null) {
			for(TagEntity entity:list) {
				if(TagUtil.isHeightTag(entity.tag_name)) {
					hasHeight = true;
				} else if(TagUtil.isWeightTag(entity.tag_name)) {
					hasWeight = true;
				} else if(entity.isFamilyTag()) {
					hasFamily = true;
				}
			}
		}
		if(hasHeight) {
			GlobalData.hasNewHeightTag = true;
			EventBus.getDefault().post(new NewHeightTagEvent());
		}
		if(hasWeight) {
			GlobalData.hasNewWeightTag = true;
			EventBus.getDefault().post(new NewWeightTagEvent());
		}
		if(hasFamily) {
			EventBus.getDefault().post(new NewFamilyTagEvent());
		}
	}
	
	/**
	 * Assigns a new empty list when none exists. That empty list is not serialized into tag_str.
	 */
	public List<TagEntity> getNotNullTags() {
		List<TagEntity> list = getTags();
		if(list == null) {
			tags = new ArrayList<>();
		}
		return tags;
	}
	
	/**
	 * getTags() is called first so that a tag_str not yet parsed is loaded. Otherwise the rewrite
	 * would replace it with a list holding only the new tag. New tags go to index 0, so the newest
	 * comes first.
	 */
	public void addTag(TagEntity tag) {
		if(tag == null) {
			return;
		}
		getTags();
		
		if(tags == null) {
			tags = new ArrayList<>();
		}
		
		tags.add(0, tag);
		tag_str = Global.getGson().toJson(tags);
	}
	
	/**
	 * An index past the end is ignored. position must not be negative.
	 */
	public void removeTag(int position) {
		List<TagEntity> tags = getTags();
		if(tags != null && tags.size() > position) {
			tags.remove(position);
			tag_str = Global.getGson().toJson(tags);
		}
	}
	
	/**
	 * 修改标签
	 * @param index
	 * @param tagEntity
     */
	public void modifyTag(int index, TagEntity tagEntity) {
		// Replaces only tag_field_info. tags must already be loaded and index must be valid.
		tags.get(index).tag_field_info = tagEntity.tag_field_info;
		tag_str = Global.getGson().toJson(tags);
	}
	
	/**
	 * 遍历标签列表
	 * @param tagId
	 * @return
     */
	public int traverseList(String tagId) {
		if (!TextUtils.isEmpty(tagId) && getTags() != null && tags.size() != 0) {
			for (int i = 0; i < tags.size(); i++) {
				TagEntity entity = tags.get(i);
				if (entity != null && (tagId.equalsIgnoreCase(entity.tag_id) || tagId.equalsIgnoreCase(entity.tag_name))) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns without calling the listener when the tag is not on this moment or the new
	 * tag_field_info is empty. A UUID id means the moment is local, so the change is applied at
	 * once. Otherwise the stored tag_record_id is required and the server must answer 204 before
	 * the local list changes and the moment is saved.
	 */
	public void modifyTagForMoment(TagEntity tagEntity, onTagResultListener listener) {
		if(tagEntity == null || getTags() == null) {
			return;
		}

		String tagId = TextUtils.isEmpty(tagEntity.tag_id) ? tagEntity.tag_name:tagEntity.tag_id;
		int index = traverseList(tagId);
		if (-1 == index)
			return;
		if (tagEntity.tag_field_info == null || tagEntity.tag_field_info.size() == 0)
			return;
		if (StringHelper.isUUID(id)) {
			modifyTag(index, tagEntity);
			if (listener != null)
				listener.onSuccessed();
			return;
		}
		if(TextUtils.isEmpty(tags.get(index).tag_record_id))
		{
			LogHelper.e("待修改的标签，tag_record_id不能为空");
			return;
		}
		// Copies the stored record id into the caller's entity before the request is sent.
		tagEntity.tag_record_id = tags.get(index).tag_record_id;
		ImageTagServiceFactory.modifyTagInMoment(baby_id, tags.get(index).tag_record_id, tagEntity)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Response>() {
		    @Override
		    public void onError(Throwable e) {
		    	super.onError(e);
		    	THToast.show(R.string.prompt_modify_fail);
		    	if (null != listener) {
                    listener.onFailed();
                }
		    }
		    @Override
		    public void onNext(Response response) {
		    	super.onNext(response);
		    	if(response.code() == 204) {
					modifyTag(index, tagEntity);
					NMomentFactory.getInstance().updateMomentFromServer(NMoment.this);
					if (null != listener) {
                        listener.onSuccessed();
                    }
				} else {
		    		THToast.show(R.string.prompt_modify_fail);
		    		if (null != listener) {
                        listener.onFailed();
                    }
				}
		    }
		   
		});
	}
	
	/**
	 * A tag already present by id or name only shows a toast. A moment with an empty or UUID id
	 * gets the tag locally. Otherwise the tag is sent to the server, and the listener is told only
	 * when the response holds at least one tagging record.
	 */
	public void addTagForMoment(TagEntity tagEntity, onTagResultListener listener) {
		if(tagEntity == null) {
			return;
		}

		int index = traverseList(TextUtils.isEmpty(tagEntity.tag_id) ? tagEntity.tag_name:tagEntity.tag_id);
		if (index >= 0) {
			THToast.show(R.string.repeat_add_tag_tips);
			return;
		}

		if(TextUtils.isEmpty(id) || StringHelper.isUUID(id)) {//离线模式暂时不给适用
			addTag(tagEntity);
			if (null != listener) {
                listener.onSuccessed();
            }
			return;
		}

		try {
			// Logs numeric ids below 10000. A non-numeric id throws inside the try and is only
			// printed.
			if(getId()!=null && Long.valueOf(getId())<10000){
				LogForServer.e("TAG_MOMENT_ERROR", "ID-1:"+getId());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		List<AddTagForServerBean> list = new ArrayList<>();
		List<TagEntity> tagEntities = new ArrayList<>();
		tagEntities.add(tagEntity);
		// The server expects seconds. Example: 1_600_000_000_000 ms is sent as 1_600_000_000.
		list.add(new AddTagForServerBean(getId(), taken_at_gmt / 1000, tagEntities, type));

		ImageTagServiceFactory.addTagToMoments(new AddTagForServer(baby_id, list))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<AddTagRspForServer>() {
		    @Override
		    public void onError(Throwable e) {
		    	THToast.show(R.string.prompt_add_fail);
		    	if (null != listener) {
                    listener.onFailed();
                }
		    }
		    @Override
		    public void onNext(AddTagRspForServer tagRspForServer) {
		    	if(tagRspForServer != null && tagRspForServer.tagging_records != null && tagRspForServer.tagging_records.size() > 0) {
					if (tagRspForServer.tagging_records.get(0) != null) {
						// The record id is written into both the caller's entity and the server's
						// tag. The server's tag is the one added to the list.
						tagEntity.tag_record_id = tagRspForServer.tagging_records.get(0).tag_record_id;
						tagRspForServer.tagging_records.get(0).tag.tag_record_id = tagRspForServer.tagging_records.get(0).tag_record_id;
						addTag(tagRspForServer.tagging_records.get(0).tag);
					}
					// Saves the moment before the tips and the listener so that they see the
					// stored tag.
					NMomentFactory.getInstance().addOrUpdateData(NMoment.this);
					checkHasHeightOrWeightTagTips();
					if (null != listener) {
                        listener.onSuccessed();
                    }
					EventBus.getDefault().post(new AddNewTagEvent());
				}
		    }
		   
		});
	}

	/**
	 * Removes the first tag, which after addTag is the newest one. With no tags it does nothing,
	 * and the listener is not called.
	 */
	public void removeTagFromMoment(onTagResultListener listener) {
		TagEntity tagEntity = null;
		if(getNotNullTags().size() > 0)
			tagEntity = getNotNullTags().get(0);
		if(tagEntity != null)
			removeTagFromMoment(tagEntity, listener);
	}
	
	/**
	 * As with modify, a UUID id removes the tag at once. Otherwise the server delete by
	 * tag_record_id must succeed before the tag leaves the list and the moment is saved.
	 */
	public void removeTagFromMoment(TagEntity tagEntity, onTagResultListener listener) {
		if(tagEntity == null || getTags() == null)
			return;
		
		String tagId = TextUtils.isEmpty(tagEntity.tag_id) ? tagEntity.tag_name:tagEntity.tag_id;
		int index = traverseList(tagId);
		if (-1 == index)
			return;
		if (StringHelper.isUUID(id)) {
			removeTag(index);
			if (null != listener) {
                listener.onSuccessed();
            }
			return;
		}
		
		ImageTagServiceFactory.deleteTagInMoment(tags.get(index).tag_record_id)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Response>() {
		    @Override
		    public void onError(Throwable e) {
		    	THToast.show(R.string.prompt_deleted_fail);
		    	if (null != listener) {
                    listener.onFailed();
                }
		    }
		    @Override
		    public void onNext(Response response) {
				// Only a successful status counts as success; otherwise the local tag is kept.
				if (!response.isSuccessful()) {
					THToast.show(R.string.prompt_deleted_fail);
					if (null != listener) {
						listener.onFailed();
					}
					return;
				}
				removeTag(index);
				NMomentFactory.getInstance().updateMomentFromServer(NMoment.this);
				if (null != listener) {
                    listener.onSuccessed();
                }
				EventBus.getDefault().post(new BatchDelMomentsInTagEvent(NMoment.this));
		    }

		});
	}
	
	/*
	 * 获取即将要添加的标签，直接在添加标签的时候使用
	 * 内部数据为TagEntity
	 */
	public void setNeedAddTags(Map<String, TagEntity> map) {
		needAddTags = map;
		if(needAddTags != null && needAddTags.size() > 0) {
			if(tags == null)
				tags = new ArrayList<>();
			tags.addAll(needAddTags.values());
		}
	}
	
	/**
	 * 添加一个需要上传的标签
	 * @param tag
     */
	public void addNeedTagForUpload(TagEntity tag) {
		if(needAddTags == null)
			needAddTags = new HashMap<>();
		needAddTags.put(tag.tag_name, tag);
	}
	
	/**
	 * 删除准备上传的标签
	 * @param tag
     */
	public void removeNeedTagForUpload(TagEntity tag) {
		if(tag != null && needAddTags != null && needAddTags.size() > 0) {
			needAddTags.remove(tag.tag_name);
		}
	}
	
	/**
	 * Sets the map to null as well as clearing it, so addNeedTagForUpload will create a fresh one.
	 */
	public void clearNeedTags() {
		if(needAddTags != null) {
			needAddTags.clear();
			needAddTags = null;
		}
	}

	/**
	 * True only when domain equals "tag_record", ignoring case.
	 */
	public boolean isUploadedInTag() {
		return !TextUtils.isEmpty(domain) && "tag_record".equalsIgnoreCase(domain);
	}
	
	/*ADD TAG ENTITY CODE END*/
	
	/* GPS Code START */
	public Lnglat getLatlng() {
		if(lnglat == null) {
			if(latitude != 0 || longitude != 0)
				lnglat = new Lnglat(longitude, latitude);
		}
		return lnglat;
	}
	
	/**
	 * Uses the member's birthday for this baby to show age at capture. Without a birthday it shows
	 * the prettified capture date, and with no capture time it returns "".
	 */
	public String getAgeDateStr() {
		Date birthday = null;
		IMember member = MemberProvider.getInstance().getMemberByBabyId(baby_id);
		if(member != null) {
			if(member.getMBirthday() != null)
				birthday = new Date(member.getMBirthday());
		}
		if(birthday != null) {
			return DateHelper.ymddayFromBirthday(birthday, new Date(getTaken_at_gmt()));
		} else if (getTaken_at_gmt() != 0){
			return DateHelper.prettifyDate(new Date(getTaken_at_gmt()));
		}
		return "";
	}
	
	public String getPrivacyDisplay() {
		return PrivacyAdapter.getPrivacyName(getPrivacy(), MemberProvider.getInstance().getMemberIdByBabyId(baby_id));
	}
	/* GPS Code END */

	public ShortVideoEditMeta getEdits() {
		if(edits == null && !TextUtils.isEmpty(edits_str)) {
			edits = Global.getGson().fromJson(edits_str, ShortVideoEditMeta.class);
		}
		return edits;
	}

	//大于1M的图片加 "!hd" 后缀
	private String getBBAutoSuffix() {
		return picture_file_size > 1024*1024 ? "!hd" : "";
	}

	/**原图 local --> onLine "!hd"*/
	public String getOriginalPhoto(){
		String localUrl = getOriginalPhotoLocal();
		if (FileUtils.isFileExists(localUrl)) {
			return localUrl;
		}else{
			return getOriginalPhotoOnline();
		}
	}
	/**
	 * Returns null when there is no picture key. A URL that already contains "auth_key" is
	 * returned unchanged. Others go through getOSSViewerUrl with the size suffix: a 3 MB picture
	 * gets "!hd" and, with a service, the screen width.
	 */
	public String getOriginalPhotoOnline() {
		if (TextUtils.isEmpty(picture)) {
			return null;
		}
		String originUrl = !TextUtils.isEmpty(service) ?
				ImageLoaderHelper.getPictureWithService(service, picture, picture_file_size > 1024*1024 ? DeviceUtils.screenWPixels : 0)
				: Global.getTHResourceUrl(picture);
		if (originUrl.contains("auth_key")) {
			return originUrl;
		}else{
			return UploaderTokenManager.getOSSViewerUrl(originUrl + getBBAutoSuffix());
		}
	}
	public String getOriginalPhotoOnlineServerKey(){
		return picture;
	}
	/**
	 * For videos the "original photo" is the local thumbnail of the video.
	 */
	public String getOriginalPhotoLocal(){
		if (isVideo()){
			return this.l_original_video_thumb;
		}else{
			return this.local_res_path;
		}
	}

	/**美化图 local --> onLine */
	public String getBeautyPhoto(){
		String localUrl = getBeautyPhotoLocal();
		if (FileUtils.isFileExists(localUrl)) {
			return localUrl;
		}else{
			return getBeautyPhotoOnline();
		}
	}
	public String getBeautyPhotoOnline() {
		if (TextUtils.isEmpty(beauty_picture)) {
			return null;
		}
		return UploaderTokenManager.getOSSViewerUrl((beauty_picture + getBBAutoSuffix()));
	}
	public String getBeautyPhotoOnlineServerKey(){
		return beauty_picture;
	}
	public String getBeautyPhotoLocal(){
		return l_beauty_picture;
	}

	/**Video**/
	public String getOriginalVideo(){
		String localUrl = getOriginalVideoLocal();
		if (FileUtils.isFileExists(localUrl)){
			return localUrl;
		}else{
			return getOriginalVideoOnline();
		}
	}
	/**
	 * Falls back to original_video_path when video_path resolves to an empty URL.
	 */
	public String getOriginalVideoOnline() {
		String video_url = !TextUtils.isEmpty(service) ?
				ImageLoaderHelper.getPictureWithService(service, video_path, 0) :
				Global.getTHResourceUrl(video_path);
		if (TextUtils.isEmpty(video_url)) {
			video_url = !TextUtils.isEmpty(service)
					? ImageLoaderHelper.getPictureWithService(service, original_video_path, 0) :
					Global.getTHResourceUrl(original_video_path);
		}
		return UploaderTokenManager.getOSSViewerUrl(video_url);
	}
	public String getBeautyVideoOnlineServerKey(){
		return beauty_video_path;
	}
	public String getOriginalVideoLocal(){
		return this.local_res_path;
	}

	//美化视频
	public String getBeautyVideo(){
		String localUrl = getBeautyVideoLocal();
		if (FileUtils.isFileExists(localUrl)) {
			return localUrl;
		}else{
			return getBeautyVideoOnline();
		}
	}
	public String getBeautyVideoOnline() {
		return UploaderTokenManager.getOSSViewerUrl(beauty_video_path);
	}
	public String getBeautyVideoLocal() {
		return this.l_beauty_video;
	}

	public int getBeautyWidth() {
		return beauty_picture_width;
	}

	public int getBeautyHeight() {
		return beauty_picture_height;
	}
	public int getOriginalWidth() {
		return picture_width;
	}

	public int getOriginalHeight() {
		return picture_height;
	}
	/**
	 * Beauty dimensions are used only when the moment has a beauty variant and the value is
	 * positive. Otherwise the original dimensions are used.
	 */
	public int getFitWidth(){
		if (isBeautyNMoment() && getBeautyWidth() > 0){
			return getBeautyWidth();
		}else{
			return getOriginalWidth();
		}
	}
	public int getFitHeight(){
		if (isBeautyNMoment() && getBeautyHeight() > 0){
			return getBeautyHeight();
		}else{
			return getOriginalHeight();
		}
	}
	/**
	 * Also true for moments with l_hidden set, even when they have no beauty picture.
	 */
	@Override
	public boolean isBeautyNMoment(){
		return !TextUtils.isEmpty(l_beauty_picture)
				||!TextUtils.isEmpty(beauty_picture)
				||l_hidden;
	}

	@Deprecated
	public String[] getPictures(int requestWidth, boolean isLocalNeed) {
		return getPictures(requestWidth, isLocalNeed, false);
	}

	/**
	 * Returns {primary, smaller} paths. An existing local file is used alone; with isUseOcOnly
	 * set, this applies only to local moments. Otherwise the request width picks the size: at
	 * least picture_width gives the full picture, then the BIG and MIDDLE thresholds, and below
	 * those only SMALL. Example: a request of 500 for a 300-wide picture gives the full picture
	 * plus SMALL.
	 */
	@Deprecated
	public String[] getPictures(int requestWidth, boolean isLocalNeed, boolean isUseOcOnly) {
		String[] pics = new String[] { null, null };
		if (isLocalNeed && (!isUseOcOnly || isLocal) && !TextUtils.isEmpty(local_res_path) && new File(local_res_path).exists()) {
			pics[0] = local_res_path;
			pics[1] = null;
		} else if (requestWidth >= picture_width) {// 少数情况
			pics[0] = getPicture();
			pics[1] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
		} else if (requestWidth >= ImageLoaderHelper.IMG_WIDTH_BIG) {
			pics[0] = getPicture(ImageLoaderHelper.IMG_WIDTH_BIG);
			pics[1] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
		} else if (requestWidth >= ImageLoaderHelper.IMG_WIDTH_MIDDLE) {
			pics[0] = getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
			pics[1] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
		} else {
			pics[0] = getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
			pics[1] = null;
		}
		return pics;
	}

	/**
	 * Loads the picture off the UI thread and always reports back through runOnUIThread. It tries
	 * the local file first, then the image cache at BIG width, then, when the network is up, a
	 * download of the full picture.
	 */
	public void getBitmap(DataCallback<Bitmap> callback) {
		ThreadHelper.runOnPrimeThread(()->{
			if(FileUtils.isFileExists(getLocalResPath())) {
				String path = getLocalResPath();
				// On Android Q and later, paths outside the app's own package folder are decoded
				// through a content Uri with ImageDecoder. Other paths are decoded straight from
				// the file.
				if(DeviceUtils.isUpAsQ() && !path.contains(SolteFenApplication.getInstance().getPackageName())){
					Uri uri = ImageHelper.getUriByFilePath(path);
					if (uri != null){
						try {
							Bitmap bmp = ImageDecoder.decodeBitmap(ImageDecoder.createSource(SolteFenApplication.getInstance().getContentResolver(), uri));
							ThreadHelper.runOnUIThread(()->callback.dataLoadSuccess(bmp));
						} catch (IOException e) {
							e.printStackTrace();
							ThreadHelper.runOnUIThread(()->callback.dataLoadFail());
						}
					}else{
						ThreadHelper.runOnUIThread(()->callback.dataLoadFail());
					}
				}else{
					Bitmap bmp = BitmapFactory.decodeFile(path);
					ThreadHelper.runOnUIThread(()->callback.dataLoadSuccess(bmp));
				}
			} else {
				ImageLoaderHelper.getInstance().getBmpFileInCache(getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), new DataCallback<File>() {
					@Override
					public void dataLoadSuccess(File object, Object... ext) {
						if(FileUtils.isFileExists(object)) {
							Bitmap bmp = BitmapFactory.decodeFile(object.getAbsolutePath());
							ThreadHelper.runOnUIThread(()->callback.dataLoadSuccess(bmp));
						} else {
							dataLoadFail(new Object[]{null});
						}
					}

					@Override
					public void dataLoadFail(Object... ext) {
						if(NetworkUtils.isNetAvailable()) {
							ImageLoaderHelper.getInstance().asyncGetBmp(getPicture(), new ImageLoaderListener() {
								@Override
								public void OnImageLoaderSuccess(String result, Bitmap bmp) {
									ThreadHelper.runOnUIThread(()->callback.dataLoadSuccess(bmp));
								}

								@Override
								public void OnImageLoaderFail(String failingURL, int error) {
									ThreadHelper.runOnUIThread(()->callback.dataLoadFail());
								}
							});
						} else {
							ThreadHelper.runOnUIThread(()->callback.dataLoadFail());
						}
					}
				});
			}
		});
	}

	/**
	 * 得到下载文件在系统相机目录下的路径 (from Q on, in the app's media folder: the download is
	 * then copied into the media store)
	 * @return
     */
	public String getDownloadFilePath() {
		String name = "TH_" + StringHelper.MD5(getId()) + (isVideo() ? ".mp4" : ".jpg");
		return getDownloadFilePath(name);
	}

	public String getDownloadFilePath(String name) {
		String dir = DeviceUtils.isUpAsQ() ? IOHelper.getBBMediaFolder() : FileUtils.getSystemCameraTakePhotoFilePath();
		return dir + "/" + name;
	}

	/**
	 * Creates a local moment whose id and client_id share one UUID. The tag methods recognize that
	 * UUID through StringHelper.isUUID and keep their changes local.
	 */
	public static NMoment createSimpleMoment() {
		NMoment moment = new NMoment();
		moment.client_id = moment.id = UUID.randomUUID() + "";
		moment.user_id = UserProvider.getUserId();
		moment.isLocal = true;
		moment.updated_at = moment.created_at = new Date();
		return moment;
	}

	/**
	 * Builds an upload moment from a gallery entry, using baby id -1. The capture date comes from
	 * the file path, or else from the entry's creation time.
	 */
	public static NMoment createByMediaEntity(MediaEntity mediaEntity){
		String filepath = mediaEntity.getLocalPath();
		Date date = new Date(ViewHelper.getDateTakenFromPath(filepath, mediaEntity.getCreateTime()));
		// Duration goes from milliseconds to whole seconds, for example 12_500 ms becomes 12.
		// Non-video entries pass null.
		NMoment result = NMomentFactory.getInstance().createMoment(-1L, filepath, mediaEntity.getOrientation(), date, null, mediaEntity.getWidth(), mediaEntity.getHeight(), mediaEntity.isVideo() ? Long.valueOf(mediaEntity.getDuration() / 1000L) : null);
		result.latitude = mediaEntity.getLatitude();
		result.longitude = mediaEntity.getLongitude();
		if (DeviceUtils.isUpAsQ() && mediaEntity.isVideo()){
			String fitFilePath  = FileUtils.getFitFilePath(mediaEntity.getLocalPath());
			if (fitFilePath != null) {
				MediaEntity fitMediaEntity = ImageHelper.getDeviceMediaInfo(Uri.parse(fitFilePath));
				// A rotation of 90 or 270 swaps the stored size, for example 1920x1080 becomes
				// 1080x1920.
				if (fitMediaEntity != null && fitMediaEntity.getOrientation() % 180 != 0){
					int tmp = result.picture_width;
					result.picture_width = result.picture_height;
					result.picture_height = tmp;
				}
			}
		}
		return result;
	}
}
