/*
 * Offers two relationship choices, each with a label and an optional icon, plus an add button, and
 * reports the chosen relationship key to a listener. All keys, labels, icons and the add button's
 * text, icon and icon side come from XML attributes. When both keys are present, tapping add fades
 * the button out and hides it instead of reporting. Tapping either choice reports its key and
 * shows the add button again.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;

public class SelectRelationView extends RelativeLayout {
    public OnRelationShipSelectListener listener;
    /**
     * True only when both relationship keys are non-empty; it makes the add button hide itself
     * instead of reporting the first key.
     */
    boolean needCheck;

    @BindView(R.id.tv_relationship_1) TextView relation1TV;
    @BindView(R.id.tv_relationship_2) TextView relation2TV;
    @BindView(R.id.iv_relationship_1) ImageView relation1IV;
    @BindView(R.id.iv_relationship_2) ImageView relation2IV;
    @BindView(R.id.tv_add) TextView addTv;
    private String relationKey1;
    private String relationKey1Des;
    private Drawable relationKey1Icon;
    private String relationKey2;
    private String relationKey2Des;
    private Drawable relationKey2Icon;
    private Drawable icon;
    private float drawPadding;
    private String text;
    private int orientation;

    public SelectRelationView(Context context) {
        super(context, null);
    }

    /**
     * Inflation, ButterKnife binding and attribute reading all happen here, so the bound fields
     * and keys are filled for views built with attributes, as LayoutInflater does for XML layouts.
     */
    public SelectRelationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_relation, this, true);
        ButterKnife.bind(this);
        // Attributes are read by index into the SelectRelationView styleable, so these indices
        // must follow the order of that declaration.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SelectRelationView);
        relationKey1 = a.getString(3);
        relationKey1Des = a.getString(4);
        relationKey1Icon = a.getDrawable(5);
        relationKey2 = a.getString(6);
        relationKey2Des = a.getString(7);
        relationKey2Icon = a.getDrawable(8);
        text = a.getString(9);
        icon = a.getDrawable(1);
        drawPadding = a.getDimension(2, 0f);
        orientation = a.getInteger(0, 0);
        // The TypedArray is recycled only after every value has been copied into fields.
        a.recycle();

        needCheck = !TextUtils.isEmpty(relationKey1) && !TextUtils.isEmpty(relationKey2);
        if (relationKey1Icon != null) {
            relation1IV.setImageDrawable(relationKey1Icon);
        }
        if (relationKey2Icon != null) {
            relation2IV.setImageDrawable(relationKey2Icon);
        }
        // The add button's text, icon padding and icon are applied only when an icon attribute is
        // set. Otherwise it keeps the text from the inflated layout.
        if (icon != null) {
            addTv.setText(text);
            addTv.setCompoundDrawablePadding((int) drawPadding);
            // Orientation 0 puts the icon at the start (left) of the text; any other value puts it
            // at the end (right).
            addTv.setCompoundDrawablesWithIntrinsicBounds(orientation==0?icon:null
                    ,null ,orientation==0?null:icon ,null);
        }
        relation1TV.setText(relationKey1Des);
        relation2TV.setText(relationKey2Des);
    }

    /**
     * With a null listener, the choice taps still make the add button visible and only the
     * reporting is skipped.
     */
    @OnClick({R.id.tv_add, R.id.layout_1, R.id.layout_2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_1:
                if (listener != null)
                    listener.onSelected(relationKey1);
                break;
            case R.id.layout_2:
                if (listener != null)
                    listener.onSelected(relationKey2);
                break;
            case R.id.tv_add:
                // The early return skips the setVisibility(VISIBLE) at the end, so the fade-out is
                // not undone at once.
                if (needCheck) {
                    addTv.animate()
                            .alpha(0f)
                            .setDuration(250)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    // Alpha is reset to 1 before hiding, so the button is fully
                                    // opaque the next time it becomes visible.
                                    addTv.setAlpha(1f);
                                    addTv.setVisibility(View.GONE);
                                }
                            })
                            .start();
                    return;
                } else if (listener != null) {
                    listener.onSelected(relationKey1);
                }
                break;
        }
        // Reached after either choice tap, or after add when needCheck is false. It brings back an
        // add button that an earlier fade had hidden.
        addTv.setVisibility(View.VISIBLE);
    }

    public interface OnRelationShipSelectListener {
        void onSelected(String key);
    }

    public void setListener(OnRelationShipSelectListener listener) {
        this.listener = listener;
    }

}
