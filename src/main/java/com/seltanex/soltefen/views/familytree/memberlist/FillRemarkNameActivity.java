/*
 * Popup screen for typing a remark name. Text is passed through WordUtils.capitalize as it is
 * typed. The confirm button is enabled only while the field holds text, and confirming posts that
 * text on the default EventBus as a FillRemarkNameDoneEvent before closing. launchActivity passes
 * any existing name as the "Content" extra, which getIntentDataInActivityBase reads so that
 * initActivityBaseView can prefill the field.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BasePopupActivity;
import com.seltanex.soltefen.helper.WordUtils;
import com.seltanex.soltefen.views.familytree.memberlist.event.FillRemarkNameDoneEvent;

import org.greenrobot.eventbus.EventBus;

public class FillRemarkNameActivity extends BasePopupActivity {

    public static void launchActivity(Context context, final String content) {
        Intent intent = new Intent(context, FillRemarkNameActivity.class);
        // An empty or null name adds no extra, so mPreContent stays null and the field starts
        // blank with confirm disabled.
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("Content", content);
        }
        context.startActivity(intent);
    }

    @Override
    protected void loadDataOnCreate() {
    }


    @BindView(R.id.btnConfirm) View btnConfirm;

    String mPreContent;
    /**
     * Null while the field is empty; this is what onClickConfirm posts.
     */
    private String content;

    @OnClick(R.id.btnConfirm) void onClickConfirm() {
        EventBus.getDefault().post(new FillRemarkNameDoneEvent(content));
        finish();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle saveInstanceState) {
        mPreContent = getIntent().getStringExtra("Content");
    }

    @Override
    protected void initActivityBaseView() {
        super.initActivityBaseView();

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String text = s.toString();
                    String newStr = WordUtils.capitalize(text);
                    // setText re-enters this watcher, so the field is rewritten only when
                    // capitalize changed the text; otherwise every keystroke would set the text
                    // again.
                    if (!newStr.equals(text)) {//必须过滤
                        etContent.setText(newStr);
                        // setText resets the cursor to the start, so it is moved back to the end
                        // to let typing continue.
                        etContent.setSelection(etContent.getText().length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for the prefill too, so content and the button state follow mPreContent
                // without extra code.
                if (TextUtils.isEmpty(s)) {
                    content = null;
                } else {
                    content = s.toString();
                }
                refreshConfirm();
            }
        });

        // The prefill's setText fires the watcher, which already calls refreshConfirm, so only the
        // blank case needs an explicit call.
        if (!TextUtils.isEmpty(mPreContent)) {
            etContent.setText(mPreContent);
            etContent.setSelection(mPreContent.length());
        } else {
            refreshConfirm();
        }
    }

    private void refreshConfirm() {
        if (TextUtils.isEmpty(content)) {
            btnConfirm.setEnabled(false);
            btnConfirm.setAlpha(0.5F);
        } else {
            btnConfirm.setEnabled(true);
            btnConfirm.setAlpha(1F);
        }
    }

    @Override
    protected boolean autoShowKeyboard() {
        return true;
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_fill_remark_name;
    }
}
