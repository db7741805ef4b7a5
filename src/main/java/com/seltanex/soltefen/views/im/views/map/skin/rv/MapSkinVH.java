/*
 * Holds one map skin row and shows whether that skin is the style the map currently uses. The
 * check mark is derived from THMemberMapView's static CURRENT_MAP and CURRENT_STYLE_ID, which
 * engine is active choosing which id to compare. A tap hands the skin to the adapter, which
 * broadcasts it and rebinds all rows.
 */
package com.seltanex.soltefen.views.im.views.map.skin.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.im.map.THMemberMapView;
import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkin;

class MapSkinVH extends RecyclerView.ViewHolder {

    private MapSkin mapSkin;
    private final MapSkinsAdapter adapter;

    @BindView(R.id.ivSelected)
    View ivSelected;
    @BindView(R.id.ivSkin)
    ImageView ivSkin;
    @BindView(R.id.tvSkin)
    TextView tvSkin;

    MapSkinVH(View itemView, MapSkinsAdapter adapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.adapter = adapter;
    }

    void setData(MapSkin mapSkin, MapSkin selected) {
        this.mapSkin = mapSkin;
        ImageLoaderHelper.getInstance().show(this.mapSkin.thumbnailUrl, ivSkin);
        // Reset on every bind because holders are recycled. Without it, a row that showed the mark
        // for an earlier skin would keep it. INVISIBLE keeps the layout width stable.
        ivSelected.setVisibility(View.INVISIBLE);
        // For example, with CURRENT_MAP "amap" and CURRENT_STYLE_ID equal to this skin's id, the
        // mark shows. With "mapbox", mapboxId is compared instead. An empty id on the field being
        // compared never matches.
        if("amap".equals(THMemberMapView.CURRENT_MAP)&& !TextUtils.isEmpty(this.mapSkin.id)){
            if(this.mapSkin.id.equals(THMemberMapView.CURRENT_STYLE_ID)){
                ivSelected.setVisibility(View.VISIBLE);
            }
        }

        if("mapbox".equals(THMemberMapView.CURRENT_MAP)&& !TextUtils.isEmpty(this.mapSkin.mapboxId)){
            if(this.mapSkin.mapboxId.equals(THMemberMapView.CURRENT_STYLE_ID)){
                ivSelected.setVisibility(View.VISIBLE);
            }
        }
        tvSkin.setText(this.mapSkin.name);
    }

    @OnClick(R.id.layoutRoot)
    void onClick(View view) {
        // The check keeps the method tied to layoutRoot even if more views get bound to it.
        if (view.getId() == R.id.layoutRoot) {
            adapter.setSelected(mapSkin);
        }
    }

}
