/*
 * Draws a date header for a run of album rows. When the enter bean allows editing, it also shows a
 * batch button that sends those moments to the batch screen for tag deletion. bindData records the
 * adapter position, the first moment index under this header and the enter bean, and the click
 * handler reads all three later. The header text comes from that first moment: an uploading label
 * for local moments, otherwise the baby's age plus the date, or only the date when no birthday is
 * known.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.album.albumBatch.BatchProcessMomentsActivity;
import com.seltanex.soltefen.views.album.albumBatch.entity.EnterBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class NTagDetailDateVH extends BaseHolder {

    @BindView(R.id.n_tag_detail_date_item_left_divider)
    View divideView;
    @BindView(R.id.tv_date)
    TextView mDateTv;
    @BindView(R.id.tv_date_age)
    TextView mAgeTv;
    @BindView(R.id.batch_btn)
    ImageView batchIv;

    /**
     * This is the header's adapter position. The batch handler scans listData from the next entry
     * and also passes this value to TagUtil.toDelete.
     */
    int position;
    int momentIndex;
    NTagDetailActivity.EnterBean data;

    public NTagDetailDateVH(View itemView) {
        super(itemView);

        batchIv.setOnClickListener(o -> {
            List<NMoment> batch = new ArrayList<>();
            // count the moments in the album rows following this date row
            int maxIndex = 0;
            // Sums the size of the consecutive viewType 3 rows after this header and stops at the
            // first row of another type. For example, rows of 3, 3 and 1 moments give 7, so
            // moments momentIndex to momentIndex + 6 are batched.
            for (int i = position + 1; i < data.listData.size(); i++) {
                if (data.listData.get(i).viewType == 3) {
                    maxIndex += data.listData.get(i).size;
                } else {
                    break;
                }
            }

            // subList is a view over the live moment list. It is copied into batch here because
            // the callback later removes moments from that same list.
            batch.addAll(data.getServerBean().moments.subList(momentIndex, momentIndex+maxIndex));
            BatchProcessMomentsActivity.launchActivity(o.getContext(), new EnterBean().initDeleteTags(batch, new DataCallback<ArrayList<NMoment>>() {
                @Override
                public void dataLoadSuccess(ArrayList<NMoment> result, Object... args) {
                    long roleId = 0;
                    String tagId = "";
                    TagEntity tag;
                    HashSet<String> ids = new HashSet<>();
                    // roleId ends as the last returned moment's baby_id, and tagId ends as the
                    // last tagged moment's first tag id. ids is a set, so the final toDelete flag
                    // is true only when each returned moment adds a distinct record id.
                    if (result != null && !result.isEmpty()) {
                        for (NMoment moment : result) {
                            roleId = moment.baby_id;
                            tag = moment.getTags() == null || moment.getTags().size() <= 0 ? null: moment.getTags().get(0);
                            if (tag != null) {
                                ids.add(tag.tag_record_id);
                                tagId = tag.tag_id;
                            }
                            data.getServerBean().moments.remove(moment);
                        }
                        TagUtil.toDelete(null, position, ids, tagId, roleId, false, ids.size() == result.size(), result);
                    }
                }

                @Override
                public void dataLoadFail(Object... args) {

                }
            }));
        });
    }

    public void bindData(int adapterPosition, int momentIndex, NTagDetailActivity.EnterBean enterBean) {
        this.position = adapterPosition;
        this.momentIndex = momentIndex;
        this.data = enterBean;
        // Only the header over moment 0 gets the 26 dp top margin. The others are set back to 0
        // because holders are recycled.
        ViewHelper.resetLayoutParams(divideView).setTopMargin(momentIndex == 0 ? DeviceUtils.dpToPx(26) : 0).requestLayout();
        NMoment moment = enterBean.getServerBean().moments.get(momentIndex);
        if (moment.isLocal()) {
            mAgeTv.setText(R.string.status_uploading);
            mDateTv.setText(null);
        } else {
            Date action = new Date(moment.taken_at_gmt);
            Baby baby = BabyProvider.getInstance().getBabyById(moment.baby_id);
            String date2 = DateHelper.ymddayFromBirthday(moment.baby_id, action);

            // The age text is computed before this check but is shown only when the baby and its
            // birthday are both known.
            if (baby != null && baby.getBirthday() != null) {
                mAgeTv.setText(date2);
                mDateTv.setText(DateHelper.prettifyDate(action));
            } else {
                mAgeTv.setText(DateHelper.prettifyDate(action));
                mDateTv.setText(null);
            }
        }
        // The button is gone for read-only beans, so the batch handler can only be reached when
        // canEdit is true.
        batchIv.setVisibility(enterBean.canEdit ? View.VISIBLE : View.GONE);
    }
}
