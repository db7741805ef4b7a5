/*
 * Displays a privacy choice for a baby's post with a row of avatars of the people who could see
 * it, and lets the user pick another choice from a dialog. initData stores the baby id, restores
 * the last choice from user preferences, starts a background load of family and follower avatars
 * and draws the current state at once. When the load finishes on the main thread, the three avatar
 * lists are replaced and the row is redrawn. Picking a different choice saves it and redraws from
 * the lists already loaded. initData must run before the bar is clicked, because the dialog uses
 * the adapter it creates.
 */
package com.seltanex.soltefen.views.album;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.RelationshipModel;
import com.seltanex.soltefen.models.RelationshipsAndInvitations;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PrivacyBar extends FrameLayout {
    @BindView(R.id.privacy_bar_root)    LinearLayout mRoot;
    @BindView(R.id.privacy_bar_tv)      TextView mTv;
    @BindView(R.id.privacy_bar_iv0)     ImageView mIv0;
    @BindViews({R.id.privacy_bar_iv1, R.id.privacy_bar_iv2, R.id.privacy_bar_iv3, R.id.privacy_bar_iv4}) ImageView[] mIvs;

    PrivacyAdapter mPrivacyAdapter;
    /**
     * Expected to be one of "myself", "private", "public" or "parents"; refreshPrivacyState shows
     * avatars only for these four values.
     */
    String mPrivacy = "public";
    long mBabyId;
    /**
     * Text colour reapplied on every refresh; it starts as th_blue and is replaced by setColor.
     */
    private int colorCache;

    /**
     * Avatar URLs for each privacy level, filled by loadFamilyAndFansData; they stay null until
     * the first load delivers, which leaves the avatar row hidden.
     */
    List<String> publicPrivacyAvatarList,
                 familyPrivacyAvatarList,
                 parentPrivacyAvatarList;

    public PrivacyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorCache = ResourceUtils.getColorResource(R.color.th_blue);
        LayoutInflater.from(context).inflate(R.layout.privacy_bar, this, true);
        ButterKnife.bind(this);
    }

    public void initData(long babyId) {
        mBabyId = babyId;
        // The adapter is created once and reused when initData runs again for another baby; only
        // its baby id is updated.
        if(mPrivacyAdapter == null)
            mPrivacyAdapter = new PrivacyAdapter();
        mPrivacyAdapter.setBabyIds(mBabyId);
        mPrivacy = SharedPreferenceProvider.getInstance().getUserSPString("PrivacySpinner_privacy", "public");
        // An empty stored value or the literal text "null" falls back to "private", so the switch
        // in refreshPrivacyState never receives null.
        if(TextUtils.isEmpty(mPrivacy) || "null".equalsIgnoreCase(mPrivacy)) {
            mPrivacy = "private";
        }

        loadFamilyAndFansData(babyId);
        // Draws at once with whatever lists are already held; the background load redraws again
        // when it completes.
        refreshPrivacyState();
    }

    public void setColor(int color) {
        colorCache = color;
        mTv.setTextColor(color);
        mIv0.setImageDrawable(ResourceUtils.getDrawableWithColor(R.drawable.ic_keyboard_arrow_right, color));
    }

    private void loadFamilyAndFansData(final long babyId) {
        Observable.just(babyId)
                .map(new Func1<Long, List<List<String>>>() {
                    @Override
                    public List<List<String>> call(Long aLong) {
                        // The lists are built on the io thread and handed to the main thread,
                        // which replaces the fields in onNext and reads them in refreshPrivacyState.
                        List<String> publicList = new ArrayList<>();
                        List<String> familyList = new ArrayList<>();
                        List<String> parentList = new ArrayList<>();

                        RelationshipsAndInvitations relations = NormalServerFactory.getAllFamily(aLong);
                        if(relations!=null && relations.relations!=null) {
                            String url;
                            for(RelationshipModel model : relations.relations) {
                                url = model.user.getAvatar();
                                // Dads and moms are put at the front of all three lists, and
                                // everyone else is appended to the public and family lists only.
                                // Relations aunt, mom, dad give public and family lists [dad, mom,
                                // aunt] and a parents list [dad, mom].
                                if (StringHelper.isDad(model.getRelation()) || StringHelper.isMom(model.getRelation())) {
                                    publicList.add(0, url);
                                    familyList.add(0, url);
                                    parentList.add(0, url);
                                } else {
                                    publicList.add(url);
                                    familyList.add(url);
                                }
                            }
                        }

                        // Followers only top up the public list, and only up to four entries: one
                        // family avatar and five followers add followers 0 to 2, for four in all.
                        if(publicList.size() < 4) {
                            List<RelationshipModel> followers = NormalServerFactory.listRelationshipModel("follower", aLong);
                            if (followers != null) {
                                for (int index = publicList.size(), followerIndex = 0; index < 4 && followerIndex < followers.size(); index++, followerIndex++) {
                                    publicList.add(followers.get(followerIndex).user.getAvatar());
                                }
                            }
                        }
                        // The lists replace the fields on the main thread, and completion
                        // triggers the refresh.
                        return Arrays.asList(publicList, familyList, parentList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<List<String>>>() {
                    @Override
                    public void onNext(List<List<String>> lists) {
                        // Drops results for a baby id that initData has since replaced, so a slow
                        // load cannot overwrite the newer baby's avatars.
                        if (babyId != mBabyId) {
                            return;
                        }
                        publicPrivacyAvatarList = lists.get(0);
                        familyPrivacyAvatarList = lists.get(1);
                        parentPrivacyAvatarList = lists.get(2);
                    }

                    @Override
                    public void onCompleted() {
                        // Redraws after completion whether or not onNext kept the lists.
                        refreshPrivacyState();
                    }
                });
    }

    private void refreshPrivacyState() {
        mTv.setText(PrivacyAdapter.getPrivacyName(mPrivacy));
        mTv.setTextColor(colorCache);
        Baby baby = BabyProvider.getInstance().getBabyById(mBabyId);
        // Without a known baby, the avatar row is hidden and only the text is shown.
        if(baby == null) {
            for (ImageView iv : mIvs) {
                iv.setVisibility(GONE);
            }
            return;
        }

        List<String> urlList = new ArrayList<>();
        // Any other value leaves the new empty list and hides all four avatars; "myself" shows
        // only the current user.
        switch(mPrivacy) {
            case "myself":
                urlList.add(UserProvider.getUser().getAvatar());
                break;
            case "private":
                urlList = familyPrivacyAvatarList;
                break;
            case "public":
                urlList = publicPrivacyAvatarList;
                break;
            case "parents":
                urlList = parentPrivacyAvatarList;
                break;
        }

        // Fills the four slots in order. The first three get the avatar, or the default male image
        // when the URL is empty. The fourth is made visible without loading an image, so it
        // appears whenever the list has four or more entries. A list of 5 URLs shows three images
        // plus the fourth slot, while a null or shorter list hides the unused slots.
        for (int pos=0;pos<4;pos++) {
            if (urlList != null && pos < urlList.size()) {
                if(pos < 3) {
                    if(TextUtils.isEmpty(urlList.get(pos))) {
                        mIvs[pos].setImageResource(R.drawable.avatar_male);
                    } else {
                        ImageLoaderHelper.getInstance().showCircle(urlList.get(pos), mIvs[pos], R.drawable.avatar_male);
                    }
                }
                mIvs[pos].setVisibility(VISIBLE);
            } else {
                mIvs[pos].setVisibility(GONE);
            }
        }
    }

    public String getPrivacy() {
        return mPrivacy;
    }

    @OnClick(R.id.privacy_bar_root)
    void clickPrivacyBar(View v) {
        // The dialog lists the adapter's choices. Picking the current one does nothing; any other
        // choice is normalised as in initData, saved to user preferences and drawn.
        AlertDialog ad = new AlertDialog.Builder(v.getContext())
                .setAdapter(mPrivacyAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String privacy = mPrivacyAdapter.getPrivacy(which);
                        if(!privacy.equals(mPrivacy)) {
                            mPrivacy = privacy;
                            if(TextUtils.isEmpty(mPrivacy) || "null".equalsIgnoreCase(mPrivacy)) {
                                mPrivacy = "private";
                            }
                            SharedPreferenceProvider.getInstance().putUserSPString("PrivacySpinner_privacy", mPrivacy);
                            refreshPrivacyState();
                        }
                    }
                })
                .show();

        // The 300dp width is set on a copy of the shown window's attributes, so the other window
        // settings stay as they were.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(ad.getWindow().getAttributes());
        lp.width = DeviceUtils.dpToPx(300.0);
        ad.getWindow().setAttributes(lp);
    }
}
