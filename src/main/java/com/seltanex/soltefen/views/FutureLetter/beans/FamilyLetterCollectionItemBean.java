/*
 * Models one row of the family letter list: a row type from the int TYPE_ constants plus either
 * banner, header or tips strings, or a TimeCapsule letter. The letter constructor initialises the
 * capsule before storing it. The display methods then read that capsule to fill caller-supplied
 * views, passed as arrays with fixed slots. These cover recipient or sender avatars and titles,
 * the sent, received or draft icon with the unread dot, a preview of the first content item, and
 * the dates and countdown digits of a letter that cannot be read yet. open routes a tap to a web
 * page, the letter editor or the reader.
 */
package com.seltanex.soltefen.views.FutureLetter.beans;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterReadActivity;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterWriteActivity;
import com.seltanex.soltefen.views.letter.mailbox.helper.LetterStatusHelper;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FamilyLetterCollectionItemBean {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_DIVIDER = 2;
    public static final int TYPE_LETTER = 3;
    public static final int TYPE_TIPS = 4;//信件Tips
    public static final int TYPE_LOADING = 5;
    public static final int TYPE_NORMAL_EMPTY = 6;

    public static final String TYPE_LETTER_POST = "letter_type_post";
    public static final String TYPE_LETTER_RECEIVER = "letter_type_receiver";
    public static final String TYPE_LETTER_DRAFT = "letter_type_draft";

    /**
     * Digit drawables indexed 0 to 9; setCannotReadTime shows each countdown digit as a top image
     * from topNums paired with a bottom image from bottomNums.
     */
    public static final int[] topNums = {R.drawable.top_0,R.drawable.top_1,R.drawable.top_2,R.drawable.top_3,R.drawable.top_4,R.drawable.top_5,R.drawable.top_6,R.drawable.top_7,R.drawable.top_8,R.drawable.top_9};
    public static final int[] bottomNums = {R.drawable.bottom_0,R.drawable.bottom_1,R.drawable.bottom_2,R.drawable.bottom_3,R.drawable.bottom_4,R.drawable.bottom_5,R.drawable.bottom_6,R.drawable.bottom_7,R.drawable.bottom_8,R.drawable.bottom_9};


    /**
     * Set only by the TimeCapsule constructor, so it stays null for banner, header, tips and other
     * non-letter rows.
     */
    public TimeCapsule mTC;

    public long babyId = -1;
    public int content_type;
    public String picture;
    public String open_url;
    public String block_title;
    public String block_sub_title;
    public String block_tips;
    public String letter_type;
    public String letter_tips;
    public String[] letter_avatars;
    public String letter_title;
    public String letter_sub_title;
    public String letter_content;
    public int picture_width;
    public int picture_height;

    public FamilyLetterCollectionItemBean() {
    }

    /**
     * Runs init and then initFromDB on the capsule before storing it, so the display methods see a
     * fully initialised letter; the row type is forced to TYPE_LETTER.
     */
    public FamilyLetterCollectionItemBean(TimeCapsule capsule) {
        capsule.init();
        capsule.initFromDB();
        this.mTC = capsule;
        content_type = TYPE_LETTER;
    }

    public FamilyLetterCollectionItemBean(int type) {
        content_type = type;
    }

    /**
     * @param title 可能是picture，也可能是block_title
     * @param sub_title 可能是open_url，也可能是block_sub_title
     * @param type
     */
    public FamilyLetterCollectionItemBean(String title, String sub_title, int type){
        // For TYPE_BANNER the two strings become the picture and its open_url. For TYPE_HEADER
        // they become the block title and subtitle. TYPE_TIPS keeps only the title, and any other
        // type stores neither string.
        switch (type){
            case TYPE_BANNER:
                picture = title;
                open_url = sub_title;
                break;
            case TYPE_HEADER:
                block_title = title;
                block_sub_title = sub_title;
                break;
            case TYPE_TIPS:
                block_tips = title;
                break;
        }
        content_type = type;
    }

    public String getBlockSubTitle() {
        return block_sub_title;
    }

    /**
     * A non-empty open_url takes precedence and opens a web view after recording a statistics
     * event. Otherwise, with no letter and no url, a tap does nothing.
     */
    public void open(Context c){
        if(!TextUtils.isEmpty(open_url)) {
            THStatisticsUtils.recordEvent(null, "letter_insurance_webpage", "from", "letters");
            SwitchToUriHelper.openSafeWebView(c, Uri.parse(open_url));
        }
        else if(mTC != null) {
            // Drafts, and the user's own letters that are insurance letters or have no reveal
            // date, open in the editor instead of the reader.
            if (mTC.isLocal || (mTC.isFromMe() && (mTC.isInsurance() || mTC.getRevelOnYYYYMMDD() == null))) {
                FutureLetterWriteActivity.launchEditActivity(c, mTC, "");
            } else if (canRead()) {
                // The letter is marked read before the reader launches; a letter that fails
                // canRead is not opened at all.
                LetterStatusHelper.getInstance().setRead(mTC.getId());
                FutureLetterReadActivity.launchActivity(c, mTC);
            }
        }
    }

    /**
     * True when the letter is opened, new, a local draft or sent by the current user;
     * showTimeCapsuleState uses the negation to show the unread dot.
     */
    public boolean canRead(){
        return mTC.isOpend() || mTC.isNew() || mTC.isLocal || mTC.isFromMe();
    }

    /**
     * Expects three avatar views and two title views. Recipient names are built only for sent or
     * local letters, and at most three are shown. Example with five recipients A to E: A is
     * followed by the normal separator, B by the last separator, and C by the suffix formatted
     * with 5, while moreLayout shows "+2". With two recipients, A gets the last separator and
     * moreLayout is hidden. moreLayout is untouched when there are no recipients.
     */
    public void showTimeCapsuleTitles(ImageView[] avatarList, TextView[] titleList, ViewGroup moreLayout, TextView moreNumberTV) {
        if(mTC == null) return;

        List<IMember> tos = new ArrayList<>();
        String toStr = null;
        if (mTC.isFromMe() || mTC.isLocal) {
            List<IMember> toMembers = mTC.getToMembers();
            if (toMembers != null) {
                int length = toMembers.size();
                int displayRangeEndIndex = Math.min(length, 3);
                StringBuilder sbTo = new StringBuilder();
                for (int i = 0; i < displayRangeEndIndex; i++) {
                    tos.add(toMembers.get(i));
                    sbTo.append(toMembers.get(i).getMDisplayName(null, true));
                    if (i == displayRangeEndIndex - 1) {
                        if (length > 3) {
                            sbTo.append(ResourceUtils.getString(R.string.letter_to_suffix, length));
                            moreLayout.setVisibility(View.VISIBLE);
                            int ___momentAmount = length - displayRangeEndIndex;
                            moreNumberTV.setText("+" + ___momentAmount);
                        } else {
                            moreLayout.setVisibility(View.GONE);
                        }
                    } else if (i == displayRangeEndIndex - 2) {
                        sbTo.append(ResourceUtils.getString(R.string.letter_to_separator_last));
                    } else {
                        sbTo.append(ResourceUtils.getString(R.string.letter_to_separator));
                    }
                }
                toStr = sbTo.toString();
            }
        }

        // No recipients, either because the letter was received or its list is empty: the sender's
        // avatar from user_id fills slot 0, or the default drawable if the member is unknown, and
        // slots 1 and 2 are hidden.
        if (tos.isEmpty()) {
            IMember m = MemberProvider.getInstance().getMemberById(mTC.user_id + "");
            if (m != null) {
                m.showMemberAvatar(avatarList[0]);
            } else {
                avatarList[0].setImageResource(R.drawable.avatar_male);
            }
            avatarList[1].setVisibility(View.GONE);
            avatarList[2].setVisibility(View.GONE);
        } else {
            // One avatar per collected recipient (at most three); extra slots are hidden.
            for (int i = 0; i < avatarList.length; i++) {
                if (i < tos.size()) {
                    tos.get(i).showMemberAvatar(avatarList[i]);
                    avatarList[i].setVisibility(View.VISIBLE);
                } else {
                    avatarList[i].setVisibility(View.GONE);
                }
            }
        }

        // An empty recipient string also covers an empty recipient list, falling back to a
        // from-sender title or the no-receiver text.
        if (TextUtils.isEmpty(toStr)) {
            IMember m = MemberProvider.getInstance().getMemberById(mTC.user_id + "");
            if (m != null) {
                titleList[0].setText(Global.getString(R.string.letter_from_where, m.getMDisplayName()));
            } else {
                titleList[0].setText(ResourceUtils.getString(R.string.mailbox_no_receiver));
            }
        } else {
            titleList[0].setText(ResourceUtils.getString(R.string.letter_to, toStr));
        }

        // Drafts hide the second title. Otherwise it shows the offline reveal setting when
        // reveal_on is null, or the prettified send date.
        if (mTC.isLocal) {
            titleList[1].setVisibility(View.GONE);
        } else {
            if (mTC.reveal_on == null) {
                titleList[1].setText(ResourceUtils.getString(R.string.letter_post_setting) + mTC.getRevealOfflineString());
            } else {
                titleList[1].setText(ResourceUtils.getString(R.string.letter_send_time) + DateHelper.prettifyDate(mTC.reveal_on, false));
            }
            titleList[1].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drafts get the draft icon and never the unread dot. Other letters show a post or receive
     * icon, and the dot appears only when canRead is false.
     */
    public void showTimeCapsuleState(ImageView ivState, ImageView ivUnread) {
        if (mTC.isLocal) {
            ivState.setImageResource(R.drawable.letter_state_draft_icon);
            ivUnread.setVisibility(View.GONE);
        } else {
            ivState.setImageResource(mTC.isFromMe() ? R.drawable.letter_state_post_icon : R.drawable.letter_state_receive_icon);
            ivUnread.setVisibility(canRead() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Uses updated_at, falling back to the creation time when it is null. The label reads
     * latest-update for drafts and write-time for other letters; returns null without a letter.
     */
    public String getCanReadTimeStr(){
        if(mTC == null)
            return null;

        Date baseTime = mTC.updated_at;
        if (baseTime == null) {
            baseTime = new Date(mTC.getCreateTime());
        }
        if (mTC.isLocal) {
            return Global.getString(R.string.latest_update_letter_time) + DateHelper.prettifyDate(baseTime);
        }

        return Global.getString(R.string.write_letter_time) + DateHelper.prettifyDate(baseTime);
    }

    /**
     * Both views are hidden first, so a letter with no content items shows nothing. Only the first
     * rich item decides the preview: a video or picture shows the video icon, audio shows the
     * audio icon, and anything else puts its text in tvTitle. A null target view ends the method
     * early.
     */
    public void setCanReadContent(TextView tvTitle, ImageView ivDraftLogo){
        if(tvTitle != null)
            tvTitle.setVisibility(View.GONE);
        if(ivDraftLogo != null)
            ivDraftLogo.setVisibility(View.GONE);

        if (mTC != null) {
            if (mTC.content != null && mTC.content.moments != null && !mTC.content.moments.isEmpty()) {
                RichMetaDataModel model = mTC.content.moments.get(0);
                if (model.isVideo() || model.isPicture()) {
                    if (ivDraftLogo == null) return;
                    ivDraftLogo.setImageResource(R.drawable.ic_letter_draft_video);
                    ivDraftLogo.setVisibility(View.VISIBLE);
                } else if (model.isAudio()) {
                    if (ivDraftLogo == null) return;
                    ivDraftLogo.setImageResource(R.drawable.ic_letter_draft_audio);
                    ivDraftLogo.setVisibility(View.VISIBLE);
                } else {
                    if (tvTitle == null) return;
                    tvTitle.setText(model.content);
                    tvTitle.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Without a letter, every given view is cleared. Otherwise three views are required: post
     * date, receive date, and the receive email wrapped in a coloured font tag and parsed with
     * Html.fromHtml. The third view is cleared when there is no email.
     */
    public void setCannotReadContent(TextView[] tvs){
        if (mTC == null) {
            if (tvs != null) {
                for (TextView textView
                        : tvs) {
                    textView.setText(null);
                }
            }
            return;
        }

        tvs[0].setText(Global.getString(R.string.post_time) + Global.getString(R.string.maohao) + mTC.getPostDateStr());
        tvs[1].setText(Global.getString(R.string.receive_time) + Global.getString(R.string.maohao) + mTC.getReceiveDateStr());
        if (TextUtils.isEmpty(mTC.getReceiveEmail())) {
            tvs[2].setText(null);
        } else {
            Spanned spanned = Html.fromHtml(Global.getString(R.string.receive_mail) + Global.getString(R.string.maohao) +
                    "<font color='#64BEFF'>" + mTC.getReceiveEmail() + "</font>");
            tvs[2].setText(spanned);
        }
    }

    /**
     * Expects six image views as top and bottom pairs for hundreds, tens and units. A countdown
     * below 1 hides the whole layout, and values above 999 are capped at 999.
     */
    public void setCannotReadTime(ViewGroup countdownLayout,ImageView[] ivs) {
        if (mTC == null) {
            countdownLayout.setVisibility(View.GONE);
            return;
        }

        int countDaysNum = mTC.getCountdown();
        if (countDaysNum < 1) {
            countdownLayout.setVisibility(View.GONE);
            return;
        }
        countdownLayout.setVisibility(View.VISIBLE);

        if (countDaysNum > 999) {
            countDaysNum = 999;
        }

        // Example: 57 gives 0, 5 and 7, so the hundreds pair is hidden and tens and units show.
        // 105 gives 1, 0 and 5, and the zero ten stays visible because a higher digit is non-zero.
        int hundredNum = countDaysNum / 100;
        int tenNum = countDaysNum % 100 / 10;
        int unitNum = countDaysNum % 10;

        if (hundredNum < 1) {
            ivs[0].setVisibility(View.GONE);
            ivs[1].setVisibility(View.GONE);
        } else {
            ivs[0].setImageResource(topNums[hundredNum]);
            ivs[1].setImageResource(bottomNums[hundredNum]);
            ivs[0].setVisibility(View.VISIBLE);
            ivs[1].setVisibility(View.VISIBLE);
        }

        if (hundredNum < 1 && tenNum < 1) {
            ivs[2].setVisibility(View.GONE);
            ivs[3].setVisibility(View.GONE);
        } else {
            ivs[2].setImageResource(topNums[tenNum]);
            ivs[3].setImageResource(bottomNums[tenNum]);
            ivs[2].setVisibility(View.VISIBLE);
            ivs[3].setVisibility(View.VISIBLE);
        }

        if (hundredNum < 1 && tenNum < 1 && unitNum < 1) {
            ivs[4].setVisibility(View.GONE);
            ivs[5].setVisibility(View.GONE);
        } else {
            ivs[4].setImageResource(topNums[unitNum]);
            ivs[5].setImageResource(bottomNums[unitNum]);
            ivs[4].setVisibility(View.VISIBLE);
            ivs[5].setVisibility(View.VISIBLE);
        }
    }
}
