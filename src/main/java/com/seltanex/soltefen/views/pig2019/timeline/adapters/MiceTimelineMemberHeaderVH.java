/*
 * Binds the header row of a member timeline: a horizontal member strip, the selected member's name
 * and description line, a pending-request count, a chat preview card, a strip of suggested photos
 * with a rotating fade, and a footprint map with city tags. bindData drives it all: it refreshes
 * the member adapter, fills the info block from the provider's currently selected member and from
 * GlobalData, then calls showChat, showAI and, when given a tag bundle, showMap. Static GlobalData
 * (bbRequest, ai2Upload) is shared state, so what shows depends on what other screens stored
 * there. Click handlers look up the selected member again at click time.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.MyInfo.event.DismissRateHintEvent;
import com.seltanex.soltefen.views.babybook.circle.widget.RecyclerViewAtRecycleView;
import com.seltanex.soltefen.views.chat.GroupChatActivity;
import com.seltanex.soltefen.views.chat.rv.MsgBaseVH;
import com.seltanex.soltefen.views.familytree.views.MemberDetailActivity;
import com.seltanex.soltefen.views.groupAlbum.EditLoverActivity;
import com.seltanex.soltefen.views.groupAlbum.detail.GroupAlbumDetailActivity;
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.im.map.THLatLng;
import com.seltanex.soltefen.views.im.model.ConversationVM;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.mice2020.ai.MiceFaceDetectHelper;
import com.seltanex.soltefen.views.mice2020.tag.CityTagAdapter;
import com.seltanex.soltefen.views.mice2020.tag.CityTagsActivity;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.map.THSimpleMapActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.widgets.BadgeTextView;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MiceTimelineMemberHeaderVH extends BaseViewHolder{
    /**
     * View-type id under which this header is registered; callers compare adapter view types
     * against it.
     */
    public static final int HEADER_TYPE = 600;

    @BindView(R.id.mice_timeline_header_rv)
    RecyclerViewAtRecycleView mRV;
    /**
     * Adapter for the horizontal member strip; its member list also decides whether the info block
     * is shown.
     */
    Pig2019AlbumMemberAdapter mAdapter;

    @BindView(R.id.mice_timeline_header_info_root)
    ViewGroup mInfoRoot;
    @BindView(R.id.mice_timeline_header_name_tv)
    TextView nameTV;
    @BindView(R.id.mice_timeline_header_desc_tv)
    TextView descTV;
    @BindView(R.id.mice_timeline_header_request_root)
    ViewGroup mRequestRoot;
    @BindView(R.id.mice_timeline_header_request_count_tv)
    TextView mRequestTV;
    @BindView(R.id.mice_timeline_header_hint)
    NotificationHintView hint;
    @BindView(R.id.tvInvite)
    TextView tvInvite;

    @BindView(R.id.mice_timeline_header_ai_root)
    ViewGroup mAIRoot;
    @BindViews({R.id.mice_timeline_header_ai_iv1, R.id.mice_timeline_header_ai_iv2, R.id.mice_timeline_header_ai_iv3, R.id.mice_timeline_header_ai_iv4})
    ImageView[] aiIVs;
    @BindViews({R.id.mice_timeline_header_ai_iv5, R.id.mice_timeline_header_ai_iv6, R.id.mice_timeline_header_ai_iv7, R.id.mice_timeline_header_ai_iv8})
    ImageView[] aiAnimIVs;
    /**
     * Set while the showAIAnim loop is scheduled, so repeated binds don't start a second 6-second
     * loop.
     */
    private boolean isPlayingAIAnim;
    /**
     * Step counter for the fade loop; it only grows, and every use of it is reduced modulo the
     * photo count or modulo 8 (two banks of four views).
     */
    private int currentAIAnimIndex;

    @BindView(R.id.timeline_header_gl)
    View guideline;

    private Context mContext;

    /**
     * aiIVs is read right after super, so the superclass constructor must already have bound the
     * annotated views.
     */
    public MiceTimelineMemberHeaderVH(View itemView) {
        super(itemView);
        isPlayingAIAnim = false;
        // Starting at 4 (the length of the first bank) makes the first animation step load into
        // the second bank and fade out aiIVs[0], instead of reloading an image that showAI just
        // set.
        currentAIAnimIndex = aiIVs.length;
        mContext = itemView.getContext();

        // The member strip scrolls sideways, and nested scrolling is off so it does not pass
        // scroll gestures to the enclosing list.
        mRV.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new Pig2019AlbumMemberAdapter();
        mRV.setAdapter(mAdapter);
        mRV.setNestedScrollingEnabled(false);

        // Moves the guideline's top margin to 24% of the screen width, e.g. 1080 px wide gives
        // (int)(0.24 × 1080) = 259 px.
        ViewHelper.resetLayoutParams(guideline)
                .setTopMargin((int) (0.24f * DeviceUtils.screenWPixels))
                .requestLayout();
    }

    /**
     * True when the member adapter holds no members; only meaningful after refreshMembers has run.
     */
    public boolean isMemberNull() {
        return mAdapter.isMemberEmpty();
    }

    /**
     * Assigned by the owner before bindData, which hands it to the nested RecyclerView.
     */
    public SwipeRefreshLayout mSRL;
    @Override
    public void bindData(Object obj) {
        super.bindData(obj);
        mRV.mSRL = mSRL;

        // Must run before isMemberNull, which reads the adapter's refreshed member list.
        mAdapter.refreshMembers();
        // With no members, the hint and the whole info block are hidden and the chat, AI and map
        // sections are still bound below.
        if(isMemberNull()) {
            hint.setVisibility(View.GONE);
            mInfoRoot.setVisibility(View.GONE);
        }
        else {
            IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
            if(member != null) {
                // The user's own entry shows the plain name; other members show their display
                // name.
                if(member.isMyself()) {
                    nameTV.setText(member.getMName());
                }
                else {
                    nameTV.setText(member.getMDisplayName());
                }
                String age = member.getMDisplayBirthdayAgeLite();
                // A null family-member count is treated as 0, so the count > 1 checks below see 0
                // rather than failing on unboxing.
                Integer count = member.getFamilyMembersCount();
                if(count == null)
                    count = 0;
                // The domain line shows only when the member has a baby record with a non-empty
                // address.
                if(member.getBaby() != null && !TextUtils.isEmpty(member.getBaby().address)){
                    tvDomain.setVisibility(View.VISIBLE);
                    tvDomain.setText(member.getBaby().address);
                }else {
                    tvDomain.setVisibility(View.GONE);
                }

                // GlobalData.bbRequest maps member id to pending invitations; a missing map or
                // missing entry both count as zero requests.
                List<InvitationForFamiHouse.Invitation> list = null;
                if(GlobalData.bbRequest != null) {
                    list = GlobalData.bbRequest.get(member.getMId());
                }
                int requestSize = 0;
                if(list != null) {
                    requestSize = list.size();
                }
                // The invite label and the desc click listener are reset on every bind so values
                // from a previously bound member don't carry over; only the branches below turn
                // them back on.
                tvInvite.setVisibility(View.GONE);
                descTV.setOnClickListener(null);
                // With pending requests, the description keeps only the age plus a separator, and
                // the request count box takes the rest of the line.
                if(requestSize > 0) {
                    descTV.setText(TextUtils.isEmpty(age) ? "" : age + "  |  ");
                    mRequestTV.setText(String.valueOf(requestSize));
                    mRequestRoot.setVisibility(View.VISIBLE);
                }
                else {
                    String memberCount = "";
                    // More than one family member gives a formatted count; otherwise a singular
                    // label is used and, for members other than the user, an invite prompt is
                    // chosen by relation (lover, own child or generic).
                    if(count > 1)
                        memberCount = Global.getString(R.string.f_m_count, count);
                    else{
                        if(!member.isMyself()){
                            tvInvite.setVisibility(View.VISIBLE);
                            if(member.isLover()) {
                                if(count > 1){
                                    tvInvite.setVisibility(View.GONE);
                                }else {
                                    tvInvite.setText(R.string.invite_ga_member_lover);
                                }
                            }
                            else if(member.isMyChild()) {
                                tvInvite.setText(R.string.invite_ga_member_baby);
                            }
                            else {
                                tvInvite.setText(R.string.invite_ga_member);
                            }
                        }
                        memberCount = Global.getString(R.string.f_m_count_1);
                    }

                    // Pets show only the member count; no age or media totals.
                    if(member.isPet()) {
                        descTV.setText(memberCount);
                    }
                    else {
                        // Ordinary members other than the user show age, or a "set age" prompt
                        // when age is empty, followed by the member count, e.g. "3 years  |  2
                        // members".
                        if(!member.isMyself() && !member.isGroupAlbum()) {
                            if(TextUtils.isEmpty(age))
                                descTV.setText(Global.getString(R.string.set_age) + "  |  " + memberCount);
                            else
                                descTV.setText(age + "  |  " + memberCount);
                        }
                        else {
                            // Only the user's own entry and group albums reach here; photo and
                            // video totals come from the linked Baby's moments and stay 0 when no
                            // Baby is found.
                            Baby baby = BabyProvider.getInstance().getBabyById(member.getBabyId());
                            int photoNum = 0;
                            int videoNum = 0;
                            if(baby != null) {
                                photoNum = baby.moments.pictures_count;
                                videoNum = baby.moments.videos_count;
                            }
                            StringBuffer sb1 = new StringBuffer();
                            String photo = Global.getQuantityString(R.plurals.label_photo_num_normal, photoNum, photoNum);
                            String video = Global.getQuantityString(R.plurals.label_video_num_normal, videoNum, videoNum);
                            // Photos only or videos only show a single term; every other case,
                            // including both zero, joins both terms with " + ".
                            if(photoNum > 0 && videoNum == 0) {
                                sb1.append(photo);
                            }
                            else if(photoNum == 0 && videoNum > 0) {
                                sb1.append(video);
                            }
                            else {
                                sb1.append(photo);
                                sb1.append(" + ");
                                sb1.append(video);
                            }
                            if(member.isMyself()) {
                                descTV.setText(sb1.toString() + "  |  " + Global.getString(R.string.rdo_visibility_myself));
                            }else if(member.isLover()){
                                // Lover albums show a days-together count, one more than
                                // DateHelper's gap between the stored date and now; without a
                                // stored date, a prompt is shown and tapping it opens the lover
                                // editor.
                                Long FLOFL = member.getUserEntity().getMFallInLoveOn();
                                if(FLOFL != null) {
                                    int gapDays = DateHelper.getGapCount(new Date(FLOFL), new Date()) + 1;
                                    descTV.setText("我们在一起" + gapDays + "天啦");
                                }else {
                                    descTV.setText("设置开始在一起的日子>");
                                    descTV.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            EditLoverActivity.launchActivity(view.getContext(), member);
                                        }
                                    });
                                }
                            } else{
                                // The plural form is chosen by count, so a value of 1 picks the
                                // singular resource.
                                String members = Global.getQuantityString(R.plurals.count_members, count, count);
                                descTV.setText(sb1.toString() + "  |  " + members);
                            }
                        }
                    }
                    mRequestRoot.setVisibility(View.GONE);
                }
                // Once a DismissRateHintEvent has been posted as a sticky event, the hint gets a
                // null member id for every member.
                boolean hided = EventBus.getDefault().getStickyEvent(DismissRateHintEvent.class) != null;
                hint.setMemberId(hided?null:member.getMId());
                hint.setFromWhere("timeline");
            }
            mInfoRoot.setVisibility(View.VISIBLE);
        }

        showChat();
        showAI();
        if(obj != null) {
            NAllTagServerBean nAllTagServerBean = (NAllTagServerBean)obj;
            showMap(nAllTagServerBean);
        }
    }

    /**
     * Shows the chat preview card for any selected member other than the user: the last cached
     * message with its time, or a welcome tip when there is none, plus an unread badge. The
     * colours below apply even when the card stays hidden.
     */
    private void showChat(){
        loChatHeader.setVisibility(View.GONE);
        IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
        if(member != null && !member.isMyself()) {
            loChatHeader.setVisibility(View.VISIBLE);
            // The conversation is looked up by the member's family group IM id; a null result
            // falls back to the welcome tip.
            ConversationVM conv = ConversationCache.get(member.getUserEntity().getFamilyGroupIM());
            if(conv != null && !TextUtils.isEmpty(conv.content)){
                tvChatContent.setSingleLine(true);
                tvChatContent.setText(conv.content);
                tvChatTime.setVisibility(View.VISIBLE);
                tvChatTime.setText(MsgBaseVH.formatTimeStr(conv.time));
            }else {
                tvChatContent.setSingleLine(true);
                // The baby tip is the default; group albums switch by group type (unmatched types
                // keep the default), and pets use their own tip.
                int stringId = R.string.group_chat_first_tip_baby;
                if(member.isGroupAlbum() && member.getGroupType() != null){
                    switch (member.getGroupType()){
                        case "lover":
                            stringId = R.string.group_chat_first_tip_lover;
                            break;
                        case "family":
                            stringId = R.string.group_chat_first_tip_family;
                            break;
                        case "buddy":
                            stringId = R.string.group_chat_first_tip_buddy;
                            break;
                        case "classmate":
                            stringId = R.string.group_chat_first_tip_class;
                            break;
                        case "other":
                            stringId = R.string.group_chat_first_tip_other;
                            break;
                    }
                }else if(member.isPet()) {
                    stringId = R.string.group_chat_first_tip_pet;
                }
                tvChatContent.setText(Global.getString(stringId, member.getMName()));
                tvChatTime.setVisibility(View.VISIBLE);
                // With no created date, the time text is left as it was from the previous bind.
                if(member.getCreatedDate() != null)
                    tvChatTime.setText(MsgBaseVH.formatTimeStr(member.getCreatedDate().getTime()));
            }
            // The badge shows only for a positive unread count in the cached conversation.
            if(conv != null && conv.count > 0){
                tvChatBadge.setVisibility(View.VISIBLE);
                tvChatBadge.setCount(conv.count);
            }else {
                tvChatBadge.setVisibility(View.GONE);
            }
        }
        // Lovers get light labels on the lover bubble with a yellow badge; everyone else gets
        // grey_6 labels on the default bubble, so both text colours and drawable tints follow
        // labelColor.
        int labelColor = R.color.white;
        if(member != null && member.isLover()) {
            loChatHeader.setBackgroundResource(R.drawable.bg_timeline_chat_bubble_lover);
            tvChatTitle.setText("Ta的消息");
            tvChatBadge.setBackgroundResource(R.drawable.round_yellow_r45);
            tvChatBadge.setTextColor(Global.getColor(R.color.grey_6));
        }else {
            loChatHeader.setBackgroundResource(R.drawable.bg_timeline_chat_bubble);
            tvChatTitle.setText("群消息");
            tvChatBadge.setBackgroundResource(R.drawable.app_main_r60);
            tvChatBadge.setTextColor(Global.getColor(R.color.white));
            labelColor = R.color.grey_6;
        }

        tvChatTitle.setTextColor(Global.getColor(labelColor));
        tvChatExpand.setTextColor(Global.getColor(labelColor));
        TextViewCompat.setCompoundDrawableTintList(tvChatExpand, ColorStateList.valueOf(Global.getColor(labelColor)));
        tvChatContent.setTextColor(Global.getColor(labelColor));
        tvChatTime.setTextColor(Global.getColor(labelColor));
        TextViewCompat.setCompoundDrawableTintList(tvChatTime, ColorStateList.valueOf(Global.getColor(labelColor)));
    }

    /**
     * Shows the suggested-upload strip only when GlobalData.ai2Upload holds at least four items
     * and the selected member can upload and is not a pet; the first four local paths fill aiIVs.
     */
    private void showAI() {
        IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
        if(GlobalData.ai2Upload != null
                && !GlobalData.ai2Upload.isEmpty()
                && GlobalData.ai2Upload.size() >= 4
                && member != null
                && member.canUpload()
                && !member.isPet()) {

            String mAItip = "";
            // member is non-null here; others get a tip naming them and passed through the English
            // string helper, while the user gets the first-person tip.
            if(!(member == null || member.isMyself())){
                mAItip = LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.new_photo_tips, member.getMDisplayName()));
            }else {
                mAItip =  Global.getString(R.string.new_photo_tips_my);
            }
            ((TextView)itemView.findViewById(R.id.mice_timeline_header_ai_tv)).setText(mAItip);
            for(int i=0; i<aiIVs.length; i++) {
                ImageLoaderHelper.getInstance().show(GlobalData.ai2Upload.get(i).getLocalPath(), aiIVs[i]);
            }
            // The overflow label counts items beyond the four shown, e.g. 7 suggestions display
            // "+3"; exactly four hides it.
            if(GlobalData.ai2Upload.size() - aiIVs.length > 0) {
                ((TextView)itemView.findViewById(R.id.mice_timeline_header_ai_ivtv)).setText("+"+(GlobalData.ai2Upload.size() - aiIVs.length));
                itemView.findViewById(R.id.mice_timeline_header_ai_ivtv).setVisibility(View.VISIBLE);
            }
            else {
                itemView.findViewById(R.id.mice_timeline_header_ai_ivtv).setVisibility(View.GONE);
            }

            mAIRoot.setVisibility(View.VISIBLE);
            // The fade loop is started only if it is not already running; with exactly four items
            // it ends at once, because showAIAnim needs at least five.
            if(!isPlayingAIAnim) {
                isPlayingAIAnim = true;
                showAIAnim();
            }
        }
        else {
            mAIRoot.setVisibility(View.GONE);
        }
    }
    /**
     * Each step runs 6 seconds after the last and continues only while there are at least five
     * suggestions and the strip is visible; otherwise it clears isPlayingAIAnim so a later showAI
     * can restart it.
     */
    private void showAIAnim() {
        if(GlobalData.ai2Upload != null
                && GlobalData.ai2Upload.size() >= 5
                && mAIRoot.getVisibility() == View.VISIBLE) {
            // The counter cycles through the suggestions, e.g. with 6 items, steps 4, 5, 6, 7 load
            // items 4, 5, 0, 1.
            int index = currentAIAnimIndex%GlobalData.ai2Upload.size();
            String path = GlobalData.ai2Upload.get(index).getLocalPath();
            ImageView iv;
            // Within each cycle of 8, steps 0–3 load into aiIVs[step] and fade that view in, and
            // steps 4–7 load into aiAnimIVs[step−4] and fade aiIVs[step−4] out. So slot k
            // alternates between its two image views over a 4-second fade, e.g. step 4 fades
            // aiIVs[0] out and step 8 fades it back in.
            if(currentAIAnimIndex%(aiIVs.length+aiAnimIVs.length) < aiIVs.length) {
                iv = aiIVs[(currentAIAnimIndex)%(aiIVs.length+aiAnimIVs.length)];
            }
            else {
                iv = aiAnimIVs[(currentAIAnimIndex)%(aiIVs.length+aiAnimIVs.length)%(aiAnimIVs.length)];
            }
            ImageLoaderHelper.getInstance().show(path, iv);
            if(currentAIAnimIndex%(aiIVs.length+aiAnimIVs.length) < aiIVs.length) {
                // Cancelling first stops a fade that is still running on the same view before the
                // new one starts.
                aiIVs[(currentAIAnimIndex)%(aiIVs.length+aiAnimIVs.length)%(aiIVs.length)].animate().cancel();
                aiIVs[(currentAIAnimIndex)%(aiIVs.length+aiAnimIVs.length)%(aiIVs.length)].animate().alpha(1.0f).setDuration(4000).start();
            }
            else {
                aiIVs[(currentAIAnimIndex)%(aiIVs.length+aiAnimIVs.length)%(aiIVs.length)].animate().cancel();
                aiIVs[(currentAIAnimIndex)%(aiIVs.length+aiAnimIVs.length)%(aiIVs.length)].animate().alpha(0.0f).setDuration(4000).start();
            }
            currentAIAnimIndex++;
            // The loop posts itself again rather than using a timer; nothing cancels a pending
            // post, and the next step re-checks visibility and size.
            ThreadHelper.postUIThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    showAIAnim();
                }
            }, 6, TimeUnit.SECONDS);
        }
        else {
            isPlayingAIAnim = false;
        }
    }

    /**
     * One handler for the info block, name, description, request box and chat card: the chat card
     * opens group chat with source "card", and the rest open group-album detail or member detail
     * depending on the member type.
     */
    @OnClick({R.id.mice_timeline_header_info_root, R.id.mice_timeline_header_name_tv, R.id.mice_timeline_header_desc_tv, R.id.mice_timeline_header_request_root, R.id.loChatHeader})
    void toMemberDetail(View v) {
        // Rapid repeat taps are dropped by the anti-shake check before any screen is launched.
        if(AntiShakeUtils.isInvalidClick(v))
            return;

        IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
        if(member != null) {
            if (v.getId() != R.id.loChatHeader) {
                if (member.isGroupAlbum()) {
                    GroupAlbumDetailActivity.launchActivity(v.getContext(), member);
                } else {
                    MemberDetailActivity.launchActivity(v.getContext(), member.getMId());
                }
            }else {
                GroupChatActivity.launchActivity(v.getContext(), member, "card");
            }
        }
    }

    @OnClick(R.id.mice_timeline_header_ai_root)
    void toAIUpload() {
        List<String> list = new ArrayList<>();
        if(GlobalData.ai2Upload != null) {
            for(MediaEntity e : GlobalData.ai2Upload) {
                list.add(e.getLocalPath());
            }
            // Clearing the shared list also ends the fade loop at its next step, since its size
            // check then fails.
            GlobalData.ai2Upload.clear();
            MiceFaceDetectHelper.Companion.setLatestScanDate(System.currentTimeMillis());
        }
        SimplePhotoLocalGridActivity.launchActivity(itemView.getContext(), MemberProvider.getInstance().getCurrentSelectedMemberId(), list,"timeline_ai");
        ThreadHelper.postUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                mAIRoot.setVisibility(View.GONE);
            }
        }, 1, TimeUnit.SECONDS);
    }

    @BindView(R.id.tvDomain)
    TextView tvDomain;
    @OnClick(R.id.tvInvite)
    void onClickInvite(View v) {
        IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
        if(member != null) {
            GroupAlbumInviteActivity.launchActivity(v.getContext(), member, "timeline", member.getGroupType());
        }
    }

    @OnClick(2131364404)
    void clickCityTags(View v){
        CityTagsActivity.launchActivity(v.getContext(), cityTags);
    }

    @OnClick(R.id.mapRoot)
    void clickRoot(View view){
        THSimpleMapActivity.launchActivityByUserId(view.getContext(), MemberProvider.getInstance().getCurrentSelectedMemberId());
    }

    /**
     * Shared by showMap, which refills it, by the city tag adapter that displays it and by
     * clickCityTags, which passes it on.
     */
    private final List<NTagServerBean> cityTags = new ArrayList<>();
    /**
     * Fills the footprint map card from the tag bundle: the first footprint-map tag supplies the
     * latest moment, and the city tags feed the horizontal tag row.
     */
    private void showMap(NAllTagServerBean nAllTagServerBean){
        NTagServerBean map = null;
        for (NTagServerBean item:nAllTagServerBean.getAllTags()) {
            if(item.isFootprintMap()){
                map = item;
                break;
            }
        }
        // The list is cleared and refilled in place so the adapter created on the first call keeps
        // the same list object.
        cityTags.clear();
        cityTags.addAll(nAllTagServerBean.city_tags);

        mapTitleTV.setText("照片地图");
        // The overlay image and photo mask are reset first so a previous bind's photo does not
        // show through.
        mapMas2.setImageBitmap(null);

        photoMask.setVisibility(View.GONE);

        //加载地图
        int level = 10;
        // A latest moment centres the map 0.01 degree south of it at zoom 15; without one, zoom 10
        // is used at the user's stored location, or at a fixed coordinate when that is null.
        THLatLng latLng;
        if(map != null && map.latest_moment != null){
            latLng = new THLatLng(map.latest_moment.lat - 0.01, map.latest_moment.lng);
            level = 15;
        }else {
            latLng = UserProvider.getUser().lnglat == null ? new THLatLng(39.90, 116.40) : new THLatLng(UserProvider.getUser().lnglat);
        }

        LatLng aMapLatLng = latLng.toAMap();
        // Builds the static map image request from the AMap-converted point, longitude first and
        // latitude second, at a 1000×600 size.
        String url = "https://restapi.amap.com/v3/staticmap?location=" + aMapLatLng.longitude
                + "," + aMapLatLng.latitude
                + "&zoom=" + level
                + "&size=1000*600&key=YOUR_AMAP_KEY";
        ImageLoaderHelper.getInstance().show(url, ivMap, R.color.grey_30, null);

        // Content shows only for a footprint tag with a non-empty latest data value and a positive
        // moment count; anything else shows the empty tip and empty mask and hides the permission
        // prompt.
        mapEmptyTips.setVisibility(View.GONE);
        //判断显示内容
        if(map != null && !TextUtils.isEmpty(map.getLatestDataValue()) && map.moments_count > 0){
            // A missing picture URL falls back to the cluster drawable; otherwise the mask shows
            // the photo, loaded at full and middle width, with its picture count.
            String photoUrl = map.latest_moment != null ? map.latest_moment.picture_url : null;
            if(TextUtils.isEmpty(photoUrl)){
                mapMas2.setImageResource(R.drawable.footprint_moment_cluster);
            }else{
                photoMaskTv.setText((map.latest_moment == null ? 0 : map.latest_moment.pictures_count) + "");
                ImageLoaderHelper.getInstance().showV2(
                        ImageLoaderHelper.getFullUrlFromWith(photoUrl, -1),
                        ImageLoaderHelper.getFullUrlFromWith(photoUrl, ImageLoaderHelper.IMG_WIDTH_MIDDLE),
                        ImageLoaderHelper.IMG_WIDTH_SMALL, photoMaskIv);
                photoMask.setVisibility(View.VISIBLE);
            }
            // The permission prompt appears if either the fine or the coarse location permission
            // is not granted.
            boolean hasLocationPermission = (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(itemView.getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    && PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(itemView.getContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION));
            permissionView.setVisibility(hasLocationPermission? View.GONE: View.VISIBLE);
        }else {
            mapEmptyTips.setVisibility(View.VISIBLE);
            mapMas2.setImageResource(R.drawable.map_tag_empty_mask);

            permissionView.setVisibility(View.GONE);
        }

        // The adapter and layout manager are created and attached only on the first call; later
        // calls only notify it after cityTags has been refilled.
        if(cityTagAdapter == null){
            cityTagAdapter = new CityTagAdapter();
            cityTagAdapter.setData(cityTags);
            RVCityTag.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            RVCityTag.setAdapter(cityTagAdapter);
        }
        cityTagAdapter.notifyDataSetChanged();
    }

    @BindView(R.id.mice_tag_detail_item_map_mask)
    ViewGroup photoMask;
    @BindView(R.id.mice_tag_detail_item_map_mask_iv)
    ImageView photoMaskIv;
    @BindView(R.id.mice_tag_detail_item_map_mask_tv)
    TextView photoMaskTv;
    @BindView(R.id.mice_tag_detail_item_map_mask2)
    ImageView mapMas2;

    @BindView(R.id.mice_tag_detail_item_map_null_view)
    View mapEmptyTips;

    @BindView(R.id.mice_tag_detail_item_map_title_tv)
    TextView mapTitleTV;

    @BindView(R.id.mice_tag_detail_item_map_permission_view)
    View permissionView;

    @BindView(R.id.ivMap)
    ImageView ivMap;
    @BindView(R.id.RVCityTag)
    RecyclerView RVCityTag;
    @BindView(R.id.loChatHeader)
    View loChatHeader;
    @BindView(R.id.tvChatTitle)
    TextView tvChatTitle;
    @BindView(R.id.tvChatExpand)
    TextView tvChatExpand;
    @BindView(R.id.tvChatBadge)
    BadgeTextView tvChatBadge;
    @BindView(R.id.tvChatContent)
    TextView tvChatContent;
    @BindView(R.id.tvChatTime)
    TextView tvChatTime;
    private CityTagAdapter cityTagAdapter;
}
