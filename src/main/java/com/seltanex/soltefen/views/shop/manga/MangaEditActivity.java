/*
 * Lets the user choose one photo for a cartoon-avatar product, crop it, upload it and place the
 * order. The intent supplies baby_id as a string, variant_id and an optional url; a non-empty url
 * opens a read-only preview. Otherwise the online gallery and the local picker hand off to each
 * other on result code 1, the chosen image goes through ClipSquareActivity, and the cropped path
 * lands in mUri. Buying uploads mUri as a BabyCalendar, and the upload listener drives the
 * progress wheel. Upload status 201 triggers orderAvatar, and a successful order opens
 * CreateOrderActivity and closes this screen.
 */
package com.seltanex.soltefen.views.shop.manga;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity;
import com.seltanex.soltefen.helper.CalendarHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.BabyCalendar;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrderInfo;
import com.seltanex.soltefen.uploader.beans.THCalendarUploadTask;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.uploader.interfaces.ITHUploadTaskListener;
import com.seltanex.soltefen.views.shop.manga.model.CartoonAvatarCreateInfo;
import com.seltanex.soltefen.views.shop.order.create.CreateOrderActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.soltefen.widgets.ProgressWheel;
import com.seltanex.soltefen.widgets.THToast;
import com.seltanex.soltefen.widgets.clipPhoto.ClipSquareActivity;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.UUID;

import velvenor.freedom.os.io.FileUtils;

public class MangaEditActivity extends ExtraToolbarBoundActivity implements View.OnClickListener, ITHUploadTaskListener {

    /**
     * The switch in onActivityResult also matches
     * SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST, so these codes must differ from
     * it.
     */
    private static final int REQUEST_CODE_SELECT_REMOTE_IMAGE = 1;
    private static final int REQUEST_CODE_CLIP_PHOTO = 3;

    private View mEditLayout;
    private View mPreviewLayout;
    private ImageView mImageView;
    private View mSelect;
    private View mBuy;

    private ProgressWheel mProgressWheel;

    private long mBabyId;
    /**
     * In preview mode this is the url from the intent; after cropping it is the string
     * ClipSquareActivity returns, which uploadPhoto then opens as a File.
     */
    private String mUri;
    private long mVariantId;

    /**
     * Random per activity instance, so a retry after a failed upload reuses the same id.
     */
    private final String CALENDAR_ID = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga_edit);
        // The order matters: listeners need the views, and initDatas may call previewMode, which
        // touches the views.
        initViews();
        initListeners();
        initDatas();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The baby for mBabyId must be known to BabyProvider, because the lookup result is
        // dereferenced without a null check.
        getActionbarBase().setTitle(getString(R.string.manga_title,
                StringHelper.getSomebodysStr(BabyProvider.getInstance().getBabyById(mBabyId).getDisplayName())));
    }

    private void initViews() {
        getActionbarBase().setHomeAsUpIndicator(null);

        mEditLayout = findViewById(R.id.layout_edit);
        mPreviewLayout = findViewById(R.id.layout_preview);

        mImageView = (ImageView) findViewById(R.id.image);
        mSelect = findViewById(R.id.btn_select);

        mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);

        mBuy = findViewById(R.id.btn_buy);
    }

    private void initListeners() {
        mSelect.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mBuy.setOnClickListener(this);
    }

    private void initDatas() {
        // baby_id arrives as a String; a missing or non-numeric extra makes Long.valueOf throw
        // NumberFormatException.
        mBabyId = Long.valueOf(getIntent().getStringExtra("baby_id"));
        mVariantId = getIntent().getLongExtra("variant_id", 0);

        // The assignment happens inside the test; with no url, mUri stays null or empty and the
        // screen stays in edit mode.
        if (!TextUtils.isEmpty(mUri = getIntent().getStringExtra("url"))) {
            previewMode();
        }
    }

    private void previewMode() {
        mEditLayout.setVisibility(View.GONE);
        mPreviewLayout.setVisibility(View.VISIBLE);

        ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(mUri, ImageLoaderHelper.IMG_WIDTH_BIG), mImageView);
        // With the image unclickable, the R.id.image branch of onClick can't reopen the gallery.
        mImageView.setClickable(false);

        // Hiding the buy section keeps uploadPhoto out of reach in preview mode.
        findViewById(R.id.layout_buy).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.message)).setText(R.string.cartoon_avatar_hint_4);

        findViewById(R.id.image_painting).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
            case R.id.image:
                selectRemotePhoto();
                break;
            case R.id.btn_buy:
                uploadPhoto();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_REMOTE_IMAGE:
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK, data is expected to be non-null and to carry a Photo; its
                    // URI is resolved at the screen's pixel width.
                    String path = CalendarHelper.getPhotoUri((Photo) data.getParcelableExtra("photo"), DeviceUtils.screenWPixels);
                    downloadPhoto(path);
                } else if (resultCode == 1) {
                    // switch to local photos
                    selectLocalPhoto();
                }
                break;
            case SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST:
                // result of the local single photo picker
                if (resultCode == RESULT_OK) {
                    // A local file needs no download, so its path goes straight to cropping.
                    String path = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
                    clipPhoto(path);
                } else if (resultCode == 1) {
                    // switch back to online photos
                    selectRemotePhoto();
                }
                break;
            case REQUEST_CODE_CLIP_PHOTO:
                if (resultCode == RESULT_OK) {
                    mUri = data.getStringExtra("bitmap");
                    showPreview();
                }
                break;
            default:
                // Any other request code goes to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void selectRemotePhoto() {
        Intent intent = new Intent(this, OnlineGalleryActivity.class);
        intent.putExtra("baby_id", mBabyId);
        intent.putExtra("calendar_single", true);
        intent.putExtra("hide_select_all", true);

        startActivityForResult(intent, REQUEST_CODE_SELECT_REMOTE_IMAGE);
    }

    private void selectLocalPhoto() {
        SinglePhotoSelectActivity.launchActivity(MangaEditActivity.this, true);
    }

    private void downloadPhoto(final String uri) {
        // The first attempt runs on the calling main thread; if it returns a file, cropping starts
        // at once without a dialog.
        File file = ImageLoaderHelper.getInstance().syncGetBmpAsFile(uri);

        if (file != null) {
            clipPhoto(file.getPath());
        } else {
            showDataLoadProgressDialog();

            // The retry runs through ThreadHelper, and each outcome is posted back with
            // runOnUiThread, because hiding the dialog, toasting and starting the crop activity
            // are UI work.
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    File file = ImageLoaderHelper.getInstance().syncGetBmpAsFile(uri);

                    // Only a file that FileUtils reports as existing is cropped; otherwise the
                    // user sees a download-failed toast and stays on this screen.
                    if (FileUtils.isFileExists(file)) {
                        final String path = file.getAbsolutePath();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();

                                clipPhoto(path);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                THToast.show(R.string.download_failed);
                            }
                        });
                    }
                }
            });
        }
    }

    private void clipPhoto(String path) {
        Intent intent = new Intent(this, ClipSquareActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, REQUEST_CODE_CLIP_PHOTO);
    }

    private void showPreview() {
        mEditLayout.setVisibility(View.GONE);
        mPreviewLayout.setVisibility(View.VISIBLE);
        // Unlike previewMode, the image stays clickable here, so tapping it reopens the gallery to
        // choose again.
        ImageLoaderHelper.getInstance().show(CalendarHelper.getPhotoUri(mUri), mImageView);
    }

    private void uploadPhoto() {
        // The uncancelable dialog and the disabled buy button block a second upload; they are
        // released only on an upload error or a failed order.
        showWaitingUncancelDialog();
        mBuy.setClickable(false);

        int[] size = CalendarHelper.getImageSize(mUri);
        // File.lastModified returns 0 when the path doesn't exist as a file.
        long time = new File(mUri).lastModified();
        int degrees = ImageHelper.getImageRotateDegrees(mUri);
        BabyCalendar cal = new BabyCalendar(CALENDAR_ID, mBabyId, mUri, 0, 0, 0, size[0], size[1], time, degrees);
        THCalendarUploadTask task = new THCalendarUploadTask(cal);
        // The listener is attached before the task is queued, so state changes reported once it is
        // queued reach this activity.
        task.addUploadTaskListener(this);
        THUploadTaskManager.getInstance().addCalendarTask(task);
    }

    @Override
    public void onTHUploadTaskStateChangedListener(String taskId, double progress, int status, String message) {
        // Callbacks for task ids the manager no longer knows are ignored.
        THUploadTask task = THUploadTaskManager.getInstance().getUploadTaskById(taskId);
        if (task == null) {
            return;
        }

        // Assumes the task is a THCalendarUploadTask; cal is captured for use on the UI thread.
        BabyCalendar cal = ((THCalendarUploadTask) task).getData();

        boolean finished = status == 201;
        // && binds tighter than ||, so the last part is a 600 to 699 range; for example, 650
        // counts as an error, while 404 falls through to the progress branch.
        boolean error = status == 400 || status == 500 || status >= 600 && status <= 699;

        // The upload task reports on its own thread; the views are touched on the main thread.
        runOnUiThread(() -> {
            if (error) {
                hideProgressDialog();
                mBuy.setClickable(true);

                mProgressWheel.setVisibility(View.INVISIBLE);
            } else if (finished) {
                // The dialog stays up until the order callback hides it.
                order(cal.remote_id);
                mProgressWheel.setVisibility(View.INVISIBLE);
            } else {
                mProgressWheel.setVisibility(View.VISIBLE);
                // progress is a fraction scaled to 0–100 and truncated, so 0.5 shows 50 and 0.999
                // shows 99.
                mProgressWheel.setProgress((int) (progress * 100));
            }
        });
    }

    private void order(long photoId) {
        // The response supplies the variant_id and customizable_id for the order screen.
        CalendarServerFactory.orderAvatar(new CartoonAvatarCreateInfo(mBabyId, mVariantId, photoId), new THDataCallback<ShopOrderInfo>() {
            @Override
            public void dataLoadSuccess(int tagEntityId, ShopOrderInfo data) {
                hideProgressDialog();

                Intent intent = new Intent(MangaEditActivity.this, CreateOrderActivity.class);
                intent.putExtra("from", MangaEditActivity.class.getSimpleName());
                intent.putExtra("variant_id", data.variant_id);
                intent.putExtra("customizable_id", data.customize_info.id);
                startActivity(intent);

                // Finishing after the order screen starts keeps Back from returning to this
                // editor.
                finish();
            }

            @Override
            public void dataLoadFail(int tagEntityId, ServerError error) {
                hideProgressDialog();
                // Re-enabling buy lets the user retry, which uploads the photo again under the
                // same CALENDAR_ID.
                mBuy.setClickable(true);
            }
        });
    }
}
