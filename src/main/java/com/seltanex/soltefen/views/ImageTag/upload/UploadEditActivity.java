/*
 * Lets the user review a batch of moments one page at a time before upload. On the shown moment
 * the user can edit the caption, tags, privacy, taken-at time and member list. launchActivity
 * hands over the moment list as a sticky EventBus EnterBean, which getIntentDataInActivityBase
 * removes. loadDataOnCreate then builds the pager and member row, and refreshAll points mMoment at
 * the selected page and redraws every section. Edits write straight into the shared NMoment
 * objects and set hasEditedSeparated. Done or back posts a SingleEventEditEvent carrying the list
 * and finishes with the shared-element return transition.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.base.listener.THAnimatorListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.TagFlowView;
import com.seltanex.soltefen.views.ImageTag.tagmanager.view.action.TagChangedListener;
import com.seltanex.soltefen.views.ImageTag.upload.adapter.SelectedUploaderAdapter;
import com.seltanex.soltefen.views.ImageTag.upload.adapter.UploadEditPhotoShowerAdapter;
import com.seltanex.soltefen.views.ImageTag.upload.bean.ImageSourceWithTag;
import com.seltanex.soltefen.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.MemberReselectEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.SingleEventEditEvent;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as View.OnClickListener only to open the rotate screen, and as TagChangedListener so tag
 * edits in tagListView update the hint and mark the current moment edited.
 */
public class UploadEditActivity extends ActivityBase implements View.OnClickListener, TagChangedListener {
    @BindView(R.id.root)
    View root;
    @BindView(R.id.vpBigShow)
    ViewPager mVP;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.btnRotate)
    View btnRotate;
    @BindView(R.id.etDesc)
    EditText etDesc;
    @BindView(R.id.RVMembers)
    RecyclerView RVMembers;
    @BindView(R.id.btnPrivacy)
    TextView btnPrivacy;
    @BindView(R.id.tvTakenAt)
    TextView tvTakenAt;
    @BindView(R.id.btnDone)
    TextView btnDone;
    @BindView(R.id.layoutUploadTo)
    ViewGroup uploadToLayout;
    @BindView(R.id.tag_layout)
    ViewGroup tagLayout;
    @BindView(R.id.tv_add_tips)
    TextView addTipsTv;
    @BindView(R.id.upload_tag_list_horizontal)
    TagFlowView tagListView;
    @BindView(R.id.bottom_divide)
    View bottomDivide;

    SelectedUploaderAdapter mUploaderAdapter;

    /**
     * Moments whose taken-at time was changed here, each listed at most once; handed on in the
     * done event.
     */
    private List<NMoment> timeChangedMoments;
    /**
     * From the "flag" extra; when true, refreshAll hides the caption, tag and upload-to sections
     * on every page.
     */
    private boolean isTagMode;
    /**
     * -1 when the extra is absent; refreshTag then falls back to the moment's own baby_id for any
     * value of 0 or below.
     */
    private long babyId;

    /**
     * Parallel to mMoments index for index, so pager page i shows mMoments.get(i); delete removes
     * from both at mIndex to keep them aligned.
     */
    private List<IBigPhotoShower> mShower;
    private List<NMoment> mMoments;
    UploadEditPhotoShowerAdapter mAdapter;
    private List<IMember> toMembers;
    /**
     * Moment of the current page, set only by refreshAll; every handler reads and edits it, so
     * refreshAll must have run before any of them.
     */
    private NMoment mMoment;
    private int mIndex;
    /**
     * Header position from EnterBean, passed back unchanged as headerPosition.
     */
    private int mItemPosition;
    private boolean mIsFinishing;
    private EnterBean enterBean;
    /**
     * Recreated on each tap of layoutTakenAt; onDateSet reads the chosen date from it.
     */
    private DateSelectDialog dlgTakenAt;

    private final View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stores the picked date as epoch milliseconds, the same unit refreshTakenAt and the
            // date dialog read back.
            mMoment.taken_at_gmt = dlgTakenAt.getDateSelected().getTime();
            mMoment.hasEditedSeparated = true;

            // The contains check keeps the list free of duplicates when the same moment's time is
            // changed twice.
            if(!timeChangedMoments.contains(mMoment)){
                timeChangedMoments.add(mMoment);
            }

            refreshTakenAt();
            dlgTakenAt.dismiss();
        }
    };

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        isTagMode = getIntent().getBooleanExtra("flag", false);
        babyId = getIntent().getLongExtra("baby_id", -1l);

        // Removing the sticky event both reads it and stops it reaching later subscribers; if the
        // activity starts without launchActivity, the result is null and the screen closes.
        enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if(enterBean == null) {
            finish();
            return;
        }

        mItemPosition = enterBean.itemPosition;
        mIndex = enterBean.position;
        mMoments = enterBean.moments;
        timeChangedMoments = new ArrayList<>();
        mShower = new ArrayList<>();
        toMembers = new ArrayList<>();
        // One ImageSourceWithTag per moment, in the same order, wrapping the moment itself
        // alongside its media paths and tags.
        for(NMoment moment : mMoments) {
            mShower.add(new ImageSourceWithTag(
                    moment.getSelectedId(),
                    moment.local_res_path, moment.service, moment.getOriginalPhotoOnline(),
                    moment.getOriginalVideoOnline(),moment.getOriginalVideoOnline(),
                    moment.isVideo(),
                    moment.getTags(),
                    moment
            ));
        }
    }

    @Override
    protected void initActivityBaseView() {
        // Delays the enter transition until supportStartPostponedEnterTransition is called, so the
        // shared image does not animate before the pager has it.
        supportPostponeEnterTransition();
        hideToolbar();
        setStatusBarColor(R.color.white);
        showTips();
        // Registered here and unregistered in onDestroy, so the two onEvent handlers receive
        // events only while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The swipe tip shows once: the flag is saved before animating. It fades in after 800 ms over
     * 300 ms, then fades out after a further 1000 ms over 800 ms.
     */
    private void showTips() {
        tvTips.setAlpha(0);

        if(SharedPreferenceProvider.getInstance().getAppSPBoolean("UPLOAD_EDIT_SWIPE_TIP", false))
            return;

        SharedPreferenceProvider.getInstance().putAppSPBoolean("UPLOAD_EDIT_SWIPE_TIP", true);
        tvTips.animate()
                .setStartDelay(800)
                .alpha(1f)
                .setDuration(300)
                .setListener(new THAnimatorListener(){
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        tvTips.animate()
                                .setStartDelay(1000)
                                .alpha(0f)
                                .setDuration(800)
                                .start();
                    }
                })
                .start();
    }

    @Override
    protected void loadDataOnCreate() {
        // Guards the case where getIntentDataInActivityBase found no EnterBean and left mMoments
        // unset.
        if(mMoments == null) {
            finish();
            return;
        }

        supportPostponeEnterTransition();

        // Maps the shared element to the image of the page now visible, so after a swipe the
        // transition animates that image rather than the one tapped at entry. Clearing both
        // collections first drops the default mapping; with no image view, no element is shared.
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                names.clear();
                sharedElements.clear();
                View imageView = mAdapter.getCurrentImageView();
                if (imageView != null) {
                    String name = imageView.getTransitionName();
                    names.add(name);
                    sharedElements.put(name, imageView);
                }
            }
        });

        mUploaderAdapter = new SelectedUploaderAdapter(toMembers);
        mUploaderAdapter.setExpand(false);
        RVMembers.setLayoutManager(new LinearLayoutManager(UploadEditActivity.this, LinearLayoutManager.HORIZONTAL, false));
        RVMembers.setAdapter(mUploaderAdapter);
        ViewUtils.blockRV(RVMembers, (View)RVMembers.getParent());

        mAdapter = new UploadEditPhotoShowerAdapter(this, mVP, mIndex, mShower);
        mVP.setAdapter(mAdapter);
        mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshAll(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setCurrentItem reports onPageSelected only when the page actually changes, e.g. not for
        // index 0, so refreshAll is also called directly below.
        mVP.setCurrentItem(mIndex);
        etDesc.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // An empty text never overwrites content. The equals check also keeps
                // refreshDesc's own setText from marking the moment edited, since that text always
                // matches content or is empty.
                if(!TextUtils.isEmpty(s) && !s.toString().equals(mMoment.content)) {
                    mMoment.content = s.toString();
                    mMoment.hasEditedSeparated = true;
                }
            }
        });

        refreshAll(mIndex);
    }

    /**
     * Returns the entry position, the page now shown and the visible image's transition name, so
     * the caller can remap its shared element before the return animation.
     */
    @Override
    public void finishAfterTransition() {
        mIsFinishing = true;

        View sharedView = mAdapter.getCurrentImageView();
        Intent data = new Intent();
        data.putExtra("start_position", enterBean.position);
        data.putExtra("current_position", mVP.getCurrentItem());
        if (sharedView != null) {
            data.putExtra("current_transition_name", ViewCompat.getTransitionName(sharedView));
        }
        setResult(RESULT_OK, data);
        super.finishAfterTransition();
    }

    /**
     * Keyboard is hidden and focus cleared before rebinding so the caption field of the old page
     * does not stay active. With 5 moments and index 2, the title reads "3/5".
     */
    private void refreshAll(int index) {
        hideSoftInput();
        mIndex = index;
        mMoment = mMoments.get(index);
        tvTitle.setText((index + 1) + "/" + mMoments.size());
        etDesc.clearFocus();
        refreshDesc();
        refreshTag();
        refreshPrivacy();
        refreshTakenAt();
        refreshTo();
        // Applied after the sections rebind, so tag mode hides them again on each page change.
        if (isTagMode) {
            etDesc.setVisibility(View.INVISIBLE);
            tagLayout.setVisibility(View.INVISIBLE);
            uploadToLayout.setVisibility(View.INVISIBLE);
            bottomDivide.setVisibility(View.GONE);
        }
    }

    private void refreshDesc() {
        if(mMoment.isVideo()) {
            btnRotate.setVisibility(View.GONE);
            etDesc.setHint(R.string.hint_moment_add_caption);
        } else {
            btnRotate.setVisibility(View.VISIBLE);
            etDesc.setHint(R.string.hint_moment_add_caption);
        }
        // Empty or null content clears the field instead of leaving the previous page's caption.
        if(TextUtils.isEmpty(mMoment.content))
            etDesc.setText(null);
        else
            etDesc.setText(mMoment.content);
    }

    private void refreshTag() {
        tagListView.setFromUploadSinglePage();

        tagListView.setMoment(this, mMoment);
        // A positive babyId from the launch wins; otherwise the moment's own baby_id is used.
        tagListView.setBabyId(babyId > 0 ? babyId : mMoment.baby_id);
        tagListView.setDatas(mMoment.getTags());
        tagListView.setShowTagIcon(true);
        tagListView.setOnTagChangeListener(this);
        addTipsTv.setText(Global.getString(R.string.hint_moment_add_tag));
        // The add-tag hint shows only while the moment has no tags; tagAdded and tagDeleted
        // recompute it the same way.
        addTipsTv.setVisibility(tagListView.getTags().size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * toMembers is the list the uploader adapter was built on, so it is refilled in place, not
     * replaced; a null uploaders list shows an empty row.
     */
    private void refreshTo() {
        toMembers.clear();
        if(mMoment.uploaders != null)
            toMembers.addAll(mMoment.uploaders);
        mUploaderAdapter.notifyDataSetChanged();
    }

    /**
     * "public" and "private" both display the "private" label. A null or unknown value leaves the
     * button text from the previous page.
     */
    private void refreshPrivacy() {
        String privacy = mMoment.getPrivacy();
        if(privacy == null) return;
        switch (privacy) {
            case "public":
            case "private":
                btnPrivacy.setText(PrivacyAdapter.getPrivacyName("private", mMoment.user_id + ""));
                break;
            case "myself":
                btnPrivacy.setText(PrivacyAdapter.getPrivacyName("myself", mMoment.user_id + ""));
                break;
        }
    }

    private void refreshTakenAt() {
        tvTakenAt.setText(DateHelper.prettifyDate(new Date(mMoment.taken_at_gmt)));
    }

    /**
     * Back behaves like done, so edits are posted and the return transition runs.
     */
    @Override
    public void onBackPressed() {
        btnDone.performClick();
    }

    /**
     * Replaces the current moment's uploaders in place, creating the list if null; the event
     * applies to whichever moment is shown when it arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberReselectEvent event) {
        if(mMoment.uploaders == null)
            mMoment.uploaders = new ArrayList<>();
        mMoment.uploaders.clear();
        mMoment.uploaders.addAll(event.members);
        refreshTo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditMomentEvent event) {
        mAdapter.recyclerNotifyDataSetChanged();
    }

    /**
     * Dispatches every bound click by view id; all branches except delete act on mMoment directly.
     */
    @OnClick({com.seltanex.soltefen.llxj.R.id.btnDelete, R.id.btnDone, R.id.btnRotate, R.id.layoutPrivacy, R.id.layoutTakenAt, R.id.layoutUploadTo})
    void viewClick(View v) {
        switch (v.getId()) {
            case com.seltanex.soltefen.llxj.R.id.btnDelete:
                // Runs only after the user confirms. Removing the last moment acts as done with an
                // empty list. Otherwise the same index now holds the next item, e.g. deleting
                // index 1 of 3 shows the former third moment.
                View.OnClickListener deleteListener = view -> {
                    mMoments.remove(mIndex);
                    mShower.remove(mIndex);
                    mAdapter.recyclerNotifyDataSetChanged();
                    if(mMoments.size() == 0) {
                        btnDone.performClick();
                    }
                    else {
                        refreshAll(mIndex);
                    }
                };
                SimpleDialogTwoBtn dlg = new SimpleDialogTwoBtn(this, deleteListener);
                dlg.setFullScreen(true);
                dlg.setTitle(Global.getString(R.string.delete));
                // Only "video" and "picture" set a message; any other type keeps the dialog's
                // default content.
                if(mMoment.type.equals("video"))
                    dlg.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_video));
                else if(mMoment.type.equals("picture"))
                    dlg.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_photo));
                dlg.show();
                break;
            case R.id.btnDone:
                // Carries the header position, the possibly shortened moment list and the
                // time-changed moments to the subscriber.
                SingleEventEditEvent event = new SingleEventEditEvent();
                event.headerPosition = mItemPosition;
                event.dayMoments = mMoments;
                event.timeChangedMoments = timeChangedMoments;
                EventBus.getDefault().post(event);
                ActivityCompat.finishAfterTransition(this);
                break;
            case R.id.btnRotate:
                UploadEditRotateActivity.launchActivity(this, mShower.get(mIndex));
                break;
            case R.id.layoutPrivacy:
                if(mMoment == null) return;

                // The constructor flag is true for a moment uploaded by another user, and the
                // myself flag is set for the current user's own moment; public is hidden either
                // way.
                PrivacyAdapter adapter = new PrivacyAdapter(null, mMoment.user_id != UserProvider.getUserId());
                adapter.setIsMyselfUploadFlag(mMoment.user_id == UserProvider.getUserId());
                adapter.initData();
                adapter.setHidePublic(true);
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                mMoment.setPrivacy(adapter.getPrivacy(which));
                                mMoment.hasEditedSeparated = true;
                                mMoment.hasEditPrivacy = true;
                                refreshPrivacy();
                            }
                        })
                        .show();
                // Width is set after show() because the dialog window's attributes are only
                // applied once it is shown; the width is 300 dp.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = DeviceUtils.dpToPx(300.0);
                dialog.getWindow().setAttributes(layoutParams);
                break;
            case R.id.layoutTakenAt:
                // The picker opens at the moment's current taken-at time.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(mMoment.taken_at_gmt));
                dlgTakenAt = new DateSelectDialog(this, R.style.theme_dialog_transparent2, calendar, onDateSet, false, 0L);
                dlgTakenAt.show();
                break;
            case R.id.layoutUploadTo:
                MemberChooseActivity.launchActivity(this, mMoment.uploaders);
                break;
        }
    }

    /**
     * Reports mIndex, the current page, as start_position along with the pager's current item.
     */
    @Override
    public void supportFinishAfterTransition() {
        Intent data = new Intent();
        data.putExtra("start_position", mIndex);
        data.putExtra("current_position", mVP.getCurrentItem());
        setResult(RESULT_OK, data);
        super.supportFinishAfterTransition();
    }



    @Override
    public int onCreateBase() {
        return R.layout.activity_upload_edit;
    }

    /**
     * Marks the moment edited so the tag change is kept, and updates the hint.
     */
    @Override
    public void tagAdded(TagEntity tag) {
        addTipsTv.setVisibility(tagListView.getTags().size() > 0 ? View.GONE : View.VISIBLE);
        mMoment.hasEditedSeparated = true;
    }

    @Override
    public void tagDeleted(TagEntity tag) {
        addTipsTv.setVisibility(tagListView.getTags().size() > 0 ? View.GONE : View.VISIBLE);
        mMoment.hasEditedSeparated = true;
    }


    @Override
    public void tagModified(TagEntity tag) {
        // no use
    }

    /**
     * Any view using the activity as click listener opens the rotate screen for the current item.
     */
    @Override
    public void onClick(View v) {
        UploadEditRotateActivity.launchActivity(this, mShower.get(mIndex));
    }

    /**
     * The list travels by reference in a sticky EventBus event rather than in the Intent. context
     * must be an Activity because of the cast. The result returns under request code 309.
     */
    public static void launchActivity(Context context, int itemPosition, int index, List<NMoment> moments, Bundle optionsCompat, boolean isPreHeaderTagAdd, long babyId) {
        Intent intent = new Intent(context, UploadEditActivity.class);
        intent.putExtra("flag", isPreHeaderTagAdd);
        intent.putExtra("baby_id", babyId);
        EventBus.getDefault().postSticky(new EnterBean(itemPosition, index, moments));
        ActivityCompat.startActivityForResult((Activity)context, intent, 309, optionsCompat);
    }

    /**
     * Holds the caller's list by reference, so edits and deletions here change the caller's own
     * NMoment objects and list.
     */
    public static class EnterBean {
        int itemPosition;
        int position;
        List<NMoment> moments;

        EnterBean(int _itemPosition, int _position, List<NMoment> _moments) {
            itemPosition = _itemPosition;
            position = _position;
            moments = _moments;
        }
    }
}
