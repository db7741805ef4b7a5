/*
 * Shows a three-column grid of city tags handed over by launchActivity. The list travels as a
 * sticky EventBus event instead of an Intent extra. getIntentDataInActivityBase reads that event
 * back, and initActivityBaseView gives the list to a CityTagGridAdapter and adds spacing between
 * cells.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CityTagsActivity extends BaseActivityV2 {

    /**
     * Equals one third of 4 dp in pixels. The offsets below use multiples of it, so each gap
     * between cells comes to about 4 dp after int truncation.
     */
    private static final float itemSpacing = DeviceUtils.dpToPx(4.0) / 3f;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private EnterBean enterBean;
    private CityTagGridAdapter adapter;

    public static void launchActivity(Context context, List<NTagServerBean> tags) {
        Intent intent = new Intent(context, CityTagsActivity.class);
        // The event is posted before the activity starts, so it is already stored when the new
        // activity reads it. EventBus keeps only the latest sticky event per class, so a later
        // post replaces it.
        EventBus.getDefault().postSticky(new EnterBean(tags));
        ActivityCompat.startActivity(context, intent, null);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_city_tags;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle saveInstanceState) {
        // Returns null if nothing of this type was ever posted, and then initActivityBaseView
        // shows an empty list.
        this.enterBean = EventBus.getDefault().getStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.all_footprints);
        adapter = new CityTagGridAdapter();
        adapter.setData(enterBean != null ? enterBean.tags : new ArrayList<NTagServerBean>());

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                // With three spans and one span per item, position % 3 is the column. Each column
                // gets two spacings of horizontal offset in total, which keeps the cells equal in
                // width. For example, if dpToPx(4.0) gives 12, spacing is 4 and the columns get
                // 0/8, 4/4 and 8/0, leaving 12 px gaps and 12 px below each row. NO_POSITION (-1)
                // gives -1, matches no case and keeps the offsets that super set.
                switch (position % 3) {
                    case 0:
                        outRect.set(0, 0, (int) (2 * itemSpacing), (int) (3 * itemSpacing));
                        break;
                    case 1:
                        outRect.set((int) itemSpacing, 0, (int) itemSpacing, (int) (3 * itemSpacing));
                        break;
                    case 2:
                        outRect.set((int) (2 * itemSpacing), 0, 0, (int) (3 * itemSpacing));
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    public static class EnterBean {
        public List<NTagServerBean> tags;

        public EnterBean(List<NTagServerBean> tags) {
            this.tags = tags;
        }
    }
}
