/*
 * Shows one picture of an upload batch full-screen in a gesture image view with gestures turned
 * off, cropping it to fill the screen. The picture comes in through newInstance or setData and is
 * kept only in a field; the argument bundle holds just the transition flag. loadDataOnCreate sets
 * the shared-element name, starts the image load and then releases the enter transition that
 * initActivityBaseView postponed. For a video that has no local path, it looks up the moment on an
 * IO thread and copies the path in. The image loader's callbacks hide the progress bar when a load
 * ends.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.views.ImageTag.upload.adapter.UploadEditPhotoShowerAdapter;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UploadEditPhotoShowerFragment extends FragmentBase implements ImageLoaderListener {

    @BindView(R.id.big_photo_shower_root)
    ViewGroup mRoot;
    @BindView(R.id.album_big_photo_vp_item_giv)
    public GestureImageView mPhotoView;

    IBigPhotoShower mData;
    @BindView(R.id.big_photo_shower_PB)
    AppMainProgressBar mPB;
    UploadEditPhotoShowerAdapter mAdapter;
    boolean mShowTransitionAnim;

    public void setData(IBigPhotoShower data) {
        mData = data;
    }

    public static UploadEditPhotoShowerFragment newInstance(IBigPhotoShower data, boolean showTransitionAnim) {
        UploadEditPhotoShowerFragment fragment = new UploadEditPhotoShowerFragment();
        fragment.setData(data);

        Bundle bundle = new Bundle();
        bundle.putBoolean("showTransitionAnim", showTransitionAnim);
        fragment.setArguments(bundle);

        return fragment;
    }

    public void setAdapter(UploadEditPhotoShowerAdapter thisAdapter) {
        mAdapter = thisAdapter;
    }

    @Override
    public int onCreateBase() {
        return R.layout.upload_edit_photo_shower_fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Throws if the fragment was created without arguments, since getArguments() would be
        // null; newInstance always sets them.
        mShowTransitionAnim = getArguments().getBoolean("showTransitionAnim");
    }

    @Override
    protected void initActivityBaseView() {
        // The transition stays held until loadDataOnCreate calls
        // supportStartPostponedEnterTransition after the load has started.
        postponeEnterTransition();
        mPhotoView.setClickable(false);
        // setAdapter must already have run, and the adapter's context must implement
        // View.OnClickListener; otherwise this line throws.
        mRoot.setOnClickListener((View.OnClickListener) mAdapter.getContext());
    }

    @Override
    protected void loadDataOnCreate() {
        if (mData == null) {
            return;
        }

        // The bundle key names the shared element, so the calling screen must use the same key for
        // its matching view.
        ViewCompat.setTransitionName(mPhotoView, mData.getBundleKey());

        mRoot.setBackgroundColor(Color.WHITE);

        // A video without a local path: look up its moment to fill in the path
        if (TextUtils.isEmpty(mData.getVideoPath())
                && mData.getDuration() > 0) {
            // The moment lookup runs on the IO scheduler and the result comes back on the main
            // thread, so the videoPath write below happens on the UI thread.
            Single.just(mData.getBundleKey())
                    .map(new Func1<String, NMoment>() {
                        @Override
                        public NMoment call(String id) {
                            return NMomentFactory.getInstance().getMomentById(id);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NMoment>() {
                        @Override
                        public void onNext(NMoment moment) {
                            // A result is used only if its id still equals the current bundle key
                            // and it has a non-empty video path; otherwise nothing changes.
                            if (moment != null &&
                                    moment.id.equals(mData.getBundleKey()) &&
                                    !TextUtils.isEmpty(moment.getVideoPath())) {

                                ((ImageSource) mData).videoPath = moment.getVideoPath();

                                // When the fragment is resumed, this runs onUserVisibleChanged
                                // again now that the path is known.
                                setUserVisibleHint(true);
                            }
                        }
                    });
        }
        mPhotoView.getController().getSettings()
                .disableGestures()
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.OUTSIDE);

        showPhoto();

        // Start the transition now that we have an image
        if(getActivity() != null)
            getActivity().supportStartPostponedEnterTransition();
    }

    /**
     * Before the fragment is resumed, only the hint is stored; onResume later acts on it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
            onUserVisibleChanged(true);

            if (mData != null) {
                showPhoto();
            }
        }
    }

    /**
     * The big-width URL is the default. A size of 500000 bytes is below 1048576, so the original
     * picture URL is used. A size of 0 (unknown) or 2 MiB keeps the big URL. The small-width URL
     * is passed as the thumbnail, and the target height is 1.05 times the screen height, with the
     * stored rotation applied.
     */
    private void showPhoto() {
        String url = ImageLoaderHelper.getFullUrlFromWith(mData.getPicture(), ImageLoaderHelper.IMG_WIDTH_BIG);
        // Pictures under 1 MiB are loaded in their original form
        if (mData.getPictureSize() > 0 && mData.getPictureSize() < 1024 * 1024) {
            url = mData.getPicture();
        }
        String thumbnailUrl = ImageLoaderHelper.getFullUrlFromWith(mData.getPicture(), ImageLoaderHelper.IMG_WIDTH_SMALL);
        ImageLoaderHelper.getInstance().showFitWithScreenAndRotate(thumbnailUrl, url, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), mData.getRotation(), this);
    }

    public boolean isVisibleToUser() {
        return (isResumed() && getUserVisibleHint());
    }

    /**
     * This calls the superclass directly, so it does not re-enter this class's setUserVisibleHint
     * override.
     */
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);//强制刷新
    }

    @Override
    public void OnImageLoaderSuccess(String uri, Bitmap bmp) {
        // mPB is null once the bindings are cleared, so a load that ends after unbind does
        // nothing.
        if (mPB != null) {
            mPB.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnImageLoaderFail(String uri, int error) {
        // The failure toast is shown only while the view is still bound.
        if (mPB != null) {
            THToast.show(R.string.data_load_failed);
            mPB.setVisibility(View.GONE);
        }
    }

    public View getShareElement() {
        return mPhotoView;
    }
}
