package com.seltanex.soltefen.views.familytree.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.views.familytree.album.beans.AlbumPhotoDetailEnterBean;
import com.seltanex.soltefen.views.familytree.album.contract.AlbumPhotoDetailContract;
import com.seltanex.soltefen.views.familytree.album.presenters.AlbumPhotoDetailPresenters;
import com.seltanex.soltefen.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

public class AlbumPhotoDetailActivity extends ActivityBase implements AlbumPhotoDetailContract.View{

    private AlbumPhotoDetailPresenters mPresenter;

    private AlbumPhotoDetailEnterBean mEnterBean;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // This reads the bean posted by launch. It stays, so a recreated screen (e.g. after
        // rotation) reads it again; onDestroy clears it once the screen finishes.
        mEnterBean = EventBus.getDefault().getStickyEvent(AlbumPhotoDetailEnterBean.class);
    }

    @Override
    protected void loadDataOnCreate() {
        // The bean is null when the screen was opened without a bean posted, or after the screen
        // that read it has finished.
        if(mEnterBean == null) {
            finish();
            return;
        }
        showDataLoadProgressDialog();
        // mPresenter is assigned only through setPresenter, so building the presenter must call it
        // before the next line.
        new AlbumPhotoDetailPresenters(this);
        mPresenter.setData(mEnterBean);
    }

    @Override
    public void setPresenter(AlbumPhotoDetailPresenters presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeStickyEvent(Object) only removes the bean if it is still this one, so a bean
        // already posted for a newer launch stays.
        if(isFinishing() && mEnterBean != null) EventBus.getDefault().removeStickyEvent(mEnterBean);
    }

    public static void launch(Context context, AlbumPhotoDetailEnterBean bean){
        Intent intent = new Intent(context, AlbumPhotoDetailActivity.class);
        // The bean is posted before startActivity so it is already waiting when the new screen
        // reads it.
        EventBus.getDefault().postSticky(bean);
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return 0;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadFailed(String tips) {
        // An empty message shows no toast, but the screen still closes.
        if(!TextUtils.isEmpty(tips))
            THToast.show(tips);
        finish();
    }

    @Override
    public void setTitle(String mainTitle, String subTitle) {

    }

    @Override
    public void showMoreMenu() {

    }

    @Override
    public void showEditCaptionDialog(String defaultCaption) {

    }

    @Override
    public void showDeleteConfirmDialog() {

    }

    @Override
    public void showAllComments() {

    }

    /**
     * This uses the bean's own context and silently does nothing when the bean or its context is
     * null.
     */
    public static void launchActivity(AlbumPhotoDetailEnterBean bean) {
        if(bean == null || bean.getContext() == null)
            return;
        Intent intent = new Intent(bean.getContext(), AlbumPhotoDetailActivity.class);
        EventBus.getDefault().postSticky(bean);
        bean.getContext().startActivity(intent);
        // The context is dropped after the start, so the bean waiting as a sticky event does not
        // keep it alive.
        bean.releaseContext();
    }
}
