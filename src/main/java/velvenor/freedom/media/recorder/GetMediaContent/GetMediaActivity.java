/*
 * Obtains an image for a calling screen and returns it as a file path, optionally after a crop
 * step. The integer mode in the launch intent picks the source: a chooser dialog with two buttons,
 * the system gallery, the camera, an in-app local grid, an online gallery, or a direct crop of a
 * given URI or path. Most sources reply through onActivityResult, where dealResult turns the reply
 * into getContentPath. When any output size, any aspect value or the square flag is set, that path
 * goes to ClipSquareActivity and the cropped path is returned instead. Results carry the path in
 * the "output" extra, and RESULT_FAIL marks an empty path.
 */
package velvenor.freedom.media.recorder.GetMediaContent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.Photo;
import com.seltanex.soltefen.views.baby.event.AvatarRawStickEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.soltefen.views.upload.OnlineGallery.OnlineGalleryActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.seltanex.soltefen.widgets.clipPhoto.ClipSquareActivity;
import com.soltefen.sentinel.utils.StorageUtils;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.UUID;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs as a short-lived host with no lasting UI beyond the optional chooser dialog; most branches
 * end in setResult and finish().
 */
public class GetMediaActivity extends BoundActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the int mode; onCreate reads it with a default of 0, so a launch
     * without it opens the chooser dialog (GET_FROM_ALL).
     */
    public static final String CONTENT_TYPE = "getMediaContentType";
    /**
     * Extra key for a file path, read only in CROP_SQUARE_PHOTO mode; an empty value finishes
     * without setting a result.
     */
    public static final String ENTER_FILE_PATH = "img_path";
    public static final int GET_FROM_CAMERA = 1;
    public static final int GET_FROM_GALLERY = 2;
    public static final int CROP_PHOTO = 11;
    public static final int CROP_SQUARE_PHOTO = 12;
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_VIDEO = "video";
    public static final int GET_FROM_ALL = 0;
    /**
     * Request code for the camera capture; its reply carries no path, so the path is read back
     * from GetContentHelper's stored temp file.
     */
    public static final int REQUEST_CODE_TAKE_PHOTO = 1990;
    /**
     * Result code sent whenever no usable path was obtained, alongside the usual RESULT_OK and
     * cancel codes.
     */
    public static final int RESULT_FAIL = 1992;
    private LinearLayout bgLL;
    private TextView selectFromCameraBtn;
    private TextView selectFromGalleryBtn;

    private AlphaAnimation showAnim;
    private AlphaAnimation finishAnim;
    /**
     * Requested crop output size; 0 means unset. These and the aspect values are read by
     * initIntent, and any non-zero one sends the picked image to the crop screen.
     */
    private int outputX;
    private int outputY;
    private int aspectX;
    private int aspectY;
    private Intent intent;
    private File takePhotoTmpFile;
    private String getContentPath;
    private String type;
    private Uri originalUri;
    private String cropResultPath;
    /**
     * Forces the crop step even when all four size and aspect values are 0; set from the
     * "clipSquare" extra or by CROP_SQUARE_PHOTO mode.
     */
    private boolean cropSquarePhoto;

    /**
     * Defaults that onCreate replaces with same-named extras when present; they are forwarded to
     * the online gallery screen.
     */
    public boolean showSwitchBaby = true;
    public boolean pickPhotoSingle = true;
    public boolean showLocalGallery = false;

    /**
     * Also serves as the request code for the online gallery, so its reply is recognised by the
     * same value.
     */
    public static final int GET_FROM_SOLTEFEN = 4;
    /**
     * onActivityResult treats replies with this request code as coming from the in-app local photo
     * grid.
     */
    public static final int GET_FROM_GALLERY_INSIDE = 9101;

    /**
     * Starts the picker with no crop size, so the chosen path is returned uncropped unless the
     * square flag is set.
     */
    public static void launchActivity(BaseActivityV2 fromActivity, int mode) {
        launchActivity(fromActivity, mode, 0, 0);
    }

    /**
     * Caller receives the result under request code 8000; a null activity is ignored silently.
     */
    private static void launchActivity(BaseActivityV2 fromActivity, int mode, int outputX, int outputY) {
        if (fromActivity == null) return;
        Intent intent = new Intent(fromActivity, GetMediaActivity.class);
        intent.putExtra(CONTENT_TYPE, mode);
        intent.setType("image/*");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        fromActivity.startActivityForResult(intent, 8000);
    }

    /**
     * Fragment variant; the reply is delivered to the fragment's own onActivityResult under
     * request code 8000.
     */
    private static void launchActivity(Fragment fromFragment, int mode, int outputX, int outputY) {
        if (fromFragment == null) return;
        Intent intent = new Intent(fromFragment.getContext(), GetMediaActivity.class);
        intent.putExtra(CONTENT_TYPE, mode);
        intent.setType("image/*");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        fromFragment.startActivityForResult(intent, 8000);
    }

    public static void launchToSquareActivity(BaseActivityV2 fromActivity) {
        launchToSquareActivity(fromActivity, 0);
    }

    public static void launchToSquareActivity(BaseActivityV2 fromActivity, int mode) {
        // Passes 200 by 200 so the sizes are non-zero, which sends the picked image through the
        // crop screen with whRatio 200/200 = 1.0.
        launchActivity(fromActivity, mode, 200, 200);
    }

    public static void launchToSquareActivity(Fragment fromFragment, int mode) {
        launchActivity(fromFragment, mode, 200, 200);
    }

    /**
     * Skips picking: CROP_PHOTO mode resolves originalUri to a path and crops it when any size is
     * non-zero; with 0 by 0 the path comes back uncropped.
     */
    public static void launchToCustomActivity(Activity fromActivity, int requestCode, Uri originalUri, int outputX, int outputY) {
        Intent intent = new Intent(fromActivity, GetMediaActivity.class);
        intent.putExtra(CONTENT_TYPE, CROP_PHOTO);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("clipSquare", true);
        intent.setData(originalUri);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenPortrait();
        setStatusBarTransparent();

        intent = getIntent();
        int mode = intent.getIntExtra(CONTENT_TYPE, 0);
        showSwitchBaby = intent.getBooleanExtra("showSwitchBaby", showSwitchBaby);
        pickPhotoSingle = intent.getBooleanExtra("pickPhotoSingle", pickPhotoSingle);
        showLocalGallery = intent.getBooleanExtra("showLocalGallery", showLocalGallery);
        type = intent.getType();

        switch (mode) {
            case GET_FROM_ALL:
                setContentView(R.layout.dialog_select_local_photo_or_camera);
                initAnim();
                initView();
                break;
            case GET_FROM_SOLTEFEN:
                setContentView(R.layout.transparent);
                selectFromSoltefen();
                break;
            case GET_FROM_GALLERY_INSIDE:
                setContentView(R.layout.transparent);
                selectFromGalleryInside();
                break;
            case GET_FROM_GALLERY:
                setContentView(R.layout.transparent);
                if (DeviceUtils.isGoogle()) {
                    getWindow().getDecorView().setBackgroundColor(0xFF000000);
                }
                selectFromGallery();
                break;
            case GET_FROM_CAMERA:
                setContentView(R.layout.transparent);
                selectFromCamera();
                break;
            case CROP_PHOTO:
                setContentView(R.layout.transparent);
                selectClipPhoto(getIntent());
                break;
            case CROP_SQUARE_PHOTO:
                // No initIntent runs here, so all sizes stay 0 and clipPhoto sends whRatio 1f;
                // cropSquarePhoto is set only after the empty-path check.
                getContentPath = getIntent().getStringExtra(ENTER_FILE_PATH);
                if (TextUtils.isEmpty(getContentPath)) {
                    finish();
                    return;
                }
                cropSquarePhoto = true;
                clipPhoto(getIntent());
                break;
        }
    }

    private void initAnim() {
        // Fade in over 150 ms; setFillAfter keeps full opacity once it ends.
        showAnim = new AlphaAnimation(0, 1);
        showAnim.setDuration(150);
        showAnim.setFillAfter(true);

        // Fade out over 200 ms; setFillAfter keeps the view hidden until finish() runs from
        // onAnimationEnd.
        finishAnim = new AlphaAnimation(1, 0);
        finishAnim.setDuration(200);
        finishAnim.setFillAfter(true);
        finishAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }
        });
    }

    private void initView() {
        // Tapping the dim background is routed to onBackPressed, which plays the fade-out before
        // closing.
        bgLL = findViewById(R.id.dialog_select_bgLL);
        bgLL.setOnClickListener(this);

        selectFromCameraBtn = findViewById(R.id.dialog_select_localPhotoBtn);
        selectFromCameraBtn.setOnClickListener(this);
        selectFromGalleryBtn = findViewById(R.id.dialog_select_localCameraBtn);
        selectFromGalleryBtn.setOnClickListener(this);

        bgLL.startAnimation(showAnim);
    }

    private void selectFromGallery() {
        // Storage permission comes first; on success the crop settings are read before handing off
        // to the gallery. Denial toasts and finishes, while never-ask-again opens the permission
        // screen without finishing.
        requestWriteStoragePermission(new AppCompatBaseActivity.RequestPermissionListener() {
            @Override
            public void requestPermissionSuccess(int requestCode) {
                initIntent();
                Global.toSelectPhotosFromGallery(GetMediaActivity.this);
            }

            @Override
            public void requestPermissionFail(int requestCode) {
                THToast.show(R.string.no_permission_storage_content);
                finish();
            }

            @Override
            public void requestPermissionNeverAskAgain(int requestCode) {
                openRequestPermissionActivity(requestCode);
            }
        });
    }

    private void selectFromGalleryInside() {
        // Crop settings are read before leaving because the reply is handled later in
        // onActivityResult using these fields.
        initIntent();
        SinglePhotoSelectActivity.launchActivity(this, false);
    }

    private void selectFromSoltefen() {
        initIntent();
        Intent intent = new Intent(GetMediaActivity.this, OnlineGalleryActivity.class);
        // Extras configure the online gallery: the last baby id from BabyProvider, single or multi
        // pick, select-all hidden, plus the local-gallery and change-baby switches.
        intent.putExtra("baby_id", Long.valueOf(BabyProvider.getLastMyBabyId()));
        intent.putExtra("calendar_single", pickPhotoSingle);
        intent.putExtra("hide_select_all", true);
        intent.putExtra("show_local_gallery", showLocalGallery);
        intent.putExtra("show_change_baby", showSwitchBaby);

        // A RESULT_FIRST_USER reply under this code reopens the online gallery instead of
        // finishing.
        startActivityForResult(intent, GET_FROM_SOLTEFEN);
    }

    /**
     * Copies crop settings from the intent field; missing extras give 0 or false, which means no
     * crop.
     */
    private void initIntent() {
        outputX = intent.getIntExtra("outputX", 0);
        outputY = intent.getIntExtra("outputY", 0);
        aspectX = intent.getIntExtra("aspectX", 0);
        aspectY = intent.getIntExtra("aspectY", 0);
        cropSquarePhoto = intent.getBooleanExtra("clipSquare", false);
    }

    private void selectFromCamera() {
        // Used second, only after the camera permission listener below succeeds.
        AppCompatBaseActivity.RequestPermissionListener storageResListener = new AppCompatBaseActivity.RequestPermissionListener() {
            @Override
            public void requestPermissionSuccess(int requestCode) {
                initIntent();
                // A fresh UUID-named JPEG in the cache directory, exposed through the FileProvider
                // authority so the camera app can write into it.
                takePhotoTmpFile = new File(StorageUtils.getCacheDirectory(GetMediaActivity.this), UUID.randomUUID().toString() + ".jpg");
                Uri uri = FileProvider.getUriForFile(GetMediaActivity.this, "com.seltanex.soltefen.llxj.provider", takePhotoTmpFile);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The capture reply does not carry this path, so it is stored here and read back
                // in dealResult.
                GetContentHelper.setLastTempPic(takePhotoTmpFile.getPath());
                // "output" is the capture intent's EXTRA_OUTPUT key, telling the camera where to
                // write the full-size image.
                intent.putExtra("output", uri);
                try {
                    // With no app handling IMAGE_CAPTURE, the exception branch toasts and finishes
                    // instead of crashing.
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                } catch (ActivityNotFoundException e) {
                    THToast.show(R.string.prompt_not_found_camera);
                    finish();
                }
            }

            @Override
            public void requestPermissionFail(int requestCode) {
                THToast.show(R.string.no_permission_storage_content);
                finish();
            }

            @Override
            public void requestPermissionNeverAskAgain(int requestCode) {
                openRequestPermissionActivity(requestCode);

            }
        };

        // Camera permission is requested first; only its success chains into the storage request.
        AppCompatBaseActivity.RequestPermissionListener cameraResListener = new AppCompatBaseActivity.RequestPermissionListener() {
            @Override
            public void requestPermissionSuccess(int requestCode) {
                requestWriteStoragePermission(storageResListener);
            }

            @Override
            public void requestPermissionFail(int requestCode) {
                THToast.show(R.string.no_permission_camera_content);
                finish();
            }

            @Override
            public void requestPermissionNeverAskAgain(int requestCode) {
                openRequestPermissionActivity(requestCode);

            }
        };
        requestCameraPermission(cameraResListener);
    }

    private void selectClipPhoto(Intent imageReturnIntent) {
        initIntent();
        // Path resolution runs on the computation scheduler and the outcome is handled on the main
        // thread; the lambda ignores its argument and uses the captured intent.
        Single.just(imageReturnIntent)
                .map((flatMapper) -> GetContentHelper.getPathFromIntent(imageReturnIntent, this))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(final String path) {
                        getContentPath = path;
                        if (TextUtils.isEmpty(getContentPath)) {
                            setResult(RESULT_FAIL);
                            finish();
                            return;
                        }
                        // cropSquarePhoto is not part of this check, so a 0 by 0 launch from
                        // launchToCustomActivity returns the uncropped path.
                        if (outputX != 0 || outputY != 0 || aspectX != 0 || aspectY != 0) {
                            clipPhoto(imageReturnIntent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("output", getContentPath);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
    }

    private void clipPhoto(Intent imageReturnIntent) {
        // The intent field now holds the crop intent. whRatio is width over height, falling back
        // to 1 when outputY is 0 to avoid division by zero: 300 by 200 gives 1.5, 200 by 200 gives
        // 1.0.
        intent = new Intent(GetMediaActivity.this, ClipSquareActivity.class);
        intent.putExtra("path", getContentPath);
        intent.putExtra("whRatio", outputY != 0 ? ((float) outputX) / outputY : 1f);
        // 10081 marks the crop reply, whose "bitmap" extra holds the cropped file path.
        startActivityForResult(intent, 10081);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is processed; RESULT_FIRST_USER from the two in-app galleries reopens
        // them, and any other code, including cancel, just finishes.
        if (resultCode == RESULT_OK) {
            if (8000 == requestCode || GET_FROM_GALLERY_INSIDE == requestCode || GET_FROM_SOLTEFEN == requestCode || REQUEST_CODE_TAKE_PHOTO == requestCode) {
                // For replies under 8000 on API 19 and later, a persistable read grant is taken so
                // the URI stays readable after this activity ends; providers that refuse throw,
                // and that is ignored.
                if (requestCode == 8000 && data.getData() != null && Build.VERSION.SDK_INT >= 19) {
                    try {
                        getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    catch (Exception e) {
                        // Not every provider grants persistable permissions
                    }
                }
                dealResult(requestCode, data);
            }
            else if (10080 == requestCode) {
                if (TextUtils.isEmpty(cropResultPath) || !(new File(cropResultPath)).exists() || cropResultPath.length() <= 0) {
                    dealError((Intent) null, getContentPath);
                }
                else {
                    intent = new Intent();
                    intent.putExtra("output", cropResultPath);
                    intent.putExtra("outRes", getContentPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            else if (10081 == requestCode) {
                // The progress dialog shown here is hidden after the result is set, or by
                // dealError on the empty path.
                showDataLoadProgressDialog();
                ThreadHelper.runOnPrimeThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty crop path falls back to dealError with the uncropped path.
                        cropResultPath = data.getStringExtra("bitmap");
                        if (TextUtils.isEmpty(cropResultPath)) {
                            dealError((Intent) null, getContentPath);
                        }
                        else {
                            intent = new Intent();
                            intent.putExtra("output", cropResultPath);
                            // originalUri comes from dealResult; in CROP_PHOTO mode nothing
                            // assigns it, so it stays null.
                            intent.setData(originalUri);
                            setResult(RESULT_OK, intent);
                            runOnUiThread(hideDataLoadDialogRunnable);
                            finish();
                        }
                    }
                });
            }
            else {
                finish();
            }
        }
        else if (resultCode == RESULT_FIRST_USER) {
            if (requestCode == GET_FROM_GALLERY_INSIDE) {
                selectFromGalleryInside();
            }
            else if (requestCode == GET_FROM_SOLTEFEN) {
                selectFromSoltefen();
            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }

    /**
     * Maps each source's reply to getContentPath inside ThreadHelper.runOnPrimeThread, then either
     * posts the sticky event and crops or returns, or fails. Dialog show and hide calls are posted
     * with runOnUiThread.
     */
    private void dealResult(final int requestCode, final Intent data) {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                    getContentPath = GetContentHelper.getLastTempPic();
                }
                else if (requestCode == 8000) {
                    getContentPath = GetContentHelper.getPathFromIntent(data, GetMediaActivity.this);
                }
                else if (requestCode == GET_FROM_SOLTEFEN) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDataLoadProgressDialog();
                        }
                    });
                    // The reply's "photo" Parcelable names the picture, which the image loader
                    // fetches as a local file.
                    Photo photo = data.getParcelableExtra("photo");
                    File contentPath = ImageLoaderHelper.getInstance().syncGetBmpAsFile(photo.picture);
                    if (contentPath != null) {
                        // The downloaded file is copied to a sibling with a .jpg suffix. An
                        // existing non-empty copy is reused, and a failed copy is logged and
                        // removed, leaving the path empty.
                        File newfile = new File(contentPath.getPath() + ".jpg");
                        if (!newfile.exists() || newfile.length() == 0) {
                            try {
                                FileUtils.copyFile(contentPath, newfile);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                newfile.delete();
                            }
                        }
                        // Only a non-empty copy counts; a zero-length file gives null, which leads
                        // to RESULT_FAIL below.
                        getContentPath = newfile.length() > 0 ? newfile.getPath() : null;
                    }
                    runOnUiThread(hideDataLoadDialogRunnable);
                }
                else if (requestCode == GET_FROM_GALLERY_INSIDE) {
                    getContentPath = data.getStringExtra("NEW_PHOTO_LOCAL_GRID_SELECTED_PATH");
                }
                else {
                    getContentPath = null;
                }

                // Kept so the final result, including the one sent after cropping, can carry the
                // source URI.
                originalUri = data != null ? data.getData() : null;

                // EventBus keeps sticky events for later subscribers, so failure removes the old
                // raw-image event and success replaces it with the new path.
                if (TextUtils.isEmpty(getContentPath)) {
                    EventBus.getDefault().removeStickyEvent(AvatarRawStickEvent.class);
                    setResult(RESULT_FAIL);
                    finish();
                }
                else {
                    EventBus.getDefault().postSticky(new AvatarRawStickEvent(getContentPath));
                    // Any non-zero size or aspect value, or the square flag, routes to the crop
                    // screen; with all 0 and the flag false the raw path is returned with
                    // RESULT_OK.
                    if (outputX != 0 || outputY != 0 || aspectX != 0 || aspectY != 0 || cropSquarePhoto) {
                        clipPhoto(data);
                    }
                    else {
                        Intent intent = new Intent();
                        intent.putExtra("output", getContentPath);
                        intent.setData(originalUri);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    private void dealError(Intent data, String originalPath) {
        runOnUiThread(hideDataLoadDialogRunnable);
        Intent intent = new Intent();
        // && binds tighter than ||, so square means equal non-zero aspect values or equal non-zero
        // output sizes: 200 by 200 counts, 300 by 200 does not. Otherwise originalPath is returned
        // with RESULT_FAIL.
        if (aspectX != 0 && aspectY != 0 && aspectY == aspectX || outputX != 0 && outputY != 0 && outputY == outputX) {
            String squarepath = null;
            if (data != null) {
                squarepath = GetContentHelper.getSquarePathFromIntent(data, this);
            }
            if (TextUtils.isEmpty(squarepath)) {
                intent.putExtra("output", originalPath);
                setResult(RESULT_FAIL, intent);
            }
            else {
                intent.putExtra("output", squarepath);
                setResult(RESULT_OK, intent);
            }
        }
        else {
            intent.putExtra("output", originalPath);
            setResult(RESULT_FAIL, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ids are routed by value: dialog_select_localPhotoBtn opens the gallery flow and
            // dialog_select_localCameraBtn opens the camera flow.
            case R.id.dialog_select_localPhotoBtn:
                selectFromGallery();
                break;
            case R.id.dialog_select_localCameraBtn:
                selectFromCamera();
                break;
            case R.id.dialog_select_bgLL:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both are set only in GET_FROM_ALL mode, so every other mode uses the default back
        // handling.
        if (bgLL != null && finishAnim != null) {
            bgLL.startAnimation(finishAnim);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * One shared runnable, so the hide can be posted to the UI thread from work run through
     * ThreadHelper.
     */
    private final Runnable hideDataLoadDialogRunnable = new Runnable() {
        @Override
        public void run() {
            hideProgressDialog();
        }
    };
}
