/*
 * Popup that lists map skins in a horizontal RecyclerView and lets the user close it. initView
 * creates one list, gives it to a MapSkinsAdapter, then requests skins from the server. The
 * callback adds the results to that same list, so the adapter sees them without a new setData.
 * Tapping a skin is handled by the adapter, and close only posts a CloseEvent for whoever owns the
 * popup.
 */
package com.seltanex.soltefen.views.im.views.map.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.im.views.THMapPopupView;
import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkin;
import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkinsServerModel;
import com.seltanex.soltefen.views.im.views.map.skin.rv.MapSkinsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MapSkinSelectView extends THMapPopupView {

    private List<MapSkin> mapSkins;

    @BindView(R.id.RVMapSkins)
    RecyclerView RVMapSkins;

    public MapSkinSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private MapSkinsAdapter adapter;

    @Override
    protected void initView() {
        mapSkins = new ArrayList<>();

        adapter = new MapSkinsAdapter();
        // setData runs before the request starts, so the adapter already holds the list the
        // callback appends to.
        adapter.setData(mapSkins);

        RVMapSkins.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVMapSkins.setAdapter(adapter);

        // Results are appended to the shared list and the adapter is notified, so an open popup
        // draws them.
        UserServerFactory.getMapSkins(new THDataCallback<MapSkinsServerModel>() {
            @Override
            public void dataLoadSuccess(int code, MapSkinsServerModel dataModel) {
                if (dataModel != null && dataModel.list != null) {
                    mapSkins.addAll(dataModel.list);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {

            }
        });
    }

    @Override
    protected void onPopup() {
        // Rebinding on every popup lets each row recheck the current map style, which may have
        // changed while the popup was hidden.
        adapter.notifyDataSetChanged();
        //弹出时滚动到头部
        RVMapSkins.scrollToPosition(0);
    }

    @OnClick(R.id.btnClose)
    void onClickClose() {
        // The view does not hide itself. A subscriber to CloseEvent must do that.
        EventBus.getDefault().post(new CloseEvent());
    }

    public static class CloseEvent {}

    @Override
    protected int getLayoutId() {
        return R.layout.layout_map_skin_select;
    }
}
