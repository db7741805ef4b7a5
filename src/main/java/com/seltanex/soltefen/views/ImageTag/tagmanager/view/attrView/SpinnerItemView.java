package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BasicThreadFactory;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.widget.CommSelectDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lets the user pick an attribute value from a comma-separated list of options in a
 * CommSelectDialog. setData splits columns_select into the options and records whether the
 * attribute allows an extra free-text option. When the user picks that last option, a text field
 * appears, the soft keyboard is toggled shortly afterwards, and getValue returns the typed text
 * instead of the chosen label. For any other pick, getValue returns the label text.
 */
public class SpinnerItemView extends ItemView {

    TextView mAttrNameTv;
    TextView mAttrValueTv;
    EditText mAttrValueInput;

    /**
     * Rebuilt on every click of the row.
     */
    CommSelectDialog selectDialog;
    /**
     * Fixed-size list from Arrays.asList; it stays null until setData sees a non-empty
     * columns_select.
     */
    List<String> defaultValues;
    /**
     * True while the last option is chosen, which switches getValue to the free-text field.
     */
    boolean isOther;
    /**
     * Copied from have_other; without it no choice ever shows the free-text field.
     */
    boolean hasOther;

    public SpinnerItemView(Context context) {
        super(context);
    }

    public SpinnerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_spinner, this);
        mAttrNameTv = (TextView) view.findViewById(R.id.tv_attr_name);
        mAttrValueTv = (TextView) view.findViewById(R.id.tv_attr_value);
        mAttrValueInput = (EditText) view.findViewById(R.id.et_attr_value);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no options the click does nothing, so a row without columns_select cannot
                // open the dialog.
                if (defaultValues != null && defaultValues.size() != 0){
                    selectDialog = new CommSelectDialog(v.getContext(), tagAttribute.columns_name, defaultValues, new CommSelectDialog.OnResultListener() {
                        @Override
                        public void onResult(String value) {
                            // The label shows the choice first; checkIfOther then decides whether
                            // the free-text field is needed.
                            mAttrValueTv.setText(value);
                            checkIfOther(value);
                        }
                    });
                    selectDialog.show();
                }
            }
        });

    }

    // The last option stands for "other" and enables free text input
    private void checkIfOther(String value){
        if (hasOther && !TextUtils.isEmpty(value)) {
            // indexOf finds the first match: with options "A,B,Other", picking "Other" gives index
            // 2, which equals size minus 1, so isOther becomes true, while "A" gives 0 and hides
            // the field.
            int index = defaultValues.indexOf(value);
            int lastIndex = defaultValues.size() - 1;
            if (index == lastIndex) isOther = true;
            else isOther = false;
            mAttrValueInput.setVisibility(isOther ? VISIBLE : GONE);

            if (isOther) {
                // A single daemon thread runs the keyboard toggle 300 ms later, after the
                // visibility change has been requested.
                final ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1,
                        new BasicThreadFactory.Builder().namingPattern("example-schedule-pool-%d").daemon(true).build());
                scheduledThreadPoolExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        ((InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
                    }
                }, 300L, TimeUnit.MILLISECONDS);
                // shutdown lets the already scheduled task still run by default, then the pool
                // ends without further work.
                scheduledThreadPoolExecutor.shutdown();
            }
        }
    }

    @Override
    public String getValue() {
        // When isOther is false the label text is returned, which may be the original
        // columns_value if nothing was picked.
        return isOther ? mAttrValueInput.getText().toString() : mAttrValueTv.getText().toString();
    }

    @Override
    public void setData(TagEntity.TagAttribute attr) {
        super.setData(attr);
        mAttrNameTv.setText(attr.columns_name);
        mAttrValueTv.setText(attr.columns_value);
        hasOther = attr.have_other;
        String selectStr = attr.columns_select;
        // If columns_select is empty, defaultValues keeps what it held before, which is null on
        // the first call.
        if (!TextUtils.isEmpty(selectStr)){
            defaultValues = Arrays.asList(selectStr.split(","));
        }
    }
}
