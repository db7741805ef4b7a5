/*
 * Shows an event's caption in a diary row, limited to three lines with a toggle button when the
 * measured text needs more. bindData chooses between an edit hint, a hidden row and the caption
 * itself, and adds an edit icon when editing is allowed. setVisibility hides the row by setting
 * its height to zero as well as marking it GONE.
 */
package com.seltanex.soltefen.views.album.diary.views;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SpanUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NEvents;

public class AlbumDiaryDescVH extends BaseViewHolder<NEvents> {

    public static final int TYPE_ALBUM_DESC = 3;
    /**
     * Chooses between full and three-line display, and sets the button label.
     */
    private boolean isExpand = false;
    @BindView(R.id.album_diary_desc_root)
    ViewGroup mRoot;
    @BindView(R.id.album_diary_desc_tv)
    TextView mTV;
    @BindView(R.id.album_diary_desc_btn)
    TextView mMoreBtn;

    public AlbumDiaryDescVH(View itemView) {
        super(itemView);
    }

    public void bindData(NEvents data, boolean canEdit) {
        super.bindData(data);
        if(data == null){
            return;
        }
        // Made visible first, since a recycled holder may have been hidden by an earlier bind.
        setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(data.caption)) {
            if(canEdit) {
                mTV.setText(new SpanUtils()
                        .append(Global.getString(R.string.hint_milestone_description))
                        .appendSpace(5)
                        .appendImage(R.drawable.icon_edit_des_default, 2)
                        .create());
                mTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
            }else {
                setVisibility(View.GONE);
            }
        }else{
            // Counts the lines of the caption plus the word More, at 16sp within the screen width
            // minus 12dp. The button appears only above three lines: for example, 4 lines shows it
            // and 3 lines hides it.
            int line = ViewHelper.measureTextViewlineCount(data.caption +"More", DeviceUtils.spToPx(16), DeviceUtils.screenWPixels - DeviceUtils.dpToPx(12.0));
            mMoreBtn.setText(isExpand ? R.string.collapse : R.string.view_all);
            mMoreBtn.setVisibility(line > 3 ?
                    View.VISIBLE : View.GONE);
            if(!isExpand) {
                mTV.setMaxLines(3);
            }else {
                mTV.setMaxLines(Integer.MAX_VALUE);
            }
            if(canEdit) {
                // The icon is added at the end only when all the text is shown, so the three-line
                // limit never cuts it off.
                if(isExpand || line <=3) {
                    mTV.setText(new SpanUtils()
                        .append(data.caption)
                        .appendSpace(5)
                        .appendImage(R.drawable.icon_edit_des_default, 2)
                        .create());
                }else {
                    mTV.setText(data.caption);
                }
            }else {
                mTV.setText(data.caption);
            }
            mTV.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
        }
    }

    private void setVisibility(int gone) {
        // Height becomes WRAP_CONTENT when visible and 0 otherwise, so a hidden row takes no space
        // in the list.
        ViewHelper.resetLayoutParams(mRoot).setHeight(gone == View.VISIBLE ? ViewGroup.LayoutParams.WRAP_CONTENT : 0).requestLayout();
        mRoot.setVisibility(gone);
    }
}
