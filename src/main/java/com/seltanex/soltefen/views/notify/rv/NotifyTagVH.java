/*
 * Binds a tag notification row. It shows the quoted content text, the tag name with a singular or
 * plural day count, and a thumbnail of the related moment fetched through the base holder.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.notify.model.NotifyVM;

class NotifyTagVH extends NotifyBaseVH {

    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.tvTag)
    TextView tvTag;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.ivMoment)
    ImageView ivMoment;

    NotifyTagVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);

        // Empty or null content hides the line instead of showing a pair of empty quotes.
        if(TextUtils.isEmpty(vm.model.content))
            tvContent.setVisibility(View.GONE);
        else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText("\"" + vm.model.content + "\"");
        }
        // With no tag, both the tag name and the count are left untouched.
        if(vm.model.tag != null) {
            tvTag.setText(vm.model.tag.tag_name);
            // Counts of 0 and 1 use the fixed singular string, and 2 or more are formatted into
            // the plural string.
            if(vm.model.tag.day_count < 2)
                tvCount.setText(R.string.n_record);
            else
                tvCount.setText(Global.getString(R.string.n_records, vm.model.tag.day_count));

        }

        NMoment moment = getMoment();
        if(moment != null) {
            // getPicture is given the target size, 54 dp converted to pixels.
            ImageLoaderHelper.getInstance().show(moment.getPicture(DeviceUtils.dpToPx(54)), ivMoment);
        }
    }
}
