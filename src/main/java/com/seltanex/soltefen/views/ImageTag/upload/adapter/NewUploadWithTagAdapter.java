package com.seltanex.soltefen.views.ImageTag.upload.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadAlbumModel;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadBaseModel;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadHeaderModel;
import com.seltanex.soltefen.views.ImageTag.upload.rv.UploadAlbumVH;
import com.seltanex.soltefen.views.ImageTag.upload.rv.UploadFooterVH;
import com.seltanex.soltefen.views.ImageTag.upload.rv.UploadHeaderVH;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The moments to upload, day by day: a header (date, expand or collapse past two rows), rows of
 * three pictures, and a footer (caption and tags of the day). With a tag given, every moment goes
 * into that tag and the footers hold no tag list.
 */
public class NewUploadWithTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity mActivity;
    private final TagEntity mTagEntity;
    public List<Baby> mUpladBabies;

    private List<UploadBaseModel> mData = new ArrayList<>();
    private List<NMoment> mAllData;
    private boolean mMoreThanOneDay;

    public NewUploadWithTagAdapter(Activity activity, TagEntity tagEntity) {
        mActivity = activity;
        mTagEntity = tagEntity;
    }

    public void setData(List<UploadBaseModel> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** Every moment in display order, which the picture viewer pages through. */
    public void setAllData(List<NMoment> allData) {
        mAllData = allData;
    }

    /**
     * With a single day the day header is left out, unless the day has rows to expand.
     */
    public void setMoreThanOneDay(boolean moreThanOneDay) {
        mMoreThanOneDay = moreThanOneDay;
    }

    /**
     * Shows or hides the rows past the first two of the day whose header is at position.
     */
    public void listExpandOrCollapse(int position, boolean needExpand) {
        if (position < 0 || position >= mData.size() || !(mData.get(position) instanceof UploadHeaderModel)) {
            return;
        }
        UploadHeaderModel header = (UploadHeaderModel) mData.get(position);
        List<UploadAlbumModel> extra = header.getUnExpandLines();
        if (extra == null) {
            return;
        }
        header.isExpend = needExpand;
        int index = position + 3;
        boolean shown = index < mData.size() && mData.get(index) == extra.get(0);
        if (needExpand && !shown) {
            mData.addAll(index, extra);
            notifyItemRangeInserted(index, extra.size());
        } else if (!needExpand && shown) {
            mData.subList(index, index + extra.size()).clear();
            notifyItemRangeRemoved(index, extra.size());
        }
        notifyItemRangeChanged(index, mData.size() - index);
    }

    /**
     * The gallery positions of the photos that are still to be uploaded.
     */
    public List<Integer> getChoosePhotoSelectList(List<MediaEntity> photos) {
        List<Integer> positions = new ArrayList<>();
        if (photos == null || mAllData == null) {
            return positions;
        }
        for (MediaEntity photo : photos) {
            for (NMoment moment : mAllData) {
                if (TextUtils.equals(moment.local_res_path, photo.getLocalPath())) {
                    positions.add(photo.getReadPosition());
                    break;
                }
            }
        }
        return positions;
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case UploadBaseModel.TYPE_HEADER:
                return new UploadHeaderVH(inflater.inflate(R.layout.item_upload_header, parent, false));
            case UploadBaseModel.TYPE_FOOTER:
                return new UploadFooterVH(inflater.inflate(R.layout.item_upload_footer, parent, false));
            default:
                return new UploadAlbumVH(inflater.inflate(R.layout.item_upload_album, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UploadBaseModel model = mData.get(position);
        if (holder instanceof UploadHeaderVH) {
            UploadHeaderModel header = (UploadHeaderModel) model;
            boolean show = mMoreThanOneDay || header.getUnExpandLines() != null;
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = show ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            holder.itemView.setLayoutParams(lp);
            ((UploadHeaderVH) holder).bindData(position, model, header.isExpend);
        } else if (holder instanceof UploadFooterVH) {
            ((UploadFooterVH) holder).bindData((BaseActivityV2) mActivity, position, model, -1L,
                    position == mData.size() - 1, mTagEntity != null, mTagEntity);
        } else {
            ((UploadAlbumVH) holder).setData(mActivity, position, (UploadAlbumModel) model, mAllData,
                    mTagEntity != null, mUpladBabies, -1L);
        }
    }
}
