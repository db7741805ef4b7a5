/*
 * Gathers static tag helpers. They recognise height and weight tags by name spellings or fixed
 * ids, and read and persist the user's preferred units with a language-based default. They also
 * convert values between metric and imperial units, collect distinct tags from moments, and call
 * the tag service. Deleting runs asynchronously and, on an HTTP 204 reply, posts one of three
 * EventBus events that listeners such as TagOperateHelper use to update their views. Adding a
 * height or weight runs synchronously and also writes the tag onto not-yet-uploaded moments.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagRspForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.widget.ImageTagDialog;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;
import com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelOneDayMomentsInTagEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TagUtil {
	public static boolean isFamilyTag(String tagName) {
        // Matches either of two fixed spellings, ignoring case; a null name gives false.
        return "家人集".equalsIgnoreCase(tagName) || "Family".equalsIgnoreCase(tagName);
	}
	public static boolean isHeightTag(String tagName) {
		return isHeightTag(null,tagName);
	}
	/**
	 * True if the name equals any listed spelling ignoring case, or the id exactly equals either
	 * height id constant; either argument may be null.
	 */
	public static boolean isHeightTag(String tagId,String tagName) {
		return "身高".equalsIgnoreCase(tagName)
				|| "height".equalsIgnoreCase(tagName)
				|| "taille".equalsIgnoreCase(tagName)
				|| "hauteur".equalsIgnoreCase(tagName)
				|| "키".equalsIgnoreCase(tagName)
				|| "身長".equalsIgnoreCase(tagName)
				|| HEIGHT_TAG_ID.equals(tagId)
				|| HEIGHT_TAG_ID_SHORT.equals(tagId);
	}
	public static boolean isHeightTagId(String tagId) {
		return HEIGHT_TAG_ID.equals(tagId)
				|| HEIGHT_TAG_ID_SHORT.equals(tagId);
	}
	public static boolean isWeightTagId(String tagId) {
		return WEIGHT_TAG_ID.equals(tagId)
				|| WEIGHT_TAG_ID_SHORT.equals(tagId);
	}
	public static boolean isWeightTag(String tagName) {
		return isWeightTag(null,tagName);
	}
	/**
	 * Same shape as isHeightTag, using the weight spellings and weight id constants.
	 */
	public static boolean isWeightTag(String tagId,String tagName) {
		return "体重".equalsIgnoreCase(tagName)
				|| "體重".equalsIgnoreCase(tagName)
				|| "weight".equalsIgnoreCase(tagName)
				|| "poids".equalsIgnoreCase(tagName)
				|| "몸무게".equalsIgnoreCase(tagName)
				|| WEIGHT_TAG_ID.equals(tagId)
				|| WEIGHT_TAG_ID_SHORT.equals(tagId);
	}
	/**
	 * Each tag has a long and a short id form; the checks above accept both, and the getters below
	 * choose one.
	 */
	private static final String HEIGHT_TAG_ID = "259";
	private static final String WEIGHT_TAG_ID = "260";
	private static final String HEIGHT_TAG_ID_SHORT = "1";
	private static final String WEIGHT_TAG_ID_SHORT = "2";

	public static String getHeightDefaultID(boolean isShort){
		return isShort?HEIGHT_TAG_ID_SHORT:HEIGHT_TAG_ID;
	}
	public static String getWeightDefaultID(boolean isShort){
		return isShort?WEIGHT_TAG_ID_SHORT:WEIGHT_TAG_ID;
	}
	private static final String DATA_HEIGHT_UNIT = "height_unit";
	/**
	 * Reads the per-user preference. When it is empty, this picks cm for Chinese and inch
	 * otherwise and writes that back, so later calls return the stored value even if the language
	 * changes.
	 */
	public static String getHeightUnit() {
		String unit = SharedPreferenceProvider.getInstance().getUserSPString(DATA_HEIGHT_UNIT, "");
		if (TextUtils.isEmpty(unit)) {
			unit = Global.isChinese() ? "cm" : "inch";
			saveHeightUnit(unit);
		}
		return unit;
	}
	/**
	 * Returns the input unchanged when both units are equal; otherwise the value must parse as a
	 * float.
	 */
	public static String getHeightOrWeightValue(String value, String currentUnit, String toUnit){
		if(currentUnit != null && currentUnit.equals(toUnit)){
			return value;
		}
		double factor;
		float res;
		float fvalue = Float.valueOf(value);
		// A current unit of cm or inch means height: converting to inch multiplies by 0.3937, and
		// any other target multiplies by 2.54. Every other current unit means weight: to lb
		// multiplies by 2.2046, otherwise by 0.4535.
		if("cm".equals(currentUnit) || "inch".equals(currentUnit)){
			factor = "inch".equals(toUnit)?0.3937:2.54;
		}else{
			factor = "lb".equals(toUnit)?2.2046:0.4535;
		}
		// For example, 180 cm to inch gives 180 × 0.3937 = 70.866, formatted to at most two
		// fraction digits with UK grouping and a dot decimal. A zero result returns an empty
		// string.
		res = (float) (fvalue * factor);
		NumberFormat fnum = NumberFormat.getNumberInstance(Locale.UK);
		fnum.setMaximumFractionDigits(2);
		return res != 0?fnum.format(StringHelper.valueToDouble(res + "")):"";
	}
	public static boolean isINCH(){
		return "inch".equalsIgnoreCase(getHeightUnit());
	}
	/**
	 * Null or empty units are ignored, so this never clears the stored preference.
	 */
	public static void saveHeightUnit(String heightUnit) {
		if (!TextUtils.isEmpty(heightUnit))
			SharedPreferenceProvider.getInstance().putUserSPString(DATA_HEIGHT_UNIT, heightUnit);
	}

	private static final String DATA_WEIGHT_UNIT = "weight_unit";
	public static String getWeightUnit() {
		String unit = SharedPreferenceProvider.getInstance().getUserSPString(DATA_WEIGHT_UNIT, "");
		if (TextUtils.isEmpty(unit)) {
			unit = Global.isChinese()?"kg":"lb";
			saveWeightUnit(unit);
		}
		return unit;
	}
	public static void saveWeightUnit(String weightUnit) {
		if(!TextUtils.isEmpty(weightUnit))
			SharedPreferenceProvider.getInstance().putUserSPString(DATA_WEIGHT_UNIT, weightUnit);
	}

	public static boolean isLB(){
		return "lb".equalsIgnoreCase(getWeightUnit());
	}
	/**
	 * 过滤所有Tags。去重。
	 * */
	public static List<TagEntity> getAllTags(List<NMoment> list) {
		// Returns null rather than an empty list for a null or empty input.
		if(list == null || list.size() == 0)
			return null;

		// De-duplication relies on TagEntity's equals and hashCode; the resulting order is
		// unspecified.
		HashSet<TagEntity> ret = new HashSet<>();
		for (NMoment momentTmp : list)
			if (momentTmp.getTags() != null && momentTmp.tags.size() > 0)
				ret.addAll(momentTmp.tags);
		return new ArrayList<>(ret);
	}

	/**
	 * Does nothing for an empty id. Otherwise it shows a loading dialog and fetches the tag for
	 * the baby on an IO thread. It then hides the dialog and, only if the reply carries a tag,
	 * opens ImageTagDialog with the moment time.
	 */
	public static void showTagDetailDialog(ExtraToolbarBoundActivity mActivity, String tagId, long babyId, long taken_at_gmt, ImageTagDialog.OnResultListener listener) {
		if (TextUtils.isEmpty(tagId))
			return;

		mActivity.showDataLoadProgressDialog();
		ImageTagServiceFactory.getTagInfo(tagId, babyId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<TagEntityForServer>() {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						mActivity.hideProgressDialog();
					}

					@Override
					public void onNext(TagEntityForServer entityForServer) {
						super.onNext(entityForServer);
						mActivity.hideProgressDialog();
						if (entityForServer != null && entityForServer.tag != null) {
							ImageTagDialog.showDialog(mActivity.getSupportFragmentManager(), true, entityForServer.tag, taken_at_gmt, listener);
						}
					}
				});
	}

	/**
	 * Removes the tag from every moment: delete_all is true, so no moment ids are sent and success
	 * posts a DelAllMomentInTagEvent.
	 */
	public static void deleteATag(ActivitySolteFenInterface mActivity, String tagIdName, long babyId) {
		toDelete(mActivity, 0, null, tagIdName, babyId, true, null);
	}

	public static void toDelete(ActivitySolteFenInterface mActivity, int position, HashSet<String> selectedMomentIDHashSet, String tagId, long babyId, boolean delete_all, List<NMoment> list){
		toDelete(mActivity, position, selectedMomentIDHashSet, tagId, babyId, delete_all, false, list);
	}

	public static void toDelete(ActivitySolteFenInterface mActivity, int position, HashSet<String> selectedMomentIDHashSet, String tagId, long babyId, boolean delete_all, boolean deleteAllInOneDay, List<NMoment> list){
		if (TextUtils.isEmpty(tagId))
			return;

		if(mActivity!=null)
			mActivity.showDataLoadProgressDialog();
		// With delete_all, the id list is null and the tag is deleted everywhere; otherwise the
		// selected moment ids are joined into one string.
		ImageTagServiceFactory.deleteTag(tagId, babyId, delete_all?null:StringHelper.getStringFromHashSet(selectedMomentIDHashSet))
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseRxSubscriber<Response>() {
					@Override
					public void onError(Throwable e) {
						if(mActivity!=null)
							mActivity.hideProgressDialog();
						THToast.show(R.string.prompt_deleted_fail);
					}

					@Override
					public void onNext(Response response) {
						if(mActivity!=null)
							mActivity.hideProgressDialog();
						// Only HTTP 204 (No Content) counts as success; any other code shows the
						// failure toast.
						if (response.code() == 204) {
							THToast.show(R.string.prompt_deleted);

							// delete_all wins over deleteAllInOneDay; when neither is set, the
							// batch event carries only the moment list.
							if (delete_all) {
								EventBus.getDefault().post(new DelAllMomentInTagEvent(position, tagId, list));
							} else if (deleteAllInOneDay) {
								EventBus.getDefault().post(new DelOneDayMomentsInTagEvent(position, tagId, list));
							} else
								EventBus.getDefault().post(new BatchDelMomentsInTagEvent(list));

							// A successful delete closes the calling screen when it is an
							// AppCompatActivity.
							if(mActivity!=null && mActivity instanceof AppCompatActivity)
								((AppCompatActivity)mActivity).finish();
						} else
							THToast.show(R.string.prompt_deleted_fail);
					}
				});
	}

	/**
	 * Blocks on a network call, so it must run off the main thread. Returns null when tag fields
	 * are missing, the value is out of range, or the request throws IOException.
	 */
	public static AddTagRspForServer addHeightOrWeight(TagDetailEntity tagDetail, float value, long taken_at_gmt, String uid, String userName, List<NMoment> missingFiles, List<NMoment> noLoadedFiles){
		if(tagDetail == null || tagDetail.getTag() == null || tagDetail.getTag().tag_field_info == null || tagDetail.getTag().tag_field_info.isEmpty()){
			return null;
		}
		// Values must be above 0 and at most 500; for example, 0 or 500.5 shows an error toast and
		// returns null.
		if(value>500.0F || value<=0){
			THToast.show(R.string.illegal_data);
			return null;
		}

		List<TagEntity.TagAttribute> attrs = tagDetail.getTag().tag_field_info;
		for(int i=0; i<attrs.size(); i++) {
			TagEntity.TagAttribute attr = attrs.get(i);
			// Columns named as height or weight get cm or kg as their unit, so the value is
			// expected in those units.
			if (isHeightTag(attr.columns_name)) {
				attr.data_unit = "cm";
			} else if (isWeightTag(attr.columns_name)) {
				attr.data_unit = "kg";
			}
			// A datetime column gets the taken time in seconds (milliseconds divided by 1000);
			// every other column gets the value as text.
			if("datetime".equals(attr.columns_type)){
				attr.columns_value = String.valueOf(taken_at_gmt/1000);
			}else{
				attr.columns_value = ""+value;
			}
		}

		List<AddTagForServerBean> data = new ArrayList<>();
		//已经上传的数据
		if(missingFiles != null && !missingFiles.isEmpty()){
			// The tag lookup on each moment uses the tag id, falling back to the tag name when the
			// id is empty.
			String tagID = TextUtils.isEmpty(tagDetail.tag_id)?tagDetail.tag.tag_name:tagDetail.tag_id;
			for(NMoment nm : missingFiles){
				// Only moments that lack this tag (traverseList below 0) get an entry, so tagged
				// moments are not sent again.
				if(nm.traverseList(tagID)<0) {
					AddTagForServerBean addTagBean = new AddTagForServerBean(nm.getId(), nm.taken_at_gmt / 1000, Arrays.asList(tagDetail.getTag()), nm.type);
					data.add(addTagBean);
				}
			}
		}

		// If no uploaded moment needs the tag, one entry with no moment id still sends the tag
		// itself.
		if(data.isEmpty()){
			List<TagEntity> tagsList = new ArrayList<>();
			tagsList.add(tagDetail.getTag());
			AddTagForServerBean addTagBean = new AddTagForServerBean(null, 0, tagsList, null);
			data.add(addTagBean);
		}

		//尚未上传的文件
		if(noLoadedFiles != null && !noLoadedFiles.isEmpty()) {
			OfflineDataCacheHelperOrm offlineHelper = OfflineDataCacheHelperOrm.getHelper();
			NMomentUploadedHelperOrm uploadHelper = NMomentUploadedHelperOrm.getHelper();
			// Each pending moment stores the tag list as JSON in tag_str and is written again
			// through insertSimpleMoment with both cache helpers.
			for(NMoment nm : noLoadedFiles){
				List<TagEntity> tags = Arrays.asList(tagDetail.getTag());
				String tagsJson = Global.getGson().toJson(tags);
				nm.tag_str = tagsJson;
				MomentPostOffice.insertSimpleMoment(offlineHelper, uploadHelper, nm);
			}
		}

		AddTagForServer params = new AddTagForServer(tagDetail.baby_id, uid, userName, data);
		AddTagRspForServer result = null;

		// An IOException is only printed, so the method returns null in that case.
		try {
			result = ImageTagServiceFactory.addTagToMomentBeansSync(params);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
