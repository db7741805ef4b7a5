package com.seltanex.soltefen.views.familytree.create.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.widgets.THToast;

import java.io.File;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

/**
 * Asks a new user whose profile lacks a name or an avatar (User.needImproveUserInfo) for both,
 * saves them and hands back to the main screen, which decides the next step.
 */
public class ImproveUserInfoActivity extends BaseActivityV2 {
    private ImageView mAvatarIV;
    private EditText mNameET;
    /** Local file of the avatar picked here; null while the user keeps the current one. */
    private String mAvatarPath;
    private boolean isRegister;

    /**
     * isRegister: opened by the main screen's sign-up gate; the screen can then only be left by
     * saving.
     */
    public static void launchActivity(Activity activity, boolean isRegister) {
        Intent intent = new Intent(activity, ImproveUserInfoActivity.class);
        intent.putExtra("register", isRegister);
        activity.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.improve_user_info_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        isRegister = getIntent().getBooleanExtra("register", false);
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.improve_user_info);
        if (isRegister)
            hideBackBtn();

        mAvatarIV = findViewById(R.id.improve_user_info_avatar_iv);
        mNameET = findViewById(R.id.improve_user_info_name_et);
        mAvatarIV.setOnClickListener(v -> GetMediaActivity.launchToSquareActivity(this, GetMediaActivity.GET_FROM_GALLERY_INSIDE));
        findViewById(R.id.improve_user_info_done_btn).setOnClickListener(v -> save());
    }

    @Override
    protected void loadDataOnCreate() {
        User user = UserProvider.getUser();
        mNameET.setText(user.display_name);
        user.showAvatar(mAvatarIV);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GetMediaActivity answers under 8000 with the cropped file in "output".
        if (requestCode == 8000 && data != null) {
            String path = data.getStringExtra("output");
            if (path != null && new File(path).length() > 0) {
                mAvatarPath = path;
                ViewHelper.showUserAvatar(path, mAvatarIV);
            }
        }
    }

    private void save() {
        String name = mNameET.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            THToast.show(R.string.improve_user_info_no_name);
            return;
        }
        if (mAvatarPath == null && TextUtils.isEmpty(UserProvider.getUser().profile_picture)) {
            THToast.show(R.string.improve_user_info_no_avatar);
            return;
        }

        showWaitingUncancelDialog();
        UserServerFactory.updateUserInfo(name, null, null, null, null, mAvatarPath, new THDataCallback<User>() {
            @Override
            public void dataLoadSuccess(int code, User user) {
                hideProgressDialog();
                UserProvider.setUser(user);
                Global.fastLaunchPigMainActivity(ImproveUserInfoActivity.this);
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                THToast.show(error != null && !TextUtils.isEmpty(error.error) ? error.error : Global.getString(R.string.request_failed));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving without a name and avatar would only bring the sign-up gate back.
        if (!isRegister)
            super.onBackPressed();
    }
}
