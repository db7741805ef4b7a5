/*
 * Displays recent visits in a RecyclerView. While no list has been set it shows a single
 * loading-footer row, and once a list exists every row is a visit item bound by RecentVisitVH.
 * setData replaces the list and addData appends a server page to it. Neither calls a notify
 * method, so callers must refresh the adapter themselves.
 */
package com.seltanex.soltefen.views.notification.adapters;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.server.model.RecentVisitServerBean;
import com.seltanex.soltefen.views.home.list.viewHolders.HomeListLoadingViewHolder;
import com.seltanex.soltefen.views.notification.beans.RecentVisitBean;

import java.util.ArrayList;
import java.util.List;

public class RecentVisitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_LOADING = 1;
    private List<RecentVisitBean> mData;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType){
            case TYPE_DEFAULT:
                view = inflater.inflate(R.layout.notification_v2_item, parent, false);
                return new RecentVisitVH(view);
            case TYPE_LOADING:
                view = inflater.inflate(R.layout.list_footer_loading, parent, false);
                return new HomeListLoadingViewHolder(view);
        }
        // Any view type other than the two constants returns null.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType){
            case TYPE_DEFAULT:
                RecentVisitBean bean = null;
                // This bounds check allows a position that falls outside mData without an
                // exception.
                if (mData != null && position < mData.size()){
                    bean = mData.get(position);
                }
                RecentVisitVH vh = (RecentVisitVH) holder;
                vh.setData(this, position, bean);
                break;
            case TYPE_LOADING:
                HomeListLoadingViewHolder loadingVH = (HomeListLoadingViewHolder) holder;
                loadingVH.setLoadingShow(true);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives one loading row, while an empty list gives zero rows.
        return mData == null ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mData == null){
            // With mData null the count is 1, so position 0 is the loading row; a non-null list
            // never shows the loading footer.
            if (position == getItemCount() - 1){
                return TYPE_LOADING;
            }else {
                return TYPE_DEFAULT;
            }
        }
        return TYPE_DEFAULT;
    }

    public void setData(List<RecentVisitBean> data){
        mData = data;
    }

    public void addData(RecentVisitServerBean serverBean){
        // The page is ignored unless it is non-null and reports data; the list is created on the
        // first page, then its items are appended.
        if (serverBean != null && serverBean.hasData()) {
            if (mData == null) {
                mData = new ArrayList<>();
            }
            mData.addAll(serverBean.list);
        }
    }

    static class RecentVisitVH extends RecyclerView.ViewHolder{

        private int mPosition;
        private RecentVisitBean mAdapter;
        private final TextView mTimeTV;
        private final TextView mTitleTV;

        public RecentVisitVH(@NonNull View itemView) {
            super(itemView);
            mTimeTV = itemView.findViewById(R.id.notification_v2_item_timeTV);
            mTitleTV = itemView.findViewById(R.id.notification_v2_item_titleTV);
        }

        /**
         * Puts the localized relation text into the message and colors it blue, then shows the
         * update time relative to now.
         */
        public void setData(RecentVisitAdapter adapter, int position,
                            RecentVisitBean bean){
            if (bean.msg != null){
                String relationText = StringHelper.getMemberInternationalizingRelation(null, null, bean.msg.relation);
                SpannableString sp = new SpannableString(bean.msg.message.replace(bean.msg.relation,
                            relationText));
                // Colors the first occurrence of the translated relation.
                int relationStart = bean.msg.message.indexOf(bean.msg.relation);
                // The start index comes from the original message, but text before the first match
                // is unchanged, so the offset still holds. For example, a relation of length 3 at
                // index 0 replaced by text of length 4 gives a span from 0 to 4.
                if (relationStart >= 0) {
                    sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColorResource(R.color.soltefen_txt_blue)), relationStart,  relationStart + relationText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mTitleTV.setText(sp);
            }
            mTimeTV.setText(DateHelper.getDistanceNowTime(bean.updated_at.getTime()));
        }

        /**
         * Upper-cases only the first character, so "amy" becomes "Amy"; an empty string throws
         * from substring(0, 1).
         */
        public static String captureName(String name) {
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
            return name;
        }
    }

}
