package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import velvenor.freedom.tools.LogHelper;

/**
 * Displays a location attribute as a name and a text value taken straight from the attribute.
 * getValue returns whatever text the value label shows, so no conversion happens in either
 * direction. Clicking the row writes an error-level log line and changes nothing else.
 */
public class LocationItemView extends ItemView {

    TextView mAttrNameTv;
    TextView mAttrValueTv;

    public LocationItemView(Context context) {
        super(context);
    }

    public LocationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tag_attr_location, this);
        mAttrNameTv = (TextView) view.findViewById(R.id.tv_attr_name);
        mAttrValueTv = (TextView) view.findViewById(R.id.tv_attr_value);

        // The whole inflated row is clickable; the handler does nothing beyond logging.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.e("跳转位置地图");
            }
        });
    }

    @Override
    public String getValue() {
        // Returns the label text exactly as setData placed it.
        return mAttrValueTv.getText().toString();
    }

    @Override
    public void setData(TagEntity.TagAttribute attr) {
        super.setData(attr);
        mAttrNameTv.setText(attr.columns_name);
        mAttrValueTv.setText(attr.columns_value);
    }
}
