/*
 * Subclasses call initToolbar once mToolBarAsActionBar holds their toolbar, and then style the bar
 * through the lazily created ActionbarBase. Each request*Permission call either answers its
 * listener at once or stores it under its request code until onRequestPermissionsResult; a
 * listener told never-ask-again can call openRequestPermissionActivity, and an OK from that screen
 * leads on to the system settings page. The transition style from getPendingTransitionStyle is
 * applied twice, before super.onCreate and after super.finish, so a screen opens and closes with
 * the same animation. Lifecycle calls are forwarded to ActivityBaseHelper, and onDestroy
 * unsubscribes the Rx tasks passed to addRxTask.
 */
package com.seltanex.soltefen.base.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.common.RequestPermissionActivity;
import com.seltanex.soltefen.widgets.bar.ActionbarBase;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import velvenor.freedom.os.helper.ActivityDialogHelper;

/**
 * Root of the BoundActivity / ExtraToolbarBoundActivity screens: the toolbar as action bar
 * (R.id.action_bar, when the layout has one), status bar and transition styles, progress dialogs,
 * Rx tasks cancelled on destroy, and runtime permission requests answered through
 * RequestPermissionListener.
 */
public abstract class AppCompatBaseActivity extends AppCompatActivity implements ActivitySolteFenInterface {

    /**
     * Chooses the open and close animation; subclasses pick one by overriding
     * getPendingTransitionStyle.
     */
    public enum PendingTransitionStyle {
        None, AnimFade, AnimScale, AnimSlidingUp, AnimSliding
    }

    /** Answers a permission request; the int is the request code of the permission asked. */
    public interface RequestPermissionListener {
        void requestPermissionSuccess(int requestCode);

        void requestPermissionFail(int requestCode);

        /** The permission is refused and the system will not ask again. */
        void requestPermissionNeverAskAgain(int requestCode);
    }

    /** Request codes; RequestPermissionActivity takes the same values as its permission tag. */
    public static final int REQUEST_PERMISSION_WRITE_STORAGE = 112;
    public static final int REQUEST_PERMISSION_CAMERA = 113;
    public static final int REQUEST_PERMISSION_READ_CONTACTS = 114;
    public static final int REQUEST_PERMISSION_RECORD = 116;

    /** True between onResume and onPause. */
    public boolean isResuming = false;

    protected Toolbar mToolBarAsActionBar;
    protected ViewGroup mContentVG;

    private ActionbarBase mActionbarBase;
    /**
     * Soft references do not keep a subscription alive, so an entry that has been collected has
     * nothing left to unsubscribe.
     */
    private List<SoftReference<Subscription>> mRxSubscriptionList;
    /**
     * One pending listener per request code; a second request with the same code before an answer
     * replaces the first listener.
     */
    private final SparseArray<RequestPermissionListener> mPermissionListeners = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so this screen's own entering animation is chosen as it
        // opens.
        overridePendingTransitionStyle();
        super.onCreate(savedInstanceState);
        ActivityBaseHelper.onCreate(this, savedInstanceState);
    }

    /** Makes the layout's R.id.action_bar toolbar the action bar, with a back arrow. */
    public void initToolbar() {
        // Nothing is set up when no toolbar was assigned, so screens without one can still call
        // this.
        if (mToolBarAsActionBar == null) {
            return;
        }
        // Must come first: the getSupportActionBar call below only returns the toolbar's bar after
        // setSupportActionBar.
        setSupportActionBar(mToolBarAsActionBar);
        getActionbarBase().setToolbarCustom(mToolBarAsActionBar);
        getActionbarBase().setActionBar(getSupportActionBar());
        getActionbarBase().setDisplayHomeAsUpEnabled(true);
        getActionbarBase().setHomeAsUpIndicator(ResourceUtils.getDrawableWithColorRes(R.drawable.btn_header_back_normal, R.color.colorPrimary));
    }

    public ActionbarBase getActionbarBase() {
        // Created on first use and shared by every toolbar method here; onDestroy tears it down
        // only if it was created.
        if (mActionbarBase == null) {
            mActionbarBase = new ActionbarBase();
        }
        return mActionbarBase;
    }

    /** Shows the label as the screen's title in the action bar. */
    public void setActivityHeaderLabel(String label) {
        getActionbarBase().setTitle(label);
    }

    public void hideToolbar() {
        getActionbarBase().hide();
        if (mToolBarAsActionBar != null) {
            mToolBarAsActionBar.setVisibility(View.GONE);
        }
    }

    public void setToolbarColor(int colorRes) {
        getActionbarBase().setBackgroundColor(colorRes);
    }

    public void hideActionbarShadow() {
        getActionbarBase().setElevation(0);
    }

    public void setScreenPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setStatusBarTransparent() {
        Window window = getWindow();
        // Lets the content draw under the status bar while keeping its layout stable; the
        // transparent colour below makes that area show through.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /** Drops the dark-icons flag, so the status bar icons are light again. */
    public void clearStatusBarLightTheme() {
        View decor = getWindow().getDecorView();
        // Clears only the light-status-bar bit and keeps every other flag already set on the decor
        // view.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void setStatusBarColor(int colorRes) {
        // Takes a colour resource id and resolves it; setPrimaryDarkColor below takes the colour
        // itself.
        getWindow().setStatusBarColor(ResourceUtils.getColorResource(colorRes));
    }

    /** Takes a colour value, not a resource id. */
    public void setPrimaryDarkColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void hideSoftInput() {
        hideSoftInput(getCurrentFocus());
    }

    public void hideSoftInput(View view) {
        ActivityBaseHelper.hideSoftInput(this, view);
    }

    public void showSoftInput(View view) {
        // The view is focused first, because the input method shows the keyboard only for the
        // focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Null is ignored. Subscriptions still running are unsubscribed in onDestroy. */
    public void addRxTask(Subscription sub) {
        if (sub == null) return;
        if (mRxSubscriptionList == null) {
            mRxSubscriptionList = new ArrayList<>();
        }
        mRxSubscriptionList.add(new SoftReference<>(sub));
    }

    // ---- permissions

    public void requestCameraPermission(RequestPermissionListener listener) {
        requestPermission(Manifest.permission.CAMERA, REQUEST_PERMISSION_CAMERA, listener);
    }

    public void requestRecordPermission(RequestPermissionListener listener) {
        requestPermission(Manifest.permission.RECORD_AUDIO, REQUEST_PERMISSION_RECORD, listener);
    }

    public void requestWriteStoragePermission(RequestPermissionListener listener) {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION_WRITE_STORAGE, listener);
    }

    public void requestReadContactsPermission(RequestPermissionListener listener) {
        requestPermission(Manifest.permission.READ_CONTACTS, REQUEST_PERMISSION_READ_CONTACTS, listener);
    }

    /** A granted permission answers at once; otherwise the system asks and the answer follows. */
    private void requestPermission(String permission, int requestCode, RequestPermissionListener listener) {
        // A permission already granted answers the listener at once, and nothing is stored or
        // asked.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            if (listener != null) listener.requestPermissionSuccess(requestCode);
            return;
        }
        mPermissionListeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The listener is taken out before it is called, so each request gets exactly one answer;
        // results for codes with no stored listener are ignored.
        RequestPermissionListener listener = mPermissionListeners.get(requestCode);
        mPermissionListeners.remove(requestCode);
        if (listener == null) return;
        // Only the first entry is checked, since each request here asks for a single permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.requestPermissionSuccess(requestCode);
        } else if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            listener.requestPermissionNeverAskAgain(requestCode);
        } else {
            listener.requestPermissionFail(requestCode);
        }
    }

    /** Opens this app's system settings page, where a refused permission can be granted. */
    public void openAppSettings() {
        startActivity(appSettingsIntent());
    }

    /**
     * Explains the refused permission (RequestPermissionActivity, tagged with the request code);
     * when the user chooses to go on, the app's settings page opens.
     */
    public void openRequestPermissionActivity(int requestCode) {
        Intent intent = new Intent(this, RequestPermissionActivity.class);
        // The request code doubles as the permission tag and as the activity request code, so
        // onActivityResult can recognise the answer.
        intent.putExtra(RequestPermissionActivity.KEY_PERMISSION_TAG, requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the explanation screen means the user chose to go on, so the settings
        // page opens.
        if (resultCode == RESULT_OK && isPermissionRequestCode(requestCode)) {
            openAppSettings();
        }
    }

    private static boolean isPermissionRequestCode(int requestCode) {
        return requestCode == REQUEST_PERMISSION_WRITE_STORAGE || requestCode == REQUEST_PERMISSION_CAMERA
                || requestCode == REQUEST_PERMISSION_READ_CONTACTS || requestCode == REQUEST_PERMISSION_RECORD;
    }

    private Intent appSettingsIntent() {
        // A "package:" URI with this app's package name points the settings screen at this app.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
    }

    // ---- dialogs

    @Override
    public void hideProgressDialog() {
        ActivityDialogHelper.removeDialog(this);
    }

    @Override
    public void showDataLoadProgressDialog() {
        ActivityDialogHelper.showDataLoadProgressDialog(this);
    }

    @Override
    public void showWaitingUncancelDialog() {
        // Posted to the UI thread, so this one may be called from a background thread.
        runOnUiThread(() -> ActivityDialogHelper.showWaitingUncancelDialog(this));
    }

    // ---- transitions

    protected PendingTransitionStyle getPendingTransitionStyle() {
        // Default style; subclasses override this to choose another.
        return PendingTransitionStyle.AnimSliding;
    }

    private void overridePendingTransitionStyle() {
        PendingTransitionStyle style = getPendingTransitionStyle();
        // A null style is treated as AnimSliding.
        switch (style == null ? PendingTransitionStyle.AnimSliding : style) {
            case None:
                // Zero for both resources turns the transition animation off.
                overridePendingTransition(0, 0);
                break;
            case AnimFade:
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case AnimScale:
                overridePendingTransition(R.anim.scale_in_activity, R.anim.fade_out);
                break;
            case AnimSlidingUp:
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                break;
            case AnimSliding:
            default:
                // Sliding sets a window animation style instead of a transition pair, so it covers
                // both opening and closing the window.
                getWindow().setWindowAnimations(R.style.activitySlidingAnimation);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition uses the same style as the opening
        // one.
        overridePendingTransitionStyle();
    }

    // ---- lifecycle

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the back arrow set in initToolbar, so it acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume, and cleared after super.onPause below, so the flag is true
        // only while the screen is in the foreground.
        isResuming = true;
        ActivityBaseHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResuming = false;
        ActivityBaseHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityBaseHelper.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The helper and the action bar are torn down before super.onDestroy; the Rx subscriptions
        // are cancelled after it.
        ActivityBaseHelper.onDestroy(this);
        if (mActionbarBase != null) {
            mActionbarBase.onDestroy();
        }
        super.onDestroy();
        if (mRxSubscriptionList != null) {
            for (SoftReference<Subscription> sr : mRxSubscriptionList) {
                // Both a null entry and a subscription that has already been collected are
                // skipped.
                Subscription sub = sr == null ? null : sr.get();
                if (sub != null) sub.unsubscribe();
            }
            // The list is dropped, so a later addRxTask starts a new one.
            mRxSubscriptionList = null;
        }
    }
}
