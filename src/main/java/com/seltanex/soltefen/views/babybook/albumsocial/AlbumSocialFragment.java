/*
 * Shows one event of an album as a page in a grid RecyclerView, whose adapter holds the moments
 * and the multi-select state. The page index comes from the fragment arguments and selects the
 * event from the parent AlbumSocialActivity's enter bean, so the fragment only works inside that
 * activity. Loading goes through AlbumSocialPresenter, which calls back via setEvent,
 * setTitleByDate and refreshList. Multi-select actions (delete, privacy, date, download, print,
 * sync) are passed to the adapter, while the activity switches the mode and the action bar title.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView;
import com.seltanex.soltefen.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.SimpleDialogTwoBtn;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class AlbumSocialFragment extends BaseFragmentV2 implements AlbumSocialContract.View {
    @BindView(R.id.album_social_root)   ViewGroup mRoot;
    @BindView(R.id.album_social_rv)     RecyclerView mRV;
    public AlbumSocialPresenter mPresenter;
    private AlbumSocialAdapter mAdapter;

    private int mVPIndex;

    public static AlbumSocialFragment newInstance(int index) {
        AlbumSocialFragment f = new AlbumSocialFragment();

        Bundle b = new Bundle();
        // The index is kept in the arguments so it survives re-creation of the fragment.
        b.putInt("index", index);
        f.setArguments(b);
        return f;
    }

    @Override
    public int onCreateBase() {
        return R.layout.album_social_fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // Defaults to 0; newInstance always sets arguments, and getArguments() must not be null
        // here.
        mVPIndex = getArguments().getInt("index", 0);
    }

    @Override
    protected void initActivityBaseView() {
        initRV();
    }

    private void initRV() {
        ViewHelper.removeRecyclerViewAnim(mRV);
        mAdapter = new AlbumSocialAdapter(this);
        GridLayoutManager gm = new GridLayoutManager(getContext(), AlbumSocialAdapter.GRID_SPAN_COUNT);
        mRV.setLayoutManager(gm);
        // Each item's span is chosen by the adapter's lookup, out of GRID_SPAN_COUNT columns.
        gm.setSpanSizeLookup(new AlbumSocialAdapter.AlbumSocialSpanSizeLookup(mAdapter, gm));
        mRV.setAdapter(mAdapter);
        mRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the
                // manager set in initRV.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                View firstView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                if (firstView == null) {
                    return;
                }

                // Estimates scroll distance as if every row had the first visible one's height: at
                // position 2 with a 300 px item whose top is at -50, scrollHeight is 2*300+50 =
                // 650 px. The title shows once this reaches 72 dp.
                float scrollHeight = firstVisibleItemPosition * firstView.getHeight() - firstView.getTop();
                if(scrollHeight >= ACTION_BAR_SCROLL_HEIGHT) {
                    getParentActivity().showOrHideActionBarTitle(true);
                }else if(scrollHeight < ACTION_BAR_SCROLL_HEIGHT) {
                    getParentActivity().showOrHideActionBarTitle(false);
                }else {
                    getParentActivity().showOrHideActionBarTitle(false);
                }
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        // mPresenter is assigned only in setPresenter, so the next line relies on the presenter
        // constructor having called it.
        new AlbumSocialPresenter(this);
        mPresenter.miceLoadEvent(getEvent());
    }

    @Override
    public void setPresenter(AlbumSocialPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        if(mPresenter!=null)
            mPresenter.destory();
        super.onDestroy();
    }

    @Override
    public void setEvent(NEvents event) {
        // Skipped once the fragment is detached, since the delete path finishes the activity.
        if(getActivity() == null)
            return;
        // A missing or inactive event counts as deleted: the local copy is removed off the main
        // thread, the timeline is told to reload from the database, and the screen closes.
        if(event==null || !event.active) {
            THToast.show(R.string.prompt_deleted_content2);
            if(event != null) {
                ThreadHelper.runOnMinorThread(() -> {
                    NEventsFactory.getInstance().deleteNEventsInDBById(event.id);
                    EventBus.getDefault().post(new TimelineReloadDataFromDBEvent());
                });
            }
            ThreadHelper.runOnUIThread(() -> getActivity().finish());
            return;
        }
        // The title comes from getEvent(), the enter bean's event at mVPIndex, not from the event
        // passed in.
        refreshDateTitle();
        mAdapter.setEvent(event);
    }

    public void showMultiSelectMode(boolean show) {
        // Scrolls back to the top before switching.
        mRV.scrollToPosition(0);
        if(show) {
            mAdapter.switchModeTo(AlbumSocialAdapter.MODE_MULTI_SELECT);
        }
        else {
            mAdapter.switchModeTo(AlbumSocialAdapter.MODE_NORMAL);
        }
    }

    public void showSetCoverMode(boolean show) {
        if(show) {
            // The bottom padding is 200 dp in set-cover mode and 350 dp in add-tag mode; it goes
            // back to 55 dp when either mode ends.
            mRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(200));
        }else {
            mRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(55));
        }
        showMultiSelectMode(show);
    }

    public void showAddTagMode(boolean show) {
        if(show) {
            mRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(350));
        }else {
            mRV.setPadding(0, 0, 0, DeviceUtils.dpToPx(55));
        }
        showMultiSelectMode(show);
    }



    /**
     * Selection is keyed by moment id in the adapter's set; the whole list redraws after each
     * change.
     */
    public void changeMultiMomentState(String id, boolean select) {
        if(select) {
            mAdapter.mSelectedData.add(id);
        }
        else {
            mAdapter.mSelectedData.remove(id);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's live set, not a copy.
     */
    public HashSet<String> getSelectedDataIds() {
        return mAdapter.mSelectedData;
    }

    @Override
    public void setTitleByDate(String date, String wks) {
        getParentActivity().setTitle(mVPIndex, date, wks);
    }

    @Override
    public void refreshList() {
        mRV.getAdapter().notifyDataSetChanged();
    }

    public void refreshDateTitle() {
        // The title stays unchanged when there is no enter bean or no event at this index.
        if(getEvent()==null)
            return;
        setTitleByDate(DateHelper.prettifyDate(new Date(getEvent().taken_at_gmt)), getEvent().getAlbumAgeDate());
    }

    @Override
    public int getVPIndex() {
        return mVPIndex;
    }

    @Override
    public AlbumSocialEnterBean getEnterBean() {
        // Null when the fragment is not attached to an activity.
        if(getParentActivity()!=null)
            return getParentActivity().getEnterBean();
        return null;
    }

    public NEvents getEvent() {
        return getEnterBean()!=null ? getEnterBean().getEvents(mVPIndex) : null;
    }

    private AlbumSocialActivity getParentActivity() {
        // Throws ClassCastException if the host is any other activity type.
        return (AlbumSocialActivity) getActivity();
    }

    //////////// 多选模式开始 ////////////
    public void setDefaultSelectItem(HashSet<String> set) {
        // A non-null set replaces the adapter's set by reference, so later selections write into
        // the caller's set; null only empties the current set.
        if(set!=null)
            mAdapter.mSelectedData = set;
        else
            mAdapter.mSelectedData.clear();
        mAdapter.notifyDataSetChanged();
    }
    //全选
    public void clickSelectAll() {
        mAdapter.clickSelectAll();
    }
    //下载
    public void clickDownload() {
        // The screen leaves multi-select mode only when the adapter's clickDownload returns true.
        if(mAdapter.clickDownload())
            getParentActivity().showMultiSelectMode(false);
    }
    //权限
    public void clickPrivacy() {
        if(mAdapter.mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
            return;
        }

        boolean myselfDisable = false;
        // myselfDisable becomes true if any selected moment was uploaded by another user.
        if(getEvent().moments != null) {
            for(NMoment m : getEvent().moments) {
                if (mAdapter.mSelectedData != null
                        && mAdapter.mSelectedData.contains(m.id)
                        && m.user_id != UserProvider.getUserId()) {
                    myselfDisable = true;
                    break;
                }
            }
        }

        // The permission bean is built once, holding the member id for the event's baby, or null
        // when baby_id is -1 or no member is found. Later calls reuse it and update only the two
        // flags.
        if(privacyEnterBean==null) {
            IMember memberByBabyId;
            if (getEvent().baby_id != -1) {
                memberByBabyId = MemberProvider.getInstance().getMemberByBabyId(getEvent().baby_id);
            } else {
                memberByBabyId = null;
            }
            privacyEnterBean = new PigUploadPermissionActivity.EnterBean(memberByBabyId!=null ? memberByBabyId.getMId() : null);
        }
        privacyEnterBean.myselfDisable = myselfDisable;
        IMember member = getEnterBean().getEventsMember();
        // Limited to the user alone when there is no member, the member is the user, or the member
        // is not adopted.
        privacyEnterBean.justMyself = member==null || member.isMyself() || !member.isAdopted();

        PigUploadPermissionActivity.launchActivity((AppCompatActivity) getActivity(), privacyEnterBean);
    }
    /**
     * changePrivacyTo also replaces this with the bean chosen on the permission screen, so the
     * next clickPrivacy starts from that choice.
     */
    PigUploadPermissionActivity.EnterBean privacyEnterBean;
    //删除
    public void clickDelete() {
        SimpleDialogTwoBtn dlgDelConfirm = new SimpleDialogTwoBtn((ActivitySolteFenInterface) getContext(), v -> {
            // Progress shows first because the adapter's delete finishes later; processAfterDelete
            // then passes the deleted ids back to the adapter.
            showDataLoadProgressDialog();
            mAdapter.clickDelete();
        });
        dlgDelConfirm.setTitle(Global.getString(R.string.delete));
        dlgDelConfirm.setDefMsgContent(Global.getString(R.string.dlg_confirm_delete_multiMoment));
        dlgDelConfirm.show();
    }
    //修改日期
    private DateSelectDialog mDateDialog;
    public void clickDate() {
        final NEvents e = getEvent();
        final Calendar c = Calendar.getInstance();
        // The dialog opens on the event's current taken_at_gmt and also receives its baby_id.
        c.setTime(new Date(e.taken_at_gmt));
        mDateDialog = new DateSelectDialog(getContext(), R.style.theme_dialog_transparent2, c, v -> {
            Date date = mDateDialog.getDateSelected();
            // Picking the same instant only leaves multi-select mode; any other time shows
            // progress and goes to the adapter's changeDateTo.
            if(date.getTime()==e.taken_at_gmt) {
                getParentActivity().showMultiSelectMode(false);
            }else {
                showDataLoadProgressDialog();
                mAdapter.changeDateTo(date.getTime());
            }
            mDateDialog.dismiss();
            // Cleared after dismissal, so the next clickDate builds a new dialog.
            mDateDialog = null;
        }, e.baby_id);
        mDateDialog.show();
    }
    //打印
    public void clickPrint() {
        mAdapter.clickPrint();
    }

    public void clickSync() {
        mAdapter.clickSync();
    }

    public void processAfterDelete(HashSet<String> mSelectedIds) {
        mAdapter.processAfterDelete(mSelectedIds);
    }

    public void changePrivacyTo(PigUploadPermissionActivity.EnterBean bean) {
        showDataLoadProgressDialog();
        privacyEnterBean = bean;
        mAdapter.changePrivacyTo(bean);
    }
    //////////// 多选模式结束 ////////////

    private final static float ACTION_BAR_SCROLL_HEIGHT = DeviceUtils.dpToPx(72);

    public View onExitShareElementCallback(int position, String transitionName) {
        if(TextUtils.isEmpty(transitionName))
            return null;

        // Outside multi-select mode the adapter position is one past the given position; the
        // offset keeps the returned view matched to it.
        RecyclerView.ViewHolder vh = mRV.findViewHolderForAdapterPosition(position+(!mAdapter.isMultiSelectMode() ? 1 : 0));
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, for
        // example one scrolled off screen.
        if(vh!=null) {
            return (VideoStateImageView) vh.itemView.findViewById(com.seltanex.soltefen.llxj.R.id.three_photos_iv);
        }else
            return null;
    }
}
