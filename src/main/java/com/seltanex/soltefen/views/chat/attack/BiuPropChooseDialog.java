/*
 * Shows a full-screen dialog, animated bottom to top, that lets the user pick an attack prop from
 * two three-column grids filled from AttackPropHelper: an optional common list above the full
 * list. The two adapters share one selection, so a tap in either grid marks that type in both. The
 * tap then goes through sendCallback, which reports only unlocked items to the listener, reloads
 * the common list and dismisses. setDefaultType has to be called before initView runs, because
 * both adapters read defaultType only there.
 */
package com.seltanex.soltefen.views.chat.attack;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.soltefen.thcommon.util.CollectionUtils;

import java.util.List;

public class BiuPropChooseDialog extends BaseDialog {

    @BindView(R.id.content_layout)
    LinearLayout layoutContent;
    @BindView(R.id.layout_title_common)
    View titleCommon;
    @BindView(R.id.common_recyclerView)
    RecyclerView commonRecyclerView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Adapter for the common grid. It is created even when the common list is empty, so
     * sendCallback can always call setData on it.
     */
    MapAttackAdapter commonAttackAdapter;
    MapAttackAdapter mapAttackAdapter;
    /**
     * Type highlighted when the grids are first built. It is read only in initView.
     */
    String defaultType;
    private OnBiuPropChooseListener mListener;

    @Override
    public void initView(View view) {
        super.initView(view);
        ButterKnife.bind(this, view);

        // The window animation is set here because the dialog window exists once the view is being
        // initialised.
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_bottom_to_top);

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Puts 12dp on every side of each cell, so two neighbouring cells end up 24dp apart.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int gap = DeviceUtils.dpToPx(12d);
                outRect.set(gap, gap, gap, gap);
            }
        });
        List<AttackPropHelper.Biu> list = AttackPropHelper.getInstance().getCommonAttackList();
        commonAttackAdapter = new MapAttackAdapter(list);
        // With no common items, the content block starts halfway down the screen and the common
        // section is hidden. Otherwise it starts at 20%. For example, with screenHPixels 2000 the
        // top margin is 1000 or 400 px.
        if (CollectionUtils.isEmpty(list)){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
            params.setMargins(0, (int) (DeviceUtils.screenHPixels * 0.5f), 0, 0);
            layoutContent.setLayoutParams(params);

            titleCommon.setVisibility(View.GONE);
            commonRecyclerView.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutContent.getLayoutParams();
            params.setMargins(0, (int) (DeviceUtils.screenHPixels * 0.2f), 0, 0);
            layoutContent.setLayoutParams(params);

            titleCommon.setVisibility(View.VISIBLE);
            commonRecyclerView.setVisibility(View.VISIBLE);
            commonRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            commonRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int gap = DeviceUtils.dpToPx(12d);
                    outRect.set(gap, gap, gap, gap);
                }
            });

            commonAttackAdapter.setSelectedType(defaultType);
            // A tap in the common grid also updates the full grid's highlight. mapAttackAdapter is
            // assigned further down, before any tap can happen.
            commonAttackAdapter.setAttackItemSelectListener(biu -> {
                commonAttackAdapter.setSelectedType(biu.type);
                commonAttackAdapter.notifyDataSetChanged();
                mapAttackAdapter.setSelectedType(biu.type);
                mapAttackAdapter.notifyDataSetChanged();
                sendCallback(biu);
            });

            commonRecyclerView.setAdapter(commonAttackAdapter);
        }

        // Reuses the local variable for the full prop list that feeds the lower grid.
        list = AttackPropHelper.getInstance().getAttackList();
        mapAttackAdapter = new MapAttackAdapter(list);
        mapAttackAdapter.setSelectedType(defaultType);
        // Mirrors the common grid's listener. The null check guards the common adapter before
        // updating its highlight.
        mapAttackAdapter.setAttackItemSelectListener(biu -> {
            if (commonAttackAdapter!=null){
                commonAttackAdapter.setSelectedType(biu.type);
                commonAttackAdapter.notifyDataSetChanged();
            }
            mapAttackAdapter.setSelectedType(biu.type);
            mapAttackAdapter.notifyDataSetChanged();
            sendCallback(biu);
        });

        recyclerView.setAdapter(mapAttackAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widens the window to match the parent in both directions in onStart, after the dialog
        // window has been created, so it covers the whole screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * content_layout is bound but falls through the switch. Taps inside the content block are
     * consumed without dismissing, while taps on the surrounding root_layout or the close image
     * dismiss the dialog.
     */
    @OnClick({R.id.img_close, R.id.root_layout, R.id.content_layout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
            case R.id.root_layout:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.group_chat_prop_choose_dlg;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    @Override
    public boolean removeDimAmount() {
        return true;
    }

    /**
     * For a locked prop, the highlight has already moved but nothing is reported and the dialog
     * stays open. For an unlocked one, the listener runs first, then the common list is reloaded,
     * because the choice may change it, and then the dialog closes.
     */
    private void sendCallback(AttackPropHelper.Biu biu) {
        if (!biu.locked) {
            if (mListener != null) {
                mListener.onPropChoosed(biu);
            }
            List<AttackPropHelper.Biu> list = AttackPropHelper.getInstance().getCommonAttackList();
            commonAttackAdapter.setData(list);
            commonAttackAdapter.notifyDataSetChanged();
            dismiss();
        }
    }

    public void setListener(OnBiuPropChooseListener listener) {
        this.mListener = listener;
    }

    /**
     * The listener is attached after show(). That works because it is only read when an item is
     * tapped.
     */
    public static void showDialog(FragmentManager fragmentManager, OnBiuPropChooseListener listener) {
        BiuPropChooseDialog dialog = new BiuPropChooseDialog();
        dialog.show(fragmentManager);
        dialog.setListener(listener);
    }

    public interface OnBiuPropChooseListener {
        void onPropChoosed(AttackPropHelper.Biu biu);
    }
}
