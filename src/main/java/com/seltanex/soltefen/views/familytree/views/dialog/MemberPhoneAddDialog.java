/*
 * Shows a full-screen, dialog-style activity where the user enters a phone number for a family
 * member, dials it and saves it as the member's reserved phone. show posts the member as a sticky
 * EventBus event before it starts the activity, and getIntentDataInActivityBase takes and removes
 * that event, so member is set only when the screen is opened through show. A country-code picker
 * returns its result through onActivityResult with request code 100. The save button builds the
 * number from the code label and the input, places the call and sends the number to the server.
 * The server's reply refreshes the member cache and is announced with a MemberUpdateEvent.
 */
package com.seltanex.soltefen.views.familytree.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBaseBoundActivity;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.auth.login.GetCountryCodeActivity;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MemberPhoneAddDialog extends ActivityBaseBoundActivity{
    @BindView(R.id.memeber_phone_input_dialog)
    ViewGroup inputDialog;
    @BindView(R.id.member_phone_add_dialog_phone_code)
    TextView phoneCodeTV;
    @BindView(R.id.member_phone_add_dialog_phone)
    EditText phoneET;
    @BindView(R.id.member_phone_add_dialog_phone_btn)
    TextView phoneBtn;

    /**
     * The member whose phone is being set; it stays null if no sticky EnterBean was waiting, and
     * then saving only closes the screen.
     */
    IMember member;

    @Override
    protected void getIntentDataInActivityBase(Bundle extras) {
        // Removing the sticky event, rather than only reading it, keeps a later opening from
        // seeing this member again.
        EnterBean enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (enterBean != null) {
            member = enterBean.member;
        }
    }

    @Override
    protected void initActivityBaseView() {
        setScreenPortrait();
        setStatusBarTransparent();
    }

    @Override
    protected void loadDataOnCreate() {
        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(StringHelper.isRightPhoneNum(phoneET.getText().toString())) {
                    phoneBtn.setBackgroundResource(R.drawable.round_yellow_normal);
                    phoneBtn.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
                }else{
                    phoneBtn.setBackgroundResource(R.drawable.round_gray_normal);
                    phoneBtn.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                }
            }
        });

        // Focus and the soft keyboard are requested 300 ms later on the UI thread rather than
        // during loading.
        ThreadHelper.postUIThreadDelayed(() ->{
                phoneET.requestFocus();
                showSoftInput(phoneET);
        }, 300, TimeUnit.MILLISECONDS);
    }

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @OnClick(R.id.memeber_phone_dialog_root)
    void close(){
        onBackPressed();
    }

    @OnClick(R.id.member_phone_add_dialog_phone_code)
    void clickPhoneCode(View v) {
        // Request code 100 is the one onActivityResult checks for the returned country code.
        GetCountryCodeActivity.launchActivityForResult(this, 100);
    }

    @OnClick(R.id.member_phone_add_dialog_phone_btn)
    void saveAndCall(View v) {
        if (member == null) {
            onBackPressed();
            return;
        }
        String phoneNumber = null;
        // The code label's text is compared with +86, and on a match the input is used as typed,
        // with no prefix.
        if("+86".equals(phoneCodeTV.getText())) {
            phoneNumber = phoneET.getText().toString();
        }else{
            // Otherwise the first character of the code is dropped and joined to the input with a
            // hyphen: code +44 and input 7700900123 give 44-7700900123.
            phoneNumber = phoneCodeTV.getText().toString().substring(1) + "-" + phoneET.getText().toString();
        }

        Global.callAPhone(v.getContext(), phoneNumber);
        THStatisticsUtils.recordEventOnlyToOurServer("call_after_setting_a_number", null);

        List<String> phones = new ArrayList<String>();
        phones.add(phoneNumber);

        // Sends a list holding only the built number; on success the server's UserRelation
        // replaces the cached member and is broadcast as a MemberUpdateEvent.
        FamilyServerFactory.updateReservedPhones(member.getMId(), phones, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int i, UserRelation response) {
                MemberProvider.getInstance().updateMemberCache(response);
                EventBus.getDefault().post(new MemberUpdateEvent(response));
            }

            @Override
            public void dataLoadFail(int i, ServerError serverError) {
                hideProgressDialog();
            }
        });

        // The screen closes at once without waiting for the server reply, so the callbacks above
        // may run after it has finished.
        onBackPressed();
    }

    @Override
    public int onCreateBase() {
        return R.layout.member_phone_add_dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the country picker is handled, and an empty countryNumber
        // leaves the current code label unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            String code = extras.getString("countryNumber");
            if(!TextUtils.isEmpty(code)) {
                phoneCodeTV.setText(code);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static void show(Context context, IMember member) {
        Intent photoIntent = new Intent(context, MemberPhoneAddDialog.class);

        // The sticky post keeps the member available until the new activity removes it in
        // getIntentDataInActivityBase.
        EventBus.getDefault().postSticky(new EnterBean(member));

        context.startActivity(photoIntent);
    }

    /**
     * Carries the member through EventBus instead of through the Intent.
     */
    public static class EnterBean {
        private final IMember member;

        public EnterBean(IMember member) {
            this.member = member;
        }
    }
}
