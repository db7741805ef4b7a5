/*
 * Tells the user why a permission is needed: the caller passes an int tag under
 * KEY_PERMISSION_TAG, the tag picks a title and message pair of string resources, and the settings
 * button returns RESULT_OK and closes. initActivityBaseView relies on mPermissionTag already
 * having been read from the Intent.
 */
package com.seltanex.soltefen.views.common;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBaseBoundActivity;

public class RequestPermissionActivity extends ActivityBaseBoundActivity {

    public static final String KEY_PERMISSION_TAG = "permission";

    /**
     * Defaults to 0 when the extra is absent, and any value that matches no case gets the generic
     * default texts.
     */
    private int mPermissionTag;

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.content)
    TextView mContent;

    @Override
    public int onCreateBase() {
        return R.layout.activity_request_permission;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mPermissionTag = getIntent().getIntExtra(KEY_PERMISSION_TAG, 0);
    }

    @Override
    protected void initActivityBaseView() {
        setStatusBarColor(R.color.white);

        int titleRes, contentRes;
        // Permission tags passed in by the caller
        switch (mPermissionTag) {
            case REQUEST_PERMISSION_WRITE_STORAGE:
                titleRes = R.string.no_permission_storage_title;
                contentRes = R.string.no_permission_storage_content;
                break;
            case REQUEST_PERMISSION_CAMERA:
                titleRes = R.string.no_permission_camera_title;
                contentRes = R.string.no_permission_camera_content;
                break;
            case REQUEST_PERMISSION_READ_CONTACTS:
                titleRes = R.string.no_permission_contacts_title;
                contentRes = R.string.no_permission_contacts_content;
                break;
            // The location texts are chosen by the literal tag 115 rather than by a named
            // constant, so a caller must pass exactly 115 to get them.
            case 115:
                titleRes = R.string.no_permission_location_title;
                contentRes = R.string.no_permission_location_content;
                break;
            case REQUEST_PERMISSION_RECORD:
                titleRes = R.string.no_permission_record_title;
                contentRes = R.string.no_permission_record_content;
                break;
            // Unknown tags still show a title and message, so both TextViews are always set.
            default:
                titleRes = R.string.request_permission_default_title;
                contentRes = R.string.request_permission_default_content;
                break;
        }
        // setText with an int is read as a string resource id, not as a number to display.
        mTitle.setText(titleRes);
        mContent.setText(contentRes);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @OnClick(R.id.btn_settings)
    void onClickSettings() {
        // RESULT_OK only reaches a caller that used startActivityForResult; this screen does not
        // open settings itself, so the caller acts on the result.
        setResult(RESULT_OK);
        finish();
    }
}
