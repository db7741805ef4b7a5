/*
 * Wraps one NEvents record as a timeline row, turning its fields into display values such as
 * author, recipients, dates, a birthday age and a mention-highlighted description, and tracking
 * its likes and comments. The event is either a FamilyFeedsBean or another NEvents, and most
 * methods branch on that. A FamilyFeedsBean keeps its likes and comments on the bean itself. Any
 * other event keeps them in this item's own lists, and like and comment counts are pushed through
 * NEventsFactory. The birthday age is worked out once and cached, and items sort newest first by
 * create time.
 */
package com.seltanex.soltefen.views.babybook.home.models;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean.FamilyFeedsBaby;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean.FamilyFeedsBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TimelineItemWithEventBase extends TimelineItemBaseModel<NEvents> implements Comparable<TimelineItemWithEventBase> {

    public String getId() {
        return data != null ? data.id : null;
    }
    /**
     * Prefers created_at and falls back to taken_at_gmt, giving 0 when neither is set; sorting and
     * the upload-time text both rely on this value.
     */
    public long getCreateTime() {
        if (data != null && data.created_at != null) {
            return data.created_at.getTime();
        }
        if (data != null && data.taken_at_gmt != 0) {
            return data.taken_at_gmt;
        }
        return 0;
    }
    public int getDay() {
        // Uses the element at index 2 of the array DateHelper builds from taken_at_gmt, and 0 when
        // there is no time.
        return data != null && data.taken_at_gmt != 0 ? DateHelper.getDateByYMDHMS(data.taken_at_gmt)[2] : 0;
    }
    public int getMonth() {
        // Gives -1 without data, so it is not confused with month 0.
        return data != null ? data.months : -1;
    }
    public boolean isDiary(){
        return data != null && data.isDiary();
    }
    public List<IMember> getMainMembers() {
        return null;
    }
    public String getMainMembersTitle() {
        return null;
    }

    public boolean showFeedHeader(String lastFeedHeaderKey) {
        // A header is drawn whenever this item's upload group differs from the previous one's; a
        // null previous key always draws it, and so does a null own key.
        return lastFeedHeaderKey == null || !lastFeedHeaderKey.equals(getFeedHeaderKey());
    }
    public boolean hideFeedBottomMargin(String nextFeedHeaderKey) {
        // Is true only when both keys are non-null and equal, so rows from one upload group sit
        // together without a gap.
        return nextFeedHeaderKey != null && nextFeedHeaderKey.equals(getFeedHeaderKey());
    }
    public String getFeedHeaderKey() {
        return data instanceof FamilyFeedsBean ? ((FamilyFeedsBean) data).upload_group_id : null;
    }

    /**
     * Caches the age text; "" means it was already worked out and came out empty, so the providers
     * are not queried again.
     */
    String mBirthdayAge;
    public String getBirthdayAgeStr() {
        if(mBirthdayAge != null)
            return mBirthdayAge;

        // The empty value is stored before the early returns, so those outcomes are cached too.
        mBirthdayAge = "";
        if(data instanceof FamilyFeedsBean) {
            FamilyFeedsBaby[] users = ((FamilyFeedsBean)data).user_list;
            // A post to several users, or one with no user list, shows no age.
            if(users == null || users.length > 1)
                return mBirthdayAge;
        }

        Date bDay = null;
        // The birthday of the single tagged user comes first; the member record and then
        // BabyProvider are only tried when it is missing.
        if(data instanceof FamilyFeedsBean && ((FamilyFeedsBean) data).user_list != null && ((FamilyFeedsBean) data).user_list.length > 0) {
            bDay = ((FamilyFeedsBean) data).user_list[0].getBirthday();
        }
        if(bDay == null) {
            IMember baby = MemberProvider.getInstance().getMemberByBabyId(data.getBabyId());
            if(baby != null && baby.getMBirthday() != null) {
                bDay = new Date(baby.getMBirthday());
            } else {
                Baby bb = BabyProvider.getInstance().getBabyById(data.getBabyId());
                if(bb != null) {
                    bDay = bb.getBirthday();
                }
            }
        }

        if(bDay != null) {
            // The age runs from the birthday to the photo's taken_at_gmt, not to the present day.
            mBirthdayAge = DateHelper.ymddayFromBirthday(bDay, new Date(data.taken_at_gmt));
        }

        return mBirthdayAge;
    }

    public String getPostDateStr() {
        return getPhotoDateStr();
    }
    public String getPhotoDateStr() {
        if(data != null && data.taken_at_gmt != 0) {
            return DateHelper.prettifyDate(new Date(data.taken_at_gmt));
        }
        return null;
    }

    public String getAuthor(){
        if(data != null) {
            if(data instanceof FamilyFeedsBean) {
                // A feed's uploader name is used if present; otherwise the name is looked up by
                // uploader_id, which can give null.
                if(!TextUtils.isEmpty(((FamilyFeedsBean)data).uploader.name)) {
                    return ((FamilyFeedsBean)data).uploader.name;
                } else {
                    IMember member = MemberProvider.getInstance().getMemberById(((FamilyFeedsBean)data).uploader_id);
                    return member != null ? member.getMDisplayName() : null;
                }
            }
            // Events that are not feeds show their relation string instead of a person's name.
            return data.getHomeListRelationShowStr();
        }
        return null;
    }
    public String getPosterId(){
        if(data != null && data instanceof FamilyFeedsBean) {
            return ((FamilyFeedsBean)data).uploader_id;
        }
        return null;
    }
    public String getPostTo() {
        if(data != null) {
            if(data instanceof FamilyFeedsBean) {
                // Feed items name their recipient users; other events name the member the baby_id
                // resolves to.
                return getFeedHeaderTitle();
            } else {
                IMember member = MemberProvider.getInstance().getMemberByBabyId(data.baby_id);
                return member != null ? member.getMDisplayName() : null;
            }
        }
        return null;
    }
    public String getUploader(){
        if(data != null) {
            return Global.getString(R.string.album_uploader, getAuthor());
        }
        return null;
    }
    public String getUploadTime(){
        // Gives null rather than a relative time when there is no create time.
        return getCreateTime() > 0 ? DateHelper.getDistanceNowTime(getCreateTime()) : null;
    }
    public IMember[] getFeedHeaderAvatars() {
        if(data != null && data.uploader != null) {
            // Shows only one avatar, built from the event's uploader.
            return new IMember[]{new UserEntity(data.uploader)};
        }
        return null;
    }
    /**
     * Joins the first three display names: the "and" string goes after the second-to-last entry
     * of a list of three or fewer and the segmentation string after every other entry. Position counts null entries even though they
     * are skipped. For A, B, C this gives A+seg+B+and+C+seg before trimming.
     */
    public String getFeedHeaderTitle() {
        if(data instanceof FamilyFeedsBean) {
            FamilyFeedsBaby[] users = ((FamilyFeedsBean) data).user_list;

            if(users != null && users.length > 0) {
                StringBuffer sb = new StringBuffer();
                // Only the first three users are named. For two users A, B: index 0 equals
                // length-2, so A+and+B+seg. For one user: A+seg.
                for (int i=0; i<users.length && i<3; i++) {
                    FamilyFeedsBaby user = users[i];
                    if(user != null) {
                        sb.append(user.display_name);
                        if(i==users.length-2 && users.length<=3) {
                            sb.append(Global.getString(R.string.family_tree_feed_post_to_and));
                        } else {
                            sb.append(Global.getString(R.string.family_tree_feed_post_to_segmentation));
                        }
                    }
                }
                if(sb.length() > 0) {
                    // Drops the last character of the joined text; for one user this leaves just
                    // A.
                    sb.deleteCharAt(sb.length()-1);
                }
                if(users.length > 3) {
                    // For five users the loop appends only segmentation strings, because the
                    // length is over three, and the "more" string gets 2.
                    sb.append(Global.getString(R.string.family_tree_feed_post_to_more, users.length-3));
                }
                return sb.toString();
            }
        }
        return null;
    }
    public String getFeedHeaderTips(){
        return DateHelper.getDistanceNowTime(getCreateTime());
    }
    /**
     * Parses the message as HTML, then marks each mentioned display name with a span. Names that
     * do not occur in the text are skipped. Any throwable raised while adding spans is caught, and
     * the builder is returned with whatever spans were set before it.
     */
    public Spanned getFeedHeaderDesc(){
        if(data instanceof FamilyFeedsBean) {
            String shareMsg = ((FamilyFeedsBean) data).message;
            if(!TextUtils.isEmpty(shareMsg)) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(Html.fromHtml(shareMsg));
                try {
                    HashMap<Long,String> mentions = ((FamilyFeedsBean) data).upload_to_users;
                    if(mentions != null) {
                        // Stores the end of the last match for each name. With "Hi Ann and Ann"
                        // and two ids both named Ann, the first match is at 3 and 6 is stored. The
                        // second search starts at 6 and finds 11, so each occurrence gets its own
                        // span.
                        HashMap<String, Integer> tmpPosition = new HashMap<>();
                        Set<Long> userIds = mentions.keySet();
                        for(Long userId : userIds) {
                            if(userId != null) {
                                String name = mentions.get(userId);
                                if(!TextUtils.isEmpty(name)) {
                                    int result = -1;
                                    if(tmpPosition.containsKey(name)) {
                                        result = spannableStringBuilder.toString().indexOf(name, tmpPosition.get(name));
                                    } else {
                                        result = spannableStringBuilder.toString().indexOf(name);
                                    }
                                    if(result < 0) continue;

                                    ClickableSpan clickableSpan = new ClickableSpan() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            // Turns off the underline that ClickableSpan draws by
                                            // default.
                                            ds.setUnderlineText(false);
                                        }
                                    };

                                    spannableStringBuilder.setSpan(clickableSpan, result, result+name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tmpPosition.put(name, result+name.length());
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return spannableStringBuilder;
            }
        }
        return null;
    }

    public boolean isMeLiked() {
        return data.isLike;
    }
    public void setMyLiked(boolean isSet) {
        data.isLike = isSet;
    }
    public void addMyLike(LikesModel l) {
        // A null like is ignored, leaving the flag and count as they were.
        if (l == null) {
            return;
        }
        data.isLike = true;
        data.likes_count++;
        List<LikesModel> likes = getLikes();
        // getLikes creates the list if needed, so this append always has a target.
        likes.add(l);
    }
    public void removeMyLike() {
        data.isLike = false;
        data.likes_count--;
        List<LikesModel> likes = getLikes();

        // Only the first like whose user_id matches the current user is removed. The count is
        // decremented before the search, whether or not one matches.
        long mId = UserProvider.getUserId();
        Iterator<LikesModel> itr = likes.iterator();
        while(itr.hasNext()) {
            LikesModel next = itr.next();
            if(next.user_id == mId) {
                itr.remove();
                break;
            }
        }
    }
    public int getLikeCount() {
        return data.likes_count;
    }
    public int getCmtCount() {
        return data.comments_count;
    }
    /**
     * Holds the likes of events that are not feeds, since only FamilyFeedsBean has a likes field.
     */
    private List<LikesModel> tmpLikes;
    /**
     * Creates the list on first use, so callers may add to the result directly.
     */
    public List<LikesModel> getLikes() {
        if(data instanceof FamilyFeedsBean) {
            if(((FamilyFeedsBean) data).likes == null) {
                ((FamilyFeedsBean) data).likes = new ArrayList<>();
            }
            return ((FamilyFeedsBean) data).likes;
        }

        if (tmpLikes == null) {
            tmpLikes = new ArrayList<>();
        }
        return tmpLikes;
    }
    public void setLikes(List<LikesModel> likes) {
        // The count is taken from the list size, and a null list gives 0. Only events that are not
        // feeds push the new count through NEventsFactory.
        data.likes_count = likes != null ? likes.size() : 0;
        if(data instanceof FamilyFeedsBean) {
            ((FamilyFeedsBean) data).likes = likes;
        } else {
            tmpLikes = likes;
            NEventsFactory.getInstance().asyncUpdateLikeCount(data.id, data.likes_count);
        }
    }
    public void setCmts(List<CommentModel> cmts) {
        // Works like setLikes, except that no count is pushed here.
        data.comments_count = cmts != null ? cmts.size() : 0;
        if(data instanceof FamilyFeedsBean) {
            ((FamilyFeedsBean) data).comments = cmts;
        } else {
            tmpCmts = cmts;
        }
    }
    private List<CommentModel> tmpCmts;
    public List<CommentModel> getCmts() {
        if(data instanceof FamilyFeedsBean) {
            if(((FamilyFeedsBean) data).comments == null) {
                ((FamilyFeedsBean) data).comments = new ArrayList<>();
            }
            return ((FamilyFeedsBean) data).comments;
        }

        if (tmpCmts == null) {
            tmpCmts = new ArrayList<>();
        }
        return tmpCmts;
    }
    public void addCmts(CommentModel c) {
        addCmts(null, c);
    }
    public void addCmts(Integer pos, CommentModel c) {
        // The count is raised before the insert. A non-null pos inserts at that index, which must
        // lie within 0..size as List.add requires; null appends.
        onlyAddCmtsCount();
        if (pos != null) {
            getCmts().add(pos, c);
        } else {
            getCmts().add(c);
        }
        // Feed beans carry their comment count on the bean, so only other events push the new
        // count.
        if(data instanceof FamilyFeedsBean) {
        } else {
            NEventsFactory.getInstance().asyncUpdateCmtCount(data.id, data.comments_count);
        }
    }
    public void onlyAddCmtsCount() {
        // Raises the count only; the list is left as it is and nothing is pushed.
        data.comments_count++;
    }
    public Baby getBaby() {
        if (data == null) {
            return null;
        }

        IMember member = MemberProvider.getInstance().getMemberByBabyId(data.baby_id);
        return member != null ? member.getBaby() : null;
    }

    @Override
    public int compareTo(TimelineItemWithEventBase another) {
        // Plain comparisons avoid the overflow that subtracting two longs and casting to int could
        // cause. Times 200 and 100 give -1 for the 200 item, so the newer item sorts first.
        return getCreateTime() > another.getCreateTime() ? -1 : getCreateTime() < another.getCreateTime() ? 1 : 0;
    }
}
