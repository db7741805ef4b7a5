/*
 * Full-screen dialog that shares a picture, an album or a map album, either to chosen family
 * members through the server or through outside channels. initView binds the views and builds the
 * member picker from chat members who are adopted and not assistants. It then fills the content
 * preview according to shareContentType, shows the outside-channel buttons and slides the preview
 * up after the first layout. Ticking members updates the share button's look, the invite row
 * starts an invite flow, and the share-out row swaps the family panel for the channel panel. The
 * share button sends the selected ids with the typed message and reports the result by toast;
 * every close path hides the soft keyboard first.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SNSShareHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Share2ChatDialog extends BaseDialog {

    @BindView(R.id.member_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.layout_family_panel)
    LinearLayout layoutFamilyPanel;
    @BindView(R.id.layout_share_panel)
    LinearLayout layoutSharePanel;
    @BindView(R.id.layout_share_content)
    LinearLayout layoutShareContent;
    @BindView(R.id.container_share_content)
    ViewStub shareContentViewStub;

    @BindView(R.id.layout_share_weibo)
    LinearLayout layoutShareWeibo;
    @BindView(R.id.layout_share_QQ)
    LinearLayout layoutShareQQ;
    @BindView(R.id.layout_share_weixin)
    LinearLayout layoutShareWeixin;
    @BindView(R.id.layout_share_moment)
    LinearLayout layoutShareMoment;
    @BindView(R.id.layout_share_facebook)
    ViewGroup layoutShareFB;
    @BindView(R.id.layout_share_facebook_msg)
    ViewGroup layoutShareFBMsg;
    @BindView(R.id.layout_share_more)
    ViewGroup layoutShareMore;
    @BindView(R.id.edt_msg)
    EditText edtMsg;
    @BindView(R.id.tv_share)
    TextView tvShare;

    /**
     * Created in initView; onMemberClick and doShare2Family read its selection.
     */
    private MemberSelectAdapter adapter;
    /**
     * Source of every shared value; which fields are read depends on shareContentType: picture
     * fields, album fields, or the map title, coordinates and moment list.
     */
    private ShareChatData shareChatData;
    /**
     * Chooses the preview layout, the server call and the outside-channel path. With any value
     * other than the three types, the stub is never inflated, and tapping share with members
     * selected only dismisses.
     */
    private ShareContentType shareContentType;

    /**
     * Shows a THNewShareDialog over the activity the data names: snsBaseActivity, or for a map
     * share activityMapMoment. It must be an AppCompatActivity, or the cast throws.
     */
    public static void showDialog(FragmentManager fm, ShareContentType shareContentType, ShareChatData data) {
        ActivitySolteFenInterface host = data.snsBaseActivity != null ? data.snsBaseActivity : data.activityMapMoment;
        THNewShareDialog dialog = new THNewShareDialog((AppCompatActivity) host, data);
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs in onStart, when the dialog window exists; setting both dimensions to MATCH_PARENT
        // makes the dialog fill the screen instead of wrapping its content.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);

        // Keeps only members who are adopted and not assistants. The one-argument adapter
        // constructor then appends both the invite entry and the share-out entry.
        List<IMember> memberList = MemberProvider.getInstance().getPigChatMemberList();
        List<IMember> nonAssistantList = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(memberList)) {
            for (int i = 0; i < memberList.size(); i++) {
                if(!memberList.get(i).isAssistant() && memberList.get(i).isAdopted())
                    nonAssistantList.add(memberList.get(i));
            }
        }

        adapter = new MemberSelectAdapter(nonAssistantList);
        adapter.setOnItemClickListener(new MemberSelectAdapter.OnItemClickListener() {
            @Override
            public void onInviteClick() {
                initByWeChat("share_select_member");
            }

            @Override
            public void onShareOutClick() {
                showOtherSharePanel();
            }

            @Override
            public void onMemberClick() {
                // Runs after the adapter has toggled the flag, so the button's look follows the
                // current selection.
                setShareBtnEnable(adapter.hasMemberSelected());
            }
        });
        // With no item animator, the notifyItemChanged on each toggle redraws the row at once,
        // without the default change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        initShareContentUI();
        initShareChannelUI();

        // Slide the share content up from below once the dialog has been laid out
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the slide runs only once, and only
                // after layout, when getHeight is no longer 0.
                getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int layoutHeight = layoutShareContent.getHeight();
                // The content starts offset down by its own height and animates to 0 over 250 ms;
                // a 600 px panel starts 600 px below its resting place.
                layoutShareContent.setTranslationY(layoutHeight);
                ValueAnimator animator = ValueAnimator.ofInt(layoutHeight, 0);
                animator.setDuration(250);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        layoutShareContent.setTranslationY(value);
                    }
                });
                animator.start();
            }
        });
    }

    /**
     * Picks a preview layout by type and inflates it into the stub; a ViewStub can be inflated
     * only once, so this must run once per view.
     */
    private void initShareContentUI() {
        if(shareContentType == ShareContentType.PICTURE) {
            shareContentViewStub.setLayoutResource(R.layout.dialog_share_content_picture);
            View v = shareContentViewStub.inflate();
            TextView tvPictureDesc = (TextView) v.findViewById(R.id.tv_picture_desc);
            ImageView imgPicture = (ImageView) v.findViewById(R.id.img_picture);
            String hashTag = Global.getString(R.string.album_hashtag);
            // The hashtag prefix comes before the title and only the prefix is bold; with a
            // 7-character hashtag, characters 0 to 6 are bold.
            String content = hashTag + shareChatData.picTitle;
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, hashTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPictureDesc.setText(spannableString);

            String imgUrl = shareChatData.picPath;
            ImageLoaderHelper.getInstance().show(imgUrl, imgPicture);
        }else if(shareContentType == ShareContentType.ALBUM) {
            shareContentViewStub.setLayoutResource(R.layout.dialog_share_content_album);
            View v = shareContentViewStub.inflate();
            TextView tvPictureDesc = (TextView) v.findViewById(R.id.tv_picture_desc);
            ImageView imgPicture = (ImageView) v.findViewById(R.id.img_picture);
            TextView tvPictureCount = (TextView) v.findViewById(R.id.tv_picture_count);
            String hashTag = Global.getString(R.string.album_hashtag);
            String content = hashTag + shareChatData.albumTitle;
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, hashTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPictureDesc.setText(spannableString);
            // The count comes from imageCount in the data, not from anything loaded here.
            tvPictureCount.setText(String.valueOf(shareChatData.imageCount));

            String imgUrl = shareChatData.cover;
            ImageLoaderHelper.getInstance().show(imgUrl, imgPicture);
        }else if(shareContentType == ShareContentType.ALBUM_MAP) {
            // The map album reuses the album layout, but the whole title is bold, and the cover
            // and count come from the moment list.
            shareContentViewStub.setLayoutResource(R.layout.dialog_share_content_album);
            View v = shareContentViewStub.inflate();
            TextView tvPictureDesc = (TextView) v.findViewById(R.id.tv_picture_desc);
            ImageView imgPicture = (ImageView) v.findViewById(R.id.img_picture);
            TextView tvPictureCount = (TextView) v.findViewById(R.id.tv_picture_count);
            String hashTag = Global.getString(R.string.photos_map);
            // The title suffix is added only when mapTitle is non-empty.
            if(StringUtils.isNotEmpty(shareChatData.mapTitle))
                hashTag = hashTag + Global.getString(R.string.photos_map_share_title, shareChatData.mapTitle);
            SpannableString spannableString = new SpannableString(hashTag);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, hashTag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvPictureDesc.setText(spannableString);
            // With no map moments, the count shows 0; otherwise the cover is the first moment's
            // middle-width picture and the count is the list size.
            int imageCount = 0;
            String imgUrl = "";
            if(CollectionUtils.isNotEmpty(shareChatData.mapMomentList)) {
                imgUrl = shareChatData.mapMomentList.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
                imageCount = shareChatData.mapMomentList.size();
            }
            ImageLoaderHelper.getInstance().show(imgUrl, imgPicture);
            tvPictureCount.setText(String.valueOf(imageCount));
        }

        // The button starts with its disabled look because no member is ticked yet.
        setShareBtnEnable(false);
    }

    /**
     * Shows the Facebook, Facebook message and more buttons and hides the other four channels.
     */
    private void initShareChannelUI() {
        layoutShareMore.setVisibility(View.VISIBLE);
        layoutShareFB.setVisibility(View.VISIBLE);
        layoutShareFBMsg.setVisibility(View.VISIBLE);

        layoutShareWeixin.setVisibility(View.GONE);
        layoutShareMoment.setVisibility(View.GONE);
        layoutShareWeibo.setVisibility(View.GONE);
        layoutShareQQ.setVisibility(View.GONE);
    }

    /**
     * The close icon and the white space both dismiss; tv_share tries to send to family.
     */
    @OnClick({R.id.img_close, R.id.white_space, R.id.tv_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.white_space:
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_share:
                doShare2Family();
                break;
        }
    }

    /**
     * Each channel click starts its share and then dismisses, whichever channel was tapped.
     */
    @OnClick({R.id.layout_share_facebook, R.id.layout_share_facebook_msg, R.id.layout_share_more})
    public void onThirdShareClick(View view) {
        switch (view.getId()) {
            case R.id.layout_share_facebook:
                doShareThirdChannel("facebook");
                break;
            case R.id.layout_share_facebook_msg:
                doShareThirdChannel("message");
                break;
            case R.id.layout_share_more:
                doShareThirdChannel("SHARE_MORE");
                break;
        }
        dismiss();
    }

    /**
     * Reads the selected ids first; with none, a toast asks for a selection and the dialog stays
     * open. Otherwise it sends by type: a picture as "moments" with its pictureId, an album as
     * "event" with its momentId, and a map album with all moment ids, the title, the coordinates
     * and the "GCJ02" label. A map album with no moments sends nothing but still dismisses.
     */
    private void doShare2Family() {
        List<Long> selectUserList = adapter.getSelectUserid();
        if(CollectionUtils.isEmpty(selectUserList)) {
            THToast.show(R.string.please_select_share_family);
            return;
        }

        if(shareContentType == ShareContentType.PICTURE) {
            List<String> parameters = new ArrayList<>();
            parameters.add(shareChatData.pictureId);
            UserServerFactory.share2Family(selectUserList, edtMsg.getText().toString(), "moments", parameters, callback);
        }else if(shareContentType == ShareContentType.ALBUM) {
            List<String> parameters = new ArrayList<>();
            parameters.add(shareChatData.momentId);
            UserServerFactory.share2Family(selectUserList, edtMsg.getText().toString(), "event", parameters, callback);
        }else if(shareContentType == ShareContentType.ALBUM_MAP) {
            if(CollectionUtils.isNotEmpty(shareChatData.mapMomentList)) {
                List<String> parameters = new ArrayList<>();
                for (int i = 0; i < shareChatData.mapMomentList.size(); i++) {
                    parameters.add(shareChatData.mapMomentList.get(i).id);
                }
                UserServerFactory.shareAlbumMap2Family(selectUserList, edtMsg.getText().toString(),
                        shareChatData.mapTitle, shareChatData.lat, shareChatData.lng, "GCJ02", parameters, callback);
            }
        }

        // Dismisses right after sending without waiting; the result appears later as a toast from
        // callback.
        dismiss();
    }

    /**
     * Shows only a success or failure toast and touches no views of the dialog.
     */
    private THDataCallback callback = new THDataCallback() {
        @Override
        public void dataLoadSuccess(int eventType, Object obj) {
            THToast.show(R.string.success);
        }

        @Override
        public void dataLoadFail(int judgementCode, ServerError serverError) {
            THToast.show(R.string.fail);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests already sent keep the callback object they were given; clearing this field
        // affects only later calls.
        callback = null;
    }

    /**
     * Shares through an outside channel, which is "facebook", "message" or "SHARE_MORE" as chosen
     * in onThirdShareClick. A picture is shared by its path, an album by its momentId with
     * snsBaseActivity as host, and a map album by its moment ids and coordinates with
     * activityMapMoment as host.
     */
    private void doShareThirdChannel(String channel) {
        if(shareContentType == ShareContentType.PICTURE) {
            THNewShareHelper.Companion.shareSinglePhoto(getActivity(), channel, shareChatData.picPath).share();
        }else if(shareContentType == ShareContentType.ALBUM) {
            SNSShareHelper.shareEvent(shareChatData.momentId, channel, shareChatData.snsBaseActivity);
        }else if(shareContentType == ShareContentType.ALBUM_MAP) {
            List<String> parameters = new ArrayList<>();
            // The null check runs on every pass, so a null moment list gives an empty id list.
            for (int i = 0; shareChatData.mapMomentList != null && i < shareChatData.mapMomentList.size(); i++) {
                parameters.add(shareChatData.mapMomentList.get(i).id);
            }
            // The cover is the first moment's small-width picture, and stays null when there are
            // no moments.
            String albumCoverImgPath = null;
            if(CollectionUtils.isNotEmpty(shareChatData.mapMomentList))
                albumCoverImgPath = shareChatData.mapMomentList.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            ThirdShareManager.shareAlbumMap(shareChatData.activityMapMoment, shareChatData.mapTitle, shareChatData.lat, shareChatData.lng, "GCJ02", parameters, channel, albumCoverImgPath);
        }
    }

    /**
     * Changes only the background and text color; the button stays clickable, and doShare2Family
     * handles an empty selection itself.
     */
    private void setShareBtnEnable(boolean enable) {
        if(enable) {
            tvShare.setBackgroundResource(R.drawable.btn_round_rectangle_yellow_r22dp);
            tvShare.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
        }else {
            tvShare.setBackgroundResource(R.drawable.round_b5b5b6);
            tvShare.setTextColor(ResourceUtils.getColorResource(android.R.color.white));
        }
    }

    /**
     * Swaps the family panel for the channel panel; nothing in this class swaps it back.
     */
    private void showOtherSharePanel() {
        layoutFamilyPanel.setVisibility(View.GONE);
        layoutSharePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the invite flow with the current user's id as a string, "facebook" as the channel and
     * the given source tag; the invite row passes "share_select_member".
     */
    private void initByWeChat(String sourceTag) {
        Pig2019InviteMsgHelper.getInstance().inviteBySource(getContext(), UserProvider.getUserId()+"", "facebook",
                true, null, sourceTag);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard through whichever of the two base activity types hosts the dialog;
        // any other host skips this step.
        if(getActivity() instanceof BaseActivityV2)
            ((BaseActivityV2)getActivity()).hideSoftInput(edtMsg);
        else if(getActivity() instanceof ActivityBase)
            ((ActivityBase)getActivity()).hideSoftInput(edtMsg);
        super.dismiss();
    }

    @Override
    public int getLayoutInflate() {
        // The layout this dialog supplies to BaseDialog; it must contain every view id bound
        // above.
        return R.layout.dialog_share_2_chat;
    }

}
