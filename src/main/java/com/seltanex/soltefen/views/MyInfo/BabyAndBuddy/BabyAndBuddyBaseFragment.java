/*
 * Base fragment for the baby and buddy list screen: it supplies the shared layout, a bound
 * RecyclerView and a drag-sort flag that subclasses read when they rebuild the list.
 */
package com.seltanex.soltefen.views.MyInfo.BabyAndBuddy;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;

public abstract class BabyAndBuddyBaseFragment extends FragmentBase {
    @BindView(R.id.mRecyclerView)
    public RecyclerView mRecyclerView;
    public ItemTouchHelper mTouchHelper;

    abstract void refreshListData();

    public boolean enableDragSort = false;
    /**
     * Stores the flag before refreshing, so the subclass's refreshListData already sees the new
     * mode.
     */
    public void enableDragSort(boolean isEnable) {
        enableDragSort = isEnable;
        refreshListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        enableDragSort = false;
    }

    @Override
    public int onCreateBase() {
        return R.layout.myinfo_babyandbuddy_fragment;
    }
}
