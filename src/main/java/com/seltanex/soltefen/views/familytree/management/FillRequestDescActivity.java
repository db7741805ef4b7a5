/*
 * Popup where the user edits a request description, prefilled with a default text that names them.
 * The counter and the confirm button follow every edit. Confirming posts FillRequestDescDoneEvent
 * with the text through EventBus and closes the popup.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BasePopupActivity;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.familytree.management.event.FillRequestDescDoneEvent;

import org.greenrobot.eventbus.EventBus;

public class FillRequestDescActivity extends BasePopupActivity {

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, FillRequestDescActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.btnConfirm)
    View btnConfirm;

    /**
     * Current text, kept in step with the edit box by the TextWatcher; refreshCount reads it.
     */
    private String content;
    private String defaultContent;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        super.initActivityBaseView();

        // fall back to the local part of the e-mail when the user has no name
        String name = UserProvider.getUser().name;
        if (TextUtils.isEmpty(name)) {
            String email = UserProvider.getUser().email;
            if (!TextUtils.isEmpty(email)) {
                // Takes the text before the first "@"; an address with no "@" is used whole.
                name = email.split("@")[0];
            }
        }

        defaultContent = ResourceUtils.getString(R.string.send_request_desc_default, name);
        this.content = defaultContent;

        // content is set first because refreshCount reads it.
        refreshCount();

        etContent.setText(defaultContent);
        etContent.requestFocus();
        // Puts the cursor after the prefilled text.
        etContent.setSelection(etContent.getText().length());
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates content on every edit so the counter and the confirm state stay current.
                FillRequestDescActivity.this.content = s.toString();
                refreshCount();
            }
        });
    }

    private void refreshCount() {
        // Shows the length against 100; for example, 42 characters give "42/100". An empty text
        // dims and disables confirm, so an empty description can't be sent.
        tvCount.setText(content.length() + "/100");

        if (TextUtils.isEmpty(content)) {
            btnConfirm.setAlpha(0.5f);
            btnConfirm.setEnabled(false);
        } else {
            btnConfirm.setAlpha(1f);
            btnConfirm.setEnabled(true);
        }
    }

    @OnClick(R.id.btnConfirm)
    void onClickConfirm() {
        // Posted as a normal event, so only subscribers registered at this moment receive it.
        EventBus.getDefault().post(new FillRequestDescDoneEvent(content));
        finish();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.a_fill_request_desc;
    }
}
