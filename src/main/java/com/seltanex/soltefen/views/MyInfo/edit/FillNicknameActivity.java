/*
 * Full-screen text editor that prefills the passed value, focuses the field and opens the
 * keyboard. On Save it sends the text to the server as the current user's name. A successful reply
 * stores the returned user, posts a MemberUpdateEvent and closes the screen. A failure only hides
 * the waiting dialog, so the screen stays open. Cancel closes without sending anything.
 */
package com.seltanex.soltefen.views.MyInfo.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class FillNicknameActivity extends BaseActivityV2 {

    public static void launchActivity(Context context, String content) {
        Intent intent = new Intent(context, FillNicknameActivity.class);
        // Empty text adds no extra, so getStringExtra later yields null and the field starts
        // empty.
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("Content", content);
        }
        context.startActivity(intent);
    }

    @BindView(R.id.etNickname)
    EditText etNickname;
    String mPreContent;
    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Read before initActivityBaseView uses mPreContent to prefill the field.
        mPreContent = getIntent().getStringExtra("Content");
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        etNickname.setText(mPreContent);
        // Places the cursor after the prefilled text, at position 5 for a five-character value.
        etNickname.setSelection(etNickname.length());

        // Requests focus and the keyboard 200 ms later on the UI thread, rather than during view
        // setup.
        ThreadHelper.postUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                etNickname.requestFocus();
                showSoftInput(etNickname);
            }
        }, 200, TimeUnit.MILLISECONDS);
    }

    @OnClick({R.id.tvCancel, R.id.tvSave})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvSave:
                onSave();
                break;
        }
    }

    private void onSave() {
        String nickname = etNickname.getText().toString();
        // Empty text does nothing: no dialog is shown and no request is sent.
        if (!TextUtils.isEmpty(nickname)) {
            showWaitingUncancelDialog();

            FamilyServerFactory.updateName(UserProvider.getUserId() + "", nickname, new THDataCallback<UserRelation>() {
                @Override
                public void dataLoadSuccess(int code, UserRelation data) {
                    // Caches the user object from the server reply rather than building one
                    // locally.
                    UserProvider.setUser(data.withUser);
                    EventBus.getDefault().post(new MemberUpdateEvent(data));

                    // Closes the screen only on success, so after a failure the entered text stays
                    // for another try.
                    FillNicknameActivity.this.finish();
                }

                @Override
                public void dataLoadFail(int code, ServerError e) {
                    hideProgressDialog();
                }
            });
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_fill_nickname;
    }
}
