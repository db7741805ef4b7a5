/*
 * Activity that lists notifications, reading them from local storage through NotificationManager.
 * On load it shows a progress dialog, shows what is stored, and asks the manager to fetch new
 * notifications. When a NotifyLoadFinishEvent arrives on the main thread, it reads storage again
 * and rebuilds the list. The activity registers with EventBus while its views are set up and
 * unregisters in onDestroy.
 */
package com.seltanex.soltefen.views.notify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.views.notification.NotificationManager;
import com.seltanex.soltefen.views.notify.event.NotifyLoadFinishEvent;
import com.seltanex.soltefen.views.notify.model.NotifyVM;
import com.seltanex.soltefen.views.notify.rv.NotifyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotifyListActivity extends BaseActivityV2 {
    public static void launchActivity(Context c) {
        Intent intent = new Intent(c, NotifyListActivity.class);
        c.startActivity(intent);
    }


    private NotifyAdapter adapter;
    /**
     * Never reassigned: it is handed to the adapter once and then cleared and refilled on each
     * load.
     */
    private final List<NotifyVM> list = new ArrayList<>();

    @BindView(R.id.RVNotify)    RecyclerView RVNotify;
    @BindView(R.id.layoutEmpty) View layoutEmpty;

    @Override
    public int onCreateBase() {
        return R.layout.a_notify_list;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        // Registration pairs with the unregister in onDestroy so no events reach a destroyed
        // activity.
        EventBus.getDefault().register(this);
        setTitle(R.string.notifications);

        adapter = new NotifyAdapter();

        adapter.setData(list);

        RVNotify.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative top offset of 15dp pulls each row up over the one above it.
                outRect.set(0, -DeviceUtils.dpToPx(15), 0, 0);
            }
        });
        RVNotify.setLayoutManager(new LinearLayoutManager(this));
        RVNotify.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadDataOnCreate() {
        // The dialog is hidden in both the success and failure callbacks of loadFromDB.
        showDataLoadProgressDialog();

        // Stored notifications are shown at once; the fetch below ends with a
        // NotifyLoadFinishEvent that triggers another read.
        loadFromDB();

        //加载新的提醒数据
        NotificationManager.getInstance().loadData(false, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyLoadFinishEvent event) {
        loadFromDB();
    }

    private void loadFromDB() {
        NotificationManager.getInstance().getAllNotifications(new DataCallback<List<NotificationV2Model>>() {
            @Override
            public void dataLoadSuccess(List<NotificationV2Model> baseModels, Object... t) {
                hideProgressDialog();

                // The list is cleared first, so an empty result removes old rows as well as
                // showing the empty layout.
                list.clear();
                if (baseModels == null || baseModels.isEmpty()) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    for (NotificationV2Model model : baseModels) {
                        list.add(new NotifyVM(model));
                    }
                    layoutEmpty.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void dataLoadFail(Object... t) {
                hideProgressDialog();
            }
        });
    }
}
