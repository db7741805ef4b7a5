/*
 * Shows a vertical list of rows for picking photos, where each row has an optional title above up
 * to three moment thumbnails that the user can tick on and off. The host creates the fragment
 * through newInstance, and after initActivityBaseView has built the adapter it pushes rows in with
 * setData and reads the ticked moment ids back with getSelectedData. The adapter owns one list of
 * selected ids and hands that same list to every view holder. A tap in any row therefore edits the
 * shared list, and the tick marks are rebuilt from it whenever a row is bound again.
 */
package com.seltanex.soltefen.views.milestone.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;

import java.util.ArrayList;
import java.util.List;

public class NewPhotoSelectFragment extends FragmentBase {
    /**
     * One list row with three fixed cells. Each cell is a frame holding a thumbnail and a check
     * image, at the same index in flvs, ivs and cbs.
     */
    public static class NewPhotoSelectVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final FrameLayout[] flvs = new FrameLayout[3];
        private final ImageView[] ivs = new ImageView[3];
        private final ImageView[] cbs = new ImageView[3];
        private final TextView titleTV;
        private final LinearLayout mPhotoRoot;
        private NewPhotoSelectItem mData;
        private List<String> selectedId;
        public NewPhotoSelectVH(View itemView) {
            super(itemView);
            titleTV = ViewHelper.findTextView(itemView, R.id.new_photo_select_item_titleTV);
            mPhotoRoot = itemView.findViewById(R.id.new_photo_select_item_photoLL);
            flvs[0] = itemView.findViewById(R.id.new_photo_select_item_photoIV1Root);
            flvs[1] = itemView.findViewById(R.id.new_photo_select_item_photoIV2Root);
            flvs[2] = itemView.findViewById(R.id.new_photo_select_item_photoIV3Root);
            ivs[0] = ViewHelper.findImageView(itemView, R.id.new_photo_select_item_photoIV1);
            ivs[1] = ViewHelper.findImageView(itemView, R.id.new_photo_select_item_photoIV2);
            ivs[2] = ViewHelper.findImageView(itemView, R.id.new_photo_select_item_photoIV3);
            cbs[0] = ViewHelper.findImageView(itemView, R.id.new_photo_select_item_photoIV1CB);
            cbs[1] = ViewHelper.findImageView(itemView, R.id.new_photo_select_item_photoIV2CB);
            cbs[2] = ViewHelper.findImageView(itemView, R.id.new_photo_select_item_photoIV3CB);
            // The cells share the screen width minus a 2dp gap. For example, if the gap is 4px on
            // a 1080px screen, iw = 1076 / 3 = 358 after integer division.
            int iw = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2.0)) / 3;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) flvs[0].getLayoutParams();
            lp.width = iw;
            lp.height = iw;
            flvs[0].setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) flvs[1].getLayoutParams();
            lp.width = iw;
            lp.height = iw;
            flvs[1].setLayoutParams(lp);
            lp = (LinearLayout.LayoutParams) flvs[2].getLayoutParams();
            // The third cell takes whatever the division left over, so the three cells fill the
            // width exactly. In the example above it gets 1076 - 716 = 360px, while its height
            // stays iw.
            lp.width = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2.0) - 2 * iw;
            lp.height = iw;
            flvs[2].setLayoutParams(lp);
        }

        /**
         * Title and photo row are hidden first, so a recycled holder never keeps an earlier row's
         * content. With null data both stay hidden.
         */
        public void setData(NewPhotoSelectItem data, List<String> selectedId) {
            mData = data;
            this.selectedId = selectedId;
            titleTV.setVisibility(View.GONE);
            mPhotoRoot.setVisibility(View.GONE);
            if(mData != null) {
                if(!TextUtils.isEmpty(mData.title)) {
                    titleTV.setText(mData.title);
                    titleTV.setVisibility(View.VISIBLE);
                }
                for(int i=0; i<flvs.length; i++) {
                    // Cells past the end of the moment list, or with a null list, are hidden.
                    // Moments after the third are never shown.
                    NMoment moment = (mData.data != null && i < mData.data.size()) ? mData.data.get(i) : null;
                    if(moment != null) {
                        // The tick state comes from the shared id list, so a moment ticked earlier
                        // shows as ticked when its row is bound again.
                        cbs[i].setSelected(this.selectedId.contains(moment.id));
                        ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), ivs[i]);
                        // The cell index is stored on the frame so onClick can find which moment
                        // was tapped.
                        flvs[i].setTag(R.id.item_view_tag_a, i);
                        flvs[i].setOnClickListener(this);
                        flvs[i].setVisibility(View.VISIBLE);
                    } else {
                        flvs[i].setOnClickListener(null);
                        flvs[i].setVisibility(View.GONE);
                    }
                }
                mPhotoRoot.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // The tap is a toggle. A ticked id is removed and its check cleared, and an unticked
            // id is added and checked, all in the list shared with the adapter.
            int index = (int) v.getTag(R.id.item_view_tag_a);
            String serverId = mData.data.get(index).id;
            if(selectedId.contains(serverId)) {
                cbs[index].setSelected(false);
                selectedId.remove(serverId);
            } else {
                cbs[index].setSelected(true);
                selectedId.add(serverId);
            }
        }
    }

    public static class NewPhotoSelectAdapter extends RecyclerView.Adapter<NewPhotoSelectVH> {
        private List<NewPhotoSelectItem> mData;
        /**
         * This one list is owned by the adapter and passed to every holder. It is not cleared when
         * setData replaces the rows.
         */
        private final List<String> selectedId = new ArrayList<>();
        @Override
        public NewPhotoSelectVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_photo_select_item, parent, false);
            return new NewPhotoSelectVH(v);
        }

        @Override
        public void onBindViewHolder(NewPhotoSelectVH holder, int position) {
            // onBindViewHolder is only reached when mData is non-null, because getItemCount
            // reports 0 for null.
            holder.setData(mData.get(position), selectedId);
        }

        @Override
        public int getItemCount() {
            return mData != null ? mData.size() : 0;
        }

        public void setData(List<NewPhotoSelectItem> data) {
            mData = data;
            notifyDataSetChanged();
        }

        /**
         * Returns the live list the rows edit, so later taps keep changing what the caller holds.
         */
        public List<String> getSelectedData() {
            return selectedId;
        }
    }

    public static class NewPhotoSelectItem {
        public String title;
        public List<NMoment> data;

        /**
         * The moment list is created on the first add, so an item with no moments keeps a null
         * list, which setData on the holder treats as empty.
         */
        public void addData(NMoment moment) {
            if(data == null) {
                data = new ArrayList<>();
            }
            data.add(moment);
        }
    }

    @BindView(R.id.new_photo_select_empty)
    TextView mEmptyView;

    @BindView(R.id.new_photo_select_rv)
    RecyclerView mRV;

    private String id;
    private long babyId;
    NewPhotoSelectAdapter mAdapter;
    private List<NewPhotoSelectItem> mData;

    /**
     * The event id and baby id travel in the argument bundle under the keys "id" and "baby_id".
     */
    public static NewPhotoSelectFragment newInstance(String eventId, long babyId) {
        NewPhotoSelectFragment fragment = new NewPhotoSelectFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id", eventId);
        bundle.putLong("baby_id", babyId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        id = getArguments().getString("id");
        // babyId becomes -1 when the argument is absent.
        babyId = getArguments().getLong("baby_id", -1);
    }

    @Override
    protected void initActivityBaseView() {
        mRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new NewPhotoSelectAdapter();
        mRV.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {

    }
    /**
     * Rows only reach the list once initActivityBaseView has created the adapter. A null or empty
     * list, or a call made before that point, leaves the empty text visible.
     */
    public void setData(List<NewPhotoSelectItem> data) {
        if(mAdapter != null) {
            mAdapter.setData(data);
            if(data == null || data.size() < 1) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Null before the adapter exists. Otherwise this is the adapter's shared id list.
     */
    public List<String> getSelectedData() {
        if(mAdapter != null) {
            return mAdapter.getSelectedData();
        }
        return null;
    }

    @Override
    public int onCreateBase() {
        return R.layout.new_photo_select_fragment;
    }
}
