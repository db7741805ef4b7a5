/*
 * Hosts a pager of AlbumDiaryFragment pages, one per event in the enter bean's timeline list.
 * launchActivity posts the AlbumSocialEnterBean as a sticky EventBus event, and
 * getIntentDataInActivityBase takes it back off the bus when the activity starts. If no bean
 * arrives, it builds one from the "event_id" extra. Each fragment reads the shared bean through
 * getEnterBean. A page change stores the new index in the bean and rebuilds the title bar from the
 * title of the current fragment.
 */
package com.seltanex.soltefen.views.album.diary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.listener.THVPPageChangeListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.widgets.DrawerLayout.ViewPagerScroll;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumDiaryActivity extends BaseActivityV2 {

    @BindView(R.id.album_diary_ab)
    ViewGroup mAB;
    @BindView(R.id.album_diary_main_title_tv)
    TextView mainTitleTV;
    @BindView(R.id.album_diary_sub_title_tv)
    TextView subTitleTV;
    @BindView(R.id.album_diary_menu_tag_btn)
    View tagMenuBtn;
    @BindView(R.id.album_diary_menu_more_btn)
    View moreMenuBtn;
    @BindView(R.id.album_social_cmt_bar)
    BabyBookCmtBar mCmtBar;
    @BindView(R.id.album_diary_vp)
    ViewPagerScroll mVP;

    /**
     * Created in loadDataOnCreate; refreshTitle depends on it, so it must not be called before
     * loading.
     */
    AlbumDiaryVPAdapter mVPAdapter;
    //浏览数据
    private AlbumSocialEnterBean mEnterBean;

    public AlbumSocialEnterBean getEnterBean() {
        return mEnterBean;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle extras) {
        // removeStickyEvent returns the bean and also clears it from the bus, so a later launch
        // cannot pick up a stale bean.
        mEnterBean = EventBus.getDefault().removeStickyEvent(AlbumSocialEnterBean.class);
        if(mEnterBean == null)
            mEnterBean = new AlbumSocialEnterBean(getIntent().getStringExtra("event_id"));
    }

    @Override
    public int onCreateBase() {
        return R.layout.album_diary_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setStatusBarLightColor();
        mVP.setBanScroll(-1);
    }

    @Override
    protected void loadDataOnCreate() {
        // Without a bean there is no event list to page through, so the activity closes.
        if(mEnterBean == null) {
            finish();
            return;
        }

        mCmtBar.setAvatar(UserProvider.getUser().getAvatar());
        // setData returns the adapter, so the pager and mVPAdapter get the same instance in one
        // statement.
        mVP.setAdapter(mVPAdapter = new AlbumDiaryVPAdapter(getSupportFragmentManager()).setData(mEnterBean.getTimelineAllEvents()));
        // Page 0 is already the starting page, so the pager only jumps for a later index, without
        // animation.
        if(mEnterBean.timelineAllDataIndex > 0) {
            mVP.setCurrentItem(mEnterBean.timelineAllDataIndex, false);
        }
        mVP.addOnPageChangeListener(new THVPPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // onDestroy nulls the bean, and a late page callback must not touch it.
                if(mEnterBean == null) {
                    return;
                }
                mEnterBean.setCurrentDataIndex(position);
                refreshTitle();
            }

        });
        // Sets the title for the starting page. The fragment returns null until its event is
        // known, and setTitle ignores null.
        refreshTitle();
    }

    /**
     * Also called by the fragment once its content loads, so the title follows data that arrives
     * after the page is selected.
     */
    public void refreshTitle() {
        AlbumDiaryFragment fragment = mVPAdapter.getCurrentFragment(mVP);
        setTitle(fragment.getTitle());
    }

    /**
     * title[0] is the main title and title[1] an optional subtitle. A missing or empty subtitle
     * hides its view. A null or empty array leaves both views unchanged.
     */
    public void setTitle(String[] title) {
        if(title == null || title.length < 1)
            return;
        mainTitleTV.setText(title[0]);
        if(title.length > 1 && !TextUtils.isEmpty(title[1])) {
            subTitleTV.setText(title[1]);
            subTitleTV.setVisibility(View.VISIBLE);
        } else
            subTitleTV.setVisibility(View.GONE);
    }

    @OnClick(R.id.album_diary_back_btn)
    void clickBackBtn(View v) {
        onBackPressed();
    }

    @OnClick({R.id.album_diary_menu_tag_btn, R.id.album_diary_menu_more_btn})
    void clickMenuBtn(View v) {
        switch (v.getId()) {
            case R.id.album_diary_menu_tag_btn:

                break;
            case R.id.album_diary_menu_more_btn:

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Nulling the field makes the page listener and the fragments'
        // bean checks return early.
        mEnterBean.recycle();
        mEnterBean = null;
    }

    public static void launchActivity(Context context, AlbumSocialEnterBean enterBean) {
        // On low-performance devices the list shrinks to the current event alone at index 0, so
        // the pager holds a single page.
        if(enterBean != null && DeviceUtils.isLowPerformanceDevice()) {
            //低端机的diary页面只显示一个event
            List<NEvents> list = new ArrayList<>();
            list.add(enterBean.getCurrentEvent());
            enterBean.setTimelineAllData(0, list);
        }
        Intent intent = new Intent(context, AlbumDiaryActivity.class);
        // The bean is posted sticky before the activity starts, so it is already on the bus when
        // getIntentDataInActivityBase runs. What gets posted is the value returned by
        // setFromWhere, tagged with the caller's class simple name.
        EventBus.getDefault().postSticky(enterBean.setFromWhere(context.getClass().getSimpleName()));
        // An Activity caller starts the diary for a result. Any other context uses a plain start.
        // Both pass the bean's bundle as start options.
        if(context instanceof  Activity)
            ActivityCompat.startActivityForResult((Activity)context, intent, 326, enterBean.getBundle());
        else
            ActivityCompat.startActivity(context, intent, enterBean.getBundle());
    }
}
