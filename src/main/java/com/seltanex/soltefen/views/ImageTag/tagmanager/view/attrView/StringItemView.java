package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Edits one free-form or numeric attribute and converts height and weight between stored and
 * display units. setData chooses between two layouts: a labelled field with a unit, or a bare
 * input when the attribute has neither name nor unit. For height and weight tags it converts the
 * stored value into inches or pounds when those units are active. getValue reads whichever field
 * is visible and converts back through processFloatOrIntegerUnit before returning. setData also
 * focuses the labelled field and toggles the soft keyboard after 300 ms.
 */
public class StringItemView extends ItemView {

    TextView mAttrNameTv;
    TextView mAttrUnitTv;
    /**
     * mAttrValueEt is the labelled field and mAttrValueInputEt the bare one; exactly one of them
     * is visible after setData.
     */
    EditText mAttrValueEt, mAttrValueInputEt;

    public StringItemView(Context context) {
        super(context);
    }

    public StringItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_string, this);
        mAttrNameTv = (TextView) view.findViewById(R.id.tv_attr_name);
        mAttrValueEt = (EditText) view.findViewById(R.id.et_attr_value);
        mAttrUnitTv = (TextView) view.findViewById(R.id.tv_attr_unit);
        mAttrValueInputEt = (EditText) view.findViewById(R.id.et_attr_value_input);
    }

    @Override
    public String getValue() {
        // The visible field decides the source, and false selects the display-to-stored direction,
        // e.g. inches back to centimetres.
        return processFloatOrIntegerUnit(false, (mAttrValueEt.getVisibility()==View.VISIBLE ? mAttrValueEt : mAttrValueInputEt).getText().toString());
    }

    @Override
    public void setData(TagEntity.TagAttribute attr) {
        super.setData(attr);
        // Only "float" gets a decimal number keyboard; every other data_type gets plain text
        // input.
        switch (attr.data_type) {
            case "float":
                mAttrValueEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case "text":
            default:
                mAttrValueEt.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // With neither name nor unit there is nothing to label, so only the bare input is shown,
        // and it takes the raw value without unit conversion.
        if (TextUtils.isEmpty(attr.columns_name) && TextUtils.isEmpty(attr.data_unit)) {
            mAttrNameTv.setVisibility(View.GONE);
            mAttrUnitTv.setVisibility(View.GONE);
            mAttrValueEt.setVisibility(View.GONE);
            mAttrValueInputEt.setVisibility(View.VISIBLE);

            String value = attr.columns_value;
            mAttrValueInputEt.setText(value);
            if (!TextUtils.isEmpty(value)) {
                // The cursor is placed after the existing text.
                mAttrValueInputEt.setSelection(value.length());
            }

        } else {
            mAttrNameTv.setVisibility(View.VISIBLE);
            mAttrUnitTv.setVisibility(View.VISIBLE);
            mAttrValueEt.setVisibility(View.VISIBLE);
            mAttrValueInputEt.setVisibility(View.GONE);

            String value = attr.columns_value;

            // A stored height of "100" with inches active becomes 100 / 2.54 = 39.37…, formatted
            // as "39.37"; without inches it is just reformatted to at most two decimals.
            if (TagUtil.isHeightTag(attr.columns_name)) {
                if(!TextUtils.isEmpty(value)){
                    if(TagUtil.isINCH()){
                        value = df.format(StringHelper.valueToDouble(value) / 2.54f);
                    }
                    else{
                        value = df.format(StringHelper.valueToDouble(value));
                    }
                }
                mAttrUnitTv.setText(TagUtil.getHeightUnit());
            } else if (TagUtil.isWeightTag(attr.columns_name)) {
                if(!TextUtils.isEmpty(value)){
                    // A stored weight of "3" with pounds active becomes 3 × 2.2046225 = 6.6138…,
                    // shown as "6.61".
                    if(TagUtil.isLB()){
                        value = df.format(StringHelper.valueToDouble(value) * 2.2046225f);
                    }
                    else{
                        value = df.format(StringHelper.valueToDouble(value));
                    }
                }
                mAttrUnitTv.setText(TagUtil.getWeightUnit());
            } else {
                // Other tags show their own data_unit and keep the raw value.
                mAttrUnitTv.setText(attr.data_unit);
            }

            if(value != null){
                // DecimalFormat uses the default locale, which can produce a comma separator such
                // as "39,37"; this turns it back into "39.37".
                value = value.replace(",", ".");
            }
            // Zero or negative numbers show as an empty field, while non-numeric text is kept.
            mAttrValueEt.setText(!TextUtils.isEmpty(value) && isPositiveOrText(value) ? value : "");
            mAttrNameTv.setText(attr.columns_name);

            if (!TextUtils.isEmpty(value)) {
                mAttrValueEt.setSelection(mAttrValueEt.length());
            }
        }

        // Focus and the delayed keyboard toggle apply to the labelled field even when the bare
        // input is the visible one; the TimerTask runs on the Timer's own thread.
        mAttrValueEt.requestFocus();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
            }
        }, 300);
    }
    /**
     * Keeps up to two decimals and drops trailing zeros: 431.80 prints as "431.8", 170.0 as "170".
     */
    DecimalFormat df = new DecimalFormat("#.##");

    private static boolean isPositiveOrText(String value) {
        try {
            // Text that does not parse as a number counts as acceptable and is kept.
            return Double.valueOf(value) > 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private String processUnit(boolean isInt, String src){
        float value = TextUtils.isEmpty(src) ? 0 : StringHelper.valueToFloat(src);
        if(0 == value){
            return "";
        }

        if(TagUtil.isHeightTag(tagAttribute.columns_name) && "inch".equalsIgnoreCase(TagUtil.getHeightUnit()) && "float".equalsIgnoreCase(tagAttribute.data_type)){
            if(isInt){ // cm -> inch
                value /= 2.54f;
            }
            else{ // inch -> cm
                value *= 2.54f;
            }
        }
        else if(TagUtil.isWeightTag(tagAttribute.columns_name) && "lb".equalsIgnoreCase(TagUtil.getWeightUnit()) && "float".equalsIgnoreCase(tagAttribute.data_type)){
            if(isInt){ // kg -> lb
                value *= 2.2046225f;
            }
            else{ // lb -> kg
                value /= 2.2046225f;
            }
        }

        return df.format(value);
    }

    private String processFloatOrIntegerUnit(boolean isInt, String src){
        // Input without a dot takes the integer path; input with a dot takes the float path.
        if(!src.contains(".")){
            int value;
            try {
                value = TextUtils.isEmpty(src) ? 0 : Integer.parseInt(src);
            } catch (NumberFormatException e) {
                // Non-integer text such as "abc" is returned unchanged, so plain text attributes
                // pass through.
                return src;
            }
            // Empty input and "0" both yield an empty string.
            if(0 == value){
                return "";
            }
            // Conversion applies only when the tag is a height tag, the active height unit is
            // "inch" and data_type is "float"; with isInt false, "170" becomes 170 × 2.54 = 431.8.
            if(TagUtil.isHeightTag(tagAttribute.columns_name) && "inch".equalsIgnoreCase(TagUtil.getHeightUnit()) && "float".equalsIgnoreCase(tagAttribute.data_type)){
                if(isInt){ // cm -> inch
                    return df.format(value / 2.54f);
                }
                else{ // inch -> cm
                    return df.format(value * 2.54f);
                }
            }
            else if(TagUtil.isWeightTag(tagAttribute.columns_name) && "lb".equalsIgnoreCase(TagUtil.getWeightUnit()) && "float".equalsIgnoreCase(tagAttribute.data_type)){
                if(isInt){ // kg -> lb
                    return df.format(value * 2.2046225f);
                }
                else{ // lb -> kg
                    // With isInt false, "7" pounds becomes 7 / 2.2046225 = 3.175…, returned as
                    // "3.18".
                    return  df.format(value / 2.2046225f);
                }
            }
            // Without a matching unit the integer is reformatted unchanged, e.g. "170" stays
            // "170".
            return df.format(value);
        }
        else{
            float value;
            try {
                value = TextUtils.isEmpty(src) ? 0 : StringHelper.valueToFloat(src);
            } catch (NumberFormatException e) {
                // A NumberFormatException while parsing returns the raw text instead of a number.
                return src;
            }
            if(0 == value){
                return "";
            }

            // Same conditions as the integer path: "39.37" inches becomes 39.37 × 2.54 = 99.9998
            // and then formats as "100", undoing setData's conversion.
            if(TagUtil.isHeightTag(tagAttribute.columns_name) && "inch".equalsIgnoreCase(TagUtil.getHeightUnit()) && "float".equalsIgnoreCase(tagAttribute.data_type)){
                if(isInt){ // cm -> inch
                    value /= 2.54f;
                }
                else{ // inch -> cm
                    value *= 2.54f;
                }
            }
            else if(TagUtil.isWeightTag(tagAttribute.columns_name) && "lb".equalsIgnoreCase(TagUtil.getWeightUnit()) && "float".equalsIgnoreCase(tagAttribute.data_type)){
                if(isInt){ // kg -> lb
                    value *= 2.2046225f;
                }
                else{ // lb -> kg
                    value /= 2.2046225f;
                }
            }

            // The float is rounded to at most two decimals, so "1.456" on an ordinary tag returns
            // "1.46".
            return df.format(value);
        }
    }
}
