/*
 * Single-field editor started for a result. It shows either a text box or a male/female radio
 * pair, preloaded with the current value, and returns the edited value in the "Content" extra when
 * the done menu item is chosen. The intent's "flag" picks the mode and, for text, an optional
 * length limit. The same flag is also the request code, so the caller matches the result by it.
 * getIntentDataInActivityBase must run before loadDataOnCreate, because the latter branches on the
 * isSex and contentType values read there.
 */
package com.seltanex.soltefen.views.MyInfo.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;

public class InputActivity extends BaseActivityV2{
    @BindView(R.id.input_activity_ET)
    EditText mET;
    @BindView(R.id.layout_input)
    FrameLayout inputLayout;

    @BindView(R.id.layout_checked)
    RadioGroup radioGroup;
    @BindView(R.id.ch_male)
    RadioButton chMale;
    @BindView(R.id.ch_female)
    RadioButton chFemale;

    /**
     * Radio button chosen to match the incoming value; it is used only to set the initial checked
     * state.
     */
    RadioButton check;

    /**
     * Value passed in as "Content". It is null when the caller passed an empty or null value,
     * because launchActivity then omits the extra.
     */
    String mPreContent;
    private int contentType;
    /**
     * Value returned in gender mode. It starts as the incoming text and is replaced by "Female" or
     * "Male" only when a radio button is clicked.
     */
    String sex;
    boolean isSex;

    /**
     * Title and value extras are added only when non-empty. The flag is always added and also
     * serves as the request code.
     */
    public static void launchActivity(Activity activity, int flag, String title, String value){
        Intent intent = new Intent(activity, InputActivity.class);
        if(!TextUtils.isEmpty(title))
            intent.putExtra("title", title);
        if(!TextUtils.isEmpty(value))
            intent.putExtra("Content", value);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, flag);
    }

    @Override
    public int onCreateBase() {
        return R.layout.input_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mPreContent = getIntent().getStringExtra("Content");
        // When no flag was sent this is -1, which falls into text mode with no length filter set
        // here.
        contentType = getIntent().getIntExtra("flag", -1);
        // this flag edits the gender with radio buttons instead of free text
        if(contentType == 20121){
            isSex = true;
        }
    }

    @Override
    protected void initActivityBaseView() {
        setNavBarTransparent();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitle(getIntent().getStringExtra("title"));
        }
    }

    @Override
    protected void loadDataOnCreate() {
        if(isSex){
            radioGroup.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
            sex = mPreContent;
            // Matches either the localized female label or the literal "Female"; anything else,
            // including null, checks male.
            if(getString(R.string.female).equals(mPreContent) || "Female".equals(mPreContent))
                check = chFemale;
            else
                check = chMale;
            check.setChecked(true);
        } else {
            switch (contentType){
                case 20120:
                case 20123:
                    // Flags 20120 and 20123 cap input at 20 characters and 20124 caps it at 15;
                    // other flags set no filter here.
                    mET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                    break;
                case 20124:
                    mET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                    break;
                default:
                    break;
            }
            radioGroup.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            mET.setText(mPreContent);
            // Puts the cursor after the preloaded text.
            mET.setSelection(mET.length());
            mET.requestFocus();
        }
    }

    @OnClick({R.id.ch_female, R.id.ch_male})
    public void setCheck(View view){
        RadioButton checkBox = (RadioButton) view;
        // Maps the clicked button's label to a fixed English value, so the returned text does not
        // depend on the display language.
        String gender = checkBox.getText().toString();
        if(getString(R.string.female).equals(gender))
            sex = "Female";
        else
            sex = "Male";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_user_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done item returns a result. In gender mode, a selection the user never clicked
        // returns the original value unchanged.
        if(item.getItemId() == R.id.tv_done){
            Intent intent = new Intent();
            intent.putExtra("Content", isSex?sex:mET.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
