/*
 * Shows a grid of babies as selectable avatars and keeps the chosen ones in a map keyed by id. The
 * constructor finds the current baby (from the given id, or the app's current baby when the id is
 * 0 or less), pre-selects it, and builds the list either from uploadable family members or from
 * all babies. Each tap updates the map and the row's check mark, then reports the selected ids
 * through the listener.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.widgets.ImagePlus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoLocalGridBabiesAdapter extends RecyclerView.Adapter<PhotoLocalGridBabiesAdapter.ViewHolder> {
    private final List<Baby> mBabies;
    /**
     * Selected babies keyed by id. A HashMap keeps no order, so the id arrays handed out have no
     * fixed order.
     */
    private final Map<Long, Baby> mSelectedBabyIds;
    /**
     * Stays null when no current baby is found, and then no tap can deselect anything.
     */
    private Long currentBabyId = null;
    private boolean selectAll = false;
    /**
     * Must be set before rows are created; it defaults to the standard item layout.
     */
    private int resId;

    public PhotoLocalGridBabiesAdapter() {
        this(-1);
    }
    public PhotoLocalGridBabiesAdapter(boolean previewSelectAll) {
        this(-1, previewSelectAll);
    }
    public PhotoLocalGridBabiesAdapter(long babyId) {
        this(babyId, false);
    }
    public PhotoLocalGridBabiesAdapter(long babyId, boolean previewSelectAll) {
        this.selectAll = previewSelectAll;
        mSelectedBabyIds = new HashMap<>();
        Baby currentBaby = null;
        if( babyId <= 0 ){
            currentBaby = BabyProvider.getInstance().getCurrentBaby();
        }else{
            currentBaby = BabyProvider.getInstance().getBabyById(babyId);
        }
        if( currentBaby!= null ){
            currentBabyId = currentBaby.getId();
            mSelectedBabyIds.put(currentBabyId, currentBaby);
        }

        mBabies = new ArrayList<>();
        // In family-tree mode, previewSelectAll pre-selects nobody beyond the current baby, and
        // the current baby is not moved to the front.
        if( Global.isFamilyTree() ){
            List<IMember> family = MemberProvider.getInstance().getCanUploadMembers();
            if( family != null ){
                for(IMember m : family){
                    if( m != null && m.getBaby() != null){
                        mBabies.add(m.getBaby());
                    }
                }
            }
        }else{
            Collection<Baby> families = BabyProvider.getInstance().getBabies();
            if( families != null ){
                for(Baby f : families){
                    if( f == null ) continue;
                    // In select-all mode every baby starts selected and the list keeps its
                    // collection order.
                    if(previewSelectAll) {
                        mBabies.add(f);
                        mSelectedBabyIds.put(f.id, f);
                    }else {
                        // Otherwise the current baby is put at index 0 so it shows first.
                        if (currentBabyId != null && f.id == currentBabyId) mBabies.add(0, f);
                        else mBabies.add(f);
                    }
                }
            }
        }
        resId = R.layout.photo_local_grid_babies_item_view;
    }
    public long[] getBabyIds(){
        long[] arr = new long[mSelectedBabyIds.size()];
        Iterator<Long> babyIds = mSelectedBabyIds.keySet().iterator();
        // The loop stops at whichever ends first, the array or the iterator; with two selected
        // babies the result has length 2.
        for (int i=0; i<arr.length && babyIds.hasNext(); i++) {
            arr[i] = babyIds.next();
        }
        return arr;
    }

    /**
     * Returns the live map, so changes the caller makes affect what the rows show as selected.
     */
    public Map<Long, Baby> getSelectedBabys(){
        return mSelectedBabyIds;
    }

    public void setListener(BabiesChangedListener mListener){
        this.mListener = mListener;
    }
    private BabiesChangedListener mListener;

    public void setResId(int resId){
        this.resId = resId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        Baby baby = mBabies.get(i);
        final long id = baby.getId();
        ViewHelper.showBabyCircleAvatar(baby, holder.avatar);
        holder.selected.setVisibility(mSelectedBabyIds.containsKey(id) ? View.VISIBLE : View.INVISIBLE);
        // The baby travels with the view as a tag, and the click handler reads it back instead of
        // the bind position. Tags that are missing or of another type are ignored.
        holder.itemView.setTag(R.id.item_view_tag_user, baby);
        holder.itemView.setOnClickListener(v -> {
            if( v.getTag(R.id.item_view_tag_user) == null || !(v.getTag(R.id.item_view_tag_user) instanceof Baby))
                return;
            Baby tappedBaby = (Baby)v.getTag(R.id.item_view_tag_user);
            long tappedBabyId = tappedBaby.id;
            if(mSelectedBabyIds.containsKey(tappedBabyId)){
                // A selected baby can be deselected only when a current baby is known and either
                // select-all mode is on or the tapped baby is not the current one. So, outside
                // select-all, the current baby always stays selected, and a refused tap returns
                // before the listener is called.
                if(currentBabyId != null && (selectAll || tappedBabyId != currentBabyId)) {
                    mSelectedBabyIds.remove(tappedBabyId);
                    holder.selected.setVisibility(View.INVISIBLE);
                }else{
                    return;
                }
            }else{
                mSelectedBabyIds.put(tappedBabyId, tappedBaby);
                holder.selected.setVisibility(View.VISIBLE);
            }
            holder.selected.invalidate();
            if( mListener != null ){
                // The listener gets a fresh array of all selected ids after every change, not just
                // the id that was toggled.
                mListener.onBabiesChanged(getBabyIds());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBabies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImagePlus avatar;
        @BindView(R.id.selected)
        View selected;

        public ViewHolder(View view) {
            super(view);
            // Binding fills avatar and selected in the constructor, so both are set before any
            // bind.
            ButterKnife.bind(this, view);
        }
    }

    public interface BabiesChangedListener{
        void onBabiesChanged(long[] babies);
    }
}
