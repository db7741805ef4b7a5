/*
 * Shows one baby's collection of family letters as a RecyclerView list of mixed rows: headers, a
 * banner, dividers, letters, tips, a loading footer and an empty placeholder. Each item's
 * content_type picks both the row layout in onCreateViewHolder and the holder class, and
 * onBindViewHolder hands the item to that holder's bindData. Letter rows call the adapter's isMe
 * to learn whether the shown baby belongs to the current user, and the answer decides which
 * content and click rules apply. The adapter shares its item list with letter holders, which
 * remove deleted letters from it directly.
 */
package com.seltanex.soltefen.views.FutureLetter.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.moment.TimeCapsuleFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.TimeCapsuleServerFactory;
import com.seltanex.soltefen.views.FutureLetter.beans.FamilyLetterCollectionItemBean;
import com.seltanex.soltefen.views.FutureLetter.views.FutureLetterWriteActivity;
import com.seltanex.soltefen.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.Iterator;
import java.util.List;

public class FamilyLetterCollectionAdapter extends RecyclerView.Adapter<FamilyLetterCollectionAdapter.FamilyLetterCollectionBaseVH> {
    /**
     * Holds the caller's list by reference, not a copy; addData appends to it and letter deletion
     * removes from it in place, so the caller's list changes too.
     */
    private List<FamilyLetterCollectionItemBean> mData;

    /**
     * Baby whose letters are listed; isMe compares it with the current user's own baby.
     */
    private final long babyId;

    public FamilyLetterCollectionAdapter(long babyId) {
        super();
        this.babyId = babyId;
    }

    /**
     * True when the listed baby is the one MemberProvider maps to the current user's member ID,
     * passed as the user ID in string form; for example, user 42 is looked up as "42" and the
     * resulting baby ID is compared with babyId.
     */
    public boolean isMe() {
        return babyId == MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId()+"");
    }

    @NonNull
    @Override
    public FamilyLetterCollectionBaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The value here comes from getItemViewType, so each content_type constant maps to exactly
        // one layout and holder class.
        switch (viewType) {
            case FamilyLetterCollectionItemBean.TYPE_HEADER:{
                View view = inflater.inflate(R.layout.family_letter_collection_item_header, parent, false);
                return new FamilyLetterHeaderVH(view);
            }
            case FamilyLetterCollectionItemBean.TYPE_BANNER:{
                View view = inflater.inflate(R.layout.family_letter_collection_item_banner, parent, false);
                return new FamilyLetterBannerVH(view);
            }
            // Dividers get the plain base holder, with no views of their own.
            case FamilyLetterCollectionItemBean.TYPE_DIVIDER:{
                View view = inflater.inflate(R.layout.family_letter_collection_item_divider, parent, false);
                return new FamilyLetterCollectionBaseVH(view);
            }
            case FamilyLetterCollectionItemBean.TYPE_LETTER:{
                View view = inflater.inflate(R.layout.family_letter_collection_letter_item, parent, false);
                // Letter holders receive the adapter itself so they can call isMe and edit the
                // shared list.
                return new FamilyLetterLetterVH(view, this);
            }
            case FamilyLetterCollectionItemBean.TYPE_TIPS:{
                View view = inflater.inflate(R.layout.family_letter_collection_item_tips, parent, false);
                return new FamilyLetterTipsVH(view);
            }
            case FamilyLetterCollectionItemBean.TYPE_LOADING:{
                View view = inflater.inflate(R.layout.list_footer_loading, parent, false);
                return new FamilyLetterLoadingVH(view);
            }
            case FamilyLetterCollectionItemBean.TYPE_NORMAL_EMPTY:{
                View view = inflater.inflate(R.layout.family_letter_collection_normal_empty, parent, false);
                return new FamilyLetterEmptyVH(view);
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyLetterCollectionBaseVH holder, int position) {
        // mData is non-null here because getItemCount reports zero rows while it is null.
        holder.bindData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view asks for no rows before setData.
        return mData!=null ? mData.size() : 0;
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    public void setData(List<FamilyLetterCollectionItemBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    public void addData(List<FamilyLetterCollectionItemBean> data){
        // With nothing shown yet, the new list becomes mData itself; otherwise its items are
        // appended to the current list.
        if(mData==null || mData.isEmpty())
            setData(data);
        else{
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // content_type doubles as the RecyclerView view type, so it must be one of the TYPE_
        // constants handled in onCreateViewHolder.
        return mData.get(position).content_type;
    }

    /**
     * Common base for every row holder, so one adapter type can hold all the variants.
     */
    public class FamilyLetterCollectionBaseVH extends BaseViewHolder<FamilyLetterCollectionItemBean>{
        public FamilyLetterCollectionBaseVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class FamilyLetterHeaderVH extends FamilyLetterCollectionBaseVH{
        @BindView(R.id.family_letter_collection_header_title_tv)
        TextView mTitleTV;
        @BindView(R.id.family_letter_collection_header_sub_title_tv)
        TextView mSubTitleTV;

        public FamilyLetterHeaderVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(FamilyLetterCollectionItemBean data) {
            super.bindData(data);

            // The title comes straight from block_title, while the subtitle goes through
            // getBlockSubTitle.
            mTitleTV.setText(data.block_title);
            mSubTitleTV.setText(data.getBlockSubTitle());
        }
    }

    public class FamilyLetterBannerVH extends FamilyLetterCollectionBaseVH{
        @BindView(R.id.family_letter_collection_banner_iv)
        ImageView mIV;

        public FamilyLetterBannerVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(FamilyLetterCollectionItemBean data) {
            super.bindData(data);

            // When the picture's dimensions are known, the image view's height is set from its
            // aspect ratio before loading, so the row height follows the picture; otherwise the
            // loader shows the picture at whatever size the layout gives.
            if(data.picture_height>0 && data.picture_width>0){
                // Width is the screen width less 40dp. For example, on a 1080px screen where 40dp
                // is 120px, w is 960, and a 600x300 picture gives h = 300*960/600 = 480.
                // Multiplying before dividing keeps integer precision.
                int w = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40.0);
                int h = data.picture_height*w/data.picture_width;
                ViewHelper.resetLayoutParams(mIV)
                        .setHeight(h)
                        .requestLayout();
                ImageLoaderHelper.getInstance().resize(data.picture, mIV, w, h);
            }else{
                ImageLoaderHelper.getInstance().show(data.picture, mIV);
            }
        }

        @OnClick(R.id.family_letter_collection_banner_iv)
        void clickBanner(View view){
            // Here mData resolves to the holder's inherited item field, not the adapter's list,
            // since an inherited member takes precedence over the enclosing class's field and List
            // has no open method.
            mData.open(view.getContext());
        }
    }

    public class FamilyLetterLetterVH extends FamilyLetterCollectionBaseVH{
        @BindViews({R.id.babybook_letter_avatar_iv1,R.id.babybook_letter_avatar_iv2,R.id.babybook_letter_avatar_iv3})
        ImageView[] avatarIVs;
        @BindView(R.id.babybook_letter_avatar_more)
        ViewGroup moreRoot;
        @BindView(R.id.babybook_letter_avatar_more_tv)
        TextView moreTV;
        @BindViews({R.id.family_letter_collection_letter_title_tv,R.id.family_letter_collection_letter_sub_title_tv})
        TextView[] titleTVs;
        @BindView(R.id.family_letter_collection_letter_state_iv)
        ImageView stateIV;
        @BindView(R.id.family_letter_collection_letter_postmark)
        ImageView postmarkIV;

        @BindView(R.id.family_letter_collection_letter_content_can_read_root)
        ViewGroup canReadRoot;
        @BindView(R.id.family_letter_collection_letter_content_tv)
        TextView canReadContentTV;
        @BindView(R.id.family_letter_collection_letter_content_audio)
        ImageView canReadContentIV;
        @BindView(R.id.family_letter_collection_letter_content_time)
        TextView canReadContentTimeTV;

        @BindView(R.id.family_letter_collection_letter_content_cannot_read_root)
        ViewGroup cannotReadRoot;
        @BindViews({R.id.family_letter_collection_letter_cannot_read_tv1,R.id.family_letter_collection_letter_cannot_read_tv2,R.id.family_letter_collection_letter_cannot_read_tv3})
        TextView[] cannotReadContentTVs;
        @BindView(R.id.family_letter_collection_letter_cannot_time_root)
        ViewGroup cannotTimeRoot;
        @BindViews({R.id.babybook_home_time_iv1_top,R.id.babybook_home_time_iv1_bottom,R.id.babybook_home_time_iv2_top,R.id.babybook_home_time_iv2_bottom,R.id.babybook_home_time_iv3_top,R.id.babybook_home_time_iv3_bottom})
        ImageView[] cannotReadTimeIVs;

        /**
         * Outer adapter, used for isMe and to remove this row from the adapter's list.
         */
        FamilyLetterCollectionAdapter mAdapter;

        public FamilyLetterLetterVH(@NonNull View itemView, FamilyLetterCollectionAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
        }

        @Override
        public void bindData(FamilyLetterCollectionItemBean data) {
            super.bindData(data);

            // Items without a time capsule skip every view update below.
            if(data.mTC == null)
                return;

            //Title
            data.showTimeCapsuleTitles(avatarIVs, titleTVs, moreRoot, moreTV);

            //State, postmark
            data.showTimeCapsuleState(stateIV, postmarkIV);

            //Content
            if(mAdapter.isMe()){
                // On the listed baby's own collection, the content depends on canRead. Readable
                // letters show their text or audio and read time; other letters show the locked
                // text and time views. The two roots are toggled so only one is visible.
                if(data.canRead()){
                    data.setCanReadContent(canReadContentTV, canReadContentIV);
                    canReadContentTimeTV.setText(data.getCanReadTimeStr());

                    canReadRoot.setVisibility(View.VISIBLE);
                    cannotReadRoot.setVisibility(View.GONE);
                }else{
                    data.setCannotReadContent(cannotReadContentTVs);
                    data.setCannotReadTime(cannotTimeRoot, cannotReadTimeIVs);

                    canReadRoot.setVisibility(View.GONE);
                    cannotReadRoot.setVisibility(View.VISIBLE);
                }
            }else{
                // When viewing someone else's collection, the row is always shown locked, and the
                // sender's relation and avatar replace the first title and avatar set above.
                IMember member = MemberProvider.getInstance().getMemberById(data.mTC.user_id+"");
                if(member!=null){
                    // The relation text prefers the letter's own relation and falls back to the
                    // member's relationship when that is empty.
                    titleTVs[0].setText(Global.getString(R.string.letter_from_where, StringHelper.getMemberInternationalizingRelation(null, null, TextUtils.isEmpty(data.mTC.relation)?member.getMRelationship():data.mTC.relation)));
                    member.showMemberAvatar(avatarIVs[0]);
                }
                // The state icon is hidden and the postmark shown, whatever showTimeCapsuleState
                // set.
                stateIV.setVisibility(View.GONE);
                postmarkIV.setVisibility(View.VISIBLE);

                data.setCannotReadContent(cannotReadContentTVs);
                data.setCannotReadTime(cannotTimeRoot, cannotReadTimeIVs);

                canReadRoot.setVisibility(View.GONE);
                cannotReadRoot.setVisibility(View.VISIBLE);
            }
        }

        @OnClick(R.id.family_letter_collection_letter_root)
        void clickLetter(View view){
            // mData here is the holder's item, as in the banner holder.
            if(mData.mTC == null)
                return;
            boolean isMineToOthers = mData.mTC.getRevelOnYYYYMMDD() == null && (UserProvider.getUserId() == mData.mTC.user_id);//不设显示时间且是自己发送给别人
            // Opening is blocked only when all of these hold: it is not the user's own undated
            // letter, not the user's own baby, the state is non-empty, and the letter is neither
            // opened nor new. For example, a sealed letter with its state set in another member's
            // collection shows the not-open toast and returns.
            if(!isMineToOthers && !mAdapter.isMe() && !TextUtils.isEmpty(mData.mTC.state) && !mData.mTC.isOpend() && !mData.mTC.isNew()){
                THToast.show(R.string.letter_not_open);
                return;
            }
            mData.open(view.getContext());
        }

        @OnLongClick(R.id.family_letter_collection_letter_root)
        boolean longClickLetter(View view){
            // The lambda given to the dialog deletes the letter and removes its row; returning
            // true consumes the long press so no click follows.
            SimpleDialogTwoBtn dlgTwoBtn = new SimpleDialogTwoBtn((ActivitySolteFenInterface) view.getContext(), dialogView -> {
                ThreadHelper.runOnPrimeThread(()->{
                    // Server deletion is requested only for letters that are not local; the local
                    // copy is deleted in both cases.
                    if(!mData.mTC.isLocal)
                        TimeCapsuleServerFactory.directDeleteTimeCapsuleById(mData.mTC.id);
                    TimeCapsuleFactory.deleteTimeCapsule(mData.mTC.id);
                });
                // Finds the row by identity, counting its index in i, so notifyItemRemoved can
                // animate just that row; items that are equal but distinct are not matched.
                Iterator<FamilyLetterCollectionItemBean> iterator = mAdapter.mData.iterator();
                int i = 0;
                while(iterator.hasNext()){
                    if(iterator.next() == mData) {
                        iterator.remove();
                        break;
                    }
                    i++;
                }
                mAdapter.notifyItemRemoved(i);
            });
            dlgTwoBtn.setCancelContent(Global.getString(R.string.cancel));
            dlgTwoBtn.setConfirmContent(Global.getString(R.string.confirm));
            dlgTwoBtn.setDefMsgContent(Global.getString(R.string.deleteDraftContent));
            dlgTwoBtn.setTitle(Global.getString(R.string.remove));
            dlgTwoBtn.show();
            return true;
        }
    }

    public class FamilyLetterTipsVH extends FamilyLetterCollectionBaseVH{
        @BindView(R.id.family_letter_collection_tips_tv)
        TextView mTV;

        public FamilyLetterTipsVH(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(FamilyLetterCollectionItemBean data) {
            super.bindData(data);

            mTV.setText(data.block_tips);
        }
    }

    public class FamilyLetterLoadingVH extends FamilyLetterCollectionBaseVH{
        @BindView(R.id.layoutListFooterLoading)
        ViewGroup mLoadingView;

        public FamilyLetterLoadingVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class FamilyLetterEmptyVH extends FamilyLetterCollectionBaseVH{
        TextView tips;

        public FamilyLetterEmptyVH(@NonNull View itemView) {
            super(itemView);
            tips = itemView.findViewById(R.id.empty_tv);
        }

        @Override
        public void bindData(FamilyLetterCollectionItemBean data) {
            super.bindData(data);

            // The empty-state text names the recipient: the word for self when the baby's member
            // is the current user, otherwise the baby's display name.
            IMember m = MemberProvider.getInstance().getMemberByBabyId(data.babyId);
            if(m!=null && m.isMyself())
                tips.setText(Global.getString(R.string.mailbox_sent_empty, Global.getString(R.string.self)));
            else
                tips.setText(Global.getString(R.string.mailbox_sent_empty, BabyProvider.getInstance().getBabyById(data.babyId).getDisplayName()));
        }

        void onClick(View view){
            if(mData.babyId == -1 || (UserProvider.getUserId()+"").equals(MemberProvider.getInstance().getMemberIdByBabyId(mData.babyId)))
                LetterTimeSettingActivity.launchActivity(view.getContext());
            else
                FutureLetterWriteActivity.launchForMember(view.getContext(), MemberProvider.getInstance().getMemberByBabyId(mData.babyId));
        }
    }
}
