/*
 * Holds what the feed album social screen is opened with: an optional title, the list of timeline
 * items, a keyboard flag, a feedId and a Bundle. The title, date text and uploader are all taken
 * from the first item in the list. getTitle uses the default title when there is one. Otherwise it
 * builds styled text from the first item's HTML message and adds a span over each uploaded-to
 * user's name.
 */
package com.seltanex.soltefen.views.album.feed;

import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithAlbum;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FeedAlbumSocialEnterBean {

    private Bundle bundle;
    // 强制显示键盘
    private boolean showKeyboard=false;
    // 默认title，不为空时优先显示
    private String defaultTitle;
    // 点击时的feedId，可选
    private String feedId;

    // feed多个数据
    private List<TimelineItemWithAlbum> feedData;

    /**
     * The title and the list may both be null; the getters below then return null, or fall back
     * where they can.
     */
    public FeedAlbumSocialEnterBean(String title, List<TimelineItemWithAlbum> data) {
        this.defaultTitle=title;
        this.feedData=data;
    }

    public FeedAlbumSocialEnterBean setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
        return this;
    }

    public Spanned getTitle() {
        // A non-empty default title wins and is parsed as HTML; the feed message is not read.
        if(!TextUtils.isEmpty(defaultTitle))
            return Html.fromHtml(defaultTitle);

        // getTitle returns null if there is no first item, the item has no data, the data is not a
        // FamilyFeedsBean, or the message is empty.
        if(feedData==null || feedData.isEmpty())
            return null;
        if(feedData.get(0).getData() == null)
            return null;
        if(!(feedData.get(0).getData() instanceof FamilyFeedsServerBean.FamilyFeedsBean))
            return null;
        FamilyFeedsServerBean.FamilyFeedsBean familyFeedsBean = (FamilyFeedsServerBean.FamilyFeedsBean) feedData.get(0).getData();
        String message = familyFeedsBean.message;
        if(TextUtils.isEmpty(message))
            return null;

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Names are searched in the plain text left after HTML parsing, so markup inside the
        // message cannot split a match.
        builder.append(Html.fromHtml(message));

        try {
            HashMap<Long, String> userIdNameHashMap = familyFeedsBean.upload_to_users;
            if(userIdNameHashMap!=null){

                // Each name maps to the index just past its last match, so a name shared by two
                // user ids is found at its next occurrence. For "Bo and Bo", the first id matches
                // at 0 and stores 2, and the second searches from 2 and matches at 7.
                HashMap<String, Integer> indexHashMap = new HashMap<>();
                Iterator<Long> iterator = userIdNameHashMap.keySet().iterator();
                while (iterator.hasNext()) {

                    Long userId = iterator.next();
                    // Null ids and empty names are skipped, and so is a name that does not occur
                    // in the text.
                    if(userId==null)
                        continue;

                    String userName = userIdNameHashMap.get(userId);
                    if(TextUtils.isEmpty(userName))
                        continue;
                    // 判断名字是否存在
                    int startIndex=-1;
                    if(indexHashMap.containsKey(userName)) {
                        // 存在，表示是重名，从上次这个名字最后一个字符之后开始查找
                        Integer index=indexHashMap.get(userName);
                        startIndex=builder.toString().indexOf(userName, index);
                    }else{
                        startIndex=builder.toString().indexOf(userName);
                    }
                    if(startIndex<0)
                        continue;

                    // The span's click does nothing. Because updateDrawState does not call super,
                    // the name keeps its normal text colour and also has no underline.
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // 不显示下划线
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {

                        }
                    }, startIndex, startIndex + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    indexHashMap.put(userName, startIndex + userName.length());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return builder;
    }

    public String getDateDesc(){

        if(feedData==null || feedData.isEmpty())
            return null;
        NEvents eventData = feedData.get(0).getData();
        if(eventData==null)
            return null;

        // Uses the created_at time when it is present, and otherwise falls back to taken_at_gmt in
        // milliseconds.
        return DateHelper.getDistanceNowTime(eventData.created_at!=null?eventData.created_at.getTime():eventData.taken_at_gmt);
    }

    public FeedAlbumSocialEnterBean setFeedData(List<TimelineItemWithAlbum> feedData) {
        this.feedData = feedData;
        return this;
    }

    public List<TimelineItemWithAlbum> getFeedData() {
        return feedData;
    }

    public FeedAlbumSocialEnterBean setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    /**
     * 控制软键盘是否弹出
     * @param showKeyboard
     */
    public FeedAlbumSocialEnterBean setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }

    public IMember getUploadMember() {
        if(feedData==null || feedData.isEmpty())
            return null;
        if(feedData.get(0).getData() == null)
            return null;

        // The member is looked up by the first item's uploader_id.
        return MemberProvider.getInstance().getMemberById(feedData.get(0).getData().uploader_id);
    }
}
