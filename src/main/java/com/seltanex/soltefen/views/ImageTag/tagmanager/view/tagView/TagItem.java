package com.seltanex.soltefen.views.ImageTag.tagmanager.view.tagView;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * One tag drawn as a rounded label with its name, as the tag lists draw an added tag.
 */
public class TagItem extends AppCompatTextView {

    public TagItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setTextSize(13);
        setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
        setBackgroundResource(R.drawable.hollow_yellow_white_r45);
        setPadding(DeviceUtils.dpToPx(12), DeviceUtils.dpToPx(5), DeviceUtils.dpToPx(12), DeviceUtils.dpToPx(5));
    }

    public void setValue(TagEntity tagEntity) {
        setText(tagEntity == null ? "" : tagEntity.getTagName());
    }
}
