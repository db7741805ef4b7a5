/*
 * Holds one page of family feed entries, with next_page and list as the page data. FamilyFeedsBean
 * extends NEvents with uploader and upload fields, can be built by copying an existing NEvents,
 * and overrides the like check using its own likes list. FamilyFeedsBaby describes a family member
 * and derives a display name, a parsed birthday, an age and an avatar from its raw string fields.
 */
package com.seltanex.soltefen.views.familytree.model;

import android.text.TextUtils;
import android.widget.ImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.LikesModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FamilyFeedsServerBean {

    public static class FamilyFeedsBean extends NEvents {
        public String user_id;
        public String message;

        public HashMap<Long, String> upload_to_users;
        public String event_caption;
        public String upload_group_id;

        public FamilyFeedsBean(){
            super();
        }

        /**
         * Each assignment copies a reference, so collections such as moments, layout_detail and
         * relations are shared with the source event rather than duplicated.
         */
        public FamilyFeedsBean(NEvents eventsBean) {
            super();
            id = eventsBean.id;
            baby_id = eventsBean.baby_id;
            taken_at_gmt = eventsBean.taken_at_gmt;
            months = eventsBean.months;
            days = eventsBean.days;
            layout = eventsBean.layout;
            layout_detail = eventsBean.layout_detail;
            moments = eventsBean.moments;
            caption = eventsBean.caption;
            relations = eventsBean.relations;
            texts_count = eventsBean.texts_count;
            pictures_count = eventsBean.pictures_count;
            videos_count = eventsBean.videos_count;
            audios_count = eventsBean.audios_count;
            comments_count = eventsBean.comments_count;
            stars_count = eventsBean.stars_count;
            likes_count = eventsBean.likes_count;
            active = eventsBean.active;
            created_at = eventsBean.created_at;
            updated_at = eventsBean.updated_at;
            user_upload_id = eventsBean.user_upload_id;

            isLocal = eventsBean.isLocal;
            isLike = eventsBean.isLike;
            red_like = eventsBean.red_like;
            red_likes_count = eventsBean.red_likes_count;
            updated_at_in_ts = eventsBean.updated_at_in_ts;

            counts = eventsBean.counts;

            growthEvent = eventsBean.growthEvent;
            uploader = eventsBean.uploader;
            user_list = eventsBean.user_list;
        }

        /**
         * Returns layout_detail when moments is null or empty, so the result is null if both are
         * absent.
         */
        public List<NMoment> getMoments() {
            if(moments == null || moments.isEmpty()){
                return layout_detail;
            } else
                return moments;
        }

        /**
         * The list is created lazily and stored back into likes, so callers and getIsLike can
         * iterate without a null check and later additions persist.
         */
        public List<LikesModel> getLikes() {
            if(likes == null) {
                likes = new ArrayList<>();
            }
            return likes;
        }

        @Override
        public String getUserId() {
            return user_id;
        }

        @Override
        public boolean getIsLike() {
            // Returns true as soon as any like belongs to the current user; otherwise it defers to
            // the inherited flag.
            for(LikesModel model : getLikes()){
                if(model.user_id == UserProvider.getUserId())
                    return true;
            }
            return super.getIsLike();
        }

        public void change(FamilyFeedsBean f) {
            super.change(f);
            // After super.change, comments and likes are replaced by the other bean's references.
            comments = f.comments;
            likes = f.likes;
        }
    }

    public static class FamilyFeedsBaby {
        public long baby_id;
        public String id;
        public String note;
        public String name;
        public String gender;
        public boolean is_baby;
        public String sign_up_type;

        public String relation_with_me;
        public String profile_picture;
        public String display_name;
        public String birthday;
        public String phone;

        /**
         * Babies use name and other members use note. If that value is empty, the result falls
         * back to the localized she/he, where "female" or "girl" counts as female and any other
         * gender, including null, gives he.
         */
        public String getRadishName() {
            String ret = is_baby ? name : note;
            if(TextUtils.isEmpty(ret)) {
                if ("female".equals(gender) || "girl".equals(gender)) {
                    ret = Global.getString(R.string.cap_she);
                } else {
                    ret = Global.getString(R.string.cap_he);
                }
            }

            return ret;
        }

        public Date getBirthday() {
            if (birthday != null) {
                // The date is parsed in the default locale and time zone. An unparseable string is
                // only logged, and the method then returns null.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    return fmt.parse(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public Integer getAge() {
            if (getBirthday() == null) {
                return null;
            }

            // Returns null when birthday is missing or unparseable; otherwise the age comes from
            // DateHelper.getYears with now and the birthday. Each call parses the birthday again.
            return DateHelper.getYears(new Date(), getBirthday());
        }

        /**
         * A non-empty profile_picture is shown cropped to a circle. Otherwise a placeholder is
         * chosen: for example a baby with gender "girl" and an age of 5 gets the girl avatar,
         * while the same entry aged 20 gets avatar_female.
         */
        public void showAvatar(ImageView iv_avatar) {
            if (TextUtils.isEmpty(profile_picture)) {
                if (!TextUtils.isEmpty(gender) && ("female".equals(gender) || "girl".equals(gender))) {
                    // The child avatar needs is_baby, a non-empty birthday and a parsed age under
                    // 14; getAge runs twice here, so the birthday string is parsed twice.
                    if (is_baby && !TextUtils.isEmpty(birthday) && getAge() != null && getAge() < 14) {
                        iv_avatar.setImageResource(R.drawable.family_tree_girl_avatar);
                    } else {
                        iv_avatar.setImageResource(R.drawable.avatar_female);
                    }
                } else {
                    if (is_baby && !TextUtils.isEmpty(birthday) && getAge() != null && getAge() < 14) {
                        iv_avatar.setImageResource(R.drawable.family_tree_boy_avatar);
                    } else {
                        iv_avatar.setImageResource(R.drawable.avatar_male);
                    }
                }
            } else {
                ImageLoaderHelper.getInstance().showCircle(profile_picture, iv_avatar);
            }
        }
    }

    /**
     * next_page is a boxed Integer and may be null.
     */
    public Integer next_page;
    public List<FamilyFeedsBean> list;
}
